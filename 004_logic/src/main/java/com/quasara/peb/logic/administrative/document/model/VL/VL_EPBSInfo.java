/*
 * Plays the same role for building-scoped documents. It lists the buildings a document covers and
 * the plot's remaining buildings, depending on the element held by DocumentElements.
 */
package com.quasara.peb.logic.administrative.document.model.VL;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VL_EPBSInfo {

    private DocumentElements documentElements;

    public VL_EPBSInfo(DocumentElements de) {
        documentElements = de;
    }

    public Project getProject(){
        return EnergyStructureModel.getInstance().getProject();
    }

    public List<Building> getBuildings(){

        // A building document gets an immutable one-element list. Otherwise the project's building
        // list is returned as is.
        if(documentElements.getAbstractElement() instanceof Building){
            return Collections.singletonList((Building) documentElements.getAbstractElement());
        }

        return  getProject().getBuildings();

    }

    public List<Building> getOtherBuildingsInProject(){

        List<Building> toReturn = new ArrayList<>();

        // A project document covers every building, so the list of others stays empty.
        if (documentElements.getAbstractElement() instanceof Project) {
            return toReturn;
        }

        toReturn.addAll(getProject().getPlot().getBuildings());

        // Only a building element is removed; for other elements every plot building is returned.
        if (documentElements.getAbstractElement() instanceof Building) {
            toReturn.remove((documentElements.getAbstractElement()));
        }

    return toReturn;

    }

}
