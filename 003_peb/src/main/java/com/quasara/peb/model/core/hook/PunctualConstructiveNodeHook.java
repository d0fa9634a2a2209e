/*
 * Supplies computed or default values for two attributes of a punctual constructive node. An unset
 * K volume number reads as 0 for V2 nodes and as 1 for all others. CHI is calculated by the
 * formula service whenever a calculation type other than numeric is chosen. All other reads, and
 * the stored values in the remaining cases, come from the base hook.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.services.FormulaCalculatorService;

/**
 * Hook punctual constructive node
 */
public class PunctualConstructiveNodeHook extends Hook<PunctualConstructiveNode> {

    /** {@inheritDoc} */
    @Override
    public <V> V getAttribute(PunctualConstructiveNode element, IElementAttributes key, Class<V> type, Source source) {
        if (key.getElementAttributes() == ElementAttributes.CN_VOLUME_K_NUMBER) {
            // The base value is read first so that a stored number always beats the default. A
            // stored value falls through to the final base call, which reads it again.
            final Integer realValue = (Integer) super.getAttribute(element, key, type, source);
            if (realValue == null) {
                // Volume K number by default depends of element type
                if (element.isV2()) {
                    return (V) Integer.valueOf(0);
                } else {
                    return (V) Integer.valueOf(1);
                }
            }
        }
        if (key.getElementAttributes() == ElementAttributes.CHI) {
            ElementAttributes calcType = element.getAttributeValue(ElementAttributes.CN_CHI_CALCULATION_TYPE, ElementAttributes.class);
            // With no calculation type, or with the numeric one, CHI is the stored value; any
            // other type replaces it with the calculated result.
            if (calcType != null && calcType != ElementAttributes.CN_CALCULATION_TYPE_NUMERIC) {
                return (V) FormulaCalculatorService.getInstance().getPunctualConstructiveNodeChi().calculate(element);
            }
        }

        return super.getAttribute(element, key, type, source);
    }
}
