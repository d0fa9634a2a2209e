package com.quasara.peb.model.validation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ValidationUtils {
    /**
     * Checks the permit request date for the project's region and throws all errors together. Only
     * the first matching region runs, in the order RW, RB, VL. A project that matches none of them
     * passes.
     */
    public static void checkMandatoryElement(Project project) {
        List<ValidationError> validationErrors = new ArrayList<ValidationError>();
        if (project.isRW()) {
            if (!project.getProjectInformation().isValuePresent(
                    ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW))
                validationErrors.add(new ValidationError(
                        "validation.error.projectInfo.requestDate.empty"));
        }
        else if (project.isRB()) {
            // For RB, the order check runs only when the date is present, so a missing date gives
            // just the "empty" error.
            if (!project.getProjectInformation().isValuePresent(
                    ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC))
                validationErrors.add(new ValidationError(
                        "validation.error.projectInfo.requestDate.empty"));
            else if (!PermisRequestDateUtil.isStartDateRBCAfterOrEqualV1(project))
                validationErrors.add(new ValidationError(
                        "validation.error.date.permis.rbc"));
        } else if (project.isVL()) {
            Date startDate = project.getProjectInformation().getStartProjectDateVL();
            // For VL, a missing start date, a missing request date and a failed order check all
            // report the same message key. The user sees one error in each case.
            if (startDate == null || 
                    !project.getProjectInformation().isValuePresent(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_VL))
                validationErrors.add(new ValidationError(
                        "validation.error.projectInfo.vl.workStartDateVL.wrong"));
            else if (!PermisRequestDateUtil.isStartDateVLAfterOrEqualV1(project))
                validationErrors.add(new ValidationError(
                        "validation.error.projectInfo.vl.workStartDateVL.wrong"));
        }

        // The list holds at most one error, and the method returns normally when it is empty.
        if (!validationErrors.isEmpty()) {
            throw new ValidationException(validationErrors);
        }
    }

    /**
     * This method tells whether or not the certificate validation is required. It is only required when the project has new residential functional zones.
     *
     * @return true when the certificate validation is required.
     */
    public static boolean isCertificateValidationApplicable() {
        // With no project loaded there is no residential new-building zone, so the method returns
        // false.
        Project project = EnergyStructureModel.getInstance().getProject();
        if (project != null) {
            // Returns on the first zone that is both residential and new; later zones are not
            // examined.
            for (FunctionalZone fctnl : AbstractElementUtil.getAllElement(project, FunctionalZone.class, true)) {
                if (fctnl.isResidential() && fctnl.isNewBuilding()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when a list of {@link IErrors} has at least one error.  
     * 
     * @param errorsList
     * @return true when a list of {@link IErrors} has at least one error.
     */
    public static boolean hasError(List<IErrors> errorsList) {
    	// The error types that count depend on the mode. Administration counts any field error.
    	// Otherwise an RW initial-stage project counts only RW_INITIAL_STAGE, and every other
    	// project counts DEFAULT and ADMINISTRATIVE. Outside administration a loaded project is
    	// needed unless the list is empty.
    	Project proj = EnergyStructureModel.getInstance().getProject();
        for (IErrors err : errorsList) {
            if (GlobalValues.isAdministration) {
                if (!err.getFieldErrors().isEmpty())
                    return true;
            }else {
            	if (proj.isRWRecastInitialStage()) {
                    if (!err.getFieldErrors(ErrorType.RW_INITIAL_STAGE).isEmpty())
                        return true;
                }else {
                    if (!err.getFieldErrors(ErrorType.DEFAULT, ErrorType.ADMINISTRATIVE).isEmpty())
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when a list of {@link IErrors} has at least one error of the given types.  
     * 
     * @param errorsList
     * @return true when a list of {@link IErrors} has at least one error of the given types.
     */
    public static boolean hasErrorOfType(List<IErrors> errorsList, ErrorType ... errorTypes) {
        // Stops at the first entry that has an error of any given type. An empty list gives false.
        for (IErrors err : errorsList) {
            if (!err.getFieldErrors(errorTypes).isEmpty())
                return true;
        }
        return false;
    }
    
    
    /**
     * Creates a ValidationException after adding the blocking validation error to the DataManager singleton
     * 
     * @param abstractElement
     * @param attribute
     * @param validationMessage
     * @param arguments
     * @return a ValidationException wrapping the generated ValidationError
     */
    public static ValidationException addAndCreateBlockingValidationError(AbstractElement abstractElement, IElementAttributes attribute,
            String validationMessage, Object... arguments) {
        // The element is recorded as blocking in the DataManager as soon as this is called, even
        // if the caller never throws the returned exception.
        DataManager.getInstance().addBlockingValidationError(abstractElement, attribute);
        return new ValidationException(new ValidationError(abstractElement, attribute, validationMessage, arguments));
    }

}
