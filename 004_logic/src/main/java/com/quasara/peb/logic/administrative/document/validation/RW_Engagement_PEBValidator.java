/*
 * Validates an RW PEB commitment document with the shared RW checks and one extra path validation
 * on the project reference. getContainer wraps the elements in a container whose top is a
 * RW_Engagement_PEB.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.RW_Engagement_PEB.RW_Engagement_PEB;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;

public class RW_Engagement_PEBValidator extends RW_Document_AbstractValidator {


    @Override
    public void validate(final AbstractContainer target, final IErrors errors) {
        // All shared RW checks, including role checks, come from the superclass.
        super.validate(target, errors);
        validate("top.project.projectInformation.PROJECTINFO_REFERENCE_PEB_RW", new IValidator[]{});

    }

    @Override
    protected AbstractContainer getContainer(DocumentElements elements) {
        // Each call builds a new RW_Engagement_PEB facade over the given elements.
        return new RW_Engagement_PEBContainer(elements);
    }


    /**
     * Inner class whose top is the engagement facade; the path strings used in validate start from
     * it.
     */
    public class RW_Engagement_PEBContainer extends AbstractContainer {

        RW_Engagement_PEB rw_engagement_peb;

        public RW_Engagement_PEBContainer(final DocumentElements documentElements) {
            rw_engagement_peb = new RW_Engagement_PEB(documentElements);
        }

        @Override
        public RW_Engagement_PEB getTop() {
            return rw_engagement_peb;
        }
    }
}
