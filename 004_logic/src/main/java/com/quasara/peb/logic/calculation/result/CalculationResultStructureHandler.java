/*
 * Computes calculation results for a project's elements and gathers them into a
 * CalculationResultStructure keyed by element. Each public entry point resets per-run state
 * through init, evaluates calculations element by element, then calls deinit to hand the formula
 * runtime exceptions recorded during the run to result event listeners. For every element,
 * buildCalculationsMap keeps only the requested calculations that CalculationRecords matches to
 * the element's runtime class, and evaluates each through CalculationHandler inside a freshly
 * reset CalculationContext. Failures land both in an exception list and in validation errors
 * grouped by calculation. The handler is a singleton whose instance fields hold this state between
 * runs, and a cancel flag makes later buildCalculationsMap calls return empty maps.
 */
package com.quasara.peb.logic.calculation.result;

import static com.quasara.peb.model.attr.ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE;
import static com.quasara.peb.model.result.Calculation.ECS_DISTRIBUTOR_PRIM_SEC_REND_CIRC;
import static com.quasara.peb.model.result.Calculation.ECS_DISTRIBUTOR_REND_CIRC;
import static com.quasara.peb.model.result.Calculation.FAS_HEAT_SOLARSYSTEM;
import static com.quasara.peb.model.result.Calculation.FAS_WATER_SOLARSYSTEM;
import static com.quasara.peb.model.result.Calculation.SOLAR_HEAT_SOLARSYSTEM;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.CalculationContext.Key;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.CalculationResultException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.administrative.services.CertificateTemporaryServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.shared.SharedSolarEnergySystemsNode;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.exceptions.ResultEventHandler;
import com.quasara.peb.model.exigences.ref.common.E_LEVEL;
import com.quasara.peb.model.exigences.ref.common.S_LEVEL;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_LEVEL;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.SubCalculationStructure;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Result calculation for the object given the calculation given.
 *
 */
public class CalculationResultStructureHandler {

	/**
	 * Filled by the private constructor through buildHeatCalculationsMap and read by
	 * isHeatTransmissionCalculation; it has no initializer, so the set assigned while the static
	 * singleton is built is not cleared afterwards.
	 */
	private static Set<Calculation> heatCalculations;
	protected static Logger log = LogManager.getLogger(CalculationResultStructureHandler.class);
	/**
	 * Replaced by init with a new synchronized list on each run; buildCalculationsMap appends
	 * every CalculationException it catches, and the field is null until the first run.
	 */
	protected List<Throwable> calculationExceptionList;	
	
	/**
	 * Both public builders set this back to false; once setCancel(true) is called, each following
	 * buildCalculationsMap call returns an empty map, while the calculations already inside a loop
	 * still finish.
	 */
	protected boolean cancel = false;
	
    /**
     * Maps a calculation to its validation errors, with duplicates removed by attribute and
     * object; init recreates it on each run.
     */
    private Map<Calculation, List<ValidationError>> validationsPerCalculationsMap;
    
    
    /**
     * Private so that the static instance below is the only handler; building it fills the shared
     * heatCalculations set.
     */
    private CalculationResultStructureHandler() {
        buildHeatCalculationsMap(); 
    }
	
	/**
	 * Build the map with the calculation applicable to the abstract element and the resulting value.
	 * @param abstractElement The abstract element to execute the calculations on.
	 * @param calculationList The calculations to execute.
	 * @return The executed calculations and their results.
	 */
    private Map<Calculation, Result> buildCalculationsMap(AbstractElement abstractElement, Set<Calculation> calculationList) throws CalculationResultException {
    	// Entries follow the declaration order of Calculation. A null value means the calculation
    	// was attempted and threw a CalculationException, while a missing key means it was
    	// filtered out or not applicable.
    	Map<Calculation, Result> calculationsMap = new EnumMap<Calculation, Result>(Calculation.class);
    	
    	// Checked once per element only, so a cancel request takes effect at the next element.
    	if(cancel) return calculationsMap;
    	
    	String elementClassName = abstractElement.getClass().getSimpleName();
    	
    	log.debug("buildCalculationsMap for {}",elementClassName);
    	
    	CalculationRecords calculationRecords = CalculationRecords.getInstance();
    	// Requested calculations that CalculationRecords does not match to this element's runtime
    	// class are dropped here and never evaluated.
    	Set<Calculation> filteredCalculation = calculationRecords.filterCalculationForClass(calculationList, abstractElement.getClass());
    	for(Calculation calculation : filteredCalculation) {
    		try {
    			// Clears the flags left by the previous calculation so they cannot leak into this
    			// one, while keeping the ventilation rounding that buildResultStructure stored for
    			// the whole run.
    			CalculationContext.getInstance().resetAllBut(Key.VENTILATION_ROUNDING);
				
				// Formulas of heat-transmission calculations need the bsert and btot parameters,
				// which this context flag signals.
				if(isHeatTransmissionCalculation(calculation)){
					CalculationContext.getInstance().addBoolean(Key.HEAT_TRANSMISSION_CALCULATION, true);
				}
				
				// Marks the context when the temporary certificate services report that they have
				// been calculated.
				if(CertificateTemporaryServices.getInstance().isCalculated()) {
					CalculationContext.getInstance().addBoolean(Key.CERTIFICATE_TEMPORARY, true);
				}
								
    			// execute calculation
    			Result result = CalculationHandler.getInstance().evaluate(calculation, abstractElement);    			
    			
    			// put result in the calculationsMap
        		if(result == null)
            		throw new CalculationResultException("Postconditions are not fulfilled : result is null for "+elementClassName+" !");

        		// A null result is rejected just above with CalculationResultException, so every
        		// non-null value stored here is a real result.
        		calculationsMap.put(calculation, result);
				log.debug("{} has been evaluated to {}",calculation.name(), result);
			} catch (CalculationException e) {
				// The guard avoids building the concatenated message when trace logging is off.
				if(log.isTraceEnabled())
					log.trace(calculation.name()+" threw a CalculationException for "+elementClassName+" : "+e.getMessage()+"!");

				// Records the validation errors carried by the failure before the calculation is
				// stored with a null result.
				associateCalculationAndException(calculation, abstractElement, e);

				calculationsMap.put(calculation, null);
				// The list collects failures across all elements of the run and is exposed through
				// getCalculationExceptionList.
				calculationExceptionList.add(e);
			}catch(ValidationException e) {
				// Unlike a CalculationException, this aborts the whole loop and propagates out of
				// the public builder before deinit runs.
				log.error(e);
				throw e;
			} catch (NoCalculationApplicableException e) {
				// A calculation that does not apply gets no entry in the map, which keeps it apart
				// from a failed one.
				log.debug("{} is not applicable for {} ! {}",calculation.name(),elementClassName, e.getMessage());
			}finally {
				// The reset runs on every exit, including the rethrow, so no per-calculation flag
				// stays set for the next calculation or element.
				CalculationContext.getInstance().resetAllBut(Key.VENTILATION_ROUNDING);
			}
		}
		return calculationsMap;
    }
    
    
    /**
     * Check if the calculation passes to the heat transmission parameters (bsert, btot, ...).
     * @param calculation The calculation to checked
     * @return True if the calculation pass to the heat transport parameters, false otherwise
     */
    private static boolean isHeatTransmissionCalculation(Calculation calculation) {
    	// Every sub calculation of the E, S and HE level calculations counts as heat transmission;
    	// the switch adds the top-level ones.
    	if(heatCalculations.contains(calculation)) return true;
    	
		// For example LEVEL_E yields true even when it is absent from heatCalculations, and any
		// calculation in neither place yields false.
		return switch(calculation) {
			case HT_CONSTRUCTION_SECI_M, HT_JUNCTION_SECI_M, HT_SECI_M, LEVEL_E, LEVEL_S ->
				// these calculations need bsert and btot
				true;
			default -> 
            	false;
		};
    }
    
    
    /**
     * Build the set of all sub calculations of the E, S and HE level calculations.
     */
    private static void buildHeatCalculationsMap() {
    	// A new set is built on each call, and the only caller is the constructor.
    	heatCalculations = new HashSet<>();
    	List<Calculation> applicableCalculations = new E_LEVEL().getApplicableCalculations();
    	// The list returned by E_LEVEL is extended in place with the S and HE level calculations
    	// before all of them are expanded.
    	applicableCalculations.addAll(new S_LEVEL().getApplicableCalculations());
    	applicableCalculations.addAll(new HE_LEVEL().getApplicableCalculations());
    	// Each level calculation is replaced by its sub calculations, and the union goes into the
    	// set.
    	applicableCalculations.stream().map(SubCalculationStructure::getSubCalculations)
    								    .forEach(heatCalculations::addAll);
    }
    
    
    
	
    /**
     * The errors are always filed under the main calculation. They are also filed under the
     * failing sub calculation when that calculation is displayed for the element and differs from
     * its main one, so a calculation that is its own main gets one entry.
     */
    private void associateCalculationAndException(Calculation calculation, AbstractElement abstractElement, CalculationException e) {
    	
		Calculation mainCalculation = SubCalculationStructure.getMainCalculation(calculation);
		
		// Extract the validation errors carried by the exception, if any
		List<ValidationError> validationErrors = extractError(e);
		// With a null list from extractError this does nothing.
		associateErrorsToCalculation(mainCalculation, validationErrors);

		// The inequality check stops the same errors from being filed twice under a calculation
		// that is its own main.
		if(Calculation.getDisplayedCalculations(abstractElement).contains(calculation) && calculation != mainCalculation)
			associateErrorsToCalculation(calculation, validationErrors);
		
	}

    /**
     * Merges new errors into the calculation's existing list. A new error is skipped only when an
     * existing error has a non-null attribute and object equal to its own, so errors with a null
     * attribute or object are always appended, even when repeated.
     */
    private void associateErrorsToCalculation(Calculation calculation, List<ValidationError> validationErrors) {
    	if (validationErrors != null) {
    		// The list is created lazily and stored only once at least one error is processed, so
    		// an empty input never adds an empty entry.
    		List<ValidationError> errors = validationsPerCalculationsMap.get(calculation);
    		if(errors == null)
    			errors = new ArrayList<>();

    		for (ValidationError validationError : validationErrors) {
    			// Linear scan, so merging n new errors into m existing ones costs about n times m
    			// comparisons.
    			boolean present = false;
    			for (ValidationError error : errors) {
					if(error.getAttr() != null && error.getObject() != null && 
						error.getAttr().equals(validationError.getAttr()) && 
						error.getObject().equals(validationError.getObject())) {
						present = true;
						break;
					}
				}
    			if(!present)
    				errors.add(validationError);

    			// Storing the same list again on each pass is harmless, because the map then holds
    			// the list being extended.
    			validationsPerCalculationsMap.put(calculation, errors);
			}
    	}
    }
    
	
	
	/**
	 * Returns errors only when the CalculationException wraps an InvocationTargetException whose
	 * target is a ValidationException; for any other cause it returns null, which callers treat as
	 * no errors.
	 */
	private List<ValidationError> extractError(CalculationException e) {
		List<ValidationError> validationErrors = null;
	    Throwable cause = e.getCause();
	    if (cause instanceof InvocationTargetException) {
	        Throwable targetException = ((InvocationTargetException)cause).getTargetException();
	        // The pattern variable binds the target only when it is a ValidationException, null
	        // included as a non-match.
	        if ( targetException instanceof ValidationException validationException) {
	            validationErrors = validationException.getValidationErrors();
	        }
	    }
		return validationErrors;
	}

   
	/**
	 * Build the structure with elements and calculations result linked.
	 * @param project
	 * @return
	 * @throws CalculationResultException
	 */
	public CalculationResultStructure buildResultStructure(Project project, Map<FunctionalZone, Set<Calculation>> calcList) throws CalculationResultException {
		// Passes -1 as the ventilation rounding value for callers that do not supply one.
		return buildResultStructure(project, calcList, -1);
	}

	
	/**
	 * Build the structure with elements and calculations results linked.
	 * @param project
	 * @param roundedFormulaValues Ventilation rounding purpose
	 * @return CalculationResultStructure
	 * @throws CalculationResultException
	 */
	public CalculationResultStructure buildResultStructure(Project project, Map<FunctionalZone, Set<Calculation>> calcList, int roundedFormulaValues) throws CalculationResultException {
		// Clears any cancel request from an earlier run before new per-run collections are
		// created.
		cancel = false;
		// init fully resets CalculationContext, so the ventilation rounding has to be added after
		// it.
		init();
		
		// Ventilation rounding purpose
		CalculationContext.getInstance().addInteger(Key.VENTILATION_ROUNDING, roundedFormulaValues);
		
		//preconditions
		if(project == null)
			throw new CalculationResultException("Preconditions are not fulfilled : project is null !");
		
		// The structure takes the model version of the project argument, but the shared solar
		// systems and ECS distributors below come from the EnergyStructureModel singleton.
		CalculationResultStructure calculationResultStructure = new CalculationResultStructure(project.getModelVersion());
		// Shared solar systems hang off the plot, not a functional zone, so they are evaluated
		// here with a fixed set of three solar calculations, regardless of calcList.
		SharedSolarEnergySystemsNode sharedSolarEnergySystemsNode = EnergyStructureModel.getInstance().getPlot().getSharedSystemsNode().getSharedSolarEnergySystemsNode();
		if(sharedSolarEnergySystemsNode != null) {
			for(SolarEnergySystem solarEnergySystem : sharedSolarEnergySystemsNode.getSolarEnergySystems()) {
				Set<Calculation> calculationList = new HashSet<>(Arrays.asList(SOLAR_HEAT_SOLARSYSTEM, FAS_HEAT_SOLARSYSTEM, FAS_WATER_SOLARSYSTEM));
				calculationResultStructure.setResults(solarEnergySystem,   buildCalculationsMap(solarEnergySystem, calculationList));
			}
		}
		// Visible ECS distributors under the technical equipment node always get the two
		// circulation-efficiency calculations.
		Collection<EcsDistributor> ecsDistributorList = AbstractElementUtil.getAllVisibleElement(EnergyStructureModel.getInstance().getProject().getProjectTechnicalEquipmentsNode(), EcsDistributor.class);
		for(EcsDistributor elem : ecsDistributorList) {
			Set<Calculation> calculationList = new HashSet<>(Arrays.asList(ECS_DISTRIBUTOR_REND_CIRC, ECS_DISTRIBUTOR_PRIM_SEC_REND_CIRC));
			calculationResultStructure.setResults(elem, buildCalculationsMap(elem, calculationList));
		}
		
		
		log.debug("-----------------building---------------");
		log.debug("----------------------------------------");
		//buildings and elements linked
		for(Building building : project.getBuildings()) {
			// accumulate all calculations 
			Set<Calculation> buildingCalcSet = new HashSet<>();
			for(ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
				for (FunctionalZone fz : protectedVolume.getFunctionalZones()) {
					// calcList must hold an entry for every functional zone reached here; a
					// missing zone makes get return null, and HashSet.addAll(null) throws
					// NullPointerException.
					buildingCalcSet.addAll(calcList.get(fz));
				}
			}
			// A building is evaluated against the union of the calculations requested for all
			// zones in all its protected volumes.
			calculationResultStructure.setResults(building, buildCalculationsMap(building, buildingCalcSet));
			
			log.debug("-----------------protectedVolume---------------");
			log.debug("-----------------------------------------------");
			//buildings and elements linked
			for(ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
				// Each protected volume gets the union for its own functional zones only.
				Set<Calculation> protectedVolumeCalcSet = new HashSet<>();
				for (FunctionalZone fz : protectedVolume.getFunctionalZones()) {
					protectedVolumeCalcSet.addAll(calcList.get(fz));
				}
				calculationResultStructure.setResults(protectedVolume, buildCalculationsMap(protectedVolume, protectedVolumeCalcSet));
			}
		}
		
		// calc functional zone and subs, write results to a temp map first
		Map<FunctionalZone, Map<AbstractElement, Map<Calculation, Result>>> results = new HashMap<>(); 
    	// Zones are evaluated one after another, and their results are held in a temporary map
    	// before being copied into the structure.
    	for(Map.Entry<FunctionalZone, Set<Calculation>> calcListEntry : calcList.entrySet()) {
    		FunctionalZone functionalZone = calcListEntry.getKey();
    		Map<AbstractElement, Map<Calculation, Result>> fzResultMap = new HashMap<>();
    		results.put(functionalZone, fzResultMap);    		
    		Map<AbstractElement, Map<Calculation, Result>> map = executeFunctionalZoneCalculations(functionalZone, calcListEntry.getValue());
    		results.put(functionalZone, map);
    	}
    	// copy the results to the main structure
    	for ( FunctionalZone functionalZone : results.keySet() ) {
        	Map<AbstractElement, Map<Calculation, Result>> functionalZoneResults = results.get(functionalZone);
        	for (AbstractElement element : functionalZoneResults.keySet()) {
        		calculationResultStructure.setResults(element, functionalZoneResults.get(element));
        	}
    	}
		
		//buildings and elements linked
		for(Building building : project.getBuildings()) {
			for(ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
				// Volume Ks come after the functional zones and use the union of calculations of
				// the zones each volume K itself lists.
				for(VolumeK volumeK : protectedVolume.getVolumeKs()) {
					Set<Calculation> volumeKCalculations = new HashSet<>();
					for (FunctionalZone fz : volumeK.getFunctionalZones()) {
						volumeKCalculations.addAll(calcList.get(fz));
					}					
					calculationResultStructure.setResults(volumeK, buildCalculationsMap(volumeK, volumeKCalculations));
				}
			}
		}
		
		// The run fails when the structure reports that nothing was stored.
		if(calculationResultStructure.isEmpty())
			throw new CalculationResultException("Postconditions are not fulfilled : calculationResultStructure.getAbstractElementsCalculationsResultsMap().isEmpty() !");
		
		// deinit
		deinit();
 
		return calculationResultStructure;
	}
	
	/**
	 * Execute all calculations for a functionalZone given and all given sub element.
	 * @param functionalZone
	 * @param calculationList 
	 * @return
	 * @throws CalculationResultException
	 */
	public Map<AbstractElement, Map<Calculation, Result>> executeFunctionalZoneCalculations(FunctionalZone functionalZone, Set<Calculation> calculationList) throws CalculationResultException {
		
		// Keyed by element, so an element reached by two of the loops below keeps only the map
		// from its last evaluation.
		Map<AbstractElement, Map<Calculation, Result>> results = new HashMap<>();
		
		// Each visible element of these equipment and library types found under the zone gets the
		// zone's full calculation set, narrowed per class inside buildCalculationsMap.
		for(WaterElement elem : AbstractElementUtil.getAllVisibleElement(functionalZone, WaterElement.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));
		
		for(ColdProductionSystem elem : AbstractElementUtil.getAllVisibleElement(functionalZone, ColdProductionSystem.class)) {
			results.put(elem, buildCalculationsMap(elem, calculationList));
		}
		
		for(InstallationECS elem : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationECS.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));
		
		for(VentilationSystem elem : AbstractElementUtil.getAllVisibleElement(functionalZone, VentilationSystem.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));

		for(PipeNetwork elem : AbstractElementUtil.getAllVisibleElement(functionalZone, PipeNetwork.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));

		for(PhotovoltaicSystem elem : AbstractElementUtil.getAllVisibleElement(functionalZone, PhotovoltaicSystem.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));
		
		for(InstallationCooling elem : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationCooling.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));
		
		for(HumidificationSystem elem : AbstractElementUtil.getAllVisibleElement(functionalZone, HumidificationSystem.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));
		
		for(Opening elem : AbstractElementUtil.getAllVisibleElement(functionalZone, Opening.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));
		
		for(SolarPanel elem : AbstractElementUtil.getAllVisibleElement(functionalZone, SolarPanel.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));
		
		for(FlowLocation elem : AbstractElementUtil.getAllVisibleElement(functionalZone, FlowLocation.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));
		
		for(AbstractWall elem : AbstractElementUtil.getAllVisibleElement(functionalZone, AbstractWall.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));		

		log.debug("-----------------functionalZone----------------");
		log.debug("-----------------------------------------------");
		// The zone itself is evaluated after its equipment and before the ventilation-zone
		// hierarchy below it.
		results.put(functionalZone, buildCalculationsMap(functionalZone, calculationList));
		
		// Walks ventilation zone, energetic sector and functional part in turn, and evaluates each
		// level before its children.
		for(VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
			log.debug("-----------------ventilationZone----------------");
			log.debug("------------------------------------------------");
			results.put(ventilationZone, buildCalculationsMap(ventilationZone, calculationList));
			
			for(EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
				log.debug("-----------------energeticSector----------------");
				log.debug("------------------------------------------------");
				results.put(energeticSector, buildCalculationsMap(energeticSector, calculationList));
				
				for(FunctionalPart functionalPart : energeticSector.getFunctionalParts()) {
					log.debug("-----------------functionalPart----------------");
					log.debug("------------------------------------------------");
					results.put(functionalPart, buildCalculationsMap(functionalPart, calculationList));
					
					for(Paroi paroi : functionalPart.getParoisHandler().getEnveloppeParois()) {
						log.debug("-----------------paroi : " + paroi.getName() + "----------------");
						log.debug("--------------------------------------");							
						// Walls the classifier rejects are logged but get no entry in the result
						// map.
						if(!ParoiClassifier.hasParoiToBeCalculated(paroi))
							continue;
						
						results.put(paroi, buildCalculationsMap(paroi, calculationList));							
					}
					
					for(Space space : functionalPart.getSpaces()) {
						// Spaces whose zone utilization type is the residual "other" type get no
						// entry at all.
						if (space.getAttributeValue(FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL) {
							continue; // ignore spaces "Autres résiduel"
						}
						log.debug("-----------------space----------------");
						log.debug("---------------------------------------");
						results.put(space, buildCalculationsMap(space, calculationList));							
					}
					
					// Each functional part's thermal capacity is evaluated after its walls and
					// spaces.
					results.put(functionalPart.getThermalCapacity(), buildCalculationsMap(functionalPart.getThermalCapacity(), calculationList));
				}
			}
		}

		for(InstallationHeating elem : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationHeating.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));	
		
		Collection<HeatProductionSystem> heatProductionSystems = AbstractElementUtil.getAllVisibleElement(functionalZone, HeatProductionSystem.class);
		// A heat production system is skipped when getOneContextHolder finds a
		// ColdProductionSystem for it, so only those without one are evaluated here.
		for(HeatProductionSystem elem : heatProductionSystems)
			if(elem.getOneContextHolder(ColdProductionSystem.class) == null)
				results.put(elem, buildCalculationsMap(elem, calculationList));
		
		for(SolarEnergySystem elem : AbstractElementUtil.getAllVisibleElement(functionalZone, SolarEnergySystem.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));

		
		for(ET_HeatProductionSystem elem : AbstractElementUtil.getAllVisibleElement(functionalZone, ET_HeatProductionSystem.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));

		Collection<ET_InstallationECS> et_ECSInstallations = AbstractElementUtil.getAllVisibleElement(functionalZone, ET_InstallationECS.class);
		// Only the segments of each ECS installation are evaluated, not the installation itself.
		for(ET_InstallationECS et_installationECS : et_ECSInstallations) {
			for(Segment elem : AbstractElementUtil.getAllVisibleElement(et_installationECS, Segment.class))
				results.put(elem, buildCalculationsMap(elem, calculationList));
		}
		
		for(ET_InstallationCooling elem : AbstractElementUtil.getAllVisibleElement(functionalZone, ET_InstallationCooling.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));

		// Unlike the ECS case, the ventilation installation gets its own entry in addition to its
		// segments.
		for(ET_InstallationVentilation elem : AbstractElementUtil.getAllVisibleElement(functionalZone, ET_InstallationVentilation.class)) {
			results.put(elem, buildCalculationsMap(elem, calculationList));			
			for (Segment segment : AbstractElementUtil.getAllVisibleElement(elem, Segment.class)) {
				results.put(segment, buildCalculationsMap(segment, calculationList));
			}
		}
		
		for(ET_Space elem : AbstractElementUtil.getAllVisibleElement(functionalZone, ET_Space.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));		
		
		for(CirculatorPump elem : AbstractElementUtil.getAllVisibleElement(functionalZone, CirculatorPump.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));	
		
		for(IConsumer elem : AbstractElementUtil.getAllVisibleElement(functionalZone, IConsumer.class)) {
			// Consumers get no entry themselves; their consumer-producer connections returned by
			// the helper are evaluated instead.
			for(Connection connection : ProjectConnectionCalculationHelper.getConsumerProducerConnections(elem)) {
				results.put(connection, buildCalculationsMap(connection, calculationList));
			}
		}
		
		for(Material elem : AbstractElementUtil.getAllVisibleElement(functionalZone, Material.class))
			results.put(elem, buildCalculationsMap(elem, calculationList));
		
		// The zone-level thermal capacity comes last among the zone's elements.
		Map<Calculation, Result> fZThermalCapacityCalculationsMap = buildCalculationsMap(functionalZone.getFunctionalZoneThermalCapacity(), calculationList);
		results.put(functionalZone.getFunctionalZoneThermalCapacity(), fZThermalCapacityCalculationsMap);		
		
		return results;
	}
	
	
	/**
	 * Build the structure with AbstractElement and calculations result linked, only for the element given.
	 * @param element The element to execute the calculations on.
	 * @param calculationList The calculations to execute.
	 * @return The result object store the new results in a map for the abstract element associated.
	 * @throws CalculationResultException
	 */
	public CalculationResultStructure buildSingleResultStructure(AbstractElement element, List<Calculation> calculationList) throws CalculationResultException {	
		// Evaluates one element against the given calculations; duplicates in the list collapse in
		// the HashSet.
		cancel = false;
		init();
		
		// The project comes from the EnergyStructureModel singleton and is used only for the model
		// version.
		Project project = EnergyStructureModel.getInstance().getProject();
		
		CalculationResultStructure calculationResultStructure = new CalculationResultStructure(project.getModelVersion());
		// No ventilation rounding is added after init's full reset, so the context has no
		// VENTILATION_ROUNDING during these calculations.
		Map<Calculation, Result> calculationResultMap = buildCalculationsMap(element, new HashSet<Calculation>(calculationList));
		calculationResultStructure.setResults(element, calculationResultMap);
		
		// Throws when the structure reports that nothing was stored for the element.
		if(calculationResultStructure.isEmpty())
			throw new CalculationResultException("Postconditions are not fulfilled : calculationResultStructure.getAbstractElementsCalculationsResultsMap().isEmpty() !");
		
		// deinit
		deinit();
		
		return calculationResultStructure;
	}



	/**
	 * Initialization could be used among other things by FormulaInvoker
	 */
	private void init() {
		// New collections replace those of the previous run; references fetched earlier through
		// the getters keep pointing at the old ones.
		calculationExceptionList = Collections.synchronizedList(new ArrayList<>());
		validationsPerCalculationsMap = new ConcurrentHashMap<>(); 
		log.info("====RESULTS::INIT====");
		// A full reset, unlike the partial ones in buildCalculationsMap, which also drops
		// VENTILATION_ROUNDING.
		CalculationContext.getInstance().reset();
		
		// FormulaInvoker starts collecting runtime exceptions into a fresh list, which deinit
		// later passes on to listeners.
		FormulaInvoker.setRecordRuntimeExceptionList(true);
		FormulaInvoker.setRuntimeExceptionList( new ArrayList<>() );
	}
	
	/**
	 * Stops recording runtime exceptions and notifies the result event listeners of the recorded ones.
	 */
	private void deinit() {
		log.info("====RESULTS::DEINIT====");
		// Recording stops before the collected list is handed on, so later formula calls do not
		// add to it.
		FormulaInvoker.setRecordRuntimeExceptionList(false);
		ResultEventHandler.instance().notifyResultEventListeners( FormulaInvoker.getRuntimeExceptionList() );
	}
	
	
	/**
	 * Returns the list of the latest run, or null before the first run.
	 */
	public List<Throwable> getCalculationExceptionList() {
		return calculationExceptionList;
	}

	/**
	 * Synchronized with setCancel, so a cancel request made from another thread is visible through
	 * this getter.
	 */
	public synchronized boolean isCancel() {
		return cancel;
	}
	
	public synchronized void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
	
	/**
	 * Returns the map of the latest run, or null before the first run.
	 */
	public Map<Calculation, List<ValidationError>> getValidationsPerCalculationsMap() {
		return validationsPerCalculationsMap;
	}

	
	
	/***
	 * Singleton
	 */
	private static final CalculationResultStructureHandler instance = new CalculationResultStructureHandler();
	
	/**
	 * Returns the single handler built during class initialization, whose per-run state every
	 * caller shares.
	 */
	public static CalculationResultStructureHandler getInstance() {
		return instance;
	}	
	
}
