/*
 * Adds feasibility-specific content to a generic XML export. Attributes come from one of three
 * per-family tables chosen by isRW/isRB, then are filtered per element. Calculations come from one
 * shared table, and each element passed to addEncodedValuesAndCalculation gets an extra "other"
 * child of derived values. Production-system zones record the preferential generator type and
 * fuel, plus the most valuable non-preferential generator per month. Buildings get monthly and
 * annual sums accumulated over their functional zones or visible ECS installations. Functional
 * zones get sink, bath, bedroom and bathroom counts.
 */
package com.quasara.peb.logic.administrative.document.xml;

import com.quasara.peb.logic.administrative.document.xml.common.CalculationsPerElementForAll;
import com.quasara.peb.logic.administrative.document.xml.rbc.AttributesPerElementForRbc;
import com.quasara.peb.logic.administrative.document.xml.rw.AttributesPerElementForRw;
import com.quasara.peb.logic.administrative.document.xml.vl.AttributesPerElementForVl;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.EPBSServices;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.FuelTypeClassifier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Element;

public abstract class FeasibilityXmlExporter extends GenericXmlExporter {

	private static final Logger log = LogManager.getLogger(FeasibilityXmlExporter.class);

	/**
	 * Tag of the child element that holds the extra values, used both per element and per
	 * production-system zone.
	 */
	private static final String KEY_ELEMENT_OTHER = "other";

	/**
	 * PREF names carry one value directly; NPREF names become parents holding month_1..month_12
	 * children.
	 */
	private static final String GENERATOR_TYPE_PREF = "GENERATOR_TYPE_PREF";
	private static final String GENERATOR_TYPE_NPREF = "GENERATOR_TYPE_NPREF";
	private static final String GENERATOR_FUEL_TYPE_PREF = "GENERATOR_FUEL_TYPE_PREF";
	private static final String GENERATOR_FUEL_TYPE_NPREF = "GENERATOR_FUEL_TYPE_NPREF";
	

	
	@Override
	protected void addEncodedValuesAndCalculation(Element element, AbstractElement elem) {
		// The inherited values are written first, so the "other" child is appended after them in
		// the output.
		super.addEncodedValuesAndCalculation(element, elem);
		addSpecificValue(element, elem);
	}


	@Override
	protected Collection<IElementAttributes> getAttributesForElement(AbstractElement element){
		Collection<IElementAttributes> attributesForElement;
		// RW is tested before RB, so an element that reports both uses the RW table; anything that
		// is neither falls through to the VL table.
		if (element.isRW()) {
			attributesForElement = AttributesPerElementForRw.getInstance().geAttributesForElement(element);
		} else if (element.isRB()) {
			attributesForElement = AttributesPerElementForRbc.getInstance().geAttributesForElement(element);
		} else {
			attributesForElement = AttributesPerElementForVl.getInstance().geAttributesForElement(element);
		}

		return filterAttributesOnVisibility(element, attributesForElement);
	}

	@Override
	protected List<Calculation> getCalculationsForElement(AbstractElement element) {
		return CalculationsPerElementForAll.getInstance().getCalculationsForElement(element);
	}

	private Collection<IElementAttributes> filterAttributesOnVisibility(AbstractElement element, Collection<IElementAttributes> attributesForElement) {
		// Filtering works on a copy, so removals never touch the collection handed back by the
		// per-family table.
		List<IElementAttributes> attributesForElementCopy = new ArrayList<IElementAttributes>(attributesForElement);
		
		if (element instanceof HeatProductionSystem) {
			HeatProductionSystem heatProductionSystem = (HeatProductionSystem) element;
			for (Iterator<IElementAttributes> iterator = attributesForElementCopy.iterator(); iterator.hasNext();) {
				IElementAttributes attribute = iterator.next();
				// The pilot attribute is dropped whenever the system services report the pilot
				// question as not visible for this generator.
				if (attribute == ElementAttributes.GENERATOR_HAS_PILOT && !ServicesFacade.getInstance().getSystemServices().isPilotQuestionVisible(heatProductionSystem)) {
					iterator.remove();
				}
			}
		}
		
		if (element instanceof InstallationHeating) {
			InstallationHeating installationHeating = (InstallationHeating) element;
			// A ListIterator is needed because HEATING_TYPE is replaced in place, which needs
			// add() during iteration.
			for (ListIterator<IElementAttributes> iterator = attributesForElementCopy.listIterator(); iterator.hasNext();) {
				IElementAttributes attribute = iterator.next();
				// Storage is not exported when the installation marks its storage efficiency as
				// direct.
				if (attribute == ElementAttributes.HEATING_STORAGE && installationHeating.getAttributeValue(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT, Boolean.class) == true) {
					iterator.remove();
				}
				// The fluid type survives only for a non-residential installation whose heating
				// type is neither local nor none; a residential installation always loses it.
				if (attribute == ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE &&
						(!installationHeating.isNonResidential() || (installationHeating.isNonResidential() && installationHeating.isHeatingTypeLocalOrNone())) ){
					iterator.remove();
				}
				// the heating type is exported in its EF variant
				if (attribute == ElementAttributes.HEATING_TYPE) {
					// add() inserts HEATING_TYPE_EF where HEATING_TYPE stood, and the cursor moves
					// past it, so the new entry is never visited by this loop.
					iterator.remove();
					iterator.add(ElementAttributes.HEATING_TYPE_EF);	
				}
			}
		}
		
		return attributesForElementCopy;
	}
	

	@Override
	protected Element constructHeatProductionSystemsZone(Element root, InstallationECS installationECS) {
		
		// For ECS the inherited zone is kept and the "other" values are appended to it. The
		// heating and cooling overloads below skip the parent and build a bare container holding
		// only those values.
		Element elements = super.constructHeatProductionSystemsZone(root, installationECS);
		addSpecificValueForProductionSystem(elements, (AbstractSystem<?>) installationECS);
		
	   	 return elements;
    }

	@Override
	protected void constructHeatProductionSystemsZone(Element root, InstallationHeating installationHeating) {
		Element elements = root.addElement("heatProductionSystems");
		addSpecificValueForProductionSystem(elements, (AbstractSystem<?>) installationHeating);
    }
	
	@Override
	protected void constructColdProductionSystemsZone(Element root, InstallationCooling installationCooling) {
		Element elements = root.addElement("coldProductionSystems");
		addSpecificValueForProductionSystem(elements, (AbstractSystem<?>) installationCooling);
    }
	
	private void addSpecificValueForProductionSystem(Element root, AbstractSystem<?> installation) {
		// Each call adds a new "other" child under the given zone element.
		Element otherElement = root.addElement(KEY_ELEMENT_OTHER);
		
		AbstractSystem<?> preferentialSystem = PreferentialSystemServices.getPreferentialSystem(installation);
		addSpecialParameterElementValueWithName(otherElement, GENERATOR_TYPE_PREF, preferentialSystem, ElementAttributes.GENERATOR_TYPE);
		// The fuel is derived from the preferential system by the classifier rather than read as
		// an attribute. It is written as a value of GENERATOR_FUEL_TYPE.
		ElementAttributes fuelType = FuelTypeClassifier.getFuelType(preferentialSystem);
		addSpecialParameterElementValueWithName(otherElement, GENERATOR_FUEL_TYPE_PREF, ElementAttributes.GENERATOR_FUEL_TYPE, fuelType);
		
		// Both parents are created before the loop, so they remain in the output even if no month
		// finds a non-preferential system.
		Element nprefGenType = addSpecialParameterElement(otherElement, GENERATOR_TYPE_NPREF, ElementAttributes.GENERATOR_TYPE);
		Element nprefFuelType = addSpecialParameterElement(otherElement, GENERATOR_FUEL_TYPE_NPREF, ElementAttributes.GENERATOR_FUEL_TYPE);
		
		// one entry per month (1..12) for the most valuable non-preferential system
		for(int i = 1; i<13; i++){
			AbstractSystem<?> nonPreferentialSystem = SystemClassifier.getMostValuableNonPreferentialSystem(installation, i);
			// Months without a system are skipped. If one is found only for months 1 to 3, only
			// month_1 to month_3 appear, under both parents.
			if(nonPreferentialSystem!=null){
				addSpecialParameterElementValueWithName(nprefGenType, "month_"+i, nonPreferentialSystem , ElementAttributes.GENERATOR_TYPE);
				fuelType = FuelTypeClassifier.getFuelType(nonPreferentialSystem);
				addSpecialParameterElementValueWithName(nprefFuelType, "month_"+i, fuelType);
			}
		}
		
	}
	
	/**
	 * Buildings get summed calculations and functional zones get counts; any other element type
	 * leaves the "other" child empty.
	 */
	public void addSpecificValue(Element root, AbstractElement element) {
    	Element otherElement =  root.addElement(KEY_ELEMENT_OTHER);
       if (element instanceof Building) {
    	   addCalculationSumsByBuilding(otherElement , (Building) element);
       } else if (element instanceof FunctionalZone) {
    	   FunctionalZone functionalZone = (FunctionalZone) element;
    	   // Each count is written as the string form of the returned value.
    	   addSpecialParameterElementValueWithName(otherElement, "FUNCTIONALZONE_WATER_SINK_NUMBER",
    			   FunctionalZoneServices.countWaterElementsWithType(functionalZone, ElementAttributes.WATER_SINK).toString());
     	   addSpecialParameterElementValueWithName(otherElement, "FUNCTIONALZONE_WATER_BATH_NUMBER",
     			   FunctionalZoneServices.countWaterElementsWithType(functionalZone, ElementAttributes.WATER_BATH).toString());
     	   addSpecialParameterElementValueWithName(otherElement, "FUNCTIONALZONE_BED_ROOM_NUMBER",
     			   FunctionalZoneServices.countBedRooms(functionalZone).toString());
     	   addSpecialParameterElementValueWithName(otherElement, "FUNCTIONALZONE_BATH_ROOM_NUMBER",
     			   FunctionalZoneServices.countBathRooms(functionalZone).toString());
       }
    }
    
    private void addCalculationSumsByBuilding(Element root, Building building) {
    	// Gross ECS water without solar is summed over ECS installations; all other sums run over
    	// the functional zones themselves.
    	computeAndAddCalculationEcsSumByBuilding(root,"WATER_GROSS_NOSOLAR_BUILDING", Calculation.WATER_GROSS_NOSOLAR_ECS, building);
    	computeAndAddCalculationFzSumByBuilding(root,"WATER_NET_NEEDS_BUILDING", Calculation.WATER_NET_NEEDS, building);
    	computeAndAddCalculationFzSumByBuilding(root,"HEAT_GROSS_NEEDS_BUILDING", Calculation.HEAT_GROSS_NEEDS_FZ, building);
    	computeAndAddCalculationFzSumByBuilding(root,"HEAT_NET_NEEDS_BUILDING", Calculation.HEAT_NET_NEEDS_FZ, building);
    	computeAndAddCalculationFzSumByBuilding(root,"COOL_GROSS_NEEDS_BUILDING", Calculation.COOL_GROSS_NEEDS_FZ, building);
    	computeAndAddCalculationFzSumByBuilding(root,"COOL_NET_NEEDS_BUILDING", Calculation.COOL_NET_NEEDS_FZ, building);
    	computeAndAddCalculationFzSumByBuilding(root,"HEAT_NET_NEEDS_FOR_HUMIDIFICATION_BUILDING", Calculation.HEAT_NET_NEEDS_FOR_HUMIDIFICATION_FZ, building);   	
    }

    private void computeAndAddCalculationFzSumByBuilding(Element root, String name, Calculation calculation, Building building) {
    	// A fresh accumulator per calculation keeps the totals of different calculations apart.
    	LocalCalculationResults localResult = new LocalCalculationResults();
    	
    	for(FunctionalZone functionalZone :building.getFunctionalZones()){
			addCalculationResultByElement(calculation, localResult, functionalZone);
    	}  
    	addSpecialCalculationWithName(root, name, localResult.getAnnualResult(), localResult.getMonthlyResult(), calculation);
	}
    
    private void computeAndAddCalculationEcsSumByBuilding(Element root, String name, Calculation calculation, Building building) {
    	LocalCalculationResults localResult = new LocalCalculationResults();
    	
    	for(FunctionalZone functionalZone :building.getFunctionalZones()){
    		// Only visible ECS installations of each zone contribute.
    		for(InstallationECS ecs : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationECS.class)){
    			addCalculationResultByElement(calculation, localResult, ecs);
    		}
    	}  
    	addSpecialCalculationWithName(root, name, localResult.getAnnualResult(), localResult.getMonthlyResult(), calculation);
	}

    private void addCalculationResultByElement(Calculation calculation, LocalCalculationResults localResult, AbstractElement elem) {
    	// Months run 1 to 12, matching the accumulator's month - 1 indexing. A null month value is
    	// skipped, so a month stays null only if no element had a value for it.
    	for(int i = 1; i < 13; i++) {
			BigDecimal monthValue = EPBSServices.getInstance().getBigDecimalMonthCalculation(calculation, elem, i);
			if (monthValue != null) {
				localResult.addValueToMonthlyResult(i, monthValue.doubleValue());
			}
		}
		// The annual figure is read from the project's result structure, not computed from the
		// twelve monthly values.
		Double annualValue = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResultDouble(calculation, elem);
		localResult.addValueToAnnualResult(annualValue);
	}

	private void addSpecialCalculationWithName(Element root, String name,  Double annualResult,  Double[] monthlyResult, Calculation calculation) {
		// Adapter that reorders arguments to match the inherited overload, which takes the
		// calculation before the results.
		addSpecialCalculationWithName(root, name, calculation, annualResult, monthlyResult);
	}

    /**
     * Running totals where null means "nothing contributed yet", so an all-null input is written
     * as null rather than zero. Example: March values 2.5, null and 1.0 give monthlyResult[2] =
     * 3.5.
     */
    private class LocalCalculationResults{
    	/**
    	 * Index is month - 1, so month 1 maps to slot 0; a month outside 1..12 would fall outside
    	 * the array.
    	 */
    	private Double[] monthlyResult = new Double[12];
    	private Double annualResult = null;
    	
		public Double[] getMonthlyResult() {
			return monthlyResult;
		}
		public Double getAnnualResult() {
			return annualResult;
		}
    	public void addValueToAnnualResult(final Double annualValue) {
    		if (annualValue != null) {
				// The first non-null value replaces null; later values are added to the running
				// total.
				annualResult = (annualResult != null) ? annualResult.doubleValue() + annualValue.doubleValue() : annualValue.doubleValue();
			}
    	}
    	
    	public void addValueToMonthlyResult(final int month, final Double monthResult) {
    		if (monthResult != null) {
				monthlyResult[month - 1] = (monthlyResult[month - 1] != null) ? monthlyResult[month - 1].doubleValue() + monthResult.doubleValue() : monthResult.doubleValue();
			}
    	}
    }
}
