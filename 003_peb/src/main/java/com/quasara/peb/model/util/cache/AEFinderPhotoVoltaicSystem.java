/*
 * Finds photovoltaic systems for a project or a functional zone. Under the systems-2017 model only
 * Project is supported, and its systems come from the producers node of the project. Under other
 * versions both listed classes are supported, and a functional zone supplies its own list.
 */
package com.quasara.peb.model.util.cache;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/***
 * This class find PhotovoltaicSystem on Project or FunctionalZone
 */
public class AEFinderPhotoVoltaicSystem extends AEFinder<PhotovoltaicSystem> {

    protected Class[] supportedClasses = {
            Project.class, //
            FunctionalZone.class //

    };

    protected Class[] rejectedClasses = {};

    protected static Logger log = LogManager.getLogger(AEFinderPhotoVoltaicSystem.class);

    @Override
    public boolean supports(Class clazz) {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            // FunctionalZone stays in the array, but under this version supports answers false for
            // it; getList would still handle a zone passed in directly.
            return clazz == Project.class;// here there is no FunctionalZone
        } else {
            return Arrays.asList(supportedClasses).contains(clazz);
        }
    }

    @Override
    public boolean rejects(Class clazz) {
        return Arrays.asList(rejectedClasses).contains(clazz);
    }

    @Override
    public List<PhotovoltaicSystem> getList(IContextHolder element) {

        if (element instanceof Project) {

            Project project = (Project) element;
            return project.getProjectTechnicalEquipmentsNode().getProjectProducers().getProducers(PhotovoltaicSystem.class);

        } else if (element instanceof FunctionalZone) {

            FunctionalZone functionalZone = (FunctionalZone) element;
            return functionalZone.getPhotovoltaicSystems();
        }
        // Any other element type, null included, yields a new empty list.
        return new ArrayList<>();
    }
}
