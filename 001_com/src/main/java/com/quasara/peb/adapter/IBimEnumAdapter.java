package com.quasara.peb.adapter;

import com.quasara.peb.XmlElements.IXmlConstruction;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiType;

/**
 * Version-specific translation of BIM constructions into PEB values; BimFactory picks one
 * implementation per BIM version.
 */
public interface IBimEnumAdapter
{

    /**
     * Return the paroi Type corresponding to the bim xml construction
     * @param entity sourceBim
     * @return peb paroiType
     */
    ParoiType getParoiType(IXmlConstruction entity);

    /**
     * Return the paroi position corresponding to the bim xml construction
     */
    ParoiRole.Position getParoiPosition(IXmlConstruction entity, Paroi mappedObject);

    /**
     * Environment attributes derived from a construction.
     */
    IElementAttributes getEnvironmentAttribute(IXmlConstruction entity);
}
