/*
 * Overrides attribute reads and post-write handling for a solar panel. When the panel's
 * CALCUL_TYPE_ENSOLEILLEMENT attribute is DEFAULT_VALUE, reads of the five ALPHA keys are answered
 * from Shad_SimpleRefData rather than from stored values. Every other read goes to the base Hook,
 * and every write is followed by notifyChildHandler.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.ref.Shad_SimpleRefData;

public class SolarPanelHook extends Hook<SolarPanel> {

    @Override
    public <V> V getAttribute(SolarPanel element, IElementAttributes key, Class<V> type, Source source) {
        // Each ALPHA case returns only when the calculation type is the default; otherwise it
        // breaks out so that the base lookup supplies the stored value.
        switch (key.getElementAttributes()) {
            case ALPHA_H:
                if (element.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT) == ElementAttributes.DEFAULT_VALUE) {
                    return (V) Shad_SimpleRefData.getAlphaH(true);
                }
                break;

            case ALPHA_H_COOLING:
                if (element.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT) == ElementAttributes.DEFAULT_VALUE) {
                    // This uses the same reference getter as ALPHA_H but passes false, the only
                    // call in this switch that does so.
                    return (V) Shad_SimpleRefData.getAlphaH(false);
                }
                break;

            case ALPHA_V:
                if (element.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT) == ElementAttributes.DEFAULT_VALUE) {
                    return (V) Shad_SimpleRefData.getAlphaV(true);
                }
                break;

            case ALPHA_SL:
                if (element.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT) == ElementAttributes.DEFAULT_VALUE) {
                    return (V) Shad_SimpleRefData.getAlphaSL(true);
                }
                break;

            case ALPHA_SR:
                if (element.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT) == ElementAttributes.DEFAULT_VALUE) {
                    return (V) Shad_SimpleRefData.getAlphaSR(true);
                }
                break;
            default:
                break;
        }
        // Reached for every non-ALPHA key, and for any ALPHA key whose calculation type is not the
        // default.
        return super.getAttribute(element, key, type, source);
    }

    @Override
    public void afterSet(SolarPanel element, IElementAttributes key, Object value, Source source) {
        notifyChildHandler(element, key, value, source);
    }
}
