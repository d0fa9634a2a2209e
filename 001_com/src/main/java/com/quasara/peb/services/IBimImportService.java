/*
 * Entry points for importing XML objects, either as buildings or under a given parent element,
 * plus steps for paroi environments, previously imported envelopes and shared validation.
 */
package com.quasara.peb.services;

import com.quasara.peb.XmlElements.IXmlBuilding;
import com.quasara.peb.adapter.IBimEnumAdapter;
import com.quasara.peb.model.core.AbstractElement;

import java.util.List;

public interface IBimImportService {

    /**
     * Exposes the mapping service and enum adapter used by the import.
     */
    IBimMappingService getBimMappingService();

    IBimEnumAdapter getBimEnumAdapter();

    void importElements(Object xmlObject, AbstractElement parent);

    void importBuildings(List<? extends IXmlBuilding> xmlObjects);

    void updateParoiEnvironments();

    void initAlreadyImportedEnvelopes();

    void commonValidation();
}
