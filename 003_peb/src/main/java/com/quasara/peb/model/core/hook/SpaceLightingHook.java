/*
 * Keeps a space lighting's artificial and natural modulation areas summing to the parent space's
 * USAGE_SURFACE, and clears both when daylight settings change, before calling notifyChildHandler.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.SpaceLighting;

public class SpaceLightingHook extends Hook<SpaceLighting> {

    @Override
    public void afterSet(SpaceLighting space, IElementAttributes key, Object value, Source source) {
        // Read before both switches; if the space has no usage surface, the complementary area is
        // not computed.
        Double surfTotale = space.getSpace().getAttributeValue(ElementAttributes.USAGE_SURFACE, Double.class);
        switch (key.getElementAttributes()) {
            case MODULATION_ART_AREA:
                // Example: with a surface of 100, setting the artificial area to 30 stores 70 as
                // the natural area, and the next case mirrors this.
                if (surfTotale != null && value != null) {
                    space.setAttributeValue(ElementAttributes.MODULATION_NAT_AREA, surfTotale - (Double) value);
                }
                break;
            case MODULATION_NAT_AREA:
                if (surfTotale != null && value != null) {
                    space.setAttributeValue(ElementAttributes.MODULATION_ART_AREA, surfTotale - (Double) value);
                }
                break;
            default:
                break;
        }
        // Checked separately through getElementAttributesExtend; the clearing runs after the first
        // switch, so it removes any area just computed.
        switch (key.getElementAttributesExtend()) {
            case DAYLIGHT_METHOD:
            case DAYLIGHT_OPENING:
                // Quand l'éclairage naturel est modifié, supprimer les valeurs de modulation.
                space.clearAttributeValue(ElementAttributes.MODULATION_ART_AREA);
                space.clearAttributeValue(ElementAttributes.MODULATION_NAT_AREA);
                break;
            default:
                break;
        }
        notifyChildHandler(space, key, value, source);
    }
}
