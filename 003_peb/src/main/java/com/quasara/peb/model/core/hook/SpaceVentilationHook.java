/*
 * Forces the space ventilation's SPACE_HAS_EVACUATION attribute to read false when the owning
 * space's service reports isNonResidentialWithOnlySupplyDebitsForNewFrame; every other key and
 * case is resolved by the base Hook.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;

public class SpaceVentilationHook extends Hook<SpaceVentilation> {

    @Override
    public <V> V getAttribute(SpaceVentilation element, IElementAttributes key, Class<V> type, Source source) {

        switch (key.getElementAttributes()) {
            case SPACE_HAS_EVACUATION:
                Space space = element.getSpace();
                // With no parent space, the read falls through to the stored value.
                if ((space != null) && space.getService().isNonResidentialWithOnlySupplyDebitsForNewFrame()) {
                    return (V) Boolean.FALSE;
                }
                break;
            default:
                // laisser l'implémentation par défaut traiter la demande
                break;
        }

        return super.getAttribute(element, key, type, source);
    }
}
