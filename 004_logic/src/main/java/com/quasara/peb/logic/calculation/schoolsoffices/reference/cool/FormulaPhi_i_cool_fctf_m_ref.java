/*
 * Builds the monthly mean internal heat power of a functional part in the reference case as the
 * sum of four terms: occupants, appliances, lighting and fans. Occupant heat uses the reference
 * per-person heat, the usage and presence coefficients and the design occupancy summed over the
 * part's spaces, leaving out residual ones. Lighting and fan energy for the month come from the
 * reference lighting and auxiliary formulas. They become power by multiplying by 3.6 and dividing
 * by tm. The result is cached per part and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaAf;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFpres_fct_f;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaN_design_rmr;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.auxiliary.FormulaWfans_fctf_m_ref;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.light.FormulaWlight_fctf_m_ref;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.ref.FunctionalPartRefData;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Puissance interne moyenne mensuelle de reference<br/>
 */
public class FormulaPhi_i_cool_fctf_m_ref {
    
    /** The formule class. */
    private static Class FORMULA_CLASS = FormulaPhi_i_cool_fctf_m_ref.class;
    
    /** The log. */
    protected static Logger log = LogManager.getLogger(FormulaPhi_i_cool_fctf_m_ref.class);
    
    /**
     * Gets the tree.
     *
     * @param functionalPart
     *            the functional part
     * @param month
     *            the month
     * @return the tree
     */
    public static ASTNode getTree(final FunctionalPart functionalPart, final int month) {
        Double val = null;
        // On a cache hit the stored value returns as a number node, and none of the sub-formulas
        // run.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
            return new ASTNumber(val);
        }
        
        // the function is read but not used in the computation
        functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
        
        //qi,pers,fct,f : chaleur dégagée par une personne
        final ASTNode qi_pers_fct_f_ref = new ASTNumber(FunctionalPartRefData
                .getQi_pers_fct_f(functionalPart));
        
        // Freal,fct,f coefficient d'usage régulier
        final ASTNode f_real_fct_f = new ASTNumber(FunctionalPartRefData.getFreal_fct_f(functionalPart));
        
        //Fpres,ctf, coeficient de présence
        final ASTNode f_pres_fct_f = FormulaFpres_fct_f.getTree(functionalPart);
        
        //Ndesign,rmr, nbre d'occupants design de la zone
        List<ASTNode> list = new ArrayList<>();
        
        // Only non-residual spaces add to the design occupancy. If every space is residual, the
        // summation receives an empty list.
        for (final Space space : functionalPart.getSpaces()) {
            // Exclude spaces with "residual" utilization type
            if (space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE,
                    ElementAttributes.class) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL) {
                continue;
            }
            list.add(FormulaN_design_rmr.getTree(space));
        }
        final ASTNode n_design_fct_f = new ASTSummation(list);
        //qi,app,fct,f : puissance de chaleur dégagée par les appareils de référence
        final ASTNode qi_app_fct_f = new ASTNumber(FunctionalPartRefData.getQi_app_fct_f(functionalPart));
        //Af,fct,f : superficie de la partie fonctionnelle
        final ASTNode Af_fct_f = FormulaAf.getTree(functionalPart);
        //rlight,ref
        final ASTNode rlight_fct_f = new ASTNumber(1.0);
        //Wlight ref
        final ASTNode Wlight_fct_f_m_ref = FormulaWlight_fctf_m_ref.getTree(functionalPart, month);
        //rfans,c,ref
        final ASTNumber rfans_cool_fct_f = new ASTNumber(0.6);
        //Wfans,fct,f,m,ref
        final ASTNode Wfans_fct_f_m_ref = FormulaWfans_fctf_m_ref.getTree(functionalPart, month);
        //tm
        final ASTNode tm = Formulatm.getTree(month);
        // The occupant term is the heat per person times the regular-use coefficient times the
        // presence coefficient times the summed design occupants.
        final ASTNode term1 = new ASTMultiplication(qi_pers_fct_f_ref, f_real_fct_f, f_pres_fct_f,
                n_design_fct_f);
        // The appliance term is the reference appliance heat per unit area times the part's floor
        // area.
        final ASTNode term2 = new ASTMul(qi_app_fct_f, Af_fct_f);
        // Lighting energy times 3.6, divided by tm, with a lighting share of 1.0. W = 100 and tm =
        // 720 give 100 * 3.6 / 720 = 0.5.
        final ASTNode term3 = new ASTDiv(new ASTMul(new ASTMul(rlight_fct_f, Wlight_fct_f_m_ref), 3.6), tm);
        // Fans count at 0.6 of their energy. The same W = 100 and tm = 720 give 0.6 * 100 * 3.6 /
        // 720 = 0.3.
        final ASTNode term4 = new ASTDiv(new ASTMul(new ASTMul(rfans_cool_fct_f, Wfans_fct_f_m_ref), 3.6), tm);
        final ASTNode result = new ASTSum(new ASTSum(term1, term2), new ASTSum(term3, term4));
        
        // The full sum is wrapped in one ASTNumber, and that same node is both cached and
        // returned.
        final ASTNumber res = new ASTNumber(result);
        
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart, month);
        return res;
    }
}
