/*
 * Builds the monthly transmission-loss tree for a functional part in the reference case as HT ×
 * (θi − θe) × tm. HT comes from FormulaHT_fctf_ref, the interior temperature from
 * FormulaTheta_i_cool_fctf_m_ref, and the exterior temperature and month factor from shared
 * monthly formulas. Results are cached per part and month in FormulaResultHolder, so
 * FormulaQL_cool_fctf_m_ref and other callers reuse the value.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaTheta_e_cool_m;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.heat.FormulaHT_fctf_ref;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Détermination pour un mois de la déperdition thermique de la partie fonctionnelle en référence.
 * 
 * m: mois courant
 * QT_cool_fct_f_m_ref(m)		Déperdition thermique de la partie fonctionnelle en référence			kWh/m.an
 */

public class FormulaQT_cool_fctf_m_ref {
    private static Class FORMULA_CLASS = FormulaQT_cool_fctf_m_ref.class;

    protected static Logger log = LogManager.getLogger(FormulaQT_cool_fctf_m_ref.class);

    public static ASTNode getTree(FunctionalPart functionalPart,int month) {

        Double val = null;
        // A cached value comes back as a plain number node, so the subtree used for tracing is not
        // rebuilt.
        if((val=FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month))!=null){
            return new ASTNumber(val);
        }

        ASTNode Ht_fctf_ref = FormulaHT_fctf_ref.getTree(functionalPart,false);

        // A zero HT short-circuits to 0 without evaluating either temperature. This zero is not
        // stored in the cache, so each call repeats the HT evaluation.
        if(Ht_fctf_ref.eval() == 0){
            return new ASTNumber(0.);
        } else {

            ASTNode theta_i_cool_fctf_m_ref = FormulaTheta_i_cool_fctf_m_ref.getTree(functionalPart,month);
            ASTNode theta_e_cool_m = FormulaTheta_e_cool_m.getTree(month);

            ASTNode tm = Formulatm.getTree(month);

            // Example: HT 200, θi 24, θe 18 and tm 0.72 give 200 × 6 × 0.72 = 864. If θe exceeds
            // θi, the product is negative.
            ASTNode node = new ASTMultiplication(Ht_fctf_ref,new ASTSub(theta_i_cool_fctf_m_ref,theta_e_cool_m),tm);

            if(FormulaTracer.isDebugEnabled()){
                FormulaTracer.trace(FORMULA_CLASS, "Qt_cool_fct_f_m_ref("+month+")", node, functionalPart);
            }

            FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalPart, month);

            return node;

        }

    }

}
