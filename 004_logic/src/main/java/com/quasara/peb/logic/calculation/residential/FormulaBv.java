/*
 * Computes the ventilation factor Bv of a ventilator as an expression tree, from the required
 * airflow of its linked ventilation systems and either their installed room flows or their
 * measured mechanical flows. A shared ventilator is first checked against the ventilation type and
 * the calculation type of each installation it serves. The calculation type and ventilation type
 * then choose the ratio: installed values are capped at 1, and measured values have a floor of
 * 0.65 and are rejected above 1. A zero flow sum in a denominator is reported through a validation
 * exception before any division node is built.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

public class FormulaBv {

    /**
     * The zone's first ventilation system fixes the ventilation type, so the zone needs at least
     * one system or get(0) throws. Bv stays null, and is returned as null, when the calculation
     * type is neither detailed-installed nor detailed-measured.
     */
    public static ASTNode getTree(Ventilator ventilator, VentilationZone ventilationZone) {
        ASTNode bv = null;
        IElementAttributes ventilationType = (ventilationZone.getVentilationSystems().get(0)).getAttribute(ElementAttributes.VENTILATION_TYPE, IElementAttributes.class);
        // The calculation type comes from the ventilator's reference ventilation system, not from
        // the zone, and selects the switch branch below.
        ElementAttributesExtend ventilatorsCalculationType = ventilator.getVentilationSystemReference().getAttribute(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, ElementAttributesExtend.class);
        //Contrôles des ventilateurs partagés
        if (ventilator.getAttribute(ElementAttributesExtend.VENTILATOR_TYPES, IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_SHARED) {
            // Every installation served by a shared ventilator must match both the zone's
            // ventilation type and the reference calculation type. The first mismatch throws and
            // is reported on that installation's ventilation system. The attribute values are
            // compared with != on references.
            for (Ventilator ventilatorTemp : ventilator.getAssociatedInstallations()) {
                if (ventilationType != ventilatorTemp.getVentilationSystem().getAttribute(ElementAttributes.VENTILATION_TYPE, IElementAttributes.class)) {
                    throw new ValidationException(new ValidationError(ventilatorTemp.getVentilationSystem(), ElementAttributes.VENTILATION_TYPE, "validation.error.ventilationSystem.type.ventilors", new Object[] {}));
                } else if (ventilatorsCalculationType != ventilatorTemp.getVentilationSystem().getAttribute(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, IElementAttributes.class)) {
                    throw new ValidationException(new ValidationError(ventilatorTemp.getVentilationSystem(), ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, "validation.error.type.ventilors", new Object[] {}));
                }
            }
        }

        // The required-flow numerator and every denominator sum are built over this same list, so
        // all of them cover the same set of systems.
        List<VentilationSystem> linkedVentilationSystems = ventilator.getLinkedVentilationSystems();

        // sum(V_req)
        List<ASTNode> v_reqList = new ArrayList<>();
        for (VentilationSystem ventilationSystem : linkedVentilationSystems) {
            v_reqList.add(FormulaV_req.getTree(ventilationSystem));
        }
        ASTNode v_req = new ASTSummation(v_reqList);

        // Case labels are unqualified constants of the ElementAttributesExtend enum.
        switch (ventilatorsCalculationType) {
        case VENTILATOR_DETAILED_INSTALLED:
            if (SystemServices.isSimpleInsuflation(ventilationType)) {
                // sum(W_rm_supply)
                List<ASTNode> v_req_supply_rmList = new ArrayList<>();
                for (VentilationSystem ventilationSystem : linkedVentilationSystems) {
                    v_req_supply_rmList.add(FormulaV_req_supply_rmr.getTree(ventilationSystem));
                }
                ASTNode v_req_supply_rm = new ASTSummation(v_req_supply_rmList);
                // The validation helpers always throw, so a zero supply sum stops the calculation
                // here and the division below is never built with a zero denominator.
                if (v_req_supply_rm.eval() == 0) {
                    validationDrySpaces(ventilator);
                }
                // Installed branch: Bv = min(1, 0.65 * V_req / sum of supply flows). For example,
                // V_req = 100 and supply = 200 give 0.65 * 0.5 = 0.325. With supply = 50 the ratio
                // gives 1.3, which is capped to 1.
                bv = new ASTMin(1.0d, new ASTMul(0.65d, new ASTDiv(v_req, v_req_supply_rm)));

            } else if (SystemServices.isSimpleExtraction(ventilationType)) {
                // sum(W_rm_extr)
                List<ASTNode> v_req_extr_rmrList = new ArrayList<>();
                for (VentilationSystem ventilationSystem : linkedVentilationSystems) {
                    v_req_extr_rmrList.add(FormulaV_req_extr_rmr.getTree(ventilationSystem));
                }
                ASTNode v_req_extr_rmr = new ASTSummation(v_req_extr_rmrList);
                if (v_req_extr_rmr.eval() == 0) {
                    validationWetSpaces(ventilator);
                }
                bv = new ASTMin(1.0d, new ASTMul(0.65d, new ASTDiv(v_req, v_req_extr_rmr)));

            } else if (SystemServices.isDouble(ventilationType)) {
                // sum(W_rm_supply)
                List<ASTNode> v_req_supply_rmList = new ArrayList<>();
                for (VentilationSystem ventilationSystem : linkedVentilationSystems) {
                    v_req_supply_rmList.add(FormulaV_req_supply_rmr.getTree(ventilationSystem));
                }
                ASTNode v_req_supply_rm = new ASTSummation(v_req_supply_rmList);

                // sum(W_rm_extr)
                List<ASTNode> v_req_extr_rmrList = new ArrayList<>();
                for (VentilationSystem ventilationSystem : linkedVentilationSystems) {
                    v_req_extr_rmrList.add(FormulaV_req_extr_rmr.getTree(ventilationSystem));
                }
                ASTNode v_req_extr_rmr = new ASTSummation(v_req_extr_rmrList);
                // For double-flow ventilation the extraction sum is checked before the supply sum,
                // so when both are zero the wet-spaces message is the one reported.
                if (v_req_extr_rmr.eval() == 0) {
                    validationWetSpaces(ventilator);

                }
                if (v_req_supply_rm.eval() == 0) {
                    validationDrySpaces(ventilator);
                }

                // Before the MC2021 rules, the smaller of the supply and extraction sums is the
                // denominator, so the tighter side drives Bv. From MC2021 on, double-flow Bv is
                // the constant 0.65 and neither sum affects the result beyond the zero checks.
                if (!VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
                    bv = new ASTMin(1.0d, new ASTMul(0.65d, new ASTDiv(v_req, new ASTMin(v_req_supply_rm, v_req_extr_rmr))));
                } else {
                    bv = new ASTNumber(0.65d);
                }
            }
            break;
        // Measured branch: each sum takes the measured mechanical flow of each linked system's
        // ventilation zone, not of the system itself. A zone shared by several linked systems is
        // therefore counted once per system.
        case VENTILATOR_DETAILED_MEASURED:
            if (SystemServices.isSimpleInsuflation(ventilationType)) {
                // sum(W_meas_mech_supply_rm)
                List<ASTNode> v_meas_mech_supply_rmrList = new ArrayList<>();
                for (VentilationSystem ventilationSystem : linkedVentilationSystems) {
                    v_meas_mech_supply_rmrList.add(FormulaV_meas_mech_supply_rm.getTree(ventilationSystem.getVentilationZone()));
                }
                ASTNode v_meas_mech_supply_rmr = new ASTSummation(v_meas_mech_supply_rmrList);
                if (v_meas_mech_supply_rmr.eval() == 0) {
                    validationDrySpaces(ventilator);
                }
                // Measured branch uses a floor instead of a cap: Bv = max(0.65, 0.65 * V_req /
                // measured supply). With V_req = 100 and measured supply = 200 the ratio gives
                // 0.325, raised to 0.65. With measured supply = 50 it gives 1.3, which the check
                // below rejects.
                bv = new ASTMax(0.65d, new ASTMul(0.65d, new ASTDiv(v_req, v_meas_mech_supply_rmr)));
            } else if (SystemServices.isSimpleExtraction(ventilationType)) {
                // sum(W_meas_mech_extr_rm)
                List<ASTNode> v_meas_mech_extr_rmrList = new ArrayList<>();
                for (VentilationSystem ventilationSystem : linkedVentilationSystems) {
                    v_meas_mech_extr_rmrList.add(FormulaV_meas_mech_extr_rm.getTree(ventilationSystem.getVentilationZone()));
                }
                ASTNode v_meas_mech_extr_rmr = new ASTSummation(v_meas_mech_extr_rmrList);
                if (v_meas_mech_extr_rmr.eval() == 0) {
                    validationWetSpaces(ventilator);
                }
                bv = new ASTMax(0.65d, new ASTMul(0.65d, new ASTDiv(v_req, v_meas_mech_extr_rmr)));
            } else if (SystemServices.isDouble(ventilationType)) {
                // sum(W_meas_mech_supply_rm)
                List<ASTNode> v_meas_mech_supply_rmrList = new ArrayList<>();
                for (VentilationSystem ventilationSystem : linkedVentilationSystems) {
                    v_meas_mech_supply_rmrList.add(FormulaV_meas_mech_supply_rm.getTree(ventilationSystem.getVentilationZone()));
                }
                ASTNode v_meas_mech_supply_rmr = new ASTSummation(v_meas_mech_supply_rmrList);

                // sum(W_meas_mech_extr_rm)
                List<ASTNode> v_meas_mech_extr_rmrList = new ArrayList<>();
                for (VentilationSystem ventilationSystem : linkedVentilationSystems) {
                    v_meas_mech_extr_rmrList.add(FormulaV_meas_mech_extr_rm.getTree(ventilationSystem.getVentilationZone()));
                }
                ASTNode v_meas_mech_extr_rmr = new ASTSummation(v_meas_mech_extr_rmrList);

                if (v_meas_mech_extr_rmr.eval() == 0) {
                    validationWetSpaces(ventilator);
                }
                if (v_meas_mech_supply_rmr.eval() == 0) {
                    validationDrySpaces(ventilator);
                }
                if (!VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
                    // Same choice between the pre-MC2021 and MC2021 rules as in the installed
                    // branch, with measured flows in place of installed room flows.
                    bv = new ASTMax(0.65d, new ASTMul(0.65d, new ASTDiv(v_req, new ASTMin(v_meas_mech_supply_rmr, v_meas_mech_extr_rmr))));
                }else {
                    bv = new ASTNumber(0.65d);
                }
            }
            
            // Bv can't be > 1
            if (bv.eval() > 1.0d) {
                // Only the measured branch can exceed 1, because of its max floor instead of a min
                // cap. In that case the user is asked to pick another calculation type rather than
                // have the value clipped.
                throw new ValidationException(new ValidationError(ventilator, null, "validation.warning.ventilation.Bv.otherCalculationTypeNeeded", new Object[] {}));
            }
            break;
        default:
            break;
        }
        return bv;
    }

    /**
     * Always throws a ValidationException, so a call never returns normally. The message key
     * depends only on isRB().
     */
    private static void validationWetSpaces(Ventilator ventilator) {
        if (ventilator.isRB()) {
            throw new ValidationException(new ValidationError(ventilator, null, "validation.warning.ventilation.Bv.wetSpacesNeeded.RB", new Object[] {}));
        } else {
            throw new ValidationException(new ValidationError(ventilator, null, "validation.warning.ventilation.Bv.wetSpacesNeeded", new Object[] {}));

        }
    }

    /**
     * Same contract as the wet-spaces check, raised when a supply sum is zero. The message asks
     * for dry spaces, in the RB variant when isRB() holds.
     */
    private static void validationDrySpaces(Ventilator ventilator) {
        if (ventilator.isRB()) {
            throw new ValidationException(new ValidationError(ventilator, null, "validation.warning.ventilation.Bv.drySpacesNeeded.RB", new Object[] {}));
        } else {
            throw new ValidationException(new ValidationError(ventilator, null, "validation.warning.ventilation.Bv.drySpacesNeeded", new Object[] {}));
        }

    }

}
