/*
 * Singleton save listener that rebuilds the project's reception heating systems just before each
 * save or save-as. It does this for RB projects only.
 */
package com.quasara.peb.model.core.systems2017.receptionheatingsystem;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderListenerAdapter;
import com.quasara.peb.util.exception.PebProjectHolderException;

/**
 * Listener for ReceptionHeatingSystemsBuilder
 */
public class ReceptionHeatingSystemsBuilderListener extends PebProjectHolderListenerAdapter {

    // Singleton

    private static ReceptionHeatingSystemsBuilderListener instance;

    public static ReceptionHeatingSystemsBuilderListener getInstance() {
        if (instance == null) {
            instance = new ReceptionHeatingSystemsBuilderListener();
        }
        return instance;
    }

    private ReceptionHeatingSystemsBuilderListener() {
        // nothing
    }


    @Override
    public void notifyPreSaving(PebProjectHolder projectHolder) throws PebProjectHolderException {
        // The parent handling runs first, and the rebuild follows so the written project holds an
        // up-to-date list.
        super.notifyPreSaving(projectHolder);
        updateReceptionHeatingSystems();
    }

    @Override
    public void notifyPreSavingAs(PebProjectHolder projectHolder, String newPath) throws PebProjectHolderException {
        super.notifyPreSavingAs(projectHolder, newPath);
        updateReceptionHeatingSystems();
    }

    private static void updateReceptionHeatingSystems() {
        // Uses the project held by EnergyStructureModel, not the one passed to the notification.
        Project project = EnergyStructureModel.getInstance().getProject();
        // Non-RB projects keep their stored list untouched.
        if (project.isRB()) {
            ReceptionHeatingSystemsBuilder.getInstance().updateReceptionHeatingSystems(project);
        }
    }
}
