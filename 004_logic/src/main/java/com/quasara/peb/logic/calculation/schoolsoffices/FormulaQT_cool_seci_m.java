/*
 * Builds the monthly cooling transmission tree: a transmission coefficient times an indoor–outdoor
 * temperature difference times the month's time term. The sector overload uses the parameterless
 * cooling indoor temperature and the monthly mean outdoor temperature plus 2. The functional-part
 * overload takes both temperatures from their own formulas. Both overloads check the
 * FormulaResultHolder cache first, pass the built tree through the concept-innovation step for
 * cooling transmission loss, and cache the result together with the innovation that step last
 * applied.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.residential.FormulaHT_seci_m;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.MonthRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQT_cool_seci_m {

    // ------------------------------------------------------------------------
    //  Constants
    // ------------------------------------------------------------------------

    private static Class FORMULA_CLASS=FormulaQT_cool_seci_m.class;
    protected static Logger log = LogManager.getLogger(FormulaQT_cool_seci_m.class);

    // ------------------------------------------------------------------------
    //  External access methods
    // ------------------------------------------------------------------------
    public static ASTNode getTree(EnergeticSector energeticSector,int month) {
        Double val= null;
        if ((val=FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month))!=null){
            return new ASTNumber(val);
        }
        //QT_cool_seci_m=Ht_cool_seci_m*(theta_i_cool-(theta_e_m+delta_theta_e_m))*tm
        //delta_theta_e_m=2°C
        ASTNode theta_i_cool= FormulaTheta_i_cool.getTree();
        ASTNode theta_e_m=new ASTNumber(MonthRefData.getTempExtMoyenne(month));
        ASTNode delta_theta_e_m=new ASTNumber(2d);
        ASTNode tm=Formulatm.getTree(month);
        // The false argument is what separates this call from the heating transmission formula,
        // which passes true to the same coefficient formula.
        ASTNode ht_seci_m=FormulaHT_seci_m.getTree(energeticSector, false);

        // The outdoor mean is raised by 2 before it is subtracted. For example, 23 indoor and 18
        // outdoor give 23-(18+2) = 3, which is then multiplied by tm and by the coefficient.
        ASTNode node = new ASTMul(ht_seci_m, new ASTMul(new ASTSub(theta_i_cool, new ASTSum(theta_e_m, delta_theta_e_m)), tm));
        // The tree returned by the concept-innovation step, not the plain product, is the one that
        // is traced, cached and returned.
        node = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, node, ElementAttributes.COOL_TRANSMISSION_LOSS_FZ);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qt_cool_seci_m(" + month + ")", node, energeticSector);
        }
        // The cache entry records whichever innovation was applied most recently, so this write
        // has to follow the applyConceptInnovation call above with no other application in
        // between.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, node, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);
        return node;
    }

    public static ASTNode getTree(FunctionalPart functionalPart,int month) {
        Double val= null;
        if ((val=FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month))!=null){
            return new ASTNumber(val);
        }
        ASTNode Ht_cool_fctf = FormulaHT_seci_m.getTree(functionalPart, false);
        // The coefficient is evaluated right away. An exact zero returns a 0 leaf at once, with no
        // cache write, no concept innovation and no trace.
        Double res = Ht_cool_fctf.eval();
        if (res == 0.d) {
            return new ASTNumber(0d);
        }
        ASTNode theta_i_cool_fctf_m = FormulaTheta_i_cool_fctf_m.getTree(functionalPart, month);
        ASTNode theta_e_cool_m = FormulaTheta_e_cool_m.getTree(month);
        ASTNode tm = Formulatm.getTree(month);

        // The three factors go into a single ASTMultiplication node rather than nested binary
        // products as in the sector overload.
        ASTNode node = new ASTMultiplication(Ht_cool_fctf, new ASTSub(theta_i_cool_fctf_m, theta_e_cool_m), tm);
        node = ConceptInnovationServices.applyConceptInnovation(functionalPart, month, node, ElementAttributes.COOL_TRANSMISSION_LOSS_FZ);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qt_cool_seci_m(" + month + ")", node, functionalPart);
        }
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, node, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalPart, month);
        return node;
    }

}
