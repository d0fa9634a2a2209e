/*
 * Validates an RW provisional declaration: after the shared RW checks, it requires project
 * reference, licence date, permit and single-request date, and, only when RwDocumentService says a
 * provisional certificate must be sent, a functional-zone image and the building's construction
 * year. It also runs system validators on ventilators. From the 2015 regulation on, it also runs
 * admin system and wall info validators. Exigences are checked on the document's single functional
 * zone, and a primary building is required. validate relies on the inherited container being the
 * RW_Declaration_ProvisoireContainer made by getContainer.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.RW_Declaration_Provisoire.RW_Declaration_Provisoire;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.services.RwDocumentService;
import com.quasara.peb.model.validation.energeticmodel.AbstractSystemValidator;
import com.quasara.peb.model.validation.energeticmodel.AdminParoiInfoValidator;
import com.quasara.peb.model.validation.energeticmodel.AdminSystemInfoValidator;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

/**
 * Class - Declaration Provisoire Validator for validation a document.
 */
public class RW_Declaration_ProvisoireValidator extends RW_Document_AbstractValidator {

    /**
     * Set from the container's top at each validate call.
     */
    private RW_Declaration_Provisoire facade;

    @Override
    public void validate(final AbstractContainer target, final IErrors errors) {
        // Common RW checks come first and write into the same errors object.
        super.validate(target, errors);

        // ClassCastException here if the container was not built by this class's getContainer.
        facade = ((RW_Declaration_ProvisoireContainer) container).getTop();

        // project
        rejectIfEmpty(facade.getProject().getProjectInformation(), ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW, new ErrorType[]{ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE});
        // Plain string key rather than an ElementAttributes constant. It and the permit are tagged
        // DEFAULT only, so they do not count under RW_INITIAL_STAGE.
        rejectIfEmpty(facade.getProject().getProjectInformation(), "licenceDate", new ErrorType[]{ErrorType.DEFAULT});
        rejectIfEmpty(facade.getProject().getProjectInformation(), ElementAttributes.PROJECTINFO_PERMIS_RW, new ErrorType[]{ErrorType.DEFAULT});
        rejectIfEmpty(facade.getProject().getProjectInformation(), ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW, new ErrorType[]{ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE});

        //batiment A enregistrer s'il rentre dans un cas de certificat by RW_Declaration_Provisoire
        if (RwDocumentService.getInstance().isCertificateProvisoireShouldBeSend(facade.getDocumentElements())) {
            // Image and construction year are required only in the certificate case tested just
            // above; otherwise they may stay empty.
            rejectIfEmpty(facade.getFunctionalZone(), "imageData", new ErrorType[]{ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE});
            rejectIfEmpty(facade.getBuilding(), ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT, new ErrorType[]{ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE});
        }

        // Only index 0 of ventilationSystems is walked, so producers of any later ventilation
        // system in a zone are not checked here.
        validate("top.building.functionalZones[].ventilationZones[].ventilationSystems[0].producers[].visibleVentilators[]", new IValidator[]{new AbstractSystemValidator()});

        // Gate on the regulation version; for earlier regulations the admin info lists are not
        // validated at all.
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {

            validate("top.subdivision_buidingInfos[].building.workStartDate", new IValidator[]{});

            //TODO check if correct deliberation papers
            validate("top.adminSystemInfos[]", new IValidator[]{new AdminSystemInfoValidator()});
            // Each element of adminParoiInfos gets its own AdminParoiInfoValidator pass.
            validate("top.adminParoiInfos[]", new IValidator[]{new AdminParoiInfoValidator()});
        }

        //exigence validation
        validateExigence("top.functionalZone", new Exigence[]{Exigence.U_R_VALUE, Exigence.K_LEVEL, Exigence.E_LEVEL, Exigence.E_ESPEC,
                Exigence.PERCENTAGE_RE_VP, Exigence.OVERHEATING, Exigence.VENTILATION});

        // Checked last, after the exigences, with the same error tags as the reference field.
        final Project project = facade.getProject();
        // A missing primary building raises an error on the PRIMARY_BUILDING attribute, with its
        // message taken from the error bundle.
        if (!project.hasPrimaryBuilding()) {
            rejectValue(project, ElementAttributesExtend.PRIMARY_BUILDING, Messages.getError("validation.exception.no.primary.building"), new ErrorType[]{ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE});
        }
    }

    @Override
    protected AbstractContainer getContainer(final DocumentElements elements) {
        return new RW_Declaration_ProvisoireContainer(elements);
    }

    public class RW_Declaration_ProvisoireContainer extends AbstractContainer {

        RW_Declaration_Provisoire rW_Declaration_Provisoire;

        public RW_Declaration_ProvisoireContainer(final DocumentElements documentElements) {
            rW_Declaration_Provisoire = new RW_Declaration_Provisoire(documentElements);
        }

        @Override
        public RW_Declaration_Provisoire getTop() {
            return rW_Declaration_Provisoire;
        }
    }
}
