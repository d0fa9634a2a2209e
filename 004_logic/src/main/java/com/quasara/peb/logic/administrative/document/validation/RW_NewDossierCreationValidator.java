/*
 * Validates the first document of a new RW dossier using only the shared RW checks. Its container
 * picks the facade from the DocumentElements type: an engagement PEB or an initial declaration,
 * both handled through the common RW_DocumentAbstractInfo type.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.RW_Declaration_Initiale.RW_Declaration_Initiale;
import com.quasara.peb.logic.administrative.document.model.RW_Engagement_PEB.RW_Engagement_PEB;
import com.quasara.peb.logic.administrative.document.model.common.RW_DocumentAbstractInfo;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.IErrors;

/**
 * Validator for the first document of a new RW dossier.
 */
public class RW_NewDossierCreationValidator extends RW_Document_AbstractValidator {


    @Override
    public void validate(final AbstractContainer target, final IErrors errors) {
        // No checks beyond the shared RW ones.
        super.validate(target, errors);

    }

    @Override
    protected AbstractContainer getContainer(final DocumentElements elements) {
        return new RW_FirstDocumentContainer(elements);
    }


    public class RW_FirstDocumentContainer extends AbstractContainer {

        /**
         * Stays null when the elements are neither an engagement PEB nor an initial declaration.
         */
        RW_DocumentAbstractInfo rw_documentAbstractInfo;

        public RW_FirstDocumentContainer(final DocumentElements documentElements) {
            // The two tests are independent. If both are true, the initial-declaration facade
            // assigned second replaces the engagement facade.
            if (documentElements.isRwEngagementPEB()) {
                rw_documentAbstractInfo = new RW_Engagement_PEB(documentElements);
            }
            if (documentElements.isRwDeclarationInitial()) {
                rw_documentAbstractInfo = new RW_Declaration_Initiale(documentElements);
            }
        }


        /**
         * Returns null when neither document type matched in the constructor.
         */
        @Override
        public RW_DocumentAbstractInfo getTop() {
            return rw_documentAbstractInfo;
        }
    }

}
