/*
 * Gathers the functional parts found under a model element by recursing through its containment.
 * Plot, Project, Building, ProtectedVolume and VolumeK pass the call down to their children until
 * a functional zone is reached. A functional zone, ventilation zone or energetic sector then hands
 * over its own functional parts directly. supports and rejects check the exact class of an element
 * against the two arrays below.
 */
package com.quasara.peb.model.util.cache;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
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
 * use to find all FunctionalPart in the hierarchy of element
 */
public class AEFinderFunctionalPart extends AEFinder<FunctionalPart> {

    /**
     * Unlike the energetic-sector finder, this list includes EnergeticSector, because getList can
     * read parts from a sector; matching is by exact class, so subclasses are not supported.
     */
    protected Class[] supportedClasses = {
            Plot.class, //
            Project.class, //
            Building.class, //
            ProtectedVolume.class, //
            VolumeK.class, //
            FunctionalZone.class, //
            VentilationZone.class, //
            EnergeticSector.class //
    };

    protected Class[] rejectedClasses = {
            ParoisHandler.class
    };

    protected static Logger log = LogManager.getLogger(AEFinderFunctionalPart.class);

    @Override
    public boolean supports(Class clazz) {
        return Arrays.asList(supportedClasses).contains(clazz);
    }

    @Override
    public boolean rejects(Class clazz) {
        return Arrays.asList(rejectedClasses).contains(clazz);
    }

    @Override
    public List<FunctionalPart> getList(IContextHolder element) {
        List<FunctionalPart> list = new ArrayList<>();

        // Recursion from a container only ever reaches functional zones, so the VentilationZone
        // and EnergeticSector branches run only when such an element is passed in directly.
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
            // Leaf branches copy each part into the result one by one and keep duplicates: a
            // ProtectedVolume whose two zones hold 3 and 2 parts yields a list of 5, in zone
            // order.
            FunctionalZone fz = (FunctionalZone) element;
            for (FunctionalPart fp : fz.getFunctionalParts()) {
                list.add(fp);
            }
        } else if (element instanceof VentilationZone) {
            VentilationZone vz = (VentilationZone) element;
            for (FunctionalPart fp : vz.getFunctionalParts()) {
                list.add(fp);
            }
        } else if (element instanceof EnergeticSector) {
            EnergeticSector es = (EnergeticSector) element;
            for (FunctionalPart fp : es.getFunctionalParts()) {
                list.add(fp);
            }
        }

        return list;
    }
}
