/*
 * Builds, caches and traces the expression tree for the 'a . U eq' term of one paroi, and returns
 * a zero node unless ParoiClassifier.isGroundEnvironment accepts the paroi. FormulaResultHolder is
 * checked first, and a hit comes back as a plain number node. Otherwise a paroi that fails the
 * post-isolation validation aborts with ValidationException. The tree is then chosen by paroi type
 * and calculation type from FormulaR, FormulaRsi, FormulaDelta_U and FormulaHg_constructions, and
 * whatever results, including the zero default, is cached before being returned.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

/**
 * Corresponds to the formula 'a . U eq' described in the PEB documentation
 *
 */
public class Formula_aUeq {

    private static Class FORMULA_CLASS = Formula_aUeq.class;

    /**
     * Constructs the AST
     * @param paroi
     * @return the AST tree
     */
    public static ASTNode getTree(Paroi paroi) {
        ASTNode result;

        Double val;
        // A cached value short-circuits everything below, including the validation check, so a
        // paroi cached earlier never throws here.
        if ((val= FormulaResultHolder.getResult(FORMULA_CLASS, paroi)) != null) {
            return new ASTNumber(val);
        }

        // If applicable for post isolated constructions && existing opaque paroi &&
        //  composition not fully known && validation errors found THEN throw ValidationException
        if (ParoiClassifier.isPostIsolatedConstructionApplicable(paroi)) {
            Boolean newOrRenewed= paroi.getType().getAttribute(ElementAttributesExtend.PAROI_NEW_OR_RENEWED, Boolean.class);
            if (ParoiClassifier.isParoiOpaqueApplicableForPostIsolatedConstructions(paroi.getType())
                    && !newOrRenewed
                    && !paroi.getType().getAttribute(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN, Boolean.class)) {
                List<ValidationError> list= ParoiClassifier.getValidationErrors(paroi);
                if (!list.isEmpty()) {
                    throw new ValidationException(list);
                }
            }
        }

        // Zero stays the result for a paroi outside a ground environment, for a HorizontalParoi
        // whose calculation type is none of the three handled, and for a type that is neither
        // HorizontalParoi nor Wall; that zero is still cached and traced.
        result = new ASTNumber(0d);

        paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
        if (ParoiClassifier.isGroundEnvironment(paroi))
        {
            ElementAttributes calcType;
            if (paroi.getType() instanceof HorizontalParoi)
            {
                calcType = paroi.getAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
                if (calcType == ElementAttributes.DEFAULT || calcType == ElementAttributes.SIMPLIFIED_CALCUL ) {
                    ASTNode sumRfi = FormulaR.getTree(paroi.getType());
                    ASTNode Rsi= FormulaRsi.getTree(paroi);

                    // With Rsi 0.17 and sumRfi 1.83, Ueq_f_i is 1/2.0 = 0.5 and ai is 1/(0.5 + 1)
                    // ≈ 0.667, so with a delta U of 0.1 the result is 0.667 × 0.6 = 0.4.
                    ASTDiv Ueq_f_i= new ASTDiv(1.0, new ASTSum(Rsi,sumRfi));
                    ASTDiv ai = new ASTDiv(1.0, new ASTSum(Ueq_f_i, 1.0));
                    result = new ASTMul(ai, new ASTSum(Ueq_f_i,FormulaDelta_U.getTree(paroi)));
                }
                else if (calcType == ElementAttributes.DETAILED_CALCUL)
                {
                    HorizontalParoi floor= (HorizontalParoi) paroi.getType();
                    Boolean underground= (floor).getAttribute(ElementAttributes.PLANCHER_UNDER_GROUND_LEVEL, Boolean.class);

                    // The underground flag picks between the floor value from getUbf and the
                    // direct-contact value, and either one still goes through applyDeltaU.
                    if (underground) {
                        result = FormulaHg_constructions.applyDeltaU(paroi, FormulaHg_constructions.getUbf(floor));
                    }
                    else
                        result = FormulaHg_constructions.applyDeltaU(paroi, FormulaHg_constructions.getU_DETAILED_CALCUL_contact_direct_avec_le_sol(paroi));
                }
            }
            else if ((Object) paroi.getType() instanceof Wall)
            {
                 // Walls go straight to getUbw plus delta U, with no calculation-type check.
                 result = FormulaHg_constructions.applyDeltaU(paroi, FormulaHg_constructions.getUbw(paroi));
            }
        }

        // Add to the cache
        FormulaResultHolder.setResult(FORMULA_CLASS, result, paroi);

        // Add to the trace
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "aUeq", result, paroi);
        }
        
        return result;

    }
}
