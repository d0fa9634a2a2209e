/*
 * Overrides one attribute read for an EPBD adjustable supply opening: when the element's service
 * reports class P3, the OAR class reads as the P3 value, and every other key goes to the inherited
 * lookup.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;

/**
 * hook de la class AlimentationReglableOpeningEPBD
 *
 */
public class AlimentationReglableOpeningEPBDHook extends Hook<AlimentationReglableOpeningEPBD> {

    @Override
    public <V> V getAttribute(AlimentationReglableOpeningEPBD element, IElementAttributes key, Class<V> type,
                              Source source) {
        ElementAttributes elementAttributes = key.getElementAttributes();

        switch (elementAttributes) {
            case OPENING__CLASSE_OAR:

                if (element.getService().isAlimentationReglableOpeningClassP3()) {
                    return (V) ElementAttributes.OPENING__CLASSE_OAR_P3;
                }
                break;

            default:
                break;
        }
        // Non-P3 elements reach this line through the break, so the stored or default OAR class
        // applies to them.
        return super.getAttribute(element, key, type, source);
    }

}
