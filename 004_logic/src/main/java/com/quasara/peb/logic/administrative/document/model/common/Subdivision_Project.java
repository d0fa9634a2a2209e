/*
 * Builds lists of Subdivision_BuidingInfo from buildings, either one entry per building of the
 * project held by the EnergyStructureModel singleton, or a single entry for the building that the
 * stored source object refers to.
 */
package com.quasara.peb.logic.administrative.document.model.common;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.handling.EnergyStructureModel;

import java.util.ArrayList;
import java.util.List;

public class Subdivision_Project {

    private Object source;

    /**
     * Leaves source null, so getOneBuildingsSubInfo cannot be used on an instance built this way.
     */
    public Subdivision_Project() {

    }

    /**
     * constructor
     *
     * @param source source object
     */
    public Subdivision_Project(Object source) {
        super();
        this.source = source;
    }

    /**
     * Return the informations for all buildings of the project
     *
     * @return list of Subdivision_BuidingInfo
     */
    public List<Subdivision_BuidingInfo> getAllBuildingsSubInfo() {
        List<Subdivision_BuidingInfo> subdivision_buidingInfos = new ArrayList<>();
        // Entries follow the order getBuildings returns, and a project without buildings yields an
        // empty list.
        for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {
            Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
            subdivision_buidingInfos.add(subdivision_buidingInfo);
        }
        return subdivision_buidingInfos;
    }

    /**
     * Return the informations for selected building
     *
     * @return list of Subdivision_BuidingInfo
     */
    public List<Subdivision_BuidingInfo> getOneBuildingsSubInfo() {
        List<Subdivision_BuidingInfo> subdivision_buidingInfos = new ArrayList<>();

        // bâtiment concerné
        final DocumentElements documentElements = (DocumentElements) source;
        // Requires source to be a DocumentElements whose abstract element is a Building; otherwise
        // one of these casts throws ClassCastException.
        final Building building = (Building) documentElements.getAbstractElement();
        Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
        subdivision_buidingInfos.add(subdivision_buidingInfo);

        return subdivision_buidingInfos;
    }

}
