/*
 * Builds the monthly cooling ventilation loss tree. For an energetic sector the work goes through
 * FormulaVersionHelper, which picks one of the methods marked with @CalculationVersion. The
 * functional-part overload is not versioned and sums six separate ventilation terms. Every path
 * first checks the FormulaResultHolder cache for this class, object and month. It then passes its
 * tree through the concept-innovation step for cooling ventilation loss, traces it when debug
 * tracing is on, and caches it with the innovation last applied.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.MonthRefData;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

public class FormulaQV_cool_seci_m {

    // ------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------
    private static Class FORMULA_CLASS = FormulaQV_cool_seci_m.class;

    // ------------------------------------------------------------------------
    // External access methods
    // ------------------------------------------------------------------------
    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        // The sector and month are forwarded unchanged to the versioned method chosen by the
        // helper; the rule for choosing it lives in the helper.
        return FormulaVersionHelper.invoke(FormulaQV_cool_seci_m.class, energeticSector, month);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(EnergeticSector energeticSector, int month) {
        Double val = null;
        // V1 and V2 use the same cache key, so a value stored by one version is returned by the
        // other for the same sector and month.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }
        //Qv_cool_seci_m=Hv_cool_seci*(theta_i_cool-theta_e_V_cool_m)*tm
        ASTNode a = FormulaHv_cool_seci.getTree(energeticSector);
        // The outdoor temperature in this difference is taken for the sector's ventilation zone
        // and month, while the indoor one comes from a call that takes no arguments.
        ASTNode b = new ASTSub(FormulaTheta_i_cool.getTree(), FormulaTheta_e_V_cool_m.getTree(energeticSector.getVentilationZone(), month));
        ASTNode c = Formulatm.getTree(month);
        ASTNode res = new ASTMul(a, new ASTMul(b, c));
        res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res, ElementAttributes.COOL_VENTILATION_LOSS_FZ);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qv_cool_seci_m(" + month + ")", res, energeticSector);
        }
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);
        return res;
    }

    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2(EnergeticSector energeticSector, int month) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }
        //Qv_cool_seci_m=tm*(Hv_ext_cool_seci_m*(theta_I_cool-(delta_theta_e_m+theta_e_m))+ Hv_hyg_cool_seci_m*(theta_I_cool-theta_e_V_cool_m))
        //delta_theta_e_m=2°C
        ASTNode hv_ext_cool_seci_m = FormulaHv_ext_cool_seci_m.getTree(energeticSector, month);
        ASTNode theta_I_cool = FormulaTheta_i_cool.getTree();
        ASTNode theta_e_m = new ASTNumber(MonthRefData.getTempExtMoyenne(month));
        ASTNode delta_theta_e_m = new ASTNumber(2d);
        ASTNode hv_hyg_cool_seci_m = FormulaHv_hyg_cool_seci_m.getTree(energeticSector, month);
        ASTNode theta_e_V_cool = FormulaTheta_e_V_cool_m.getTree(energeticSector.getVentilationZone(), month);
        ASTNode tm = Formulatm.getTree(month);

        // The first part uses the monthly mean plus 2. For example, indoor 23 and mean 18 give
        // 23-(2+18) = 3, which is multiplied by its coefficient.
        ASTNode a = new ASTMul(hv_ext_cool_seci_m, new ASTSub(theta_I_cool, new ASTSum(delta_theta_e_m, theta_e_m)));
        // The second part uses the ventilation zone's outdoor temperature, as V1 does for its
        // single coefficient.
        ASTNode b = new ASTMul(hv_hyg_cool_seci_m, new ASTSub(theta_I_cool, theta_e_V_cool));
        // tm multiplies the sum of both parts once rather than each part separately.
        ASTNode res = new ASTMul(tm, new ASTSum(a, b));
        res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res, ElementAttributes.COOL_VENTILATION_LOSS_FZ);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qv_cool_seci_m(" + month + ")", res, energeticSector);
        }
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);
        return res;
    }

    public static ASTNode getTree(FunctionalPart functionalPart, int month) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
            return new ASTNumber(val);
        }

        // The six functional-part terms are summed in one ASTSummation node. Each term is built by
        // its own formula before the sum exists, so all six formulas run on every cache miss.
        ASTNode res = new ASTSummation(
                FormulaQv_hyg_cool_fctf_m.getTree(functionalPart, month),
                FormulaQv_in_exfiltr_cool_fctf_m.getTree(functionalPart, month),
                FormulaQv_add_day_cool_fctf_m.getTree(functionalPart, month),
                FormulaQv_add_night_cool_fctf_m.getTree(functionalPart, month),
                FormulaQv_nat_day_cool_fctf_m.getTree(functionalPart, month),
                FormulaQv_nat_night_cool_fctf_m.getTree(functionalPart, month)
        );

        // Concept innovation is applied to the whole sum, not to the six terms one by one.
        res = ConceptInnovationServices.applyConceptInnovation(functionalPart, month, res, ElementAttributes.COOL_VENTILATION_LOSS_FZ);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qv_cool_seci_m(" + month + ")", res, functionalPart);
        }
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalPart, month);
        return res;
    }
}
