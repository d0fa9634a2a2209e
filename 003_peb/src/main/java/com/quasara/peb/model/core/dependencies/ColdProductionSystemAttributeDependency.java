/*
 * Decides, for a cold production system, which attributes the editor shows, marks mandatory and
 * lets the user edit. The decision uses the generator type and subtype, the calculation version,
 * the parent cooling installation and the linked mixed production system.
 * constructVisibilityMapKeys first hides a fixed set of attributes through hideAll, then re-puts
 * entries case by case, so a later put for the same key replaces the earlier one. The
 * monitoring-factor step also writes FALSE into the meter-present attributes when they are forced
 * off, so building the map can change the entity itself.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ColdProductionSystemAttributeDependency<U extends ColdProductionSystem>
		extends AttributeDependency<ColdProductionSystem> {
	protected ColdProductionSystemAttributeDependency(ColdProductionSystem element, EditorContext... editorContexts) {
		super(element,editorContexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(ColdProductionSystem element) {
		HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();

		SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();

		// Must run before any other put. It gives each of its nine attributes a hidden,
		// non-mandatory, non-editable entry that the later steps selectively overwrite.
		hideAll(visibilityMap);
		ElementAttributes genType =
				entity.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);
		ElementAttributes genSubType = entity.getSubGeneratorType();

		// Starting value for the generator power flag. Under V1 or earlier it is true when the
		// installation has several generators or this is a library definition. From V2 on it
		// starts false, and only the compression or absorption helpers below can turn it on.
		boolean isGeneratorPowerVisible =  VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1) &&
				(getMoreThanOneGen() || isLibraryDefinition());

		// Runs before the switch and also receives a null genType. With a null type, the fuel
		// meter is still forced off only for an external cold system, and the electricity meter
		// also when the mixed system is a gas sorption heat pump.
		updateVisibilityForRegulationMonitoringControlFactor(visibilityMap, genType);
		if (genType != null) {
			switch (genType) {
				case COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION:
					// Both Boolean reads are null-checked before unboxing. The regime entry is
					// written only for the detailed EER method with the nominal temperature
					// answered TRUE; otherwise it keeps its hidden entry.
					if(entity.getAttributeValue(ElementAttributes.EER_NOM_METHODE, ElementAttributes.class) != null &&
							entity.getAttributeValue(ElementAttributes.EER_NOM_METHODE, ElementAttributes.class ) == ElementAttributes.EER_NOM_DETAILS_METHOD &&
							entity.getAttributeValue(ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_KNOWN, Boolean.class)!= null &&
							entity.getAttributeValue(ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_KNOWN, Boolean.class))
					{
						visibilityMap.put(ElementAttributesExtend.REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT, convertBooleanToVisible_Editable(
								VersionDependantValues.getInstance().isEqualOrAfterMC2019(), true));
					}
					// Replaces the V1 starting value. For a compression subtype it is recomputed
					// under V2 and set true under V3 or later; otherwise the value passes through
					// unchanged.
					isGeneratorPowerVisible = isColdTypeCompressionGeneratorPowerVisible(isGeneratorPowerVisible, genSubType);

					break;
				case COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION:
					visibilityMap.put(ElementAttributes.ABSORPOTION_TYPE, convertBooleanToVisibleAndMandatory_Editable(true, true));
					// Outside PEN2017 the fuel type keeps its hidden entry from hideAll. Inside
					// it, the service decides, and visible and mandatory go together.
					if (VersionDependantValues.getInstance().isPEN2017()) {
						boolean visible = systemServices.isFuelTypeQuestionVisible(entity);
						visibilityMap.put(ElementAttributes.GENERATOR_FUEL_TYPE, convertBooleanToVisibleAndMandatory_Editable(visible, visible));
					}
					isGeneratorPowerVisible = isColdTypeAbsorptionGeneratorPowerVisible(genSubType, isGeneratorPowerVisible);

					break;
			}
		}

		// Written after the switch so that it overrides the hidden entry. Visible and mandatory
		// always have the same value here.
		visibilityMap.put(ElementAttributes.GENERATOR_POWER, convertBooleanToVisibleAndMandatory_Editable(
				isGeneratorPowerVisible, isGeneratorPowerVisible));

		// COMPRESSION_TYPE is not in hideAll, so outside the conversion wizard, before V2, or for
		// a non-compression generator, the map has no entry for it at all.
		if (isConversionWizard() && VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)
				&& genType == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION) {
			boolean editable_compression_type = true;
			// Outside Systems2017 the type is locked for a collective cooling installation, or for
			// a central one when production is mixed. For example, central with mixed production
			// is locked, while central without mixed production stays editable. A parent that is
			// not InstallationCooling leaves it editable.
			if (!VersionDependantValues.getInstance().isSystems2017()) {
				boolean isMixedProductionType = element.getAttributeValue(ElementAttributes.PRODUCTION_TYPE) == ElementAttributes.PRODUCTION_MIXED;
				if (entity.getParentInstallation() instanceof InstallationCooling) {
					boolean coolingTypeCollectifOrCentral = ((InstallationCooling)entity.getParentInstallation()).isCoolingTypeCollectif()
							|| (isMixedProductionType && (((InstallationCooling)entity.getParentInstallation()).isCoolingTypeCentral()));
					editable_compression_type = !coolingTypeCollectifOrCentral;
				}
			}
			visibilityMap.put(ElementAttributes.COMPRESSION_TYPE, convertBooleanToVisibleAndMandatory_Editable(true, editable_compression_type));
		}
		return visibilityMap;
	}



	/**
	 * Acts only when the V2 monitoring control factor applies; otherwise the four monitoring
	 * attributes and both meters keep their hidden entries. When the mixed production system is
	 * used for heating, all of them are shown with editability off.
	 */
	private void updateVisibilityForRegulationMonitoringControlFactor(HashMap<IElementAttributes, Visibility> visibilityMap, ElementAttributes genType){
		if(SystemServices.isMonitoringControlFactorV2ForHeaterAndCooler((AbstractReplicableElement) entity)){
			boolean isDefinedAsHeatProductionSystem =  entity.getMixedProductionSystem()!= null && entity.getMixedProductionSystem().getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING);
			visibilityMap.put(ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST, convertBooleanToVisible_Editable(true, !isDefinedAsHeatProductionSystem));
			visibilityMap.put(ElementAttributesExtend.CALORIMETER_PRESENT, convertBooleanToVisible_Editable(true, !isDefinedAsHeatProductionSystem));
			visibilityMap.put(ElementAttributesExtend.AUTO_MONITORING_SYSTEM_PRESENT, convertBooleanToVisible_Editable(true, !isDefinedAsHeatProductionSystem));
			boolean forceElectricityMeterFalse = isElectricityMeterPresentForcedFalseForColdSystem(genType);
			visibilityMap.put(ElementAttributesExtend.ELECTRICITY_METER_PRESENT, convertBooleanToVisible_Editable(true, !isDefinedAsHeatProductionSystem && !forceElectricityMeterFalse));
			// Stores FALSE so that the locked field does not keep an earlier answer. It is skipped
			// for a heating-defined mixed system, whose values are left as they are.
			if(!isDefinedAsHeatProductionSystem && forceElectricityMeterFalse){
				entity.setAttributeValue(ElementAttributesExtend.ELECTRICITY_METER_PRESENT, Boolean.FALSE);
			}
			boolean forceFuelMeterFalse = isFuelMeterPresentForcedFalseForColdSystem(genType);
			visibilityMap.put(ElementAttributesExtend.FUEL_METER_PRESENT, convertBooleanToVisible_Editable(true, !isDefinedAsHeatProductionSystem && !forceFuelMeterFalse));
			if(!isDefinedAsHeatProductionSystem && forceFuelMeterFalse){
				entity.setAttributeValue(ElementAttributesExtend.FUEL_METER_PRESENT, Boolean.FALSE);
			}
		}
	}

	// whether the fuel meter presence must be forced to false for this cold system
	private boolean isFuelMeterPresentForcedFalseForColdSystem(ElementAttributes genType) {
		// An external cold system forces the fuel meter off whatever the generator type.
		if(entity.isExternalColdSystem(getContext())){
			return true;
		}
		ElementAttributes fuelType = entity.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
		// For absorption, only a visible fuel question with wood, coal or pellets forces the meter
		// off. Absorption with any other fuel falls through to the final check, which returns
		// false for absorption.
		if(genType ==  ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION)
		{
			if (ServicesFacade.getInstance().getSystemServices().isFuelTypeQuestionVisible(entity) &&
			(fuelType ==  ElementAttributes.FUEL_WOOD ||
					fuelType ==  ElementAttributes.FUEL_COAL || fuelType ==  ElementAttributes.FUEL_PELLETS)
			)
			{
				return true;
			}
		}
		// Open geo-cooling and compression generators always have the fuel meter forced off; any
		// other type, including null, is not forced.
		return genType ==  ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING ||
				genType ==  ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION;
	}

	// whether the electricity meter presence must be forced to false for this cold system
	private boolean isElectricityMeterPresentForcedFalseForColdSystem(ElementAttributes genType) {
		if(entity.isExternalColdSystem(getContext())){
			return true;
		}
		ElementAttributes fuelType = entity.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
		// thermodriven system with vector != electricity
		boolean thermalDrivenCoolingWithNonElectricVector = (genType ==  ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION &&
				fuelType != ElementAttributes.FUEL_ELECTRICITY && fuelType != ElementAttributes.FUEL_ELECTRICITY_FROM_COGENERATOR);
		// Independent of genType, a gas absorption heat pump on the mixed production system also
		// forces the meter off.
		boolean isGasSorptionHeatPump = entity.getMixedProductionSystem()!=null && entity.getMixedProductionSystem().isGazAbsorptionHeatPump();
		return thermalDrivenCoolingWithNonElectricVector || isGasSorptionHeatPump;
	}

	/**
	 * Only water or air absorption subtypes change the flag. Under V2 it becomes true if the
	 * context cooling installation uses the detailed auxiliary method, has several generators, is
	 * a library definition, or has free chilling set TRUE. Under V3 or later it is true. Any other
	 * version or subtype returns the incoming value.
	 */
	private boolean isColdTypeAbsorptionGeneratorPowerVisible(ElementAttributes genSubType, boolean isGeneratorPowerVisible) {
		HashSet<ElementAttributes> absoHashSet = new HashSet<>(Set.of(ElementAttributes.ABSORPOTION_TYPE_WATER,
				ElementAttributes.ABSORPOTION_TYPE_AIR));
		boolean isGenSubTypeAbsorptionType = absoHashSet.contains(genSubType);
		if (isGenSubTypeAbsorptionType) {
			if (VersionDependantValues.getInstance().getCurrentVersion().equals(CalculationsVersion.V2)) {
				InstallationCooling contextParentCooling = entity.getOneContextHolder(InstallationCooling.class);
				boolean isMethodDetailed = contextParentCooling != null && Boolean.TRUE.equals(contextParentCooling.getAttributeValue(ElementAttributes.AUXILAIR_COOLING_PRODUCTION_DETAILED_METHOD, Boolean.class));
				boolean hasFreeChilling = entity.getAttributeValue(ElementAttributes.FREE_CHILLING, Boolean.class) != null && entity.getAttributeValue(ElementAttributes.FREE_CHILLING, Boolean.class).booleanValue();
				isGeneratorPowerVisible =  isMethodDetailed
						|| isV2GeneratorPowerVisible() || hasFreeChilling;
			} else if(VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V3)) {
				isGeneratorPowerVisible =  true;
			}
		}
		return isGeneratorPowerVisible;
	}

	/**
	 * The subtype must be one of the COMPRESSION_TYPE options. Under V2, power is visible with
	 * several generators or a library definition, or for an air-water or water-water heat pump
	 * with free chilling TRUE. Under V3 or later it is always visible.
	 */
	private boolean isColdTypeCompressionGeneratorPowerVisible(boolean isGeneratorPowerVisible, ElementAttributes genSubType) {
		HashSet<ElementAttributes> compressionTypeHashSet = new HashSet<>(ElementAttributes.COMPRESSION_TYPE.getOptions(ElementAttributes.class));
		if (compressionTypeHashSet.contains(genSubType)) {
			if (VersionDependantValues.getInstance().getCurrentVersion().equals(CalculationsVersion.V2)) {
				isGeneratorPowerVisible = isV2GeneratorPowerVisible() ||
						( new HashSet<>(Set.of(ElementAttributes.COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER, ElementAttributes.COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER))
								.contains(genSubType) &&
								Boolean.TRUE.equals(entity.getAttributeValue(ElementAttributes.FREE_CHILLING, Boolean.class)));
			} else if(VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V3)) {
				isGeneratorPowerVisible = true;
			}
		}
		return isGeneratorPowerVisible;
	}

	private boolean isV2GeneratorPowerVisible() {
		return getMoreThanOneGen() || isLibraryDefinition();
	}

    /**
     * Returns false when there is no InstallationCooling context holder or the flag is null or
     * FALSE.
     */
    private boolean getMoreThanOneGen() {
        InstallationCooling contextParentCooling = entity.getOneContextHolder(InstallationCooling.class);
        //indicator is MORE THAN ONE GENERATOR
        return contextParentCooling != null && Boolean.TRUE.equals(contextParentCooling.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class));
    }

    public void  hideAll(HashMap<IElementAttributes, Visibility> visibilityMap)
	{
		IElementAttributes[] allAttr = {
				ElementAttributes.ABSORPOTION_TYPE,
				ElementAttributesExtend.REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT,
				ElementAttributes.GENERATOR_FUEL_TYPE,
				ElementAttributes.GENERATOR_POWER,
                ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST,
				ElementAttributesExtend.FUEL_METER_PRESENT,
				ElementAttributesExtend.ELECTRICITY_METER_PRESENT,
				ElementAttributesExtend.CALORIMETER_PRESENT,
				ElementAttributesExtend.AUTO_MONITORING_SYSTEM_PRESENT,
		};
		for (IElementAttributes attr : allAttr) {
			visibilityMap.put(attr, convertBooleanToVisibleAndMandatory_Editable(false, false));
		}
	}

	/**
	 * No field-level visibilities; the returned map is always empty.
	 */
	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(ColdProductionSystem element) {

		HashMap<String, Visibility> visibilityMap = new HashMap<>();

		return visibilityMap;
	}
}
