/*
 * Answers document-template questions about which functional zones, protected volumes and
 * buildings a document covers. The answer depends on whether DocumentElements holds one functional
 * zone or the whole project. Project data are read from the EnergyStructureModel singleton on
 * every call. getFunctionalZones is the base for the protected-volume and building lists. The
 * "other" methods give what lies outside that scope in the plot.
 */
package com.quasara.peb.logic.administrative.document.model.VL;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.handling.EnergyStructureModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VL_EPBAInfo {

    private DocumentElements documentElements;

    public VL_EPBAInfo(DocumentElements de) {
        documentElements = de;
    }

    public Project getProject() {
        return EnergyStructureModel.getInstance().getProject();
    }

    /**
     * A zone document returns only that zone. Otherwise every plot zone is returned except common
     * areas with fine distribution, which getCommonAreaForEPBAdapter lists separately.
     */
    public List<FunctionalZone> getFunctionalZones() {

        // return all functional zones (exclude common area with fine ditribution)

        if (documentElements.getAbstractElement() instanceof FunctionalZone) {
            return Collections.singletonList(((FunctionalZone) documentElements.getAbstractElement()));
        }

        List<FunctionalZone> toReturn = new ArrayList<>();

        for (FunctionalZone fz : getProject().getPlot().getFunctionalZones()) {
            if(!fz.isCommonAreaWithFineDistribution()) {
                toReturn.add(fz);
            }
        }
        return toReturn;
    }

    //return all fz of the building of the element, when the element is a FZ
    public List<FunctionalZone> getAllFunctionalZones(){
        // The list is empty when the element is not a zone or the zone has no building. It
        // includes the document's zone itself and any common areas of that building.
        List<FunctionalZone> toReturn = new ArrayList<>();

        AbstractElement ae = documentElements.getAbstractElement();
        if (ae instanceof FunctionalZone) {
            FunctionalZone fz= (FunctionalZone)ae;
            Building building = fz.getBuilding();
            if(building!=null){
                List<FunctionalZone> fzs = building.getFunctionalZones();
                if(fzs!=null){
                    for (FunctionalZone _fz : fzs) {
                        toReturn.add(_fz);
                    }
                }
            }
        }
        return toReturn;
    }

    public List<ProtectedVolume> getProtectedVolumes() {

        List<ProtectedVolume> toReturn = new ArrayList<>();

        // The contains check keeps each volume once, in first-seen order. For example, zones A and
        // B in volume V1 and zone C in V2 give [V1, V2].
        for (FunctionalZone fz : getFunctionalZones()) {
            if (!toReturn.contains(fz.getProtectedVolume())) {
                toReturn.add(fz.getProtectedVolume());
            }
        }

        return toReturn;
    }


    public List<Building> getBuildings() {

        List<Building> toReturn = new ArrayList<>();

        // The same de-duplication as for protected volumes, applied to each zone's building.
        for (FunctionalZone fz : getFunctionalZones()) {
            if (!toReturn.contains(fz.getBuilding())) {
                toReturn.add(fz.getBuilding());
            }
        }


        return toReturn;
    }


    public List<FunctionalZone> getCommonAreaForEPBAdapter() {

        // A zone document delegates to the zone's own common-area list. Otherwise every plot zone
        // with fine-distribution common area is returned.
        if (documentElements.getAbstractElement() instanceof FunctionalZone) {
            return ((FunctionalZone) documentElements.getAbstractElement()).getCommonAreaForEPBAdapter();
        }

        List<FunctionalZone> toReturn = new ArrayList<>();

        for (FunctionalZone fz : getProject().getPlot().getFunctionalZones()) {
            if (fz.isCommonAreaWithFineDistribution()) {
                toReturn.add(fz);
            }
        }

        return toReturn;
    }


    public List<FunctionalZone> getOtherFunctionalZonesInProject() {

        List<FunctionalZone> toReturn = new ArrayList<>();

        // For a project document, getFunctionalZones already lists the non-common zones, so the
        // "other" zones are the common areas.
        if (documentElements.getAbstractElement() instanceof Project) {
            return getCommonAreaForEPBAdapter();
        }

        // Otherwise this takes every plot zone, including common areas, and removes the document's
        // zone when it is one. remove drops only the first equal entry.
        toReturn.addAll(getProject().getPlot().getFunctionalZones());

        if (documentElements.getAbstractElement() instanceof FunctionalZone) {
            toReturn.remove(documentElements.getAbstractElement());
        }

        return toReturn;

    }


    public List<Building> getOtherBuildingsInProject() {

        List<Building> toReturn = new ArrayList<>();

        // A project document already covers every building, so nothing is "other".
        if (documentElements.getAbstractElement() instanceof Project) {
            return toReturn;
        }

        toReturn.addAll(getProject().getPlot().getBuildings());

        if (documentElements.getAbstractElement() instanceof FunctionalZone) {
            // The building that holds the document's zone is excluded.
            toReturn.remove((documentElements.getAbstractElement().getBuilding()));
        }


        return toReturn;

    }


}
