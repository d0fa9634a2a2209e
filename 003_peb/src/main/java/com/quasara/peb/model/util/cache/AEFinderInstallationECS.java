/*
 * Collects the InstallationECS objects held by the functional zones under a model element. getList
 * recurses from Plot or Project to buildings, from buildings to protected volumes, and from
 * protected volumes to functional zones, whose installations are appended in bulk. supports tests
 * exact class membership, and rejects returns false for every class.
 */
package com.quasara.peb.model.util.cache;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.systems.InstallationECS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AEFinderInstallationECS extends AEFinder<InstallationECS> {

    /**
     * The traversal stops at functional zones, so ventilation zones and energetic sectors are not
     * supported, and VolumeK is not handled.
     */
    protected Class[] supportedClasses = {
            Plot.class, //
            Project.class, //
            Building.class, //
            ProtectedVolume.class, //
            FunctionalZone.class //
    };

    /**
     * Empty array, so rejects answers false for any class.
     */
    protected Class[] rejectedClasses = {};

    @Override
    public boolean supports(Class clazz) {
        return Arrays.asList(supportedClasses).contains(clazz);
    }

    @Override
    public boolean rejects(Class clazz) {
        return Arrays.asList(rejectedClasses).contains(clazz);
    }

    @Override
    public List<InstallationECS> getList(IContextHolder element) {
        List<InstallationECS> list = new ArrayList<>();

        if (element instanceof Plot) {
            Plot plot = (Plot) element;
            for (Building building : plot.getBuildings()) {
                list.addAll(getList(building));
            }

        } else if (element instanceof Project) {
            Project project = (Project) element;
            for (Building building : project.getBuildings()) {
                list.addAll(getList(building));
            }

        } else if (element instanceof Building) {
            Building building = (Building) element;
            for (ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
                list.addAll(getList(protectedVolume));
            }

        } else if (element instanceof ProtectedVolume) {
            ProtectedVolume protectedVolume = (ProtectedVolume) element;
            for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
                list.addAll(getList(functionalZone));
            }

        } else if (element instanceof FunctionalZone) {
            FunctionalZone functionalZone = (FunctionalZone) element;         
            // Installations are appended as returned and duplicates are kept: zones holding 1 and
            // 2 installations give a list of 3, and one installation listed by two zones appears
            // twice.
            list.addAll(functionalZone.getInstallationECS());         
        } 
        return list;
    }

}
