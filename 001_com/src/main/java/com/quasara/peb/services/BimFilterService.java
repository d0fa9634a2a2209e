/*
 * Decides, per attribute, whether an imported value may be set on a PEB element and which element
 * receives it; only Paroi elements get special handling.
 */
package com.quasara.peb.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;

public class BimFilterService implements IBimFilterService {

    @Override
    public boolean isAllowedForImport(AbstractElement pebObject, IElementAttributes attribute) {
        // U is accepted for a paroi; THETA and PHI are refused unless the paroi is a roof or its
        // type is a TranslucidElement; every other case is allowed.
        if (pebObject instanceof Paroi paroi) {
            if (attribute == ElementAttributes.U) {
                pebObject = paroi.getType();
            } else if ((attribute == ElementAttributes.THETA || attribute == ElementAttributes.PHI)
                    && (paroi.getTypeOf() != ParoiType.TypeOf.ROOF && !(paroi.getType() instanceof TranslucidElement))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public AbstractElement getElementToSetAttributeOn(AbstractElement pebObject, IElementAttributes attribute) {
        AbstractElement importElement = pebObject;
        if (pebObject instanceof Paroi paroi) {
            // A U value on a paroi is written to its type; every other attribute stays on the
            // element passed in.
            if (attribute == ElementAttributes.U) {
                importElement = paroi.getType();
            }
        }
        return importElement;
    }
}
