/*
 * Builds the monthly auxiliary-energy expression tree for the fans of a ventilation zone and
 * caches it per zone and month in FormulaResultHolder. getTree walks each ventilation system of
 * the zone and skips those without ventilators or with natural or no ventilation. Depending on
 * whether PER2016 rules apply and on the calculation type, each remaining system adds to a running
 * multiplier either detailed per-ventilator terms, a default fan power, or per-ventilator powers.
 * The detailed path shares each ventilator's power between zones through a factor built with
 * ventilationZoneDebit and totalDebitOfAllConnectedVentilationZones. The multiplier is then scaled
 * by Formulatm and divided by 3.6.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaV_hyg_fct;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaWfans_hyg_fctf_m;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.VentilatorService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Waux,fans,vent,m (W) : Auxiliary energy per month
 */
public class FormulaWaux_fans_vent_m {

    /**
     * Key under which results are cached in FormulaResultHolder and labelled in the tracer.
     */
    private static Class FORMULA_CLASS = FormulaWaux_fans_vent_m.class;

    public static ASTNode getTree(VentilationZone ventilationZone, int m) {

        Double val;
        // A cached value for this zone and month short-circuits the whole build and comes back as
        // a plain number, so the validations below only run on the first call for a given zone and
        // month.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilationZone, m)) != null) {
            return new ASTNumber(val);
        }

        ASTNode tm = Formulatm.getTree(m);
        // Running sum of fan power terms over all systems; when no system qualifies it stays 0.0,
        // which makes the final result 0 whatever tm is.
        ASTNode fansMultiplicator = new ASTNumber(0.0);
        final ASTNumber toNew = new ASTNumber(1.0);

        for (VentilationSystem ventilationSystem : ventilationZone.getVentilationSystems()) {

            // This check comes before HAS_VENTILATORS, so a system its service flags fails
            // validation even if it declares no ventilators.
            if (ventilationSystem.getService().isValidationNeededOnAuxiliary()) {
                throw new ValidationException(new ValidationError(ventilationSystem, ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, "validation.error.ventilation.ventilators.atleastonepresent", ventilationSystem));
            }

            // The attribute is unboxed straight into a boolean, so it must be set on every system
            // that reaches this line.
            final boolean hasVentilators = ventilationSystem.getAttribute(ElementAttributesExtend.HAS_VENTILATORS, Boolean.class);
            if (!hasVentilators) {
                continue;
            }

            ElementAttributes ventilationType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
            if (SystemServices.isNatural(ventilationType) || ventilationType == ElementAttributes.VENTILATION_NONE) {
                continue;
            }

            // Under PER2016 the contribution depends on VENTILATORS_CALCULATION_TYPE; otherwise
            // only the voluntary-ventilation flags further down are consulted.
            if (VersionDependantValues.getInstance().isPER2016()) {
                ElementAttributesExtend calculationType = ventilationSystem.getAttribute(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, ElementAttributesExtend.class);

                // Calculation types other than the two detailed ones and the simplified one add
                // nothing to the multiplier.
                switch (calculationType) {
                    case VENTILATOR_DETAILED_INSTALLED:
                    case VENTILATOR_DETAILED_MEASURED:
                        FormulaWaux_fans_m.validateVentilatorsPresent(ventilationSystem);
                        FormulaWaux_fans_m.validateCalculationType3(ventilationSystem);
                        final List<ASTNode> ventilatorPhiList = new ArrayList<ASTNode>();

                        // f_ctrl starts at 0 and is raised to the largest control factor among
                        // qualifying ventilators; if no ventilator is in a ventilation mode it
                        // stays 0 and the whole system adds 0.
                        ASTNode f_ctrl = new ASTNumber(0.0d);

                        // Double-flow systems must have both supply and extraction ventilators
                        // before any term is built.
                        if (SystemServices.isDouble(ventilationType)) {
                            FormulaWfans_hyg_fctf_m.validateSupplyAndExtractionVentilatorPresence(ventilationSystem.getVisibleResidentialVentilators());

                        }

                        for (Ventilator ventilator : ventilationSystem.getVisibleResidentialVentilators()) {
                            final ElementAttributesExtend mode =  ventilator.getAttribute(ElementAttributesExtend.VENTILATOR_MODE, ElementAttributesExtend.class);

                            // Only ventilators in ventilation or heating-and-ventilation mode
                            // contribute; every other mode is skipped.
                            switch (mode) {
                                case VENTILATOR_MODE_HEATING_AND_VENTILATION:
                                case VENTILATOR_MODE_VENTILATION:
                                    ASTNode sharedFactor = null;
                                    if (ventilator.isPERPEN()) {
                                        boolean supply = ventilator.getAttribute(ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT, IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_SUPPLY;
                                        boolean external = ventilator.getAttribute(ElementAttributesExtend.VENTILATOR_EXTERNAL_RECYCLED, IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_EXTERNAL;
                                        // For a PERPEN ventilator, the share is this zone's flow
                                        // of the ventilator's kind (supply or extract, external or
                                        // recycled) over that same flow summed across its
                                        // residential linked systems plus the hygienic flows of
                                        // its connectable functional parts; e.g. 100 / (300 + 100)
                                        // = 0.25.
                                        ASTNode v_vent_per = ventilationZoneDebit(ventilationSystem.getVentilationZone(), supply, external);
                                        ASTNode v_vent_total = totalDebitOfAllConnectedVentilationZones(ventilator);
                                        for (FunctionalPart functionalPartTemp : new VentilatorService(ventilator).getConnectableFunctionalParts()) {
                                            v_vent_total = new ASTSummation(v_vent_total, FormulaV_hyg_fct.getTree(functionalPartTemp, ventilator));
                                        }

                                        sharedFactor = new ASTDiv(v_vent_per, v_vent_total);
                                    } else {
                                        // Otherwise the share is the larger of this system's
                                        // required supply and extraction flows over the summed
                                        // required flows of all systems linked to the ventilator;
                                        // e.g. max(60, 80) / 320 = 0.25.
                                        ASTNode v_req_supply_rmr = FormulaV_req_supply_rmr.getTree(ventilationSystem);
                                        ASTNode v_req_extr_rmr = FormulaV_req_extr_rmr.getTree(ventilationSystem);

                                        final List<ASTNode> v_reqList = new ArrayList<ASTNode>();
                                        for (VentilationSystem ventilationSystemTemp : ventilator.getLinkedVentilationSystems()) {
                                            v_reqList.add(FormulaV_req.getTree(ventilationSystemTemp));
                                        }
                                        ASTNode v_req_Total = new ASTSummation(v_reqList);

                                        sharedFactor = new ASTDiv(
                                                new ASTMax(
                                                        v_req_supply_rmr,
                                                        v_req_extr_rmr),
                                                v_req_Total);
                                    }

                                    f_ctrl = new ASTMax(f_ctrl, FormulaFctrl_j.getTree(ventilator, ventilationZone));

                                    // phi
                                    final ASTNode phi_fans_vent_j = getPfans(ventilator, calculationType);

                                    // Each ventilator term is fvent × power × share; e.g. 0.5 × 50
                                    // × 0.25 = 6.25.
                                    ASTNode sum = new ASTMultiplication(Formulafvent_m_j.getTree(ventilator, ventilationZone, m), phi_fans_vent_j, sharedFactor
                                    );
                                    ventilatorPhiList.add(sum);
                                    break;

                                default:
                                    break;

                            }
                        }

                        // The system's ventilator terms are summed and then multiplied by the
                        // single maximum f_ctrl before being added to the zone total; e.g. (6.25 +
                        // 3.75) × 1.0 = 10.
                        fansMultiplicator = new ASTSummation(fansMultiplicator, new ASTMultiplication(
                                new ASTSummation(ventilatorPhiList),
                                f_ctrl
                        ));

                        break;
                    case VENTILATOR_SIMPLIFIED_CALCUL:
                        ASTNode fvent_m_j = Formulafvent_m_j.getTree(ventilationSystem, m);
                        // fvent is evaluated eagerly here. When it is non-zero, the default power
                        // is scaled by it. When it is zero, only fvent itself (0) is added, so the
                        // default power tree is never built.
                        if (fvent_m_j.eval().doubleValue() != 0.0) {
                            fansMultiplicator = new ASTSum(fansMultiplicator, new ASTMul(
                                    calculatePhi_fans_vent_j_Default(ventilationSystem),
                                    fvent_m_j));
                        } else {
                            fansMultiplicator = new ASTSum(fansMultiplicator, fvent_m_j);
                        }
                        break;
                    default:
                        break;
                }
            } else if (ventilationSystem.getAttribute(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION, Boolean.class)) {
                // Outside PER2016, only systems with at least one voluntary-ventilation ventilator
                // reach here; the default method adds the default power with no monthly factor.
                if (ventilationSystem.getAttribute(ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_, ElementAttributes.class) == ElementAttributes.VV_DEFAULT_METHOD_CALCUL_ELECTRIC_POWER) {
                    fansMultiplicator = new ASTSum(fansMultiplicator, calculatePhi_fans_vent_j_Default(ventilationSystem));
                } else if (ventilationSystem.getAttribute(ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_, ElementAttributes.class) == ElementAttributes.VV_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER) {
                    // The detailed method requires at least one visible residential ventilator.
                    if (ventilationSystem.getVisibleResidentialVentilators().isEmpty()) {
                        throw new ValidationException(new ValidationError(ventilationSystem, ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_, "validation.error.ventilation.ventilators.empty"));
                    }

                    final List<ASTNode> list = new ArrayList<ASTNode>();
                    for (Ventilator ventilator : ventilationSystem.getVisibleResidentialVentilators()) {
                        // Ventilators that heat the air are left out and each of the rest adds its
                        // own power; the flag is unboxed, so it must be set on every ventilator.
                        if (!ventilator.getAttribute(ElementAttributes.VENTILATOR_HEATS_AIR, Boolean.class)) {
                            // doesn't heat the air
                            list.add(FormulaPhi_fans_vent_j.getTree(ventilator));
                        }
                    }

                    fansMultiplicator = new ASTSum(fansMultiplicator, new ASTSummation(list));
                }
            }
        }

        // Result = tm × multiplier / 3.6; e.g. a multiplier of 10 gives tm × 10 / 3.6.
        ASTNode dividend = new ASTMultiplication(tm, fansMultiplicator);
        ASTNode Waux_fans_vent_m = new ASTDiv(dividend, new ASTNumber(3.6));

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Waux_fans_vent_m(" + m + ")", Waux_fans_vent_m, ventilationZone);
        }

        // The tree is cached before it is wrapped, so later calls for the same zone and month take
        // the cached value at the top of the method.
        FormulaResultHolder.setResult(FORMULA_CLASS, Waux_fans_vent_m, ventilationZone, m);

        // The caller receives the finished tree wrapped in an ASTNumber rather than the tree
        // itself.
        ASTNode res = new ASTNumber(Waux_fans_vent_m);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Waux_fans_vent_m(", res, ventilationZone);
        }

        return res;
    }


    /**
     * Power of one ventilator for the detailed calculation: the installed maximum for
     * VENTILATOR_DETAILED_INSTALLED and the measured PER2016 ventilation power for
     * VENTILATOR_DETAILED_MEASURED; getTree only calls it with these two types.
     */
    private static ASTNode getPfans(Ventilator ventilator, ElementAttributesExtend calculationType) {
        switch (calculationType) {
            case VENTILATOR_DETAILED_INSTALLED:
                return new ASTNumber(ventilator.getAttribute(ElementAttributes.VENTILATOR_MAX_POWER));
            case VENTILATOR_DETAILED_MEASURED:
                return new ASTNumber(ventilator.getAttribute(ElementAttributesExtend.VENTILATOR_POWER_PER2016_VENTILATION));
            default:
                return null;
        }
    }

    /**
     * Default fan power of a system: one term for its voluntary-ventilation ventilators and, under
     * PER2016, another for heating ventilators when the system runs in heating-and-ventilation
     * mode; with neither, the result is 0.
     */
    private static ASTNode calculatePhi_fans_vent_j_Default(VentilationSystem ventilationSystem) {
        ASTNode result = new ASTNumber(0.0);
        ElementAttributes ventilationType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
        // The "air used as heating source" flags are read only for simple-extraction or
        // double-flow systems; for other systems null is passed to FormulaPhi_fans_vent_j_Default.
        boolean isCorD = SystemServices.isSimpleExtraction(ventilationType) || SystemServices.isDouble(ventilationType);

        if (ventilationSystem.getAttribute(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION, Boolean.class)) {
            Boolean usedAsheating = null;
            if (isCorD) {
                usedAsheating = ventilationSystem.getAttribute(ElementAttributes.VENTILATOR_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR, Boolean.class);
            }
            result = new ASTSum(result, FormulaPhi_fans_vent_j_Default.getTree(ventilationSystem, ElementAttributes.VENTILATOR_CURRENT_TYPE, usedAsheating));
        }

        if (VersionDependantValues.getInstance().isPER2016() &&
                ventilationSystem.getAttribute(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING, Boolean.class) && ventilationSystem.getService().isHeatingMode(ElementAttributesExtend.MODE_HEATING_AND_VENTILATION)) {
            Boolean usedAsheating = null;
            if (isCorD) {
                usedAsheating = ventilationSystem.getAttribute(ElementAttributes.VENTILATOR_CHAUFFAGE_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR, Boolean.class);
            }
            result = new ASTSum(result, FormulaPhi_fans_vent_j_Default.getTree(ventilationSystem, ElementAttributes.VENTILATOR_CURRENT_TYPE_CHAUFFAGE, usedAsheating));
        }

        return result;
    }


    /**
     * Sums, over each residential system linked to the ventilator, the zone flow that matches the
     * ventilator's supply/extract and external/recycled kind; non-residential systems are skipped,
     * and with no qualifying system the result is 0.
     */
    public static ASTNode totalDebitOfAllConnectedVentilationZones(Ventilator ventilator) {
        ASTNode debitForVent = new ASTNumber(0.0);
        boolean supply = ventilator.getAttribute(ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT, IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_SUPPLY;
        boolean external = ventilator.getAttribute(ElementAttributesExtend.VENTILATOR_EXTERNAL_RECYCLED, IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_EXTERNAL;
        for (VentilationSystem ventilationSystemTemp : ventilator.getLinkedVentilationSystems()) {
            if (!ventilationSystemTemp.isResidential())
                continue;

            debitForVent = new ASTSummation(debitForVent,
                    ventilationZoneDebit(ventilationSystemTemp.getVentilationZone(), supply, external));
        }
        return debitForVent;
    }

    /**
     * Picks one of four flow formulas from the two flags: supply + external uses V_supply_new,
     * supply + recycled uses V_supply_recycled, extract + external uses V_extract_new, and extract
     * + recycled uses V_extract_recycled.
     */
    private static ASTNode ventilationZoneDebit(VentilationZone ventilationZone, boolean supply, boolean external) {
        ASTNode debitForVent = null;

        if (supply && external) {
            debitForVent = FormulaV_supply_new.getTree(ventilationZone);
        } else if (supply && !external) {
            debitForVent = FormulaV_supply_recycled.getTree(ventilationZone);
        } else if (!supply && external) {
            debitForVent = FormulaV_extract_new.getTree(ventilationZone);
        } else if (!supply && !external) {
            debitForVent = FormulaV_extract_recycled.getTree(ventilationZone);
        }
        return debitForVent;
    }
}
