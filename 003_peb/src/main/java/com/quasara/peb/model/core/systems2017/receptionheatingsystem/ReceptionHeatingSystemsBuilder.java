package com.quasara.peb.model.core.systems2017.receptionheatingsystem;

import com.quasara.peb.model.core.NullEcsDistributor;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is responsible for constructing or destroying receptionHeatingSystems object
 */
public class ReceptionHeatingSystemsBuilder {

    private static final Logger log = LogManager.getLogger(ReceptionHeatingSystemsBuilder.class);

    // Singleton

    private static ReceptionHeatingSystemsBuilder instance;

    private ReceptionHeatingSystemsBuilder() {
        // nothing
    }

    public static ReceptionHeatingSystemsBuilder getInstance() {
        if (instance == null) {
            instance = new ReceptionHeatingSystemsBuilder();
        }
        return instance;
    }

    // Methods

    public void updateReceptionHeatingSystems(Project project) {
        log.info("Updating reception heating systems: STARTED");

        // Build reception heating systems from the structure
        List<ReceptionHeatingSystem> newReceptionHeatingSystems = buildReceptionHeatingSystems(project);
        // This is the project's own list. It is cleared and refilled in place at the end, so the
        // project keeps the same list object.
        List<ReceptionHeatingSystem> previousReceptionHeatingSystems = project.getReceptionHeatingSystems();

        // Create a list to store systems that should be kept/updated
        List<ReceptionHeatingSystem> systemsToKeep = new ArrayList<>();
        
        // Track which new systems have been processed
        List<ReceptionHeatingSystem> processedNewSystems = new ArrayList<>();
        
        // Try to match existing systems with new ones
        for (ReceptionHeatingSystem previousSystem : previousReceptionHeatingSystems) {
            for (ReceptionHeatingSystem newSystem : newReceptionHeatingSystems) {
                // Each new system can match at most one previous system. A previous system that
                // matches nothing is dropped, together with its attributes.
                if (!processedNewSystems.contains(newSystem) && 
                    hasSameConnectedElements(previousSystem, newSystem)) {
                    // Keep the existing system with all its attributes
                    systemsToKeep.add(previousSystem);
                    processedNewSystems.add(newSystem);
                    break;
                }
            }
        }

        // Add any new systems that didn't match with existing ones
        for (ReceptionHeatingSystem newSystem : newReceptionHeatingSystems) {
            // Unmatched new systems are appended after the kept ones, so kept systems come first
            // in their previous order.
            if (!processedNewSystems.contains(newSystem)) {
                systemsToKeep.add(newSystem);
            }
        }

        // Replace the old list with the new one that keeps existing systems with their attributes
        project.getReceptionHeatingSystems().clear();
        project.getReceptionHeatingSystems().addAll(systemsToKeep);

        log.info("Updating reception heating systems: ENDED");
    }
    
    private boolean hasSameConnectedElements(ReceptionHeatingSystem system1, ReceptionHeatingSystem system2) {
        Set<IConnectable> elements1 = system1.getConnectedElements();
        Set<IConnectable> elements2 = system2.getConnectedElements();
        
        // Sets of different size cannot be equal, so this exits before the two containment checks.
        if (elements1.size() != elements2.size()) {
            return false;
        }
        
        return elements1.containsAll(elements2) && elements2.containsAll(elements1);
    }

    private List<ReceptionHeatingSystem> buildReceptionHeatingSystems(Project project) {
        List<ReceptionHeatingSystem> receptionHeatingSystems = new ArrayList<>();

        // Outside RB projects on the 2017 model the result is empty, so an update then removes
        // every existing reception system.
        if (project.isRB() && VersionDependantValues.getInstance().isSystems2017()) {
            List<MixedProductionSystem> startingPoints = project
                    .getProjectTechnicalEquipmentsNode()
                    .getProjectProducers()
                    .getProducers(MixedProductionSystem.class)
                    .stream()
                    .filter(mixedProductionSystem -> mixedProductionSystem.isUsedFor(InstallationHeating.class) || mixedProductionSystem.isUsedFor(InstallationECS.class))
                    .toList();

            // A producer already reached from an earlier starting point is skipped, so one
            // connected group gives one system even if it holds several producers.
            for (Producer producer : startingPoints) {
                if (isProducerUsedInProjet(producer) && !isAlreadyInAReceptionHeatingSystems(producer, receptionHeatingSystems)) {
                    ReceptionHeatingSystem receptionHeatingSystem = createReceptionHeatingSystem(producer);
                    receptionHeatingSystems.add(receptionHeatingSystem);
                }
            }
        }

        return receptionHeatingSystems;
    }

    /**
     * Check producer is used by an installation
     * @param producer Producer to check
     * @return True if producer is used
     */
    private boolean isProducerUsedInProjet(Producer producer) {
        // A producer counts as used only if some element connected out of it reports itself as a
        // consumer.
        return producer
                .getProjectConnectionsService()
                .getAllConnectedElementsOut(IConsumer.class)
                .stream()
                .anyMatch(IConnectable::isConsumer);
    }

    /**
     * Check producer is already in a reception heating system
     * @param producer Producer to check
     * @param receptionHeatingSystems list of reception heating systems already created
     * @return True if producer is in one of reception heating systems
     */
    private boolean isAlreadyInAReceptionHeatingSystems(Producer producer, List<ReceptionHeatingSystem> receptionHeatingSystems) {
        boolean isAlreadyInAReceptionHeatingSystem = false;
        for (ReceptionHeatingSystem receptionHeatingSystem : receptionHeatingSystems) {
            if (receptionHeatingSystem.getConnectedElements().contains(producer)) {
                isAlreadyInAReceptionHeatingSystem = true;
                break;
            }
        }
        return isAlreadyInAReceptionHeatingSystem;
    }

    /**
     * Create a reception heating system from all elements reachable from a connectable element and exclude
     * NullEcsDistributor from the result
     *
     * @param connectable starting connectable element
     * @return new reception heating system
     */
    private ReceptionHeatingSystem createReceptionHeatingSystem(IConnectable connectable) {
        ReceptionHeatingSystem receptionHeatingSystem = new ReceptionHeatingSystem();

        Set<IConnectable> connectables = new HashSet<>();
        exploreConnections(connectable, connectables);

        // The walk still passes through NullEcsDistributor elements, so what lies beyond them is
        // included, but they are not kept as members.
        connectables.removeIf(NullEcsDistributor.class::isInstance);

        receptionHeatingSystem.getConnectedElements().addAll(connectables);

        return receptionHeatingSystem;
    }

    /**
     * Explore connections of an IConnectable element
     *
     * @param current IConnectable element
     * @param visited Set of IConnectable elements already visited
     */
    private void exploreConnections(IConnectable current, Set<IConnectable> visited) {
        // The visited set stops cycles in the connection graph; recursion depth grows with the
        // longest path walked.
        if (current == null || visited.contains(current)) {
            return;
        }

        visited.add(current);

        // Both directions are followed, so the group holds everything linked upstream or
        // downstream of the start.
        List<IConnectable> inConnections = current.getProjectConnectionsService().getDirectConnectedElementsIn();
        for (IConnectable in : inConnections) {
            exploreConnections(in, visited);
        }

        List<IConnectable> outConnections = current.getProjectConnectionsService().getDirectConnectedElementsOut();
        for (IConnectable out : outConnections) {
            exploreConnections(out, visited);
        }
    }

}
