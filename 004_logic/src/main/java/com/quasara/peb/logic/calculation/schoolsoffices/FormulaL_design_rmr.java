/*
 * Computes Ldesign_rmr for a space, with no caching or tracing. When the space lighting has
 * L_DIRECT set, it wraps the entered LRMR value. Otherwise it sums a numeric term over the
 * qualifying lights and divides that sum by the space's USAGE_SURFACE. Each qualifying light must
 * have N2k, N4k and N5k within [0, 1.5], or a ValidationException stops the calculation.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaL_design_rmr {

    private static Class FORMULA_CLASS = FormulaL_design_rmr.class;
    protected static Logger log = LogManager.getLogger(FormulaL_design_rmr.class);

    public static ASTNode getTree(Space space) {
        Boolean isIER = space.isIER();
        SpaceLighting spaceLighting = space.getSpaceLighting();
        ASTNode Ldesign_rmr;

        if (spaceLighting.getAttribute(ElementAttributes.L_DIRECT, Boolean.class)) {
            Ldesign_rmr = new ASTNumber(spaceLighting.getAttribute(ElementAttributes.LRMR));
        } else {
            double Lrmr_double = 0;
            
            // For IER spaces, this single space-level flag decides for every light. The &&
            // short-circuit means OPTICAL_PARAMETERS_KNOWN is read only when the space is IER.
            Boolean spaceOpticalParameter = isIER && spaceLighting.getAttribute(ElementAttributesExtend.OPTICAL_PARAMETERS_KNOWN, Boolean.class);
            
            for (Light light : spaceLighting.getLights()) {
                Boolean isOpticalCharacteristicsKnown = isIER ? spaceOpticalParameter : light.getAttribute(ElementAttributes.LIGHT_OPTICAL_CHARACTERISTICS_KNOWN, Boolean.class);

                // A light adds to the sum only if its optical data is known and it is fixed to the
                // ceiling. If no light qualifies, the numerator is 0.
                if (isOpticalCharacteristicsKnown && light.getAttribute(ElementAttributes.LIGHT_IS_FIXED_TO_CEILING, Boolean.class)) {
                    Integer n_light_fixtures = light.getAttribute(ElementAttributes.LIGHT_NUMBER_OF_LIGHT_FIXTURES, Integer.class);
                    Integer nk = light.getAttribute(ElementAttributes.LIGHT_NUMBER_OF_LAMPS, Integer.class);
                    Double N2k = light.getAttribute(ElementAttributes.LIGHT_N2K, Double.class);
                    checkNxInRange(light, ElementAttributes.LIGHT_N2K, N2k);
    
                    Double N4k = light.getAttribute(ElementAttributes.LIGHT_N4K, Double.class);
                    checkNxInRange(light, ElementAttributes.LIGHT_N4K, N4k);
    
                    Double N5k = light.getAttribute(ElementAttributes.LIGHT_N5K, Double.class);
                    checkNxInRange(light, ElementAttributes.LIGHT_N5K, N5k);
    
                    // PHISk is evaluated immediately, so all light terms fold into one number
                    // instead of staying as subtrees.
                    double PHISk = FormulaPHISk.getTree(light).eval();
                    // Example: 10 fixtures, nk = 2, N2k = 0.8, N4k = 0.6, N5k = 1.0, PHISk = 1000.
                    // Then 0.48 + 0.5 × 0.4 = 0.68, and 2 × 0.68 × 1.0 × 0.85 × 1000 = 1156, times
                    // 10 = 11560. Over a surface of 100 that gives 115.6.
                    Lrmr_double += n_light_fixtures * (nk * (N2k * N4k + 0.5 * (1 - N4k)) * N5k * 0.85 * PHISk);
                }
            }

            ASTNode Af_rmr = new ASTNumber(space.getAttribute(ElementAttributes.USAGE_SURFACE));
            
            Ldesign_rmr = new ASTDiv(new ASTNumber(Lrmr_double), Af_rmr);
        }

        return Ldesign_rmr;
    }
    
    private static void checkNxInRange(Light light, ElementAttributes attr, Double value) {
        // A null or out-of-range value is rejected, with 0 and 1.5 passed as message arguments.
        // NaN is rejected too, because every comparison with it is false.
        if (value == null || !(value >= 0 && value <= 1.5)) {
            throw new ValidationException(new ValidationError(light, attr, "validation.error.value.in.between.to", new Object[] {0, 1.5}));
        }
    }
}
