/*
 * Computes the D,10Pa flow of a ventilation opening by branching on its subtype. Adjustable supply
 * openings use either (day measure − L0) × Q1,10Pa or their stored V_D10pa value. Adjustable
 * extract openings take the smaller of V_D10pa and section × 0.36, and transfer openings use
 * section × 0.8 when split or else their stored value. Any other subtype yields 0. The result may
 * be rounded depending on the calculation context, and is then cached per opening and traced.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formula_D_10Pa {

    /**
     * 0.8 converts a split transfer opening's section into a flow; 0.36 bounds the flow of
     * adjustable extract openings.
     */
    private static final double AIRSPEED_10_PA = 0.8;
    private static final double AIRSPEED_2_PA = 0.36;

    private static Class FORMULA_CLASS = Formula_D_10Pa.class;

    protected static Logger log = LogManager.getLogger(Formula_D_10Pa.class);

    /**
     * This method calculated the D,10Pa (12dB) formula. Used in the RTO module.
     *
     * @param opening Opening
     * @return
     */
    public static ASTNode getTree(Opening opening) {
        // A cache hit returns the stored value as a constant node and skips rounding and tracing.
        Double val = null;
        ASTNode res = null;

        // try cache
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, opening)) != null) {
            return new ASTNumber(val);
        }

        // default
        res = new ASTNumber(0.0);

        // Variable-length adjustable supply opening: the flow scales with the measured length
        // beyond L0.
        if (opening instanceof AlimentationReglableOpening) {
            if (opening.getAttribute(ElementAttributes.ALIMENTATIONREGLABLE_IS_LONGUER_VARIABLE, Boolean.class).booleanValue()) {
                ASTNode mesureJourCalc;
                Double dMesureJour = opening.getAttribute(ElementAttributes.BOUCHE_MESURE_JOUR);
                Double dMesureJourL0;

                // if IER-opening, in existing zone and length is unknown, set the (m3/h).(m) to 0.1
                if (opening.isIER() && opening.getAttribute(ElementAttributesExtend.EXISTING_OPENING_ALIM, Boolean.class).booleanValue()
                        && !opening.getAttribute(ElementAttributesExtend.L0_KNOWN, Boolean.class).booleanValue()) {
                    // For an IER opening in an existing zone with unknown L0, the fixed 0.1
                    // replaces the stored L0.
                    dMesureJourL0 = (Double) 0.1;
                } else {
                    //(m3/h).(m)
                    dMesureJourL0 = opening.getAttribute(ElementAttributes.BOUCHE_MESURE_JOUR_L0);
                }

                // E.g. day measure 1.2 and L0 0.1 give 1.1; times a Q1,10Pa of 20 this gives 22.
                mesureJourCalc = new ASTSub(dMesureJour, dMesureJourL0);
                Double Q12paValue = opening.getAttribute(ElementAttributes.Q1_10pa);
                // D,10Pa = Q1,10Pa*(mesureJour-mesureJourL0)
                res = new ASTMul(mesureJourCalc, Q12paValue);
            } else {
                // AlimentationReglableOpening but not longuer variable
                res = new ASTNumber(opening.getAttribute(ElementAttributes.V_D10pa));
            }
        } else if (opening instanceof EvacuationReglableOpening) {
            // The result is the lower of the design flow and the pipe limit, e.g. V_D10pa 50 and
            // section 100 give min(50, 36) = 36.
            ASTNode designDebit = new ASTNumber(opening.getAttribute(ElementAttributes.V_D10pa));
            ASTNode pipeDebit = new ASTMul(opening.getAttribute(ElementAttributes.SECTION_ER), AIRSPEED_2_PA);
            res = new ASTMin(designDebit, pipeDebit);
        } else if (opening instanceof AlimentationTransferOpening || opening instanceof EvacuationTransferOpening) {
            // Split transfers get their flow from the section, e.g. section 50 gives 40; other
            // transfers use the stored V_D10pa.
            if (opening.getAttribute(ElementAttributesExtend.VENT_OR_SPLIT, IElementAttributes.class) == ElementAttributesExtend.OPENING_SPLIT) {
                Double sectionValue = opening.getAttribute(ElementAttributes.SECTION_OT);
                res = new ASTMul(sectionValue, AIRSPEED_10_PA);
            } else {
                res = new ASTNumber(opening.getAttribute(ElementAttributes.V_D10pa));
            }
        }

        // The branch result is wrapped in a number node before the optional rounding and caching.
        ASTNode ret = new ASTNumber(res);

        // round result if needed 
        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            ret = FormulaResultHolder.getRoundedVentilationValue(ret);
        }

        // cache result
        FormulaResultHolder.setResult(FORMULA_CLASS, ret, opening);

        // debug
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Formula_D_10Pa", ret, opening);
        }

        return ret;
    }

}
