/*
 * Finds the heating distributors of a project's systems, and only when the systems-2017 model is
 * active. A call on a Project fans out over the project systems held by its technical-equipment
 * node. For each ProjectSystem, the call keeps those of its distributors that are
 * HeatingDistributor instances.
 */
package com.quasara.peb.model.util.cache;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/***
 * This class find HeatingDistributor on Project
 */
public class AEFinderHeatingDistributor extends AEFinder<HeatingDistributor> {

    protected Class[] supportedClasses = {
            Project.class, //
            ProjectSystem.class //
           

    };

    protected Class[] rejectedClasses = {};

    protected static Logger log = LogManager.getLogger(AEFinderHeatingDistributor.class);

    @Override
    public boolean supports(Class clazz) {
        // The version flag is read on every call rather than stored; with the flag off, supports
        // returns false for every class, whatever the array holds.
        if (VersionDependantValues.getInstance().isSystems2017()) {
            return Arrays.asList(supportedClasses).contains(clazz);
        } else {
            return false;
        }
    }

    @Override
    public boolean rejects(Class clazz) {
        return Arrays.asList(rejectedClasses).contains(clazz);
    }

    @Override
    public List<HeatingDistributor> getList(IContextHolder element) {
        List<HeatingDistributor> list = new ArrayList<>();
        // The getter chain on the project has no null checks, so each node along it must exist
        // when a Project is passed.
        if (element instanceof Project) {
            Project project = (Project) element;
            for (ProjectSystem projectSystem : project.getProjectTechnicalEquipmentsNode().getProjectSystems().getProjectSystems()) {
                list.addAll(getList(projectSystem));
            }

        } else if (element instanceof ProjectSystem) {

            ProjectSystem projectSystem = (ProjectSystem) element;
            // Distributors of other kinds are dropped by the instanceof test, so a system with no
            // heating distributor adds nothing.
            for (Distributor distributor : projectSystem.getAllDistributors()) {
                if (distributor instanceof HeatingDistributor) {
                    list.add((HeatingDistributor) distributor);
                }
            }

        }

        return list;
    }
}
