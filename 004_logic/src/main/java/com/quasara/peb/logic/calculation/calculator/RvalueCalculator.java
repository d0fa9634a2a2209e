/*
 * Computes the R value of a layer through the FormulaRinsul tree, for simple layers and for
 * combined-material layers whose layered element is not classified for normal U calculation. The
 * R_VALUE_FOR_VIRTUAL_LAMBDA flag in the shared CalculationContext is true only while the formula
 * runs. Layers outside these cases, and any exception, give null.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.residential.FormulaRinsul;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.util.ParoiClassifier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calculator for the R values of a layer.
 */
public class RvalueCalculator extends FormulasCalculatorFactory<Layer> {
    private static final Logger log = LogManager.getLogger(RvalueCalculator.class);

    @Override
    public Double calculate(Layer layer) {
        Double value = null;
        try {
            final ElementAttributes layerType = layer.getAttribute(ElementAttributes.LAYER_TYPE, ElementAttributes.class);

            // Example: a combined-material layer whose element makes isNormalUCalculation return
            // true skips evaluation and returns null. The cast needs the layered element to be a
            // ParoiType; otherwise the ClassCastException is caught below.
            if (layerType == ElementAttributes.LAYER_TYPE_SIMPLE
                    || (layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS && !ParoiClassifier.isNormalUCalculation((ParoiType) layer.getLayeredElement()))) {

                CalculationContext.getInstance().addBoolean(CalculationContext.Key.R_VALUE_FOR_VIRTUAL_LAMBDA, true);
                try {
                    value = FormulaRinsul.getTree(layer.getLayeredElement().getParoi(), layer).eval();
                } finally {
                    // Resetting the flag in finally keeps it false after a failed evaluation as
                    // well, so later R calculations are not run in this mode.
                    CalculationContext.getInstance().addBoolean(CalculationContext.Key.R_VALUE_FOR_VIRTUAL_LAMBDA, false);
                }
            }
        } catch (Exception e) {
            log.debug(e);
        }
        return value;
    }

}
