/*
 * Returns the mixed production systems registered as producers on a project, only when the
 * systems-2017 model is active. supports admits only the Project class, and only under that
 * version flag. getList asks the producers node of the project for producers of the
 * MixedProductionSystem class.
 */
package com.quasara.peb.model.util.cache;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AEFinderMixedProductionSystem extends AEFinder<MixedProductionSystem> {

    protected Class[] supportedClasses = {
            Project.class //
    };

    protected Class[] rejectedClasses = {};

    protected static Logger log = LogManager.getLogger(AEFinderMixedProductionSystem.class);

    @Override
    public boolean supports(Class clazz) {
        // Under any other version no class is supported, whatever the array holds.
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
    public List<MixedProductionSystem> getList(IContextHolder element) {
        if (element instanceof Project) {

            Project project = (Project) element;
            return project.getProjectTechnicalEquipmentsNode().getProjectProducers().getProducers(MixedProductionSystem.class);

        }
        // Any element that is not a Project, null included, gets a new empty list.
        return new ArrayList<>();
    }

}
