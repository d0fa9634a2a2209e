/*
 * Validates an RW initial declaration by first running the shared RW checks of the superclass,
 * then requiring the project's PEB reference and single-request date, a primary building, and a
 * set of exigences on each functional zone of every subdivision building info. getContainer wraps
 * the DocumentElements in a container whose top is a RW_Declaration_Initiale. validate casts the
 * inherited container field to that container type, so the container in use must be the one
 * getContainer builds.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.RW_Declaration_Initiale.RW_Declaration_Initiale;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

/**
 * Class - Declaration Initiale Validator for validation a document.
 */
public class RW_Declaration_InitialeValidator extends RW_Document_AbstractValidator {

    /**
     * Reassigned from the container's top on each validate call, and kept between calls.
     */
    private RW_Declaration_Initiale facade;

    @Override
    public void validate(final AbstractContainer target, final IErrors errors) {
        // Runs first so the common RW checks report into the same errors before the
        // declaration-specific ones.
        super.validate(target, errors);

        // Throws ClassCastException if the inherited container is not a
        // RW_Declaration_InitialeContainer.
        facade = ((RW_Declaration_InitialeContainer) container).getTop();

        // project
        rejectIfEmpty(facade.getProject().getProjectInformation(), ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW, new ErrorType[]{ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE});
        // Both project fields are tagged DEFAULT and RW_INITIAL_STAGE, so they also count under
        // the initial-stage error type.
        rejectIfEmpty(facade.getProject().getProjectInformation(), ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW, new ErrorType[]{ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE});

        final Project project = facade.getProject();
        // With no primary building, an explicit error is raised on the PRIMARY_BUILDING attribute,
        // using a message taken from the error bundle.
        if (!project.hasPrimaryBuilding()) {
            rejectValue(project, ElementAttributesExtend.PRIMARY_BUILDING, Messages.getError("validation.exception.no.primary.building"), new ErrorType[]{ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE});
        }

        //exigence validation
        //FIXME check if other exigences must be validated
        validateExigence("top.subdivision_buidingInfos[].functionalZones[]", new Exigence[]{Exigence.U_R_VALUE, Exigence.K_LEVEL, Exigence.E_LEVEL, Exigence.E_ESPEC,
                Exigence.PERCENTAGE_RE_VP, Exigence.OVERHEATING, Exigence.VENTILATION});

    }

    @Override
    protected AbstractContainer getContainer(final DocumentElements elements) {
        // Each call builds a fresh facade over the given elements; nothing is cached here.
        return new RW_Declaration_InitialeContainer(elements);
    }

    /**
     * Inner, non-static class, so each instance is bound to an enclosing validator.
     */
    public class RW_Declaration_InitialeContainer extends AbstractContainer {

        RW_Declaration_Initiale rW_Declaration_Initiale;

        public RW_Declaration_InitialeContainer(final DocumentElements documentElements) {
            rW_Declaration_Initiale = new RW_Declaration_Initiale(documentElements);
        }

        @Override
        public RW_Declaration_Initiale getTop() {
            return rW_Declaration_Initiale;
        }
    }

}
