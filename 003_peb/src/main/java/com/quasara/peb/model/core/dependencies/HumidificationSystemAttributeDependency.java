/*
 * Decides whether the design-temperature questions appear for a humidification system. Under the
 * 2017 systems rules they depend on whether any linked producer needs the design temperature.
 * Before those rules they appear whenever the system is not shared. The default-value flag then
 * decides whether the two temperatures are typed or left read-only.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

import static com.quasara.peb.model.attr.ElementAttributes.THETA_DESIGN_DEFAULT_VALUE;
import static com.quasara.peb.model.attr.ElementAttributes.THETA_DESIGN_SUPPLY;
import static com.quasara.peb.model.attr.ElementAttributes.THETA_DESIGN_SUPPLY_RETURN;

public class HumidificationSystemAttributeDependency<U extends HumidificationSystem> extends AttributeDependency<HumidificationSystem> {

    public HumidificationSystemAttributeDependency(HumidificationSystem humidificationSystem, EditorContext... context) {
        super(humidificationSystem, context);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(HumidificationSystem humidificationSystem) {

        final Map<IElementAttributes, Visibility> visibilityMap = new HashMap<>();

        // Hidden by default
        hideAllKeys(visibilityMap, THETA_DESIGN_DEFAULT_VALUE, THETA_DESIGN_SUPPLY, THETA_DESIGN_SUPPLY_RETURN);

        if (VersionDependantValues.getInstance().isSystems2017()) {
            // anyMatch is false for an empty list, so a system without mixed production systems
            // keeps all three questions hidden.
            if (entity.getMixedProductionSystems().stream().anyMatch(mps -> mps.getProducerService().isThetaDesignNeededForHumidificationSystems2017())) {
                // ask question when a producer needs the design temperature
                visibilityMap.put(THETA_DESIGN_DEFAULT_VALUE, convertBooleanToVisibleAndMandatory(true));
                // Once the default-value flag is ticked, both temperatures stay visible but
                // read-only.
                visibilityMap.put(THETA_DESIGN_SUPPLY, convertBooleanToVisibleAndMandatory_Editable(true, !humidificationSystem.getAttributeBooleanValue(THETA_DESIGN_DEFAULT_VALUE)));
                visibilityMap.put(THETA_DESIGN_SUPPLY_RETURN, convertBooleanToVisibleAndMandatory_Editable(true, !humidificationSystem.getAttributeBooleanValue(THETA_DESIGN_DEFAULT_VALUE)));
            }
        } else {
            // before 2017: ask question when humidificationSystem is not shared
            if (!entity.isShared()) {
                // Same three entries as the 2017 branch; only the condition that triggers them
                // differs.
                visibilityMap.put(THETA_DESIGN_DEFAULT_VALUE, convertBooleanToVisibleAndMandatory(true));
                visibilityMap.put(THETA_DESIGN_SUPPLY, convertBooleanToVisibleAndMandatory_Editable(true, !humidificationSystem.getAttributeBooleanValue(THETA_DESIGN_DEFAULT_VALUE)));
                visibilityMap.put(THETA_DESIGN_SUPPLY_RETURN, convertBooleanToVisibleAndMandatory_Editable(true, !humidificationSystem.getAttributeBooleanValue(THETA_DESIGN_DEFAULT_VALUE)));
            }
        }

        return visibilityMap;
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(HumidificationSystem element) {
        return new HashMap<>(); // No hiding for humidification system fields
    }
}
