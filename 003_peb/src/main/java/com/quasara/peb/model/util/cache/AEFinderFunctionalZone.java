/*
 * Lists the functional zones contained under a model element. getList descends from a Plot or
 * Project to its buildings, and from buildings to protected volumes. It stops at a ProtectedVolume
 * or VolumeK, whose functional zones are added directly. supports and rejects compare a class
 * against the two arrays for exact equality.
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
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.VolumeK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * use to find FunctionalZone from Plot, Project, Building, ProtectedVolume, VolumeK
 */
public class AEFinderFunctionalZone extends AEFinder<FunctionalZone> {

    /**
     * Only container types are supported; FunctionalZone itself is absent, so getList on a zone
     * returns an empty list.
     */
    protected Class[] supportedClasses = {
            Plot.class, //
            Project.class, //
            Building.class, //
            ProtectedVolume.class, //
            VolumeK.class //
    };

    /**
     * Element types for which rejects returns true: ventilation zones, energetic sectors,
     * ParoisHandler and spaces; none of them has a branch in getList.
     */
    protected Class[] rejectedClasses = {
            VentilationZone.class, //
            EnergeticSector.class, //
            ParoisHandler.class, //
            Space.class
    };

    protected static Logger log = LogManager.getLogger(AEFinderFunctionalZone.class);

    @Override
    public boolean supports(Class clazz) {
        return Arrays.asList(supportedClasses).contains(clazz);
    }

    @Override
    public boolean rejects(Class clazz) {
        return Arrays.asList(rejectedClasses).contains(clazz);
    }

    @Override
    public List<FunctionalZone> getList(IContextHolder element) {
        List<FunctionalZone> list = new ArrayList<>();

        // From a Plot or Project the recursion is three calls deep (building, then protected
        // volume) before zones are added; a VolumeK is reached only when passed in directly.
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
                list.add(fz);
            }

        } else if (element instanceof VolumeK) {
            VolumeK volumeK = (VolumeK) element;
            for (FunctionalZone fz : volumeK.getFunctionalZones()) {
                list.add(fz);
            }
        }

        return list;
    }

}
