/*
 * Decides which meter questions and fields an editor shows, starting from all hidden and revealing
 * each one only when the answers it depends on allow it. The presence question comes first, and
 * only if no cooling installation holds the meter or the system services allow an electrical meter
 * for that cooling. Conformity, heating follow-up and associated space then open up one after
 * another from the presence and conformity answers. The manufacturer fields follow the same
 * presence and conformity answers in a separate field map.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_Meter;
import com.quasara.peb.model.core.systems.tech.ET_SubSystemWithMeters;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.MeterService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

public class ET_MeterAttributeDependency extends AttributeDependency<ET_Meter> {

	public ET_MeterAttributeDependency(ET_Meter entity, EditorContext[] context) {
		super(entity, context);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(ET_Meter element) {
		Map<IElementAttributes, Visibility> visibilityMap = new HashMap<IElementAttributes, Visibility>();

		// Every managed attribute starts hidden and not mandatory, so any branch below that does
		// not fire leaves its attribute hidden.
		hideAll(visibilityMap);

		// With no cooling installation among the context holders, the presence question is offered
		// unconditionally; when there are several, only the first one is checked.
		ET_InstallationCooling et_installationCooling = null;
		if(element.getContextHolders(ET_InstallationCooling.class).size() !=0)
			et_installationCooling = element.getContextHolders(ET_InstallationCooling.class).get(0);


		SystemServices systemServices=ServicesFacade.getInstance().getSystemServices();
		if ((et_installationCooling == null) ||(et_installationCooling != null && systemServices.isElectricalMeterVisibleForCooling(et_installationCooling))) {

			visibilityMap.put(ElementAttributesExtend.IS_PRESENT, 
					Visibility.VISIBLE_AND_MANDATORY);

			// A null answer counts as no, so the dependent questions stay hidden until presence is
			// explicitly answered yes.
			if((entity.getAttributeValue(ElementAttributesExtend.IS_PRESENT,Boolean.class) != null) && entity.getAttributeValue(ElementAttributesExtend.IS_PRESENT,Boolean.class)){

				visibilityMap.put(ElementAttributesExtend.IS_INSTALLED_AND_CONFORM, 
						Visibility.VISIBLE_AND_MANDATORY);



				ET_SubSystemWithMeters et_subSystemWithMeters =entity.getOneContextHolder(ET_SubSystemWithMeters.class);
				// The follow-up question needs all three conditions: the 2022 regulation flag, an
				// enclosing subsystem with meters, and a generator power accepted by the meter
				// service.
				if(VersionDependantValues.getInstance().isETMC2022Regulation() && et_subSystemWithMeters != null && isFollowUpOfHeatingAndEnergyUsageVisible(et_subSystemWithMeters)) {
					visibilityMap.put(ElementAttributesExtend.IS_FOLLOW_UP_OF_HEATING_AND_ENERGY_USAGE, 
							Visibility.VISIBLE_AND_MANDATORY);

				}


				// Example: presence yes and conformity still null shows presence and conformity as
				// mandatory, while associated space stays hidden until conformity is answered yes.
				if(entity.getAttributeValue(ElementAttributesExtend.IS_INSTALLED_AND_CONFORM,Boolean.class) != null && entity.getAttributeValue(ElementAttributesExtend.IS_INSTALLED_AND_CONFORM,Boolean.class)) {

					visibilityMap.put(ElementAttributesExtend.ASSOCIATED_SPACE, 
							Visibility.VISIBLE_AND_MANDATORY);
				}

			}
		}
		return visibilityMap;
	}



	/**
	 * Without a recorded generator power the follow-up stays hidden; otherwise MeterService
	 * decides from the power value alone.
	 */
	private boolean isFollowUpOfHeatingAndEnergyUsageVisible(ET_SubSystemWithMeters et_subSystemWithMeters) {
		Double generatorPower = et_subSystemWithMeters.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);
		if(generatorPower != null) {
			MeterService meterService = MeterService.getInstance();
			return meterService.shouldConsiderMeterFollowUp(generatorPower);
		}
		return false;
	}

	/**
	 * The manufacturer fields are visible only when presence and conformity are both true, with
	 * null counting as false; unlike the key map, this check does not consult the cooling
	 * installation.
	 */
	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(ET_Meter element) {
		Map<String, Visibility> visibilityMap = new HashMap<String,Visibility>();

		boolean isManufacturerVisible=false;



		if(entity.getAttributeValue(ElementAttributesExtend.IS_PRESENT,Boolean.class) != null && entity.getAttributeValue(ElementAttributesExtend.IS_PRESENT,Boolean.class)){

			if(entity.getAttributeValue(ElementAttributesExtend.IS_INSTALLED_AND_CONFORM,Boolean.class) != null && entity.getAttributeValue(ElementAttributesExtend.IS_INSTALLED_AND_CONFORM,Boolean.class)) {
				isManufacturerVisible=true;
			}
		}

		visibilityMap.put("manufacturer", convertBooleanToVisible(isManufacturerVisible)); 
		visibilityMap.put("manufacturerIdentifier", convertBooleanToVisible(isManufacturerVisible));

		return visibilityMap;
	}

	/**
	 * Seeds the four meter attributes with the value produced from two false flags, which
	 * constructVisibilityMapKeys then overwrites only where its conditions allow.
	 */
	public void hideAll(Map<IElementAttributes, Visibility> visibilityMap) {
		IElementAttributes[] allAttr = {ElementAttributesExtend.IS_PRESENT, ElementAttributesExtend.IS_INSTALLED_AND_CONFORM , ElementAttributesExtend.IS_FOLLOW_UP_OF_HEATING_AND_ENERGY_USAGE, ElementAttributesExtend.ASSOCIATED_SPACE};
		for (IElementAttributes attr : allAttr) {
			visibilityMap.put(attr, convertBooleanToVisibleAndMandatory_Editable(false,false));
		}
	}

}
