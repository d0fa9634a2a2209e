package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.GlobalValues;

import java.util.HashMap;
import java.util.Map;

public class PhotovoltaicSystemAttributeDependency<U extends PhotovoltaicSystem> extends AttributeDependency<PhotovoltaicSystem> {

	public PhotovoltaicSystemAttributeDependency(final PhotovoltaicSystem photovoltaicSystem, final EditorContext... contexts) {
		super(photovoltaicSystem, contexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(final PhotovoltaicSystem photovoltaicSystem) {
		// Nothing is hidden first; every key is set explicitly on each call.
		HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();

		// Visible only for a non-RW system when GlobalValues.isAdministration is set, and editable
		// only when the system is not shared.
		visibilityMap.put(ElementAttributesExtend.PV_SYSTEM_TYPE,
			convertBooleanToVisibleAndMandatory_Editable(!photovoltaicSystem.isRW() && GlobalValues.isAdministration, !photovoltaicSystem.isShared()));

		// Shown for a shared RB system, or for an RW system once isSystems2017 holds.
		visibilityMap.put(ElementAttributesExtend.PV_EXTRA_VOLUME,
			convertBooleanToVisibleAndMandatory((photovoltaicSystem.isShared() && photovoltaicSystem.isRB())
				|| (VersionDependantValues.getInstance().isSystems2017() && photovoltaicSystem.isRW())));
		// Visible, editable and mandatory depends on version (ie. 2017+ for R), shared attribute and project type

		visibilityMap.put(ElementAttributesExtend.PV_CONNECTED_TO_COMMON_COUNTER,
			convertBooleanToVisibleAndMandatory(photovoltaicSystem.isShared() && photovoltaicSystem.isRB() && VersionDependantValues.getInstance().isSystems2017()));
		//Visible, mandatory and editable depends on shared attribute, project type and 2017+ version

		// fields only visible for V2
		visibilityMap.put(ElementAttributesExtend.MONITORING_INSTALLATION_CONFORM_ANNEX_XII, convertBooleanToVisibleAndMandatory(SystemServices.isMonitoringControlFactorV2()));
		visibilityMap.put(ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST, convertBooleanToVisibleAndMandatory(SystemServices.isMonitoringControlFactorV2()));

		return visibilityMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(final PhotovoltaicSystem photovoltaicSystem) {
		HashMap<String, Visibility> visibilityMap = new HashMap<>(); //List of attributes that require GUI dependency checking

		// replicator
		visibilityMap.put("replicator", convertBooleanToVisibleAndMandatory(!photovoltaicSystem.isShared() && photovoltaicSystem.getAttributeValue(
			ElementAttributesExtend.PV_SYSTEM_TYPE, IElementAttributes.class) == ElementAttributesExtend.PV_SYSTEM_SHARED));

		// SolarPanel
		visibilityMap.put("SolarPanel", convertBooleanToVisibleAndMandatory_Editable(true,
			photovoltaicSystem.isShared() || photovoltaicSystem.getAttributeValue(ElementAttributesExtend.PV_SYSTEM_TYPE, IElementAttributes.class) == ElementAttributesExtend.PV_SYSTEM_LOCAL));
		// display solar panel items (specific and default) : visible (and necessarily mandatory and editable if shared or specific)

		return visibilityMap;
	}

}
