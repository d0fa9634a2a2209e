/*
 * Checks that the meters of heat production systems and ice-water cooling installations are
 * present and installed conformingly. getETECH_SubSystems picks boilers not fired with solid fuel,
 * heat pumps and cooling installations flagged as using ice water. isApplicable(sub-system)
 * answers true, false or null (undecidable), registering each attribute it reads with DataManager.
 * subEngineExecute walks the meters until the first failing or unknown answer. It then stores a
 * fine and a result entry per sub-system and folds the outcome into the global result. Under the
 * ETMC 2022 regulation both applicability checks return false.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_Meter;
import com.quasara.peb.model.core.systems.tech.ET_SubSystemWithMeters;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicCooling;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicHeating;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.E_ETECH_METER_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class E_ETECH_METER extends E_ETECH_AbstractExigence<ET_SubSystemWithMeters> {

	/**
	 * The sub-system judged by a per-system copy made in subEngineExecute; it is null on the
	 * instance built by the no-argument constructor.
	 */
	private ET_SubSystemWithMeters et_system;

	public E_ETECH_METER() {
		super();
		this.type = Exigence.E_ETECH_METER;
	}

	public E_ETECH_METER(AbstractExigence origin) {
		super(origin);
	}

	public E_ETECH_METER(AbstractExigence origin, ET_SubSystemWithMeters et_system) {
		super(origin);
		this.et_system = et_system;
	}


	@Override
	public boolean isApplicable() {
		FunctionalZoneServices functionalZoneService = this.getFunctionalZone().getService();
		// Requires a heating or a cooling technical installation, in a zone where the ETMC 2022
		// regulation does not hold, the parent E_ETECH exigence applies and the ET node is
		// displayed.
		if(!VersionDependantValues.getInstance().isETMC2022Regulation() && this.getFunctionalZone().getExigence(Exigence.E_ETECH).isApplicable()
				&& functionalZoneService.isETNodeDisplayed())
			return this.getFunctionalZone().getInstallationsTechnic().getInstallationTech(InstallationTechnicHeating.class) != null || this.getFunctionalZone().getInstallationsTechnic().getInstallationTech(InstallationTechnicCooling.class) != null;
		return false;
	}

	/** null when the generator power needed to decide is not yet known **/
	public Boolean isApplicable(ET_SubSystemWithMeters et_system) {

		if(VersionDependantValues.getInstance().isETMC2022Regulation())
			return false;

		// Heat production systems other than gas heat pumps drop out only when isEtechApplicable
		// is explicitly false; a null there leaves the question open.
		if(et_system instanceof ET_HeatProductionSystem et_heatProductionSystem
				&& (!et_heatProductionSystem.isGazHeatPump() && et_heatProductionSystem.isEtechApplicable() != null
				&& !et_heatProductionSystem.isEtechApplicable()))
			return false;

		// Heat pumps needing an electrical power figure use the electrical heat-pump power
		// attribute, others use generator power; either is registered as needed before it is read.
		if (et_system.needsElectricalPowerAttribute()) {
			DataManager.getInstance()
			.addNeededAttribute(et_system, ElementAttributes.GENERATOR_POWER_ELECTRICAL_HEATPUMP_ET);

			// The power value only has to be known and is not compared; once it is known, the
			// sub-system applies exactly when it has at least one meter.
			if (et_system.getAttributeValue(ElementAttributes.GENERATOR_POWER_ELECTRICAL_HEATPUMP_ET, Double.class) != null)
				return !et_system.getMeters().isEmpty();
		} else {
			DataManager.getInstance().addNeededAttribute(et_system, ElementAttributes.GENERATOR_POWER);

			if (et_system.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class) != null)
				return !et_system.getMeters().isEmpty();

		}

		// Power not yet entered: subEngineExecute turns this into CANNOT_CALCULATE.
		return null;
	}

	@Override
	public void subEngineExecute(ET_SubSystemWithMeters et_systemTmp) {
		E_ETECH_METER e_etech_meter = new E_ETECH_METER(this, et_systemTmp);
		ExigenceResult exigenceResult = new ExigenceResult(e_etech_meter, ExigenceResult.RESULT.NOT_DONE);
		ExigenceResult.RESULT result = ExigenceResult.RESULT.NOT_APPLICABLE;
		// isApplicable runs again in the else branch, which registers the needed attributes a
		// second time.
		if(this.isApplicable(et_systemTmp) == null){
			result = ExigenceResult.RESULT.CANNOT_CALCULATE;
		}

		else if(this.isApplicable(et_systemTmp)){
			DataManager dataManager;

			// Starts as OK; since applicability needs at least one meter, the loop below runs at
			// least once.
			result = ExigenceResult.RESULT.OK;

			for (ET_Meter et_meter : et_systemTmp.getMeters()) {

				dataManager = DataManager.getInstance();

				dataManager.addNeededAttribute(et_meter, ElementAttributesExtend.IS_PRESENT);

				// Each meter is first asked whether it is present: unknown gives CANNOT_CALCULATE
				// and absent gives NOK. A present meter must then be installed and conform, with
				// the same unknown and false rules. The first failure ends the loop, so later
				// meters are never registered as needed.
				if (et_meter.getAttributeValue(ElementAttributesExtend.IS_PRESENT, Boolean.class) != null) {

					if(!et_meter.getAttributeValue(ElementAttributesExtend.IS_PRESENT, Boolean.class)){
						result = ExigenceResult.RESULT.NOK;
						break;
					}

					dataManager.addNeededAttribute(et_meter, ElementAttributesExtend.IS_INSTALLED_AND_CONFORM);

					if (et_meter.getAttributeValue(ElementAttributesExtend.IS_INSTALLED_AND_CONFORM, Boolean.class) != null) {
						if(!et_meter.getAttributeValue(ElementAttributesExtend.IS_INSTALLED_AND_CONFORM, Boolean.class)){
							result = ExigenceResult.RESULT.NOK;
							break;
						}
					}
					else{
						result = ExigenceResult.RESULT.CANNOT_CALCULATE;
						break;
					}
				}
				else{
					result = ExigenceResult.RESULT.CANNOT_CALCULATE;
					break;
				}
			}
		}
		exigenceResult.setResult(result);
		this.setGlobalResult(getResultCombination(this.getGlobalResult(), result));

		// The fine comes from the copy and carries this sub-system's result; its value is added to
		// the global fine.
		AbstractFine fine = e_etech_meter.getNewFine();
		fine.setResult(exigenceResult);
		e_etech_meter.setFine(fine);
		this.addFineValueToGlobalFine(fine);

		/**add the result in the structure**/
		this.getExigenceResultStructure().addEntry(et_systemTmp, exigenceResult);
	}

	@Override
	public List<ET_SubSystemWithMeters> getETECH_SubSystems() {
		List<ET_SubSystemWithMeters> et_systemList = new ArrayList<ET_SubSystemWithMeters>();
		for(ET_HeatProductionSystem et_heatProductionSystemTmp : AbstractElementUtil.getAllElement(this.getFunctionalZone(), ET_HeatProductionSystem.class)){
			// Systems with no generator type are skipped. A boiler with no fuel type is kept,
			// because only an explicit solid fuel excludes it.
			if(et_heatProductionSystemTmp.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class) != null) {
				switch(et_heatProductionSystemTmp.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class)){
				case ET_GENERATOR_TYPE_BOILER :
					if(et_heatProductionSystemTmp.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class)!=ElementAttributes.FUEL_SOLID ) {
						et_systemList.add(et_heatProductionSystemTmp);
					}
					break;
				case ET_GENERATOR_TYPE_HEATPUMP :
					et_systemList.add(et_heatProductionSystemTmp);
					break;
				default :
					break;
				}
			}
		}

		for(ET_InstallationCooling et_installationCoolingTemp : AbstractElementUtil.getAllElement(this.getFunctionalZone(), ET_InstallationCooling.class)){
			// Only an explicit true for ice-water cooling includes the installation; null or false
			// skip it.
			if(et_installationCoolingTemp.getAttributeValue(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class) != null && et_installationCoolingTemp.getAttributeValue(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class))
				et_systemList.add(et_installationCoolingTemp);
		}


		// Heating systems come first in the list, followed by cooling installations.
		return et_systemList;
	}


	@Override
	public AbstractFine getNewFine() {
		return new E_ETECH_METER_fine();
	}


	public ET_SubSystemWithMeters getEt_system() {
		return et_system;
	}

	public void setEt_system(ET_SubSystemWithMeters et_system) {
		this.et_system = et_system;
	}

}
