package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.ref.FcRefData;

/**
 * Hook protection
 */
public class ProtectionHook extends Hook<Protection> {

    /** {@inheritDoc} */
    @Override
    public void afterSet(Protection protection, IElementAttributes key, Object value, Source source) {
        // A change to any of these three keys resets Fc and may refill it.
        switch (key.getElementAttributes()) {
            case WINDOW_SOLAR_PROTECTION_PLAN:
            case WINDOW_PROTECTION_TYPE:
            // Fc stays cleared unless the plan is inside, the list is on its default entry and a
            // protection type is chosen. The null check keeps a missing type from reaching
            // FcRefData.getFc.
            case FACTEUR_FC_LIST:
                // reset Fc value
                protection.clearAttributeValue(ElementAttributes.FACTEUR_REDUCTION_FC);
                // if default Fc listBox have been chosen
                if (protection.getAttributeValue(ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN, ElementAttributes.class) ==
                        ElementAttributes.WINDOW_SOLAR_PROTECTION_INSIDE_PLAN &&
                        protection.getAttributeValue(ElementAttributes.FACTEUR_FC_LIST, ElementAttributes.class) ==
                                ElementAttributes.FACTEUR_FC_VALUE_DEFAUT &&
                        protection.getAttributeValue(ElementAttributes.WINDOW_PROTECTION_TYPE, ElementAttributes.class) != null) {
                    // set the default Fc related to the selected protection type
                    protection.setAttributeValue(
                            ElementAttributes.FACTEUR_REDUCTION_FC,
                            FcRefData.getFc(protection.getAttributeValue(ElementAttributes.WINDOW_PROTECTION_TYPE, ElementAttributes.class)),
                            Source.ANNEX
                    );
                }
            // The case above falls through to here, which only breaks.
            default:
                break;
        }
    }

}
