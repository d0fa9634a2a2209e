/*
 * Assigns physical system ids to project elements by running an operation over the whole model.
 * For each element type, its callback either draws a new number from the shared counter or reuses
 * one. Several elements can share one id: a mixed production or ventilation system with its parts,
 * a replicated shared system with its replicas, and installations tied to a combilus with its heat
 * production systems. Nothing is numbered unless the PEN2017 or PER2017 version check holds.
 */
package com.quasara.peb.model.util;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.OperationUniqueAll;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;

public class PhysicalSystemIdentifierService {
    /**
     * Cleared at the start of each generateAllSystemId call and returned as is, so the next call
     * empties a result already handed out.
     */
    private Map<AbstractElement, Long> idSystemMap = new HashMap<>();

    private AtomicLong globalUniqueIndex;

    public PhysicalSystemIdentifierService(AtomicLong globalUniqueIndex) {
        this.globalUniqueIndex = globalUniqueIndex;
    }

    public Map<AbstractElement, Long> generateAllSystemId() {
        idSystemMap.clear();
        if (VersionDependantValues.getInstance().isPEN2017() || VersionDependantValues.getInstance().isPER2017()) {
            Project project = EnergyStructureModel.getInstance().getProject();
            project.doOperation(new OperationGenerateSystemId());
        }
        return idSystemMap;
    }

    /**
     * A non-static inner class, so its callbacks write directly into the outer idSystemMap and
     * draw from the outer counter.
     */
    private class OperationGenerateSystemId extends OperationUniqueAll {

        @Override
        public Object executeOnce(IContextHolder element, Object... params) {
            // The isSystems2017 rules take precedence; the PEN2017/PER2017 rules below apply only
            // when this check is false.
            if (VersionDependantValues.getInstance().isSystems2017()) {
                // One fresh id covers the mixed system together with its heating, ecs,
                // humidification and cooling parts.
                if (element instanceof MixedProductionSystem mixedProductionSystem) {
                    addToMap(mixedProductionSystem, globalUniqueIndex.incrementAndGet());
                }

                if (element instanceof PhotovoltaicSystem || element instanceof SolarEnergySystem) {
                    idSystemMap.put((AbstractSystem) element, globalUniqueIndex.incrementAndGet());
                }

                // One fresh id covers the producer, its pre-cooling installation, its ventilators,
                // and its flow locations with their heat exchangers.
                if (element instanceof VentilationSystemProducer ventilationSystemProducer) {
                    addToMap(ventilationSystemProducer, globalUniqueIndex.incrementAndGet());
                }

                // Each of these system types gets an id of its own.
                if (element instanceof ET_HeatProductionSystem ||
                        element instanceof ET_InstallationECS ||
                        element instanceof ET_InstallationCooling ||
                        element instanceof ET_InstallationVentilation) {
                    idSystemMap.put((AbstractSystem) element, globalUniqueIndex.incrementAndGet());
                }
            } else if (VersionDependantValues.getInstance().isPEN2017() || VersionDependantValues.getInstance().isPER2017()) {
                // A heat production system is numbered here only when it is local and has no
                // connected combilus; connected ones are skipped by this block.
                if (element instanceof HeatProductionSystem heatProductionSystem &&
                        isLocal(heatProductionSystem) &&
                        heatProductionSystem.getConnectedCombilus() == null) {
                    idSystemMap.put(heatProductionSystem, globalUniqueIndex.incrementAndGet());
                }

                if (element instanceof ColdProductionSystem coldProductionSystem && isLocal(coldProductionSystem)) {
                    idSystemMap.put(coldProductionSystem, globalUniqueIndex.incrementAndGet());
                }

                // Only a shared mixed system that has a Replicator is numbered in this branch. Its
                // single id goes to the system, to its parts through addToMap, and to every
                // element the replicator lists as attached, each cast to AbstractSystem. A
                // non-shared mixed system gets nothing here.
                if (element instanceof MixedProductionSystem mixedProductionSystem &&
                        mixedProductionSystem.isShared() &&
                        mixedProductionSystem.getOneContextHolder(Replicator.class) != null) {
                    long systemId = globalUniqueIndex.incrementAndGet();
                    addToMap(mixedProductionSystem, systemId);
                    // Replicated systems share the same id
                    mixedProductionSystem.getOneContextHolder(Replicator.class)
                            .getAllAttachedElements(false).forEach(abstractReplicableElement1 -> idSystemMap.put((AbstractSystem) abstractReplicableElement1, systemId));
                }

                if (element instanceof CombilusInstallation combilusInstallation) {
                    // Combilus has its own system
                    Map<String, Long> combilusIds = new HashMap<>();
                    // Each heat production system of the combilus draws a fresh id. For example,
                    // with the counter at 10 and systems named A and B, A gets 11 and B gets 12,
                    // and an associated system named B then also gets 12.
                    combilusInstallation.getHeatProductionSystems().forEach(heatProductionSystem -> {
                        long combilusId = globalUniqueIndex.incrementAndGet();
                        idSystemMap.put(heatProductionSystem, combilusId);
                        combilusIds.putIfAbsent(heatProductionSystem.getName(), combilusId);
                    });

                    for (AbstractReplicableElement abstractReplicableElement : combilusInstallation.getAllAssociatedInstallations()) {
                        if (abstractReplicableElement instanceof ISystemContainer systemContainer) {
                            systemContainer.getSystems().forEach(system -> {
                                // Installations linked to Combilus takes the same system id has Combilus
                                Optional<Long> combilusId = Optional.ofNullable(combilusIds.get(((AbstractElement) system).getName()));
                                // The Combilus heat production systems were numbered just above,
                                // so their names can be found here. An associated system whose
                                // name matches none of them gets no id here. If several of them
                                // share that name, the first one numbered decides which id is
                                // reused.
                                combilusId.ifPresent(id -> idSystemMap.put((AbstractElement) system, id));
                            });
                        }
                    }
                }

                // Solar and photovoltaic systems each get their own id in this branch as well.
                if (element instanceof PhotovoltaicSystem || element instanceof SolarEnergySystem) {
                    idSystemMap.put((AbstractSystem) element, globalUniqueIndex.incrementAndGet());
                }


                if (element instanceof ET_HeatProductionSystem ||
                        element instanceof ET_InstallationECS ||
                        element instanceof ET_InstallationCooling ||
                        element instanceof ET_InstallationVentilation) {
                    idSystemMap.put((AbstractSystem) element, globalUniqueIndex.incrementAndGet());
                }
            }

            return null;
        }

        /**
         * Writes the same id for every listed key; if a later put uses one of these keys, the
         * later id replaces it.
         */
        private void addToMap(IVentilationSystem iVentilationSystem, long systemId) {
            idSystemMap.put((AbstractSystem) iVentilationSystem, systemId);
            idSystemMap.put(iVentilationSystem.getInstallationPreCooling(),systemId);
            iVentilationSystem.getVentilators().forEach(ventilator -> idSystemMap.put(ventilator, systemId));
            iVentilationSystem.getFlowLocations().forEach(flowLocation -> {
                idSystemMap.put(flowLocation, systemId);
                idSystemMap.put(flowLocation.getHeatExchanger(), systemId);
            });
        }

        private void addToMap(MixedProductionSystem mixedProductionSystem, long systemId) {
            idSystemMap.put(mixedProductionSystem, systemId);
            idSystemMap.put(mixedProductionSystem.getHeating(), systemId);
            idSystemMap.put(mixedProductionSystem.getEcs(), systemId);
            idSystemMap.put(mixedProductionSystem.getHumidification(), systemId);
            idSystemMap.put(mixedProductionSystem.getCooling(), systemId);
        }

        /**
         * Local means not shared and having either no replicator or a NullReplicator; heat and
         * cold production systems must be local to be numbered in the PEN2017/PER2017 branch.
         */
        private boolean isLocal(AbstractReplicableElement replicableElement) {
            return !replicableElement.isShared() && (replicableElement.getReplicator() == null || replicableElement.getReplicator() instanceof NullReplicator);
        }

    }
}
