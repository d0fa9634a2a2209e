/*
 * Collects the energetic sectors found below a model element by walking down its containment tree.
 * getList dispatches on the runtime type of the element. Plot and Project descend into their
 * buildings, a building descends into its protected volumes, and a protected volume or VolumeK
 * descends into its functional zones. Functional zones and ventilation zones are the leaves and
 * add their own sectors. supports and rejects answer, from two fixed class arrays, whether this
 * finder applies to a given element class.
 */
package com.quasara.peb.model.util.cache;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.VolumeK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * use to find all EnergeticSector in the hierarchy of element
 */
public class AEFinderEnergeticSector extends AEFinder<EnergeticSector> {

    /**
     * Classes for which supports returns true; the lookup compares Class objects by equality, so a
     * subclass of one of these is not matched even though the instanceof tests in getList would
     * accept it.
     */
    protected Class[] supportedClasses = {
            Plot.class, //
            Project.class, //
            Building.class, //
            ProtectedVolume.class, //
            VolumeK.class, //
            FunctionalZone.class, //
            VentilationZone.class //
    };

    /**
     * Makes rejects answer true for ParoisHandler; getList has no branch for it and would return
     * an empty list.
     */
    protected Class[] rejectedClasses = {
            ParoisHandler.class
    };

    protected static Logger log = LogManager.getLogger(AEFinderEnergeticSector.class);

    @Override
    public boolean supports(Class clazz) {
        return Arrays.asList(supportedClasses).contains(clazz);
    }

    @Override
    public boolean rejects(Class clazz) {
        return Arrays.asList(rejectedClasses).contains(clazz);
    }

    @Override
    public List<EnergeticSector> getList(IContextHolder element) {
        // Each call, recursive ones included, builds its own new list, which the caller merges
        // with addAll; nothing is kept between calls.
        List<EnergeticSector> list = new ArrayList<>();

        // Any element that matches none of these branches, null included, falls through and yields
        // an empty list.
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
            for (FunctionalZone fz : protectedVolume.getFunctionalZones()) {
                list.addAll(getList(fz));
            }

        } else if (element instanceof VolumeK) {
            VolumeK volumeK = (VolumeK) element;
            for (FunctionalZone fz : volumeK.getFunctionalZones()) {
                list.addAll(getList(fz));
            }

        } else if (element instanceof FunctionalZone) {
            FunctionalZone fz = (FunctionalZone) element;
            for (EnergeticSector es : fz.getEnergeticSectors()) {
                list.add(es);
            }
        } else if (element instanceof VentilationZone) {
            VentilationZone vz = (VentilationZone) element;
            for (EnergeticSector es : vz.getEnergeticSectors()) {
                list.add(es);
            }
        } 

        return list;
    }

}
