/*
 * Sets visibility for a solar energy system's attributes and its circulator pump field. Most
 * entries follow the PERPEN 2018 text flag, further narrowed by whether the system is IER, shared,
 * residential or RB, and by the monitoring control factor version. The storage volume is either
 * entered directly or estimated from the summed panel area, and that volume gates the
 * transfer-coefficient attributes. No hide-all step is used: every key gets an explicit entry on
 * each call.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

public class SolarEnergySystemAttributeDependency<U extends SolarEnergySystem> extends AttributeDependency<SolarEnergySystem> {

	public SolarEnergySystemAttributeDependency(SolarEnergySystem solarEnergySystem, EditorContext[] contexts) {
		super(solarEnergySystem, contexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(SolarEnergySystem solarEnergySystem) {
		Map<IElementAttributes, Visibility> visibilityMap = new HashMap<>();

		boolean perpen2018 = VersionDependantValues.getInstance().isTextPERPEN2018();
		// For Shared system, if destination is only PEN, element invisible
		boolean isPen = entity.isShared() &&
				entity.getAttributeValue(ElementAttributesExtend.SOLAR_ENERGY_SYSTEM_DESTINATION) == ElementAttributesExtend.ONLY_PEN;

		visibilityMap.put(ElementAttributesExtend.CONNECTED_TO_SWIMMING_POOL, convertBooleanToVisibleAndMandatory(perpen2018 && solarEnergySystem.isResidential() && !isPen));
		visibilityMap.put(ElementAttributesExtend.SOLARSYSTEM_PUMP_TYPE, convertBooleanToVisibleAndMandatory(perpen2018));
		// The power question appears only for an immersed or non-immersed pump type, and it gates
		// the CirculatorPump field together with POWER_KNOW.
		visibilityMap.put(ElementAttributesExtend.POWER_KNOW, convertBooleanToVisibleAndMandatory(isPumpTypeKnown(solarEnergySystem)));

		visibilityMap.put(ElementAttributesExtend.SOLAR_PANEL_STORAGE_TYPE, convertBooleanToVisibleAndMandatory(perpen2018));
		visibilityMap.put(ElementAttributesExtend.STORAGE_LOCATION, convertBooleanToVisibleAndMandatory(perpen2018));

		// The volume-known question exists only for IER systems. For them the volume is shown once
		// the answer is yes; for non-IER systems it is always shown under the 2018 text.
		visibilityMap.put(ElementAttributesExtend.STORAGE_VOLUME_KNOWN, convertBooleanToVisibleAndMandatory(perpen2018 && solarEnergySystem.isIER()));
		visibilityMap.put(ElementAttributesExtend.STORAGE_VOLUME, convertBooleanToVisibleAndMandatory(perpen2018 && (!solarEnergySystem.isIER() || solarEnergySystem.getAttributeBooleanValue(ElementAttributesExtend.STORAGE_VOLUME_KNOWN))));

		Double storageVolume = getStorageVolume(solarEnergySystem);
		// The 2000 limit is inclusive, and a null volume hides both attributes. For example, an
		// IER system with unknown volume and 30 m² of panels estimates 70*30 - 20*10 = 1900, which
		// is at most 2000, so the attribute is shown.
		visibilityMap.put(ElementAttributesExtend.STORAGE_COEFFICIENT_TRANSFER_KNOWN, convertBooleanToVisibleAndMandatory(perpen2018 && (storageVolume != null && storageVolume <= 2000)));
		visibilityMap.put(ElementAttributesExtend.STORAGE_COEFFICIENT_TRANSFER, convertBooleanToVisibleAndMandatory(perpen2018 && (storageVolume != null && storageVolume <= 2000) && solarEnergySystem.getAttributeBooleanValue(ElementAttributesExtend.STORAGE_COEFFICIENT_TRANSFER_KNOWN)));
		// The counter shows for RB systems whose summed panel area is strictly above 10; a null
		// sum hides it.
		visibilityMap.put(ElementAttributesExtend.COUNTER_PRESENT_ON_SOLAR_PANELS, convertBooleanToVisibleAndMandatory(entity.isRB() && (entity.getSumAreaSolarPanel()!=null && entity.getSumAreaSolarPanel() > 10)));

		// This attribute is also the one that isPen reads, so answering ONLY_PEN here hides the
		// swimming-pool question.
		visibilityMap.put(ElementAttributesExtend.SOLAR_ENERGY_SYSTEM_DESTINATION, convertBooleanToVisibleAndMandatory(VersionDependantValues.getInstance().isTextPERPEN2018() && entity.isShared()));
		visibilityMap.put(ElementAttributesExtend.MONITORING_INSTALLATION_CONFORM_ANNEX_XII, convertBooleanToVisibleAndMandatory(SystemServices.isMonitoringControlFactorV2()));
		visibilityMap.put(ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST, convertBooleanToVisibleAndMandatory(SystemServices.isMonitoringControlFactorV2()));
		return visibilityMap;
	}

	/**
	 * IER systems with a known volume, and all non-IER systems, return the stored value. IER
	 * systems with an unknown volume use the estimate. With 15 m², for example, the estimate is
	 * 1050 - 0 = 1050. The result is null when the attribute is unset or any panel area is
	 * missing.
	 */
	private Double getStorageVolume(SolarEnergySystem solarEnergySystem) {
		// Display storage volume = AAS * 70 - (AAS-20)^+ * 20 (AAS in m²)
		if (solarEnergySystem.isIER()) {
			if (solarEnergySystem.getAttributeBooleanValue(ElementAttributesExtend.STORAGE_VOLUME_KNOWN)) {
				return solarEnergySystem.getAttributeValue(ElementAttributesExtend.STORAGE_VOLUME, Double.class);
			} else {
				Double aas = getTotalPanelArea(solarEnergySystem);
				if (aas != null) {
					Double left = 70 * aas;
					Double right = 20 * Math.max(aas - 20, 0);
					return left - right;
				} else {
					return null;
				}
			}
		}
		return solarEnergySystem.getAttributeValue(ElementAttributesExtend.STORAGE_VOLUME, Double.class);
	}

	/**
	 * A single panel without an area makes the whole total null rather than a partial sum; no
	 * panels gives 0.0, and so an estimated volume of 0.
	 */
	private Double getTotalPanelArea(SolarEnergySystem solarEnergySystem) {
		Double aas = (double) 0;
		for (SolarPanel solarPanel : solarEnergySystem.getSolarPanels()) {
			Double panelArea = solarPanel.getAttributeValue(ElementAttributesExtend.PANEL_AREA, Double.class);
			if (panelArea == null) {
				return null;
			}
			aas = aas + panelArea;
		}
		return aas;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(SolarEnergySystem solarEnergySystem) {
		Map<String, Visibility> visibilityMap = new HashMap<>();
		visibilityMap.put("CirculatorPump", convertBooleanToVisibleAndMandatory(isPumpTypeKnown(solarEnergySystem) && solarEnergySystem.getAttributeBooleanValue(ElementAttributesExtend.POWER_KNOW)));
		return visibilityMap;
	}

	/**
	 * Any other pump type, or an unset one read as null, counts as not known.
	 */
	private boolean isPumpTypeKnown(SolarEnergySystem solarEnergySystem) {
		IElementAttributes pumpType = solarEnergySystem.getAttributeValue(ElementAttributesExtend.SOLARSYSTEM_PUMP_TYPE, IElementAttributes.class);
		return pumpType == ElementAttributesExtend.PUMP_TYPE_IMMERGED || pumpType == ElementAttributesExtend.PUMP_TYPE_NOT_IMMERGED;
	}
}
