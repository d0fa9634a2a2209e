/*
 * Runs one BIM XML import into an existing PEB project through an IBimImportService. adapt() first
 * clears the project's buildings and imports the project information when the project is new. It
 * then imports the XML buildings and finishes with the paroi environment update, envelope
 * completion and common validation, in that order. Errors are read afterwards from the injected
 * validation service.
 */
package com.quasara.peb.adapter;

import com.quasara.peb.XmlElements.IXmlProject;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.notification.ContextEventHandler;
import com.quasara.peb.model.versionning.BimVersion;
import com.quasara.peb.services.IBimImportService;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.validation.IBimImportValidationService;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

/**
 * Manage BIM XML import to PEB Adapter
 */
@RequiredArgsConstructor
@Getter
public class BimXMLToPebAdapter implements IBimXmlToPebAdapter
{

    /**
     * Lombok adds a null check for project to the generated constructor, whose parameters follow
     * field declaration order; BimFactory passes its arguments in that order.
     */
    @NonNull
    private Project project;
    private final IXmlProject xmlProject;
    private final boolean isNewProject;
    private final IBimImportService bimImportService;
    private final IBimImportValidationService bimImportValidationService;
    private final BimVersion bimVersion;

    @Override
    public void adapt()
    {

        if (isNewProject)
        {
            beforeImportActions(project, xmlProject, this.isNewProject);
        }

        // Runs on every import, new or not; only the clearing and the project-information import
        // depend on isNewProject.
        bimImportService.importBuildings(xmlProject.getBuilding());

        afterImportActions();
    }

    @Override
    public List<ValidationError> getValidationErrors()
    {
        return bimImportValidationService.getValidationErrors();
    }

    protected void beforeImportActions(@NonNull Project project, IXmlProject xmlProject, boolean isNewProject)
    {
        // The flag is tested again here, so a direct call with false leaves the project untouched.
        if (isNewProject)
        {
            // Remove all existing buildings in the project
            cleanAllBuildings(getProject());
            // Import the project information
            bimImportService.importElements(xmlProject.getProjectInformation(), project.getProjectInformation());
        }
    }

    protected void afterImportActions()
    {
        //set to paroi environement arround all paroi
        bimImportService.updateParoiEnvironments();
        // complete envelops information for each
        bimImportService.initAlreadyImportedEnvelopes();
        bimImportService.commonValidation();
    }

    protected void cleanAllBuildings(Project project)
    {
        // Iterates over a copy because project.remove changes the building list being walked; each
        // removed building is then announced through ContextEventHandler.
        for (Building building : new ArrayList<>(project.getBuildings()))
        {
            project.remove(building);
            ContextEventHandler.instance().notifyDeletion(building);
        }
    }

}
