/*
 * Validates a Project in this context by checking only the size of its description field through
 * the shared SizeValidator instance, and reports any violation into the supplied errors.
 */
package com.quasara.peb.model.validation.administrative.vl;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.SizeValidator;

public class VL_EPB_ProjectValidator extends AbstractValidator<Project> {

    private SizeValidator sizeValidator = SizeValidator.getInstance();

    @Override
    public void validate(Project project, IErrors errors) {
        sizeValidator.validateField(project, "description", errors);
    }
}
