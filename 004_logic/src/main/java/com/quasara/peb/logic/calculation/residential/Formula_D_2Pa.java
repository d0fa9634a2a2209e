/*
 * Computes the D,2Pa flow of a ventilation opening by branching on its subtype, in the same shape
 * as the 10 Pa formula but with 2 Pa inputs and one speed of 0.36. Adjustable supply openings have
 * three cases. An existing IER opening without RTO on an openable window and with an unknown 10 Pa
 * flow uses a reference Q1,2Pa from ReferenceValueService. A variable-length opening uses its own
 * Q1,2Pa, and any other supply opening uses its stored V_D2pa. Adjustable extract openings may
 * compute and write back their design flow before taking the minimum with the pipe limit. The
 * result may be rounded per the calculation context, and is cached per opening and traced.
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
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.ref.ReferenceValueService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class calculated the D,2Pa (4dB) formula.
 *
 */
public class Formula_D_2Pa {

    /**
     * 0.36 converts a section into a flow, both for the extract pipe limit and for split transfer
     * openings.
     */
    private static final double AIRSPEED_2_PA = 0.36; // m/s 

    private static Class FORMULA_CLASS = Formula_D_2Pa.class;

    protected static Logger log = LogManager.getLogger(Formula_D_2Pa.class);

    /**
     * This method calculate the D,2Pa (4dB) formula.
     *
     * @param opening {@link Opening}
     * @return the number of the D,2Pa formula in {@link ASTNode}
     */
    public static ASTNode getTree(Opening opening) {
        // A cache hit returns early, so the branches below, including the V_D2pa write-back, run
        // at most once per opening while it stays cached.
        Double val = null;
        ASTNode res = null;

        // try cache
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, opening)) != null) {
            return new ASTNumber(val);
        }

        // default
        res = new ASTNumber(0.0);

        // The opening is an Alimentation input extract
        if (opening instanceof AlimentationReglableOpening) {
            //test for IER
            Boolean isExistingOpeningIER = (opening.isIER() && opening.getAttribute(ElementAttributesExtend.EXISTING_OPENING_ALIM, Boolean.class));
            // All three conditions are needed for the reference-value case; if any fails, control
            // falls to the variable-length test.
            if (isExistingOpeningIER && !opening.getAttribute(ElementAttributesExtend.RTO_ON_OPENABLE_WINDOW, Boolean.class).booleanValue()
                    && !opening.getAttribute(ElementAttributesExtend.DEBIT_10PA_KNOWN, Boolean.class).booleanValue()) {
                //RTO on the openable window type is set to false and 10Pa debit is unknow, so use the value according to the RTOType
                //rto type
                opening.getAttribute(ElementAttributesExtend.RTO_TYPE, ElementAttributesExtend.class);
                //Q1,2pa
                Double Q12paValue = ReferenceValueService.getReferenceValue(opening, ElementAttributesExtend.RTO_TYPE);
                // Q1,2Pa here comes from the reference value keyed by RTO_TYPE, not from the
                // opening's own Q1_2pa attribute.
                Double dMesureJour;
                ASTNode mesureJourCalc;
                Double dMesureJourL0;

                // In this case an unknown L0 falls back to 0.1; otherwise the stored L0 is used.
                if (!opening.getAttribute(ElementAttributesExtend.L0_KNOWN, Boolean.class).booleanValue()) {
                    //(m3/h).(m)
                    dMesureJourL0 = (Double) 0.1;
                } else {
                    //(m3/h).(m)
                    dMesureJourL0 = opening.getAttribute(ElementAttributes.BOUCHE_MESURE_JOUR_L0);
                }

                //m3/h
                dMesureJour = opening.getAttribute(ElementAttributes.BOUCHE_MESURE_JOUR);
                // E.g. day measure 1.0 minus L0 0.1 gives 0.9; times a reference Q1,2Pa of 10 this
                // gives 9.
                mesureJourCalc = new ASTSub(dMesureJour, dMesureJourL0);
                // D,2Pa = Q1,2Pa*(mesureJour-mesureJourL0)
                res = new ASTMul(mesureJourCalc, Q12paValue);

            } else if (opening.getAttribute(ElementAttributes.ALIMENTATIONREGLABLE_IS_LONGUER_VARIABLE, Boolean.class).booleanValue()) {
                // AlimentationReglableOpening and longuer variable
                ASTNode mesureJourCalc;
                // Reached when the reference-value case does not apply and the opening is
                // variable-length.
                Double dMesureJour = opening.getAttribute(ElementAttributes.BOUCHE_MESURE_JOUR);
                Double dMesureJourL0;

                // If IER-opening and in existing zone and length is unknown, set the (m3/h).(m) to 0.1
                if (isExistingOpeningIER && !opening.getAttribute(ElementAttributesExtend.L0_KNOWN, Boolean.class).booleanValue()) {                    
                    // The 0.1 fallback applies only to existing IER openings with unknown L0;
                    // other openings use the stored L0 even if it is unknown.
                    dMesureJourL0 = (Double) 0.1; //(m3/h).(m)
                } else {
                    //(m3/h).(m)
                    dMesureJourL0 = opening.getAttribute(ElementAttributes.BOUCHE_MESURE_JOUR_L0);
                }

                mesureJourCalc = new ASTSub(dMesureJour, dMesureJourL0);
                // This case uses the Q1,2Pa stored on the opening itself.
                Double Q12paValue = opening.getAttribute(ElementAttributes.Q1_2pa);
                // D,2Pa = Q1,2Pa*(mesureJour-mesureJourL0)
                res = new ASTMul(mesureJourCalc, Q12paValue);
            } else {
                // AlimentationReglableOpening and not longuer variable
                res = new ASTNumber(opening.getAttribute(ElementAttributes.V_D2pa));
            }

            // The opening is an Evacuation output extract
        } else if (opening instanceof EvacuationReglableOpening) {
            ASTNode designDebit;
            // The existing-opening test here reads EXISTING_OPENING, whereas the supply case reads
            // EXISTING_OPENING_ALIM.
            Boolean isExistingOpeningIER = opening.isIER() && opening.getAttribute(ElementAttributesExtend.EXISTING_OPENING, Boolean.class);

            //pipeDebit Vli2p at 0.36m/s max            
            if (isExistingOpeningIER && !opening.getAttribute(ElementAttributesExtend.DEBIT_10PA_KNOWN, Boolean.class).booleanValue()) {
                //for Vl,e,i2p
                Double grossSurfaceRAO = opening.getAttribute(ElementAttributesExtend.RAO_SURFACE_GROSS).doubleValue();
                //* wght for installation according to DTU templates
                designDebit = new ASTMul((double) 900, grossSurfaceRAO);
                // Side effect: the computed design flow is written into the opening's V_D2pa, e.g.
                // a gross surface of 0.02 gives 900 × 0.02 = 18, so later readers of V_D2pa see
                // this value.
                opening.setAttribute(ElementAttributes.V_D2pa, designDebit.eval(), new Source[0]);
            } else {
                designDebit = new ASTNumber(opening.getAttribute(ElementAttributes.V_D2pa));
            }


            // Pipe limit = extract section × 0.36, e.g. section 40 gives 14.4, so a design flow of
            // 18 is cut to 14.4.
            ASTNode pipeDebit = new ASTMul(opening.getAttribute(ElementAttributes.SECTION_ER), AIRSPEED_2_PA);
            res = new ASTMin(designDebit, pipeDebit);

            // The opening is a Transfer
        } else if (opening instanceof AlimentationTransferOpening || opening instanceof EvacuationTransferOpening) {
            // Split transfers derive the flow from their section, e.g. section 50 gives 18; other
            // transfers use the stored V_D2pa.
            if (opening.getAttribute(ElementAttributesExtend.VENT_OR_SPLIT, IElementAttributes.class) == ElementAttributesExtend.OPENING_SPLIT) {
                Double sectionValue = opening.getAttribute(ElementAttributes.SECTION_OT);
                res = new ASTMul(sectionValue, AIRSPEED_2_PA);
            } else {
                res = new ASTNumber(opening.getAttribute(ElementAttributes.V_D2pa));
            }

        }

        ASTNode ret = new ASTNumber(res);

        // round result if needed 
        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            // Rounding runs only when VENTILATION_ROUNDING is zero or above; a negative value
            // disables it.
            ret = FormulaResultHolder.getRoundedVentilationValue(ret);
        }

        // cache result
        FormulaResultHolder.setResult(FORMULA_CLASS, ret, opening);

        // debug
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Formula_D_2Pa", ret, opening);
        }

        return ret;
    }

}
