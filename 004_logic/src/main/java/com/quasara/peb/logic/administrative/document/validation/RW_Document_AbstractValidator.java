/*
 * Holds the validation shared by every RW document validator. It runs the inherited
 * commonValidation, the project address, common building and functional-zone checks on every
 * subdivision building info, then role checks that depend on the regulation version. Before 2015,
 * roles are checked once on the top object. From 2015 on, they are checked per entry of
 * documentElementsList, together with outside entities, studied technics and document elements. In
 * the subclasses shown, super.validate is called first, so these checks precede the type-specific
 * ones.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.validation.administrative.DocumentRolesValidator;
import com.quasara.peb.model.validation.administrative.DocumentValidator.DocumentElementsValidator;
import com.quasara.peb.model.validation.administrative.OutsidePEBEntityRWValidator;
import com.quasara.peb.model.validation.administrative.StudiedTechnicValidator;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.model.validation.project.AddressValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Common validation for all RW documents.
 */
public abstract class RW_Document_AbstractValidator extends AbstractDocumentValidator {

    protected RW_Document_AbstractValidator() {
        super();
    }

    @Override
    public void validate(final AbstractContainer target, final IErrors errors) {
        // commonValidation is inherited from AbstractDocumentValidator and runs before every
        // path-based check here.
        commonValidation();
        validate("top.project.projectInformation.address", new IValidator[]{new AddressValidator()});
        // Each subdivision's building and each of its functional zones get the RW common
        // validators.
        validate("top.subdivision_buidingInfos[].building", new IValidator[]{new RW_BuildingCommonValidator()});
        validate("top.subdivision_buidingInfos[].functionalZones[]", new IValidator[]{new RW_FunctionalZoneCommonValidator()});

        // Pre-2015 branch: DECLARANT_PEB is always required on the top object.
        if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            validate("top", new IValidator[]{new DocumentRolesValidator(new String[]{"DECLARANT_PEB"})});
            // When the project says architect and PEB responsible are the same person, one
            // combined role is required. Otherwise both separate roles are required.
            if (EnergyStructureModel.getInstance().getProject().getAttributeValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON, Boolean.class)) {
                validate("top", new IValidator[]{new DocumentRolesValidator(new String[]{"ARCHITECTE_RESPONSABLEPEB"})});
            } else {
                validate("top", new IValidator[]{new DocumentRolesValidator(new String[]{"ARCHITECTE", "RESPONSABLE_PEB"})});
            }
        } else {
            // 2015+ branch: four role keys are checked on each entry of documentElementsList
            // rather than on the top object.
            validate("top.documentElementsList[]", new IValidator[]{new DocumentRolesValidator(
                    new String[]{"DECLARANT_PEB", "ARCHITECTE", "RESPONSABLE_PEB", "AUTEUR_STUDY_FAIS"})});
            validate("top.documentElementsList[].outsidePEBEntityRWs[]", new IValidator[]{new OutsidePEBEntityRWValidator()});
            validate("top.documentElementsList[].studiedTechnics[]", new IValidator[]{new StudiedTechnicValidator()});
            validate("top.documentElementsList[]", new IValidator[]{new DocumentElementsValidator()});
        }
    }
}
