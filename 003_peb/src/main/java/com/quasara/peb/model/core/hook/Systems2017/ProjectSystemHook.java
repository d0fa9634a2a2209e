/*
 * Shared base for project-system hooks such as the heating and cooling ones. It finds the
 * MixedProductionSystems connected into any distributor of a project system and snapshots each
 * one's ON_MARKET_ON_SEPTEMBER_2015 visibility into a map held by the hook instance. After the
 * change, it compares the new visibility with that snapshot and clears the values the change
 * invalidates. storeOnMarket2015Visibility must be called before the attribute change and
 * clearOnMarketValue after it, because the second reads and then empties the map the first fills.
 */
package com.quasara.peb.model.core.hook.Systems2017;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.core.hook.Hook;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class ProjectSystemHook<T extends ProjectSystem> extends Hook<T> {

    /**
     * Keyed by mixed production system. It only holds data between a storeOnMarket2015Visibility
     * call and the next clearOnMarketValue call.
     */
    Map<AbstractElement, Visibility> onMarketOnSeptember2015visibilityMap = new HashMap<>();

    /**
     * Gathers the MixedProductionSystems that getAllConnectedElementsIn reports on each
     * distributor into a set, so a system reached through two distributors is handled once.
     */
    protected Set<MixedProductionSystem> getConnectedMixedSystems(T coolingProjectSystem) {
        return coolingProjectSystem.getAllDistributors().stream().flatMap(distributor ->
                distributor.getProjectConnectionsService().getAllConnectedElementsIn(MixedProductionSystem.class).stream()
        ).collect(Collectors.toSet());
    }

    protected void storeOnMarket2015Visibility(T coolingProjectSystem) {
        for (MixedProductionSystem mixedProductionSystem : getConnectedMixedSystems(coolingProjectSystem)) {
            AttributeDependency<MixedProductionSystem> attributeDependency = AttributeDependency.attributeDependencyFactory(mixedProductionSystem);
            // Systems without an attribute dependency get no entry, and clearOnMarketValue skips
            // them for the same reason.
            if (attributeDependency != null) {
                onMarketOnSeptember2015visibilityMap.put(mixedProductionSystem, attributeDependency.getVisibility(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015));
            }
        }
    }


    protected void clearOnMarketValue(T coolingProjectSystem) {
        for (MixedProductionSystem mixedProductionSystem : getConnectedMixedSystems(coolingProjectSystem)) {
            AttributeDependency<MixedProductionSystem> attributeDependency = AttributeDependency.attributeDependencyFactory(mixedProductionSystem);
            if (attributeDependency != null) {
                Visibility visibilityBeforeSet = onMarketOnSeptember2015visibilityMap.get(mixedProductionSystem);
                Visibility visibilityAfterSet = attributeDependency.getVisibility(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015);
                // Visibilities are compared by reference, not equals. A system with no stored
                // entry gives null here, so it counts as changed whenever the new visibility is
                // non-null.
                if ((visibilityBeforeSet) != visibilityAfterSet) {
                    // When newly shown, the September 2015 value is cleared and null is pushed
                    // through propagateValueOnlyToTheHPS. Otherwise,
                    // ON_MARKET_ON_RANGE_PAC_AIR_AIR is cleared on the system itself, and
                    // ON_MARKET_ON_JANUARY_2013 and GENERATOR_VOOR_1_JANUARY_2018 are set to null
                    // on all its sub-systems.
                    if (visibilityAfterSet.isToBeShown()) {
                        mixedProductionSystem.clearAttributeValue(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015);
                        mixedProductionSystem.getProducerService().propagateValueOnlyToTheHPS(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015, null);

                    } else {
                        mixedProductionSystem.clearAttributeValue(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR);
                        mixedProductionSystem.getProducerService().propagateValueToAllSubSystems(ElementAttributesExtend.ON_MARKET_ON_JANUARY_2013, null);
                        mixedProductionSystem.getProducerService().propagateValueToAllSubSystems(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018, null);
                    }
                }
            }
        }
        // The map is emptied even when nothing changed, so an old snapshot is never compared
        // against a later set.
        onMarketOnSeptember2015visibilityMap.clear();
    }
}
