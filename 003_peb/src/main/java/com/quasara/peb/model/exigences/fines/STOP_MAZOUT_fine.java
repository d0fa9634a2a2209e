/*
 * Computes one building-wide fine for the STOP_MAZOUT requirement, starting from a functional zone
 * that supplies the building and project to search. calculateFine maps the inherited result to
 * null, zero or a computed amount. calculateFineValue collects the visible mixed production
 * systems accepted by STOP_MAZOUT.isMazoutOrCoalUsed, then uses the two getAffectedFunctionalZones
 * overloads to count, for each system, the zones that see it in the project and in the building.
 * Each system adds a 2000 share spread over its project zones, and each affected building zone
 * adds 3000. Only the zone's building and project are read, so every zone of one building yields
 * the same value.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.exigences.ref.exigencewallonie.STOP_MAZOUT;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class STOP_MAZOUT_fine extends AbstractFine {

    private final FunctionalZone functionalZone;

    public STOP_MAZOUT_fine(FunctionalZone functionalZone) {
        this.functionalZone = functionalZone;
    }

    /**
     * NOT_APPLICABLE yields null rather than zero, so the fine reads as absent. Any other result
     * except NOK, including OK, yields 0.
     */
    @Override
    void calculateFine() {
        switch (result.getResult()) {
            case NOT_APPLICABLE: {
                fineValue = null;
                break;
            }
            case NOK: {
                calculateFineValue();
                break;
            }
            default: {
                fineValue = 0.;
                break;
            }
        }
    }

    private void calculateFineValue() {

        // Systems are looked up in the building, but zones are looked up in both the project and
        // the building. A system shared with zones of other buildings therefore spreads its share
        // over all of them.
        List<MixedProductionSystem> allMixedProductionSystems =
                AbstractElementUtil.getAllVisibleElement(functionalZone.getBuilding(), MixedProductionSystem.class);
        List<FunctionalZone> allFunctionalZonesProject =
                AbstractElementUtil.getAllVisibleElement(functionalZone.getProject(), FunctionalZone.class);
        List<FunctionalZone> allFunctionalZonesBuilding =
                AbstractElementUtil.getAllVisibleElement(functionalZone.getBuilding(), FunctionalZone.class);
        List<MixedProductionSystem> affectedMixedProductionSystems =
                allMixedProductionSystems.stream().filter(STOP_MAZOUT::isMazoutOrCoalUsed).toList();

        // No concerned system in the building
        if (affectedMixedProductionSystems.isEmpty()) {
            fineValue = 0.;
            return;
        }

        // The set lets the first overload test each zone's systems by hash lookup, so membership
        // relies on MixedProductionSystem equals and hashCode.
        final Set<MixedProductionSystem> affectedSystemsSet = new HashSet<>(affectedMixedProductionSystems);
        final List<FunctionalZone> affectedFunctionalZonesProject =
                getAffectedFunctionalZones(allFunctionalZonesProject, affectedSystemsSet);

        // No concerned system in the project
        if (affectedFunctionalZonesProject.isEmpty()) {
            fineValue = 0.;
            return;

        } else {

            // Building zones are filtered with the same set, and only these count toward the
            // 3000-per-zone part and toward each system's building share.
            final List<FunctionalZone> affectedFunctionalZonesBuilding =
                    getAffectedFunctionalZones(allFunctionalZonesBuilding, affectedSystemsSet);

            double systemsFineValue = 0.;

            for (MixedProductionSystem affectedMixedProductionSystem : affectedMixedProductionSystems) {
                // Narrowing the already-affected lists per system gives the divisor (project zones
                // seeing this system) and the multiplier (building zones seeing it).
                final List<FunctionalZone> affectedFunctionalZonesProjectForSystem =
                        getAffectedFunctionalZones(affectedFunctionalZonesProject, affectedMixedProductionSystem);
                final List<FunctionalZone> affectedFunctionalZonesBuildingForSystem =
                        getAffectedFunctionalZones(affectedFunctionalZonesBuilding, affectedMixedProductionSystem);

                // A system that no zone sees has no share to spread.
                if (affectedFunctionalZonesProjectForSystem.isEmpty()) {
                    continue;
                }

                // Division happens before multiplication: a system seen by 4 project zones, 2 of
                // them in this building, adds 2000 / 4 * 2 = 1000.
                systemsFineValue += 2000. / affectedFunctionalZonesProjectForSystem.size() *
                        affectedFunctionalZonesBuildingForSystem.size();
            }

            // Continuing the example, 3 affected building zones add 3 * 3000 = 9000, so fineValue
            // becomes 1000 + 9000 = 10000. A zone seeing two affected systems is counted once here
            // but adds to both system shares.
            final double unitFineValue = affectedFunctionalZonesBuilding.size() * 3000.;
            fineValue = systemsFineValue + unitFineValue;
        }
    }

    /**
     * Keeps, in input order, the zones whose visible mixed production systems include at least one
     * member of the set; a zone with no systems is dropped.
     */
    private List<FunctionalZone> getAffectedFunctionalZones(final List<FunctionalZone> functionalZones,
                                                            final Set<MixedProductionSystem> affectedSystemsSet) {
        return functionalZones.stream()
                              .filter(fz -> {
                                  List<MixedProductionSystem> allMixedProductionSystemsFz =
                                          AbstractElementUtil.getAllVisibleElement(fz, MixedProductionSystem.class);
                                  return allMixedProductionSystemsFz.stream().anyMatch(affectedSystemsSet::contains);
                              })
                              .toList();
    }

    /**
     * Keeps the zones where at least one visible system equals the given one. It is called once
     * per affected system with the pre-filtered lists, so each call reads each zone's systems
     * again.
     */
    private List<FunctionalZone> getAffectedFunctionalZones(final List<FunctionalZone> functionalZones,
                                                            final MixedProductionSystem mixedProductionSystem) {
        return functionalZones.stream()
                              .filter(fz -> {
                                  List<MixedProductionSystem> allMixedProductionSystemsFz =
                                          AbstractElementUtil.getAllVisibleElement(fz, MixedProductionSystem.class);
                                  return allMixedProductionSystemsFz.stream()
                                                                    .anyMatch(mixedProductionSystem::equals);
                              })
                              .toList();
    }
}
