/*
 * Checks every heat production system of a functional zone against a reference value that depends
 * on its generator type and on whether the 2022 regulation is active. subEngineExecute builds a
 * per-system copy through the constructor that takes a system, reads the result of the calculation
 * chosen by getCalculation, and compares it with that copy's getReferenceValue. It then stores the
 * outcome, a fine and the updated global result. getCalculation and getReferenceValue branch on
 * the same generator type and regulation tests, so the reference is always looked up for the
 * calculation that was read; changing one branch means checking the other. The stored system field
 * is set only by the third constructor or the setter, and getReferenceValue returns null while it
 * is unset.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicHeating;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.E_ETECH_HEAT_PRODUCTION_SYSTEM_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.Et_HeatProductionSystemService;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.List;

public class E_ETECH_HEAT_PRODUCTION_SYSTEM extends E_ETECH_AbstractExigence<ET_HeatProductionSystem>{

	/**
	 * System checked by this instance. It stays null for the zone-level exigence built by the
	 * first two constructors, and then both getReferenceValue overloads return null.
	 */
	private ET_HeatProductionSystem et_heatProductionSystem;
	
	public E_ETECH_HEAT_PRODUCTION_SYSTEM() {
		
		super();
		
		// Registers the ten calculations this exigence works with, each keyed to
		// ET_HeatProductionSystem. All three constructors repeat the same list, so a calculation
		// added to getCalculation has to be added in each of them. Of the three constructors, only
		// this one sets type.
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_BOILER_ETA_INST, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_ETA_SYS, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_F_SYS, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_HEAT_POMP_FPS, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_HEAT_POMP_ETA, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_DIRECT_ELECTRICAL, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_F_DIM, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_F_ADJ, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_F_INSTALL, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_F_CONTROL, ET_HeatProductionSystem.class));
		type = Exigence.E_ETECH_HEAT_PRODUCTION_SYSTEM;
		
	}

	/**
	 * Copies an origin exigence with the same ten records but without a system, so reference
	 * lookups on this instance return null.
	 */
	public E_ETECH_HEAT_PRODUCTION_SYSTEM(AbstractExigence origin) {
		super(origin);
		
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_BOILER_ETA_INST, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_ETA_SYS, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_F_SYS, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_HEAT_POMP_FPS, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_HEAT_POMP_ETA, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_DIRECT_ELECTRICAL, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_F_DIM, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_F_ADJ, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_F_INSTALL, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_F_CONTROL, ET_HeatProductionSystem.class));
	}

	/**
	 * Per-system instance created by subEngineExecute; the stored system drives getReferenceValue
	 * and getCalculation for that system alone.
	 */
	public E_ETECH_HEAT_PRODUCTION_SYSTEM(AbstractExigence origin, ET_HeatProductionSystem et_heatProductionSystem) {
		super(origin);
		
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_BOILER_ETA_INST, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_ETA_SYS, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_F_SYS, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_HEAT_POMP_FPS, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_HEAT_POMP_ETA, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_DIRECT_ELECTRICAL, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_F_DIM, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_F_ADJ, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_F_INSTALL, ET_HeatProductionSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.E_ETECH_F_CONTROL, ET_HeatProductionSystem.class));
		this.et_heatProductionSystem = et_heatProductionSystem;
	}
	
	/**
	 * Applicable when the E-ETECH exigence applies, the E-ETECH node is displayed
	 * and the functional zone has a technical heating installation.
	 */
	@Override
	public boolean isApplicable() {
		
			FunctionalZoneServices functionalZoneService = getFunctionalZone().getService();
			
			// The zone-level E_ETECH exigence must apply and the E-ETECH node must be displayed
			// before the heating installation is looked at. Otherwise the result is false even
			// when a heating installation exists.
			if (getFunctionalZone().getExigence(Exigence.E_ETECH).isApplicable() && functionalZoneService.isETNodeDisplayed()) {
			return getFunctionalZone().getInstallationsTechnic().getInstallationTech(InstallationTechnicHeating.class) != null;
			}
		return false;
		
	}
	
	/**
	 * Compares the calculated value of the heat production system with its reference
	 * value, the comparison depending on the generator type.
	 * 
	 *  @param heatProductionSystem the checked heat production system
	 */
	@Override
	public void subEngineExecute(ET_HeatProductionSystem heatProductionSystem) {
		
		// A separate exigence per system keeps its current value, reference and fine apart from
		// this zone-level instance and from the other systems.
		E_ETECH_HEAT_PRODUCTION_SYSTEM e_etech_heat_production_system = new E_ETECH_HEAT_PRODUCTION_SYSTEM(this, heatProductionSystem);
		
		// Starts as NOT_DONE and is overwritten with the final result just before it is stored.
		ExigenceResult exigenceResult = new ExigenceResult(e_etech_heat_production_system, ExigenceResult.RESULT.NOT_DONE);
		
		// NOT_APPLICABLE is what remains when isEtechApplicable returns false, because neither
		// branch below runs in that case.
		RESULT result = RESULT.NOT_APPLICABLE;
		try {
			
			// The return value is not used, and a UserChoiceNeededException is caught and ignored,
			// so a missing user choice does not stop the check here.
			heatProductionSystem.getService(ServiceOptions.SOURCE_CALCULATION).isExemptedBoiler();
			
		}catch (UserChoiceNeededException userChoiceNeeded) {
			
		}
		
		// isEtechApplicable can be null, true or false. Null gives CANNOT_CALCULATE, false keeps
		// NOT_APPLICABLE, and true goes on to the comparison.
		if (heatProductionSystem.isEtechApplicable() == null) result = RESULT.CANNOT_CALCULATE;
		else if (heatProductionSystem.isEtechApplicable()){
		
			// get the calculation value
			Double value = null;
	
			CalculationResultStructure resultStructure = getResultStructure();
			
			if (resultStructure != null)
			{
				// The result is read for the calculation that getCalculation picks for this
				// system, the same choice getReferenceValue is keyed on.
				Result resultValue = resultStructure.getResult(getCalculation(heatProductionSystem), heatProductionSystem);
				
				if (resultValue != null)
					{
					
					// Direct electrical values are compared as stored, while every other
					// calculation is rounded with getRoundedValue before the comparison.
					if (getCalculation(heatProductionSystem) == Calculation.E_ETECH_DIRECT_ELECTRICAL) value = ((ValueResult) resultValue).getValue();
					else value = getRoundedValue(((ValueResult) resultValue).getValue());
				}
			}
	
			// in case eco design, it should be tested
			try {
				
				heatProductionSystem.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION).isHeatingUnderEcoDesignRegulation(); // just to force calculation, the answer is not used here
				
			}catch (UserChoiceNeededException userChoiceNeeded) {
				
			}
			
			// get the ref
			Double refValue = e_etech_heat_production_system.getReferenceValue();
	
			result = RESULT.CANNOT_CALCULATE;
			// A missing value, a missing reference or a missing generator type each leave
			// CANNOT_CALCULATE.
			if (value == null) result = RESULT.CANNOT_CALCULATE; // cannot go further because we need a calculation result
			else if (refValue == null) result = RESULT.CANNOT_CALCULATE;
			else if (heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class) != null) {
				
				// The current value is recorded only when a value, a reference and a generator
				// type are all present.
				e_etech_heat_production_system.setCurrentValue(value);
				
				RESULT nextResult = RESULT.CANNOT_CALCULATE;
				
				// The direction of the comparison depends on the generator type. Boilers, external
				// heat and other must reach at least the reference, so 0.84 against 0.84 is OK.
				// Heat pumps must strictly exceed it. Electrical types must stay at or below it,
				// so 15 against 15 is OK and 15.1 is NOK.
				switch (heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class)) {
				case ET_GENERATOR_TYPE_BOILER :
				case ET_GENERATOR_TYPE_EXTERNAL_HEAT :
				case ET_GENERATOR_TYPE_OTHER :
					nextResult = value >= refValue ? RESULT.OK : RESULT.NOK;
					break;
					
				case ET_GENERATOR_TYPE_HEATPUMP :
					// Strict comparison, so a heat pump whose value equals its reference is NOK.
					nextResult = value > refValue ? RESULT.OK : RESULT.NOK;
					break;
					
				case ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT :
				case ET_GENERATOR_TYPE_ELECTRICAL_HEAT :
					nextResult = value <= refValue ? RESULT.OK : RESULT.NOK;
					break;
				// Generator types not listed keep CANNOT_CALCULATE.
				default:
					break;
				}
				
				result= nextResult;
				
			}
		}
			
		exigenceResult.setResult(result);
		// Folds this system's result into the exigence-wide result, so the global result reflects
		// all systems checked so far.
		setGlobalResult (getResultCombination(getGlobalResult(), result));
		
		// The fine comes from the per-system copy. getNewFine here always creates a new fine, so
		// it is never null.
		AbstractFine fine = e_etech_heat_production_system.getNewFine();

		fine.setResult(exigenceResult);
		e_etech_heat_production_system.setFine(fine);
		
		// Adds this system's fine to the exigence-wide fine.
		addFineValueToGlobalFine(fine);
		
		// collect information for ExigenceResultStructure
		getExigenceResultStructure().addEntry(heatProductionSystem, exigenceResult);
	}

	/**
	 *  return the list of heat production systems of the functional zone
	 * */
	@Override
	public List <ET_HeatProductionSystem> getETECH_SubSystems(){
			
		return AbstractElementUtil.getAllElement(getFunctionalZone(),ET_HeatProductionSystem.class);
		
	}
    
    /**
     * getRefenceValue of an exigency subElement for its type
     * <ul>
     * 	<li>if no heat production system or no generator type, it doesn't return any reference</li>
     * 	<li>if boiler type
     * 	<ul>
     * 		<li> before the 2022 regulation => ref = 0.84</li>
     * 		<li> ETA calculation, generator not "other" => ref = 0.85 if eco design / 0.84 if not</li>
     * 		<li> F_SYS calculation, generator "other" => ref = 0.9</li>
     * 	</ul>
     * 	</li>
     * 	<li>if heat pump type
     * 	<ul>
     * 		<li> before the 2022 regulation => ref = reference FPS of the heat pump</li>
     * 		<li> ETA calculation, electrical heat pump not "other" => ref = reference ETA, or reference ETA * 0.9 if eco design</li>
     * 		<li> F_SYS calculation, generator "other" => ref = 0.9</li>
     * 	</ul>
     * 	</li>
     * 	<li>if external type or other
     * 	<ul>
     * 		<li> F_SYS calculation under the 2022 regulation => ref = 0.9</li>
     * 	</ul>
     * 	</li>
     * 	<li> if electrical type => ref = 15</li>
     * 	</ul>
     */
	@Override
	public Double getReferenceValue(){
		
		// Uses the calculation chosen for the stored system. With no system, getCalculation
		// returns null and the overload below also returns null.
		return getReferenceValue (getCalculation(et_heatProductionSystem));
	}
	
	/**
	 * Any branch that ends in break returns null, which makes subEngineExecute report
	 * CANNOT_CALCULATE. For example, under 2022 a heat pump that is not electrical and not "other"
	 * gets F_SYS from getCalculation, but this method only returns 0.9 for F_SYS when the
	 * generator is "other", so it yields null.
	 */
	@Override
	public Double getReferenceValue(Calculation calculation){
		
		if (et_heatProductionSystem != null && et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class) != null) {
			
    		Et_HeatProductionSystemService service = et_heatProductionSystem.getService();
    		
    		switch (et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class)) {
	        	case ET_GENERATOR_TYPE_BOILER : 
	        		
	        		// Outside the 2022 regulation, every boiler gets 0.84, whatever calculation is
	        		// passed.
	        		if (VersionDependantValues.getInstance().isETMC2022Regulation()){
	        		
		        		if (calculation == Calculation.E_ETECH_ETA_SYS) {
		        			
			        		if (service.isEqualToGeneratorTypeOther() == false) {
				        		
				        		if (et_heatProductionSystem.getEcoDesignService().isHeatingUnderEcoDesignRegulation()) {
				        			
				        			return 0.85;
				        			
				        		} else {
				        			
				        			return 0.84;
				        		}
				        	}
		        			
		        		} else if (calculation == Calculation.E_ETECH_F_SYS) {
		        			
		        			if (service.isEqualToGeneratorTypeOther() == true) {
				                
				                return 0.9;
				            }
		        		}
		        		
	        		}else {
		        		
		        		return 0.84;
		        	}
	        		
	        		break;
	        		
	        	case ET_GENERATOR_TYPE_EXTERNAL_HEAT : 
	        	case ET_GENERATOR_TYPE_OTHER : 
	        		
	        		if (VersionDependantValues.getInstance().isETMC2022Regulation()){
		        		
		        		if (calculation == Calculation.E_ETECH_F_SYS) {
		        		
		            		// The generator type is read again here. It can only be external heat
		            		// or other inside this case, so F_SYS under 2022 always gives 0.9,
		            		// while outside 2022 these types get no reference.
		            		ElementAttributesExtend generatorType = et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class);
		
		            		if (generatorType != null) {
		            			
		        	            switch (generatorType) {
		        	                case ET_GENERATOR_TYPE_EXTERNAL_HEAT:
		        	                case ET_GENERATOR_TYPE_OTHER:
		
		        	                    return 0.9;
		        	                default:
		        	                    break;
		        	            }
		            		}
		        		}
	        		}
	        		
	        		break;
	        		
	        	case ET_GENERATOR_TYPE_HEATPUMP :
	        		
		        	// Built before the regulation test because both branches read their reference
		        	// from this service.
		        	HeatPumpService heatPumpService = new HeatPumpService(et_heatProductionSystem);
		        	
	        		if (VersionDependantValues.getInstance().isETMC2022Regulation()){
	        		
		        		if (calculation == Calculation.E_ETECH_ETA_SYS) {
		        			
			        		if (service.isEqualToGeneratorTypeOther() == false) {
				        		
				        		if (et_heatProductionSystem.isElectricalHeatPump() == true){ 
				        			
				        			Double ref = heatPumpService.getReferenceETA();
				        			
				        			if (et_heatProductionSystem.getEcoDesignService().isHeatingUnderEcoDesignRegulation()) {
				        			
				        				// Under eco design, the reference is lowered by ten
				        				// percent before rounding; a reference ETA of 1.50 becomes
				        				// 1.35.
				        				return getRoundedValue(ref* 0.90);
				        			
				        			}else{
				    	            	
				        				return ref;
				    	            }
						        }
				        	}
		        			
		        		} else if (calculation == Calculation.E_ETECH_F_SYS) {
		        			
		        			if (service.isEqualToGeneratorTypeOther() == true) {
				                
				                return 0.9;
				            }
		        		}
		        		
	        		} else {
	        			
		        		// Before the 2022 regulation, the heat source and emission mode attributes
		        		// are registered as needed on this system with DataManager, and then the
		        		// reference FPS is read.
		        		DataManager dataMgr = DataManager.getInstance();
		                dataMgr.addNeededAttribute(et_heatProductionSystem, ElementAttributes.SOURCE_CHALLEUR);
		                dataMgr.addNeededAttribute(et_heatProductionSystem, ElementAttributes.EMISSION_HEAT_MODE);
		                
		                return heatPumpService.getReferenceFPS();
	        		}
	        		
	        		break;
	        		
	            case ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT : 
	        	case ET_GENERATOR_TYPE_ELECTRICAL_HEAT : 
	        		
	        		// Both electrical types get 15 under any regulation and for any calculation
	        		// passed in.
	        		return 15.;
    		}
		}
		
		return null;
	}

	/**
	 * Takes the system as a parameter rather than using the field, so the zone-level instance can
	 * choose a calculation for each system it checks. For example, a 2022 electrical heat pump
	 * that is not "other" gets ETA_SYS, and a pre-2022 boiler gets BOILER_ETA_INST.
	 */
	public Calculation getCalculation(ET_HeatProductionSystem et_heatProductionSystem){
		
		if (et_heatProductionSystem != null && et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class) != null) {
			
    		Et_HeatProductionSystemService service = et_heatProductionSystem.getService();
    		
    		switch (et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class)) {
	        	case ET_GENERATOR_TYPE_BOILER : 
	        		
	        		if (VersionDependantValues.getInstance().isETMC2022Regulation()){
	        		
		        		if (service.isEqualToGeneratorTypeOther() == true) {
			                
			                return Calculation.E_ETECH_F_SYS;
			            }
		        		
		        		return Calculation.E_ETECH_ETA_SYS;
		        		
	        		}else {
		        		
		        		return Calculation.E_ETECH_BOILER_ETA_INST;
	        		}
	        		
	            case ET_GENERATOR_TYPE_ELECTRICAL_HEAT : 
		        	case ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT : return Calculation.E_ETECH_DIRECT_ELECTRICAL;
	        	case ET_GENERATOR_TYPE_EXTERNAL_HEAT : 
	        	case ET_GENERATOR_TYPE_OTHER : return Calculation.E_ETECH_F_SYS;
	        		
	        	case ET_GENERATOR_TYPE_HEATPUMP : 
	        		
	        		// Under 2022, a heat pump that is not electrical always gets F_SYS, whatever
	        		// the generator-type-other test would say.
	        		if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
	        			
		        		if (et_heatProductionSystem.isElectricalHeatPump() == true){
		        			
		        			if (service.isEqualToGeneratorTypeOther() == true) {
				                
				                return Calculation.E_ETECH_F_SYS;
				            }
		        			
		        			return Calculation.E_ETECH_ETA_SYS;
		        		
		        		}
	        			
	        			return Calculation.E_ETECH_F_SYS;
	        		}
	    			
	    			// two cases, one for eco design (ETA) , the other for non eco design (FPS)
		        	if (et_heatProductionSystem.getEcoDesignService().isHeatingUnderEcoDesignRegulation()) return Calculation.E_ETECH_HEAT_POMP_ETA;
		        	return Calculation.E_ETECH_HEAT_POMP_FPS;
    		}
		}
		
		// Returned when the system or its generator type is missing; the result lookup in
		// subEngineExecute is then made with a null calculation.
		return null;
	}
	
	@Override
	public AbstractFine getNewFine() {
		// Each call returns a new fine object, so each system gets its own fine.
		return new E_ETECH_HEAT_PRODUCTION_SYSTEM_fine();
	}

	public void setEt_heatProductionSystem(ET_HeatProductionSystem et_heatProductionSystem) {
		
		this.et_heatProductionSystem = et_heatProductionSystem;
	}

	public ET_HeatProductionSystem getEt_heatProductionSystem() {
		return et_heatProductionSystem;
	}
}
