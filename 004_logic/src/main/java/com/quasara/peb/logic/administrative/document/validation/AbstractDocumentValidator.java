/*
 * Base class for validators that check one document. validate(DocumentElements) asks the subclass
 * for a container and creates a fresh error result and a sorted error map. It then runs the
 * framework's validate(container, errors), which each subclass overrides with its own checks. The
 * inner DocAttrValidator rejects an attribute of a document facade when its value is null or an
 * empty String. The container, errors and errorsMap fields are overwritten by every call, so one
 * instance holds the state of only the last document it validated.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.IDocumentFacade;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.AbstractContainerValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedBeanPropertyBindingResult;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.util.Messages;

import java.util.TreeMap;

public abstract class AbstractDocumentValidator extends AbstractContainerValidator<AbstractContainer, DocumentElements> {

	protected AbstractDocumentValidator() {

	}

    @Override
    public boolean supports(Class aClass) {
        return true;
    }

	/**
	 * The container must be built before the error result because the result is bound to it. The
	 * map is replaced so that errors from an earlier document are not carried into this one.
	 */
	public IErrors validate(DocumentElements document) {
		container = getContainer(document);
		errors = new ExtendedBeanPropertyBindingResult(container, this.getClass().getSimpleName());
		errorsMap = new TreeMap<>(new MyObjectComparator());
		validate(container, errors);
		return errors;
	}

	protected class DocAttrValidator implements IValidator {

		private IElementAttributes attr;

		public DocAttrValidator(IElementAttributes attr) {
			this.attr = attr;
		}

        @Override
        public boolean supports(Class aClass) {
            return true;
        }

		@Override
		public void validate(Object object, IErrors errors) {
			// Objects that are not IDocumentFacade are ignored and produce no error.
			if (object instanceof IDocumentFacade) {
				IDocumentFacade docObject = (IDocumentFacade) object;
				DocumentElements docElement = docObject.getDocumentElements();
				// The null test comes first so that equals is never called on a null value. The
				// empty-string test applies only to attributes whose Java type is String.
				if(docElement.getAttributeValue(attr)==null||
						((attr.getJavaType()==String.class)&&docElement.getAttributeValue(attr,
								String.class).equals(""))) {
					IErrors err = new ExtendedBeanPropertyBindingResult(docElement, docElement.getClass()
							.getSimpleName());
					err.extendedRejectValue(attr.toString(), "reject", Messages.getError("validation.error.null_value"),
							docObject);
					// The error is stored under the facade object itself, not under its
					// DocumentElements.
					addIErrors((Object) docObject, err);
				}
			}
		}

	}

}
