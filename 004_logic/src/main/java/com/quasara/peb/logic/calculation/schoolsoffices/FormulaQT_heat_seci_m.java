/*
 * Builds the monthly heating transmission tree as the heating transmission coefficient times
 * (indoor heating temperature minus the monthly mean outdoor temperature) times the month's time
 * term. It does this for an energetic sector or a functional part. Each overload returns a cached
 * number from FormulaResultHolder when one exists. Otherwise it passes the product through the
 * concept-innovation step for heating transmission loss and caches the outcome with the innovation
 * last applied. Unlike the cooling version, no outdoor offset is added and nothing is traced.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.residential.FormulaHT_seci_m;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.MonthRefData;

public class FormulaQT_heat_seci_m {

    // ------------------------------------------------------------------------
    //  Constants
    // ------------------------------------------------------------------------

    private static Class FORMULA_CLASS=FormulaQT_heat_seci_m.class;

    // ------------------------------------------------------------------------
    //  External access methods
    // ------------------------------------------------------------------------

    public static ASTNode getTree(EnergeticSector energeticSector,int month) {
        Double val= null;
        if ((val=FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month))!=null){
            return new ASTNumber(val);
        }
        //QT_heat_seci_m=Ht_heat_seci*(theta_i_heat-theta_e_m)*tm
        ASTNode ht_seci_m=FormulaHT_seci_m.getTree(energeticSector, true);
        ASTNode theta_i_heat= FormulaTheta_i_heat.getTree();
        ASTNode theta_e_m=new ASTNumber(MonthRefData.getTempExtMoyenne(month));
        ASTNode tm=Formulatm.getTree(month);

        // For example, an indoor 20 and an outdoor mean of 5 give a difference of 15, which is
        // multiplied by tm and then by the coefficient.
        ASTNode node = new ASTMul(ht_seci_m, new ASTMul(new ASTSub(theta_i_heat, theta_e_m), tm));
        node = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, node, ElementAttributes.HEAT_TRANSMISSION_LOSS_FZ);
        // The innovation read here must be the one applied on the line above for the cache entry
        // to match this node.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, node, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);
        return node;
    }

    public static ASTNode getTree(FunctionalPart functionalPart,int month) {
        Double val= null;
        if ((val=FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month))!=null){
            return new ASTNumber(val);
        }
        ASTNode ht_seci_m = FormulaHT_seci_m.getTree(functionalPart, true);
        // The coefficient is evaluated eagerly. Exactly 0 yields a 0 leaf that is returned without
        // caching or concept innovation, so the remaining terms are never built.
        Double dblht_seci_m = ht_seci_m.eval();
        //TODO faire un ASTNull pour les cas comme sa
        if (dblht_seci_m == 0.d) {
            return new ASTNumber(0d);
        }
        // Here the indoor temperature is taken for the functional part, while the sector overload
        // uses the parameterless form.
        ASTNode theta_i_heat= FormulaTheta_i_heat.getTree(functionalPart);
        ASTNode theta_e_m=new ASTNumber(MonthRefData.getTempExtMoyenne(month));
        ASTNode tm = Formulatm.getTree(month);
        ASTNode node = new ASTMul(ht_seci_m, new ASTMul(new ASTSub(theta_i_heat, theta_e_m), tm));
        node = ConceptInnovationServices.applyConceptInnovation(functionalPart, month, node, ElementAttributes.HEAT_TRANSMISSION_LOSS_FZ);
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, node, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalPart, month);
        return node;
    }

}
