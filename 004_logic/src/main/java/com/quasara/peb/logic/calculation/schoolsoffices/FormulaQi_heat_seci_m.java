/*
 * Turns the heating internal-gain term from FormulaPhi_i_heat_seci_m into a monthly quantity by
 * multiplying it by Formulatm's monthly term. This is done for an energetic sector or for a single
 * functional part. The product is adjusted by ConceptInnovationServices under the
 * HEAT_INTERNAL_BENEFITS_FZ attribute. It is then cached with the concept innovation reported as
 * most recently applied.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

public class FormulaQi_heat_seci_m {

    private static Class FORMULA_CLASS = FormulaQi_heat_seci_m.class;


    public static ASTNode getTree(EnergeticSector energeticSector , int month){
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FormulaQi_heat_seci_m.FORMULA_CLASS, energeticSector, month)) != null){
            return new ASTNumber(val);
        }

        ASTNode Phi_i_heat_seci_m = FormulaPhi_i_heat_seci_m.getTree(energeticSector, month);
        ASTNode tm = Formulatm.getTree(month);
        // E.g. a term of 400 and a monthly factor of 744 give 297600 before any concept-innovation
        // adjustment.
        ASTNode res = new ASTMul(Phi_i_heat_seci_m, tm);

        // The adjusted tree replaces the plain product, so the tracer and the cache both receive
        // the value after concept innovation.
        res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res, ElementAttributes.HEAT_INTERNAL_BENEFITS_FZ);

        if(FormulaTracer.isDebugEnabled()){
            FormulaTracer.trace(FormulaQi_heat_seci_m.FORMULA_CLASS, "Qi_heat_seci_m(" + month + ")", res, energeticSector);
        }

        // The most recent concept innovation is read immediately after the apply call. Keeping the
        // two calls adjacent ties the cached entry to the adjustment just made.
        FormulaResultHolder.setResultWithConceptInnovation(FormulaQi_heat_seci_m.FORMULA_CLASS, res, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);
        return res;
    }

    /**
     * Follows the same steps keyed by the functional part, kept separate from the sector entry for
     * the same month.
     */
    public static ASTNode getTree(FunctionalPart functionalPart , int month){
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FormulaQi_heat_seci_m.FORMULA_CLASS, functionalPart, month)) != null){
            return new ASTNumber(val);
        }

        ASTNode Phi_i_heat_fct_f_m = FormulaPhi_i_heat_seci_m.getTree(functionalPart, month);
        ASTNode tm = Formulatm.getTree(month);
        ASTNode res = new ASTMul(Phi_i_heat_fct_f_m, tm);

        res = ConceptInnovationServices.applyConceptInnovation(functionalPart, month, res, ElementAttributes.HEAT_INTERNAL_BENEFITS_FZ);

        if(FormulaTracer.isDebugEnabled()){
            FormulaTracer.trace(FormulaQi_heat_seci_m.FORMULA_CLASS, "Qi_heat_seci_m(" + month + ")", res, functionalPart);
        }

        FormulaResultHolder.setResultWithConceptInnovation(FormulaQi_heat_seci_m.FORMULA_CLASS, res, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalPart, month);
        return res;
    }

}
