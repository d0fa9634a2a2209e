/*
 * Adds the simple-declaration checks on top of the building-transfer validator, through its
 * validateRwDOCSpecial hook. It checks three exigences on subdivision functional zones, then
 * checks roles in a way that depends on the regulation version. Before 2015, an architect role is
 * required only when the document flags an architect. From 2015 on, the declarant role is always
 * required, and the architect role only when the facade says one is needed, followed by
 * outside-entity and document-element checks.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.RW_Declaration_Simple.RW_Declaration_Simple;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.validation.administrative.DocumentRolesValidator;
import com.quasara.peb.model.validation.administrative.DocumentValidator.DocumentElementsValidator;
import com.quasara.peb.model.validation.administrative.OutsidePEBEntityRWValidator;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Validator for RW_Declaration_Simple
 */
public class RW_Declaration_SimpleValidator extends RW_Building_Transfer_AbstractValidator {

    /**
     * Exigences are validated before the role checks and regardless of the regulation version.
     */
    @Override
    public void validateRwDOCSpecial(AbstractContainer target, IErrors errors) {

        //exigence validation
        //TODO check if other exigences must be validated
        validateExigence("top.subdivision_buidingInfos[].functionalZones[]", new Exigence[]{Exigence.U_R_VALUE, Exigence.K_LEVEL, Exigence.VENTILATION});

        // Casts the inherited container; it must be the RW_Declaration_SimpleContainer from
        // getContainer.
        RW_Declaration_Simple facade = ((RW_Declaration_SimpleContainer) container).getTop();

        // Pre-2015 branch: the has-architect flag itself is required.
        if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            // Empty ErrorType array, so this rejection carries no error-type tags.
            rejectIfEmpty(facade.getDocumentElements(), ElementAttributes.DOC_ELEM_RW_BUILDING_TRANSFER_DS_HAS_ARCH, new ErrorType[0]);
            // isValuePresent is tested first so getAttributeValue is only read when the flag has a
            // value. Role checks follow only when that value is true.
            if (facade.getDocumentElements().isValuePresent(ElementAttributes.DOC_ELEM_RW_BUILDING_TRANSFER_DS_HAS_ARCH)
                    && facade.getDocumentElements().getAttributeValue(ElementAttributes.DOC_ELEM_RW_BUILDING_TRANSFER_DS_HAS_ARCH, Boolean.class)) {
                // A project-level flag chooses between one combined architect-and-PEB-responsible
                // role and a lone architect role.
                if (EnergyStructureModel.getInstance().getProject().getAttributeValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON, Boolean.class)) {
                    validate("top", new IValidator[]{new DocumentRolesValidator(new String[]{"ARCHITECTE_RESPONSABLEPEB"})});
                } else {
                    validate("top", new IValidator[]{new DocumentRolesValidator(new String[]{"ARCHITECTE"})});

                }
            }
        } else {
            // 2015+ branch. For example, getArchitectNeeded true yields the role list
            // DECLARANT_PEB plus ARCHITECTE, and false yields DECLARANT_PEB alone.
            if (facade.getArchitectNeeded()) {
                validate("top", new IValidator[]{new DocumentRolesValidator(new String[]{"DECLARANT_PEB", "ARCHITECTE"})});
            } else {
                validate("top", new IValidator[]{new DocumentRolesValidator(new String[]{"DECLARANT_PEB"})});
            }

            // Validates each outside PEB entity of each element of documentElementsList.
            validate("top.documentElementsList[].outsidePEBEntityRWs[]", new IValidator[]{new OutsidePEBEntityRWValidator()});
            validate("top.documentElementsList[]", new IValidator[]{new DocumentElementsValidator()});
        }
    }

    /**
     * Each call wraps the elements in a new RW_Declaration_Simple facade.
     */
    @Override
    protected AbstractContainer getContainer(DocumentElements elements) {
        return new RW_Declaration_SimpleContainer(elements);
    }

    public class RW_Declaration_SimpleContainer extends AbstractContainer {

        RW_Declaration_Simple rW_Declaration_Simple;

        public RW_Declaration_SimpleContainer(final DocumentElements documentElements) {
            rW_Declaration_Simple = new RW_Declaration_Simple(documentElements);
        }

        @Override
        public RW_Declaration_Simple getTop() {
            return rW_Declaration_Simple;
        }
    }
}
