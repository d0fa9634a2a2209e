/*
 * Keeps derived values of an adjustable evacuation opening in step after an attribute change, then
 * passes the change to notifyChildHandler. Flow changes recompute the minimal channel section
 * through the service, and a section change recomputes the pipe flow.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;

public class EvacuationReglableOpeningHook extends OpeningHook<EvacuationReglableOpening> {

    @Override
    public void afterSet(EvacuationReglableOpening element, IElementAttributes key, Object value, Source source) {
        switch (key.getElementAttributes()) {
            case V_D2pa:
            case V_D10pa:
            case OPENING_DESIGNED_10PA:
                element.getService().setMinimalChannelSection();
                break;
            case SECTION_ER:
                element.getService().setPipeDebit();
                break;
            default:
        }

        switch (key.getElementAttributesExtend()) {
            case EXISTING_OPENING:
                // An explicit false stops here. Null or true falls through into the
                // DEBIT_10PA_KNOWN case, so the 10 Pa design flag is checked again.
                if (value != null && !(Boolean) value) {
                    break;
                }
            case DEBIT_10PA_KNOWN:
                Boolean debit10PaKnown = element.getAttributeBooleanValue(ElementAttributesExtend.DEBIT_10PA_KNOWN);
                // An unknown 10 Pa flow forces OPENING_DESIGNED_10PA to false.
                if (!debit10PaKnown) {
                    element.setAttributeValue(ElementAttributes.OPENING_DESIGNED_10PA, false);
                }
                break;
            default:
        }

        notifyChildHandler(element, key, value, source);
    }
}
