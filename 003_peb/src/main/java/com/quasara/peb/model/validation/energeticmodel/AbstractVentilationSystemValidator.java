/*
 * Stores a ventilation system and an error sink in validate, then offers two checks that
 * subclasses can run against them: one for calculation type 3 (measured flows) and one that pairs
 * EPBD heat exchangers with EPBD ventilators. validate only records its arguments, so calling
 * either check first on the same instance dereferences a null field. The type 3 check reads flow
 * results per functional zone and per space from the project's calculation result structure. The
 * matching check removes paired ventilators from the list it is given, so afterwards the caller
 * holds only the unmatched ones.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * A validator for {@link VentilationSystem}
 *
 */
public abstract class AbstractVentilationSystemValidator<T extends IVentilationSystem> extends AbstractValidator<T> {
    /**
     * Set by validate and read by both checks. For a producer this is the parent, and the space
     * warnings are filed against it rather than against the child system.
     */
    private IVentilationSystem ventilationSystem;
    /**
     * Error sink set by validate; every rejection in both checks is sent here.
     */
    private IErrors           errors;

    /**
     * Acts only when the system's service reports calculation type 3. It first flags systems whose
     * measured flows are not encoded. Then, when results exist, it compares each space's
     * mechanical extract and supply flows with their minimums, unless the zone's two-percent rule
     * clears the flag.
     */
    public void ValidateCalculationMethod3() {
        // Fetched once up front. When it is null only the encoding check below runs, because every
        // flow comparison sits behind a null test.
        CalculationResultStructure resStruct = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
        // si méthode type 3 alors on teste
        if (ventilationSystem.getService().isCalculationType3()) {
            List<VentilationSystem> ventilationSystemList = new ArrayList<>();
            // Under the 2017 systems rules a producer expands into its child systems; otherwise a
            // plain VentilationSystem is checked alone. Any other implementation leaves the list
            // empty, so nothing is validated.
            final boolean isProducer = VersionDependantValues.getInstance().isSystems2017() && ventilationSystem instanceof VentilationSystemProducer;
            if (isProducer) {
                ventilationSystemList.addAll(((VentilationSystemProducer) ventilationSystem).getVentilationSystems());
            } else if (ventilationSystem instanceof VentilationSystem) {
                ventilationSystemList.add((VentilationSystem) ventilationSystem);
            }
            // Starts true and is cleared by the two-percent rule. Once false it stays false for
            // every later system in the list, which suppresses the space warnings below.
            boolean isNokWith2PercentDebit = true;

            // Visibility is evaluated on the outer system, so the same answer applies to every
            // child in the loop.
            AttributeDependency<IVentilationSystem> ventilationSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilationSystem);

            // An error is raised only when the measured-flow flag is visible and explicitly false;
            // a null value raises nothing here.
            for (VentilationSystem system : ventilationSystemList) {
                // on vérifie que la méthode soit completé, (défini à évaluer)
                if (ventilationSystemAttributeDependency.isVisible(ElementAttributes.IS_DEBIT_ENCODES_MESURES) && system.getAttributeValue(ElementAttributes.IS_DEBIT_ENCODES_MESURES, Boolean.class) != null
                        && !system.getAttributeValue(ElementAttributes.IS_DEBIT_ENCODES_MESURES, Boolean.class)) {
                    // en version MC 2017, la condition s'applique au parent
                    if(isProducer || !VersionDependantValues.getInstance().isSystems2017()) {
                        // Before the 2017 rules a plain system gets both this error and the one on
                        // its own flag. Under 2017 rules a producer gets only this one and a plain
                        // system only the flag error.
                        errors.extendedRejectValue(
                                ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE,
                                "invalid",
                                Messages.getError("validation.error.ventilation.system.meas.method.require.meas.values"),
                                system
                        );
                    }
                    // si l'objet n'est pas un Producer, on applique la validation sur l'objet lui même
                    if(!isProducer) {
                        // Skipped for producers, so the flag field itself is marked only on plain
                        // systems.
                        errors.extendedRejectValue(
                                ElementAttributes.IS_DEBIT_ENCODES_MESURES,
                                "invalid",
                                Messages.getError("validation.error.ventilation.system.meas.method.require.meas.values"),
                                system
                        );
                    }
                }

                // Flow comparisons need results and apply to producers, or to any system under
                // pre-2017 rules; a plain system under 2017 rules gets none.
                if (resStruct != null && (isProducer || !VersionDependantValues.getInstance().isSystems2017())) {
                    FunctionalZone functionalZone = system.getFunctionalZone();

                    // Only zones where the two-percent rule applies can clear the flag. If either
                    // result is missing, the flag is left as it was.
                    if (functionalZone.getService().isTwoPercentRuleApplicable()) {
                        Double deficitDebit = resStruct.getResultDouble(Calculation.HYGIENIC_VENTILATION_DEBIT_DEFICIT_TWO_PERCENT, functionalZone);
                        Double twoPercent = resStruct.getResultDouble(Calculation.HYGIENIC_VENTILATION_TWO_PERCENT, functionalZone);
                        if (deficitDebit != null && twoPercent != null) {
                            // Example: a deficit of 3.0 against a two-percent value of 5.0 gives 3
                            // < 5, so the flag clears and no space warning follows. A deficit of
                            // 6.0 against 5.0 leaves it set. A zero deficit always clears it.
                            if (deficitDebit == 0 || deficitDebit < twoPercent) {
                                isNokWith2PercentDebit = false;
                            }
                        }
                    }

                    // The type decides which openings are checked: extraction unless it is simple
                    // insufflation, supply unless it is simple extraction. A type that is neither
                    // gets both checks.
                    ElementAttributes ventType = system.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

                    //Maintenant que l'on à les bonnes information on les valide
                    for (Space space : system.getSpaces()) {
                    	//Vérifie les bouches d'extraction pour les systèmes qui en posséde
                    	if (!SystemServices.isSimpleInsuflation(ventType)) {
	                    	// Spaces without mechanical extraction openings get no extract check.
	                    	List<Opening> openings = space.getService(ServiceOptions.SOURCE_CALCULATION).getEvacuationMechanicalOpenings();
	                        if (!openings.isEmpty()) {
	                        	Double mechExtractResult;
	                        	// The non-residential extract result is used only when the space
	                        	// is treated as non-residential and all its ventilation openings
	                        	// are active; otherwise the regular space result is used.
	                        	if (space.shouldBeTreatedAsNonResidentialSpace() && AbstractElementUtil.isAllVentilationOpeningsActive(space)) {
	                        		mechExtractResult = resStruct.getResultDouble(
	                                        Calculation.HYGIENIC_VENTILATION_EXTRACT_NON_RESIDENTIAL_SPACE,
	                                        space
	                                );
	                        	} else {
	                        		mechExtractResult = resStruct.getResultDouble(
	                                        Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE,
	                                        space
	                                );
	                        	}
	                            Double extractMinSpaceResult = resStruct.getResultDouble(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE, space);
	                            if (extractMinSpaceResult != null && mechExtractResult != null) {
	                                // Example: an extract of 20 against a minimum of 25 warns
	                                // while the flag is set, but 25 against 25 does not, because
	                                // the comparison is strict. A missing result on either side
	                                // skips the space.
	                                if (mechExtractResult < extractMinSpaceResult && isNokWith2PercentDebit) {
	                                    // Tagged both default and RW initial stage.
	                                    errors.extendedRejectValue(
	                                    		ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE,
	                                            "notReglementary",
	                                            Messages.getError("validation.warning.ventilation.debitCondition.extract.method3.space", space),
	                                            (AbstractElement) ventilationSystem,
	                                            ErrorType.DEFAULT,
	                                            ErrorType.RW_INITIAL_STAGE
	                                    );
	                                }
	                            }
	                            
	                        }
                    	}
                    	
                    	//Vérifie les bouches d'insuflations pour les systèmes qui en posséde
                    	if (!SystemServices.isSimpleExtraction(ventType)) {
	                        List<Opening> openings = space.getService(ServiceOptions.SOURCE_CALCULATION).getAlimentationMechanicalOpenings();
	
	                        if (!openings.isEmpty()) {
	                        	Double supplySpaceResult;
	                        	// Unlike the extract branch, the non-residential supply result is
	                        	// chosen from the space's treatment alone, without checking that
	                        	// its openings are active.
	                        	if (space.shouldBeTreatedAsNonResidentialSpace()) {
	                        		supplySpaceResult = resStruct.getResultDouble(
		                                    Calculation.HYGIENIC_VENTILATION_SUPPLY_NON_RESIDENTIAL_SPACE,
		                                    space
		                            );
	                        	} else {
	                        		supplySpaceResult = resStruct.getResultDouble(
		                                    Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE,
		                                    space
		                            );
	                        	}
	                            Double supplyMinSpaceResult = resStruct.getResultDouble(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE, space);
	                            if (supplyMinSpaceResult != null && supplySpaceResult != null) {
	                                // Uses the same strict comparison and two-percent flag as the
	                                // extract check.
	                                if (supplySpaceResult < supplyMinSpaceResult && isNokWith2PercentDebit) {
	                                    errors.extendedRejectValue(
	                                    		ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE,
	                                            "notReglementary",
	                                            Messages.getError("validation.warning.ventilation.debitCondition.supply.method3.space", space),
	                                            (AbstractElement) ventilationSystem,
	                                            ErrorType.DEFAULT,
	                                            ErrorType.RW_INITIAL_STAGE
	                                    );
	                                }
	                            }
	                            
	                        }
                    	}
                    }
                }
            }
        }
    }

    /**
     * Pairs each EPBD heat exchanger of a double-flow system with ventilators from the given list
     * and removes the paired ones from that list. It then reports exchangers that lack ventilators
     * and, only if none lack any, the ventilators left over. The argument must be mutable because
     * it is modified.
     */
    public void ValidateVentilatorAndHeatexchangerMatch(
            List<VentilatorEPBD> ventilatorEPBDForVolontaryVentilationList
                                                       ) {
        List<FlowLocation> flowLocations = new ArrayList<>();

        AttributeDependency<IVentilationSystem>
                ventilationSystemAttributeDependency =
                AttributeDependency.attributeDependencyFactory(ventilationSystem);

        // Without visible, enabled heat recovery the flow location list stays empty. No exchanger
        // is collected, so every ventilator in the list ends up reported as used without an
        // exchanger.
        if (ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)
                && ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
            if (ventilationSystem instanceof VentilationSystem) {
                // For a plain system the predicate accepts every producer, so all visible flow
                // locations are taken; other implementations use their full flow location list.
                flowLocations =
                        ((VentilationSystem) ventilationSystem).getVisibleFlowLocations(ventilationSystemProducer -> true);
            } else {
                flowLocations = ventilationSystem.getFlowLocations();
            }
        }

        final ElementAttributes ventilationType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
        List<HeatExchangerEPBD> heatExchangerEPBDs = new ArrayList<>();

        // Exchangers are collected only for double-flow types. For other types the list stays
        // empty, which also leads to every given ventilator being reported.
        if (SystemServices.isDouble(ventilationType)) {
            for (FlowLocation flowLocation : flowLocations) {
                boolean isWithHeatExchanger = false;


                //Ajout des matériels EPBD
                if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
                    IElementAttributes typeFlowloacation =
                            flowLocation.getAttributeValue(
                                    ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION,
                                    IElementAttributes.class
                            );
                    isWithHeatExchanger =
                            typeFlowloacation == ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER;
                } else if (flowLocation.getAttributeValue(
                        ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION,
                        Boolean.class
                )
                        && flowLocation.getAttributeValue(
                        ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION,
                        Boolean.class
                )
                        && flowLocation.getAttributeValue(
                        ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED,
                        Boolean.class
                )) {
                    isWithHeatExchanger = true;
                }
                // Only exchangers that are EPBD library entries take part in the matching.
                if (isWithHeatExchanger && flowLocation.getHeatExchanger() instanceof HeatExchangerEPBD) {
                    heatExchangerEPBDs.add(
                            (HeatExchangerEPBD) flowLocation.getHeatExchanger()
                    );
                }
            }
        }

        boolean
                doubleFluxToBeSplitInTwoVentilators =
                ventilationSystem.getService().isDoubleFluxToBeSplitInTwoVentilators();
        List<HeatExchangerEPBD>
                heatExchangerEpbdNotMatchWithVentilator =
                new ArrayList<>();

        for (HeatExchangerEPBD heatExchangerEPBD : heatExchangerEPBDs) {
            // The key is the plain concatenation of manufacturer and manufacturer identifier; a
            // ventilator matches when its own concatenation is equal.
            String
                    idHeatExchanger =
                    heatExchangerEPBD.getManufacturer() + heatExchangerEPBD.getManufacturerIdentifier();
            java.util.List<VentilatorEPBD> matchingVentilators = new ArrayList<>();

            // Searches the list as already reduced by earlier exchangers, so a ventilator paired
            // once cannot serve a second exchanger.
            for (VentilatorEPBD ventilator : ventilatorEPBDForVolontaryVentilationList) {
                if (idHeatExchanger.equals(ventilator.getManufacturer() + ventilator.getManufacturerIdentifier())) {
                    matchingVentilators.add(ventilator);
                }
            }

            if (!matchingVentilators.isEmpty()) {
                VentilatorEPBD
                        ventilatorEPBD =
                        matchingVentilators.get(0);
                // The first match is consumed. In split mode a second match is consumed too, one
                // for each air flow.
                ventilatorEPBDForVolontaryVentilationList.remove(
                        ventilatorEPBD
                );
                if (doubleFluxToBeSplitInTwoVentilators && matchingVentilators.size() > 1) {
                    ventilatorEPBD =
                            matchingVentilators.get(1);
                    ventilatorEPBDForVolontaryVentilationList.remove(
                            ventilatorEPBD
                    );
                }
            }

            // si on est pas en double flux en 2 ventilateurs et pas de ventilateur correspondant ||
            // si double flux en deux ventilateurs et 1 seul ventilateur correspondant
            if ((!doubleFluxToBeSplitInTwoVentilators && matchingVentilators.isEmpty()) ||
                    (matchingVentilators.size() < 2 && doubleFluxToBeSplitInTwoVentilators)) {
                // Reported when unsplit with no match, or split with fewer than two matches.
                // Removals above still stand: in split mode with a single match, that ventilator
                // is consumed and the exchanger is still flagged.
                heatExchangerEpbdNotMatchWithVentilator.add(heatExchangerEPBD);
                errors.extendedRejectValue(
                        "ventilators",
                        "bothDefaultMethod",
                        Messages.getError(
                                "validation.error.ventilator.epbd.missing.for.heatexchanger",
                                heatExchangerEPBD.getName()
                        ),
                        ventilationSystem
                );
            }
        }

        // Leftover ventilators are reported one by one, but only when every exchanger found its
        // ventilators; if any exchanger was flagged, leftovers raise nothing.
        for (VentilatorEPBD ventilator : ventilatorEPBDForVolontaryVentilationList) {
            if (heatExchangerEpbdNotMatchWithVentilator.isEmpty()) {
                errors.extendedRejectValue(
                        "ventilators",
                        "bothDefaultMethod",
                        Messages.getError(
                                "validation.error.ventilator.epbd.used.without.heatExchanger",
                                ventilator.getName()
                        ),
                        ventilationSystem
                );
            }
        }


    }

    /**
     * Only stores the arguments for the two checks and performs no check of its own, so the checks
     * run only when called separately.
     */
    @Override
    public void validate(T ventilationSystem, IErrors errors) {
        this.ventilationSystem = ventilationSystem;
        this.errors = errors;
    }
}
