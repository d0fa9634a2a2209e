/*
 * Counts how many problems the shared validator reports for this work act, so the unset-attribute
 * count equals the validation error count rather than a scan of fields.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;

public class ProjectWorkAct extends Attachment
{

	@Override
	// on compte les attributs non renseignés à l'aide du validateur commun
	public int getFullUnsetAttributesCount()
	{
		IValidator<ProjectWorkAct> validator = ValidationFactory.getCommonValidator(this.getClass());
		IErrors errors = ValidationFactory.getErrorsHandler(this,
			this.getClass().getName().toLowerCase());
		// The error handler starts empty for this call, so the count covers only this object.
		validator.validate(this, errors);

		return errors.getErrorCount();
	}

}
