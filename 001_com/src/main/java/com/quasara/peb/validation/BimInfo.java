/*
 * Bundles what validation of a BIM import needs at its top level: the source XML project, the
 * target project and the adapter. Buildings are not stored; they are looked up from the adapter's
 * imported elements on every call.
 */
package com.quasara.peb.validation;

import com.quasara.peb.XmlElements.IXmlProject;
import com.quasara.peb.adapter.IBimXmlToPebAdapter;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;

import java.util.List;

public class BimInfo {

    private final IXmlProject project;
    private final Project bimProject;
    private final IBimXmlToPebAdapter adapter;

    BimInfo(IXmlProject project, Project bimProject, IBimXmlToPebAdapter adapter) {
        this.project = project;
        this.bimProject = bimProject;
        this.adapter = adapter;
    }

    public Project getBimProject() {
        return bimProject;
    }

    public List<Building> getBuildings() {
        return adapter.getImportedElementsOfType(Building.class);
    }

    public IXmlProject getProject() {
        return project;
    }
}
