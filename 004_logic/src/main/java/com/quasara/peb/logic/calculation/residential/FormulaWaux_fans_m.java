/*
 * Builds the monthly auxiliary fan energy of a functional zone as an expression tree, and holds
 * the checks that must pass before that tree is built. getTree first returns a cached value when
 * one exists. Otherwise it checks the producers, then handles each ventilation zone: it checks the
 * zone's extract and supply debits, builds the fan trees for hygienic ventilation and heating, and
 * checks each system. Each zone then adds either a max entry or a sum entry to the list. The
 * summed list goes through concept innovation, is traced when debug is on, and is cached. Any
 * failed check throws ValidationException before anything is cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.VentilationSystemAttributeDependency;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.EPBDElementService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static com.quasara.peb.model.attr.ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING;
import static com.quasara.peb.model.attr.ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION;
import static com.quasara.peb.model.attr.ElementAttributes.IS_DEBIT_ENCODES_MESURES;
import static com.quasara.peb.model.attr.ElementAttributes.VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_;
import static com.quasara.peb.model.attr.ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_;
import static com.quasara.peb.model.attr.ElementAttributesExtend.HAS_VENTILATORS;
import static com.quasara.peb.model.attr.ElementAttributesExtend.MODE_HEATING_AND_VENTILATION;
import static com.quasara.peb.model.attr.ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION;
import static com.quasara.peb.model.attr.ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.VENTILATOR_SIMPLIFIED_CALCUL;

/**
 * Equipements auxiliaires dus à la ventilation (extracteurs...)
 */
public class FormulaWaux_fans_m {
    /**
     * Key under which this formula's results are cached and traced.
     */
    private static final Class<FormulaWaux_fans_m> FORMULA_CLASS = FormulaWaux_fans_m.class;

    /**
     * Auxiliary energy of the ventilation fans for the given month.
     *
     * @param functionalZone the functional zone
     * @param month the month
     * @return the auxiliary fan energy of the month
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        // The cache is keyed by formula class, functional zone and month. A hit is returned as a
        // plain number leaf, so the caller gets no sub-trees on that path.
        Double cachedResult;
        if ( (cachedResult = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
            return new ASTNumber(cachedResult);
        }

        // The list holds one sum entry per ventilation zone, or instead one max entry for each
        // system handled below.
        List<ASTNode> list = new ArrayList<>();
        // Runs once per functional zone, before any ventilation zone is processed, so a producer
        // check fails before any per-zone work.
        validateVentilationProducer(functionalZone);
        for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
            // May throw on a debit shortfall in this zone, before any tree for the zone is built.
            extract_and_supply_validations(ventilationZone);
            // The two trees are built once per zone and reused by every max entry and by the
            // zone's sum entry.
            ASTNode Waux_fans_vent_m = FormulaWaux_fans_vent_m.getTree(ventilationZone, month);
            ASTNode Waux_fans_heat_m = FormulaWaux_fans_heat_m.getTree(ventilationZone, month);
            List<VentilationSystem> ventilationSystems = ventilationZone.getVentilationSystems();
            // Tracks, for the current zone only, whether some system added a max entry. When that
            // happens, the sum entry after the loop is left out.
            boolean maxAdded = false;
            for(VentilationSystem ventilationSystem : ventilationSystems){
                // This check runs for every system, in every version, ahead of the
                // version-specific checks below.
                if (ventilationSystem.getService().isValidationNeededOnAuxiliary()) {
                    throw new ValidationException(new ValidationError(ventilationSystem, ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE,
                            "validation.error.ventilation.ventilators.atleastonepresent", new Object[]{ventilationSystem}));
                }
                // The checks in this block run only when the PER2016 rules do not apply. Under
                // PER2016 every system goes straight to validation().
                if (!VersionDependantValues.getInstance().isPER2016()) {
                    VentilationSystemAttributeDependency<VentilationSystem> vsAD = new VentilationSystemAttributeDependency(ventilationSystem);
                    IElementAttributes ventType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
                    // Throws when the system has a ventilation type, is neither none nor natural,
                    // and has ventilators, yet neither a voluntary-ventilation ventilator (visible
                    // and set) nor a heating ventilator is flagged. Systems in MID_LONG view are
                    // exempt. The Boolean attributes are unboxed here, so a null value would raise
                    // NullPointerException.
                    if (
                            ventType != null &&
                                    !ventilationSystem.isNoneOrNatural() &&
                                    ventilationSystem.getAttribute(HAS_VENTILATORS, Boolean.class) &&
                                    (!vsAD.isVisible(AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION) || !ventilationSystem.getAttribute(AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION, Boolean.class)) &&
                                    !ventilationSystem.getAttribute(AT_LEAST_ONE_VENTILATOR_FOR_HEATING, Boolean.class) &&
                                    ventilationSystem.getStructureViewMode() != StructureViewMode.MID_LONG
                    ) {
                        throw new ValidationException(new ValidationError(ventilationSystem,
                                AT_LEAST_ONE_VENTILATOR_FOR_HEATING,
                                "validation.error.ventilationSystem.notNatural.atLeastOne",
                                new Object[]{ventilationSystem}));
                    }
                    // Chosen only when ventilators exist, both flags are set, the voluntary flag
                    // is visible, and both electric power methods are the default ones.
                    if (ventilationSystem.getAttribute(HAS_VENTILATORS, Boolean.class) &&
                            vsAD.isVisible(AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION) &&
                            ventilationSystem.getAttribute(AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION, Boolean.class) &&
                            ventilationSystem.getAttribute(VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_, ElementAttributes.class) == ElementAttributes.VV_DEFAULT_METHOD_CALCUL_ELECTRIC_POWER &&
                            ventilationSystem.getAttribute(AT_LEAST_ONE_VENTILATOR_FOR_HEATING, Boolean.class) &&
                            ventilationSystem.getAttribute(VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_, ElementAttributes.class) == ElementAttributes.VC_DEFAULT_METHOD_CALCUL_ELECTRIC_POWER
                    ) {
                        // Both methods are the default ones, so the zone takes the larger of the
                        // two energies, not their sum. For example, vent 12 and heat 8 give 12
                        // here, where the zone's sum would give 20.
                        list.add(new ASTMax(Waux_fans_vent_m, Waux_fans_heat_m));
                        // Once set, the flag stays true for the rest of this zone's systems.
                        maxAdded = true;
                        // This skips the validation of this system. The zone's sum is
                        // then not added after the loop.
                        continue;
                    }
                }
                // Reached for every system that did not take the max branch above.
                validation(ventilationSystem);
            }
            // Zones where no system took the max branch contribute vent plus heat. For example,
            // vent 12 and heat 8 give 20.
            if (!maxAdded) {
                list.add(new ASTSum(Waux_fans_vent_m, Waux_fans_heat_m));
            }
        }

        // Adds up the per-zone entries built above. Within one zone these are either one sum entry
        // or one max entry per qualifying system.
        ASTNode Waux_fans_m = new ASTSummation(list);
        // Concept innovation for the AUX_FANS attribute may adjust the summed tree, and its result
        // replaces the tree that is traced, cached and returned.
        Waux_fans_m = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, Waux_fans_m, ElementAttributes.AUX_FANS);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Waux_fans_m(" + month + ")", Waux_fans_m, functionalZone);
        }

        // The cache entry records the concept innovation applied most recently. This relies on
        // applyConceptInnovation having run just before.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Waux_fans_m, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);
        return Waux_fans_m;
    }

    /**
     * Decides whether the ventilators need detailed checks. If so, it checks each ventilator's
     * EPBD validity and then, outside PER2016, whether suitable ventilators exist. It throws on
     * the first failure.
     */
    private static void validation(VentilationSystem ventilationSystem) {
        AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilationSystem);
        boolean validationNeeded = false;
        // Without ventilators, validationNeeded stays false and nothing is checked.
        if (ventilationSystem.getAttribute(HAS_VENTILATORS, Boolean.class)) {
            if (!VersionDependantValues.getInstance().isPER2016()) {
                // Outside PER2016, a check is needed when either the voluntary-ventilation or the
                // heating power method is detailed and its flag is visible and set.
                validationNeeded = isVoluntaryVentilationDetailed(ventilationSystemAttributeDependency) || isVentilationforHeatingDetailed(ventilationSystemAttributeDependency);
            } else {
                // Under PER2016, any calculation type other than simplified needs the check,
                // including an unset type.
                validationNeeded = ventilationSystem.getAttribute(VENTILATORS_CALCULATION_TYPE, ElementAttributesExtend.class) != VENTILATOR_SIMPLIFIED_CALCUL;
            }
        }

        if (validationNeeded) {
            List<Ventilator> ventilators = ventilationSystem.getVisibleResidentialVentilators();

            // The first EPBD ventilator that fails the blocking validity test stops the loop. Its
            // error reports that ventilator's validity end date and the first day of the validity
            // period, both formatted.
            for (Ventilator ventilator : ventilators) {
                if (ventilator.isEPBD() && !EPBDElementService.isValide_blocking((IEPBDElement) ventilator)) {
                    throw new ValidationException(new ValidationError(ventilator,
                            "validityDateEndEPBD",
                            "validation.error.epbd.validaty.end.date",
                            new Object[]{DateUtil.getFormattedDate(ventilator.getValidityEndDateEPBD()), DateUtil.getFormattedDate(EPBDElementService.getFirstDayOfValidityPeriod())}));
                }
            }

            if (!VersionDependantValues.getInstance().isPER2016()) {
                // allMatch is true on an empty stream. So when the voluntary method is detailed, a
                // system with no visible residential ventilators fails here, just as one whose
                // ventilators all heat air does.
                if (isVoluntaryVentilationDetailed(ventilationSystemAttributeDependency) &&
                        ventilators.stream().allMatch(ventilator -> ventilator.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HEATS_AIR))) {
                    throw new ValidationException(new ValidationError(ventilationSystem,
                            AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION,
                            "validation.error.ventilationSystem.atLeastOne.hygienic.ventilator",
                            new Object[]{ventilationSystem}));
                }
                // noneMatch is also true on an empty stream. So with the heating method detailed,
                // an empty list fails here when it has not already failed the check above.
                if (isVentilationforHeatingDetailed(ventilationSystemAttributeDependency) &&
                        ventilators.stream().noneMatch(ventilator -> ventilator.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HEATS_AIR))) {
                    throw new ValidationException(new ValidationError(ventilationSystem,
                            AT_LEAST_ONE_VENTILATOR_FOR_HEATING,
                            "validation.error.ventilationSystem.atLeastOne.heating.ventilator",
                            new Object[]{ventilationSystem}));
                }
            }
        }
    }

    /**
     * If calculation type is 3, do the extract and supply validation on the ventilationZone
     *
     * @param ventilationZone the ventilation zone
     */
    public static void extract_and_supply_validations(VentilationZone ventilationZone) {
        // consider only the first ventilation system
        VentilationSystem localSystem = ventilationZone.getVentilationSystems().getFirst();
        // Errors are attached to owner. Under the 2017 systems rules, owner is the first producer
        // when there is one, and the calculation type is read from it too. getFirst above throws
        // NoSuchElementException when the zone has no ventilation system.
        IVentilationSystem owner = localSystem;
        if (VersionDependantValues.getInstance().isSystems2017() && !localSystem.getProducers().isEmpty()) {
            owner = localSystem.getProducers().getFirst();
        }
        IElementAttributes ventType = localSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
        // A ventilation type of none skips every debit check in this zone.
        if (!SystemServices.isNone(ventType)) {
            boolean isCalculationType3 = owner.getService(ServiceOptions.SOURCE_CALCULATION).isCalculationType3();

            // Starts as blocking. Only the two-percent rule below can relax it, and only for the
            // whole functional zone at once.
            boolean isNokWith2PercentDebit = true;
            // a debit deficit below the 2% tolerance does not block
            FunctionalZone fz = ventilationZone.getFunctionalZone();
            if (fz.getService(ServiceOptions.SOURCE_CALCULATION).isTwoPercentRuleApplicable()) {
                Double deficitDebit = FormulaDeficitDebitFor2percent.getTree(fz).eval();
                Double twoPercent = FormulaVentilation2percent.getTree(fz).eval();
                // Example: with a twoPercent of 5, a deficit of 0 or 3 makes shortfalls
                // non-blocking, while a deficit of 5 keeps them blocking, because the comparison
                // is strict.
                if (deficitDebit == 0 || deficitDebit < twoPercent)
                    isNokWith2PercentDebit = false;
            }

            // check debit value
            for (Space s : localSystem.getSpaces()) {
                // The spaces are walked for every non-none type, but only calculation type 3
                // checks anything.
                if (isCalculationType3) {
                    // Check exhaust debit
                    if (!SystemServices.isSimpleInsuflation(ventType)) {
                        // Spaces without mechanical evacuation openings are skipped for the
                        // exhaust check.
                        List<Opening> evaOpenings = s.getService(ServiceOptions.SOURCE_CALCULATION).getEvacuationMechanicalOpenings();
                        if (!evaOpenings.isEmpty()) {
                            Double evaSpaceResult;
                            // The transfer-and-recycle formula is used only for spaces treated as
                            // non-residential whose ventilation openings are all active. Every
                            // other space uses the plain extract formula.
                            if (s.shouldBeTreatedAsNonResidentialSpace() && AbstractElementUtil.isAllVentilationOpeningsActive(s)) {
                                evaSpaceResult = FormulaV_extract_with_transfer_and_recycle.getTree(s).eval();
                            } else {
                                evaSpaceResult = FormulaV_extract_new.getTree(s).eval();
                            }
                            // The minimum required extract debit of this space, compared below
                            // against the computed extract debit.
                            Double extractMinSpaceResult = FormulaV_req_extr_rmr.getTree(s).eval();

                            // A null on either side skips the check. Example: extract 40 against a
                            // minimum of 45 throws when the two-percent rule did not relax
                            // blocking, while 45 against 45 passes.
                            if (extractMinSpaceResult != null && evaSpaceResult != null)
                                if ((evaSpaceResult < extractMinSpaceResult) && isNokWith2PercentDebit)
                                    throw new ValidationException(new ValidationError(owner, ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, "validation.warning.ventilation.debitCondition.extract.method3.space", new Object[]{s}));
                        }
                    }

                    // Check supply debit
                    if (!SystemServices.isSimpleExtraction(ventType)) {
                        // Spaces without mechanical supply openings are skipped for the supply
                        // check.
                        List<Opening> alimOpenings = s.getService(ServiceOptions.SOURCE_CALCULATION).getAlimentationMechanicalOpenings();
                        if (!alimOpenings.isEmpty()) {
                            Double alimSpaceResult;
                            // Unlike the exhaust check, this branch tests only the non-residential
                            // treatment and ignores whether the openings are active.
                            if (s.shouldBeTreatedAsNonResidentialSpace()) {
                                alimSpaceResult = FormulaV_supply_with_transfer_and_recycle.getTree(s).eval();
                            } else {
                                alimSpaceResult = FormulaV_supply_new.getTree(s).eval();
                            }
                            Double supplyMinSpaceResult = FormulaV_req_supply_rmr.getTree(s).eval();

                            // Same rule as for exhaust: a null side skips the check, and the throw
                            // needs a strict shortfall while blocking is still on.
                            if (supplyMinSpaceResult != null && alimSpaceResult != null)
                                if ((alimSpaceResult < supplyMinSpaceResult) && isNokWith2PercentDebit)
                                    throw new ValidationException(new ValidationError(owner, ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, "validation.warning.ventilation.debitCondition.supply.method3.space", new Object[]{s}));
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for the simplified calculation type with a heating ventilator flagged. It then
     * also needs either the voluntary-ventilation flag (visible and set) or a heating mode of
     * heating and ventilation. Any other type returns false. The heating flag is unboxed, so a
     * null value would raise NullPointerException.
     */
    public static boolean isCombinedCalculation(VentilationSystem ventilationSystem){
        if (ventilationSystem.getAttribute(VENTILATORS_CALCULATION_TYPE, ElementAttributesExtend.class) == VENTILATOR_SIMPLIFIED_CALCUL) {
            boolean hasVentilatorForHeating = ventilationSystem.getAttribute(AT_LEAST_ONE_VENTILATOR_FOR_HEATING, Boolean.class);
            if (hasVentilatorForHeating) {
                if (AttributeDependency.attributeDependencyFactory(ventilationSystem).isVisible(AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION) && ventilationSystem.getAttribute(AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION, Boolean.class)) {
                    return true;
                } else {
                    return ventilationSystem.getService(ServiceOptions.SOURCE_CALCULATION).isHeatingMode(MODE_HEATING_AND_VENTILATION);
                }
            }
        }
        return false;
    }

    /**
     * True when the voluntary-ventilation ventilator flag is visible and set and its electric
     * power method is the detailed one. Visibility is tested first, so a hidden flag is never
     * read.
     */
    private static boolean isVoluntaryVentilationDetailed(AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency) {
        VentilationSystem ventilationSystem = ventilationSystemAttributeDependency.getEntity();
        return
                ventilationSystemAttributeDependency.isVisible(AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION) &&
                        ventilationSystem.getAttribute(AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION, Boolean.class) &&
                        ventilationSystem.getAttribute(VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_, ElementAttributes.class) == ElementAttributes.VV_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER;
    }


    /**
     * The heating counterpart: the flag is visible and set, and the heating electric power method
     * is the detailed one.
     */
    private static boolean isVentilationforHeatingDetailed(AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency) {
        VentilationSystem ventilationSystem = ventilationSystemAttributeDependency.getEntity();
        return
                ventilationSystemAttributeDependency.isVisible(AT_LEAST_ONE_VENTILATOR_FOR_HEATING) &&
                        ventilationSystem.getAttribute(AT_LEAST_ONE_VENTILATOR_FOR_HEATING, Boolean.class) &&
                        ventilationSystem.getAttribute(VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_, ElementAttributes.class) == ElementAttributes.VC_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER;
    }

    /**
     * Under the 2017 systems rules, reads the system destination of every producer of every system
     * in every ventilation zone of the functional zone. The values read are not kept.
     */
    public static void validateVentilationProducer(FunctionalZone functionalZone) {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            functionalZone.getVentilationZones().stream()
                    .flatMap(ventilationZone -> ventilationZone.getVentilationSystems().stream())
                    .flatMap(ventilationSystem -> ventilationSystem.getProducers().stream())
                    .forEach(producer -> producer.getAttribute(VENTILATION_SYSTEM_DESTINATION, ElementAttributesExtend.class));
        }
    }

    /**
     * Acts only when the system has no visible residential ventilators. A system that cannot
     * connect to a shared system gets one error. Otherwise each producer whose ventilator list is
     * visible gets its own error, and all of them are thrown together. With no such producer,
     * nothing is thrown.
     */
    public static void validateVentilatorsPresent(VentilationSystem ventilationSystem) {
        if (ventilationSystem.getVisibleResidentialVentilators().isEmpty()) {
            if (!ventilationSystem.isConnectableToSharedSystem()) {
                throw new ValidationException(new ValidationError(ventilationSystem, VENTILATORS_CALCULATION_TYPE, "validation.error.ventilation.ventilators.empty"));
            } else {
                List<ValidationError> validationErrors = ventilationSystem.getProducers().stream().filter(producer -> producer.getService(ServiceOptions.SOURCE_CALCULATION).isVentilatorListVisible()).map(producer -> new ValidationError(producer, VENTILATORS_CALCULATION_TYPE, "validation.error.ventilation.ventilators.empty")).collect(Collectors.toList());
                if (!validationErrors.isEmpty()) {
                    throw new ValidationException(validationErrors);
                }
            }
        }
    }

    /**
     * Fails for a calculation type 3 system whose measured-debit flag is visible but not set. A
     * hidden flag is never read.
     */
    public static void validateCalculationType3(VentilationSystem ventilationSystem) {
        AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilationSystem);
        if (ventilationSystem.getService(ServiceOptions.SOURCE_CALCULATION).isCalculationType3() &&
                ventilationSystemAttributeDependency.isVisible(IS_DEBIT_ENCODES_MESURES) &&
                !ventilationSystem.getAttribute(IS_DEBIT_ENCODES_MESURES, Boolean.class)) {
            throw new ValidationException(new ValidationError(ventilationSystem,
                    IS_DEBIT_ENCODES_MESURES,
                    "validation.error.ventilation.system.meas.method.require.meas.values"));
        }
    }
}
