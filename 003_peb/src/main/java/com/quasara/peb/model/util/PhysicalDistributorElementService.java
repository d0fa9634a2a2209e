/*
 * Numbers the distributor-side elements of every project system, drawing from a counter supplied
 * by the caller so the ids continue the same sequence as other users of that counter. Nothing is
 * numbered unless the PEN2017 or PER2017 version check holds, in which case the result is empty.
 */
package com.quasara.peb.model.util;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystems;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class PhysicalDistributorElementService {

    private Map<AbstractElement, Long> idDistributorElementMap = new HashMap<>();

    /**
     * Advanced with incrementAndGet, so each id is one more than the counter's value just before
     * it.
     */
    private AtomicLong globalUniqueIndex;

    public PhysicalDistributorElementService(AtomicLong globalUniqueIndex) {
        this.globalUniqueIndex = globalUniqueIndex;
    }

    public Map<AbstractElement, Long> generateAllDistributorElementId(){
        // The map is reused, so an earlier result is wiped here.
        idDistributorElementMap.clear();
        if (VersionDependantValues.getInstance().isPEN2017() || VersionDependantValues.getInstance().isPER2017()) {
            Project project = EnergyStructureModel.getInstance().getProject();
            ProjectSystems projectSystems = project.getProjectTechnicalEquipmentsNode().getProjectSystems();

            // Distributor id
            List<ProjectSystem> projectSystemList = projectSystems.getProjectSystems();
            // The order sets the numbering: all primary distributors, then all secondary
            // distributors, then segments, then circulator pumps. For example, with the counter at
            // 5 and two systems, the primaries get 6 and 7 and the first secondary gets 8. An
            // element reached twice keeps its later id, and the counter still advances both times.
            projectSystemList.forEach(projectSystem -> idDistributorElementMap.put(projectSystem.getPrimaryDistributor(), globalUniqueIndex.incrementAndGet()));
            projectSystemList.stream().flatMap(projectSystem -> projectSystem.getSecondaryDistributors().stream())
                    .forEach(distributor -> idDistributorElementMap.put(distributor, globalUniqueIndex.incrementAndGet()));

            // Segment id
            projectSystemList.stream().flatMap(projectSystem -> projectSystem.getAllDistributors().stream())
                    .flatMap(distributor -> distributor.getPipeNetwork().getSegments().stream())
                    .forEach(segment -> idDistributorElementMap.put(segment, globalUniqueIndex.incrementAndGet()));

            // Circulator Pump
            projectSystemList.stream().flatMap(projectSystem -> projectSystem.getAllDistributors().stream())
                    .flatMap(distributor -> distributor.getCirculatorPumps().stream())
                    .forEach(circulatorPump -> idDistributorElementMap.put(circulatorPump, globalUniqueIndex.incrementAndGet()));
        }
        // Returns the field itself rather than a copy, so the next call clears what the caller
        // holds.
        return idDistributorElementMap;
    }
}
