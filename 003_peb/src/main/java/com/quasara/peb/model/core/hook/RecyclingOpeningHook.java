/*
 * Mirrors recycling air flows onto the linked remote opening, then runs the opening hook. An
 * evacuation flow set here becomes the supply flow of the remote opening, and a supply flow
 * becomes its evacuation flow, each with the same source.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.openingsVentilation.RecyclingOpening;

/**
 * Hook recycling opening
 */
public class RecyclingOpeningHook extends OpeningHook<RecyclingOpening> {

    /** {@inheritDoc} */
    @Override
    public void afterSet(RecyclingOpening element, IElementAttributes key, Object value, Source source) {
        // With no remote opening the mirroring is skipped, but the base hook still runs.
        if (element.getRemoteOpening() != null) {
            switch (key.getElementAttributes()) {
                case DEBIT_EVACUATION_RECYCLING:
                    element.getRemoteOpening().setAttributeValue(ElementAttributes.DEBIT_ALIMENTATION_RECYCLING, value, source);
                    break;
                case DEBIT_ALIMENTATION_RECYCLING:
                    element.getRemoteOpening().setAttributeValue(ElementAttributes.DEBIT_EVACUATION_RECYCLING, value, source);
                    break;
                default:
                    break;
            }
        }
        super.afterSet(element, key, value, source);
    }
}
