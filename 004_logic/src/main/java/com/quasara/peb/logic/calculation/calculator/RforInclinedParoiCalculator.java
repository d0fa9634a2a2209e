/*
 * Computes the R value of a layer, but only when the layer is marked as inclined, choosing the
 * simple or the combined-materials formula tree by the layer type. The
 * R_VALUE_WITHOUT_SET_ATTRIBUT flag in the shared CalculationContext is set to true before
 * evaluation and to false after it. Any exception is logged at debug level and the method returns
 * null.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.residential.FormulaR_Layer_Composed;
import com.quasara.peb.logic.calculation.residential.FormulaR_Layer_Simple;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.Layer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calculator for the R values of an inclined layer.
 */
public class RforInclinedParoiCalculator extends FormulasCalculatorFactory<Layer> {
    private static final Logger log = LogManager.getLogger(RforInclinedParoiCalculator.class);

    @Override
    public Double calculate(Layer layer) {
        Double value = null;
        try {
            final ElementAttributes layerType = layer.getAttribute(ElementAttributes.LAYER_TYPE, ElementAttributes.class);

            // Layers that are not inclined skip all evaluation and return null, without touching
            // the context flag.
            if (layer.getAttributeValue(ElementAttributes.LAYER_IS_INCLINED, Boolean.class)) {

                CalculationContext.getInstance().addBoolean(CalculationContext.Key.R_VALUE_WITHOUT_SET_ATTRIBUT, true);

                // Layer types are compared by identity. A type that is neither simple nor combined
                // materials leaves value null, while the flag is still set and cleared.
                if (layerType == ElementAttributes.LAYER_TYPE_SIMPLE) {
                    value = FormulaR_Layer_Simple.getTree(layer.getLayeredElement(), layer).eval();

                } else if (layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {
                    value = FormulaR_Layer_Composed.getTree(layer.getLayeredElement(), layer).eval();
                }

                CalculationContext.getInstance().addBoolean(CalculationContext.Key.R_VALUE_WITHOUT_SET_ATTRIBUT, false);
            }
        } catch (Exception e) {
            log.debug(e);
        }
        return value;
    }

}
