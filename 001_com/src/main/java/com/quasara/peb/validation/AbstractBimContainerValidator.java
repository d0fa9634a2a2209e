/*
 * Base for validators that run over a BIM import, wrapping the XML project, the target project and
 * the adapter in a BimImportContainer. Each call to validate(IXmlProject) rebuilds the container,
 * the error result and the per-element error map. It then copies the adapter's import errors into
 * that map before handing over to the subclass's rule-based validate. Import errors are first
 * deduplicated by element, field label and error code. Each remaining error becomes its own
 * IErrors entry, keyed by the element it concerns, or by the project when it names none.
 */
package com.quasara.peb.validation;

import com.quasara.peb.XmlElements.IXmlProject;
import com.quasara.peb.adapter.IBimXmlToPebAdapter;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.validation.framework.AbstractContainerValidator;
import com.quasara.peb.model.validation.framework.ExtendedBeanPropertyBindingResult;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public abstract class AbstractBimContainerValidator
        extends AbstractContainerValidator<BimImportContainer, IXmlProject> {

    /**
     * Serves both as the container's project, where it is cast to Project, and as the owner of
     * errors that name no element.
     */
    private AbstractElement project;
    public IBimXmlToPebAdapter adapter;

    public AbstractBimContainerValidator(AbstractElement project, IBimXmlToPebAdapter adapter) {
        this.project = project;
        this.adapter = adapter;
    }

    public IErrors validate(IXmlProject xmlProject) {
        // Order matters here: the container and errors must exist before addXmlImportValidations
        // builds entries against the container. Replacing errorsMap keeps a repeated call from
        // carrying over errors of an earlier run.
        this.container = getContainer(xmlProject);
        this.errors = new ExtendedBeanPropertyBindingResult(this.container, getClass().getSimpleName());
        errorsMap = new TreeMap<>(new MyObjectComparator());
        addXmlImportValidations(container);

        validate(container, errors);
        return errors;
    }

    @Override
    public abstract void validate(BimImportContainer container, IErrors errors);

    @Override
    public boolean supports(Class clazz) {
        return BimImportContainer.class.isAssignableFrom(clazz);
    }

    @Override
    protected BimImportContainer getContainer(IXmlProject xmlProject) {
        // A new container is built on every call, and the project field must be a Project or the
        // cast fails.
        return new BimImportContainer(xmlProject, (Project) project, adapter);
    }

    protected void addIErrors(Object o, IErrors err) {

        // The list for o is created on first use. Putting it back for an existing key stores the
        // same list again, so earlier entries stay.
        List<IErrors> innerList = errorsMap.get(o);

        if (innerList == null) {
            innerList = new ArrayList<>();
        }
        innerList.add(err);
        this.errorsMap.put(o, innerList);
    }

    private void addXmlImportValidations(BimImportContainer container) {
        List<ValidationError> validationErrors = filterValidations(adapter.getValidationErrors());
        for (ValidationError validationError : validationErrors) {
            // The prefix is the attribute label for IElementAttributes, the attribute's toString
            // for other attributes, or the field label when no attribute is set; with none of
            // these it stays empty. For example, field label "Name" gives "Name: " followed by the
            // message text for the error code.
            String error = "";
            if (validationError.getAttr() != null) {
                if(validationError.getAttr() instanceof IElementAttributes) {
                    error += ((IElementAttributes)validationError.getAttr()).getAttribLabel()+ ": ";
                } else {
                    error += validationError.getAttr().toString() + ": ";
                }

            } else if (validationError.getFieldLabel() != null) {
                error += validationError.getFieldLabel() + ": ";
            }
            // The error's object must be an AbstractElement or null, and null attaches the message
            // to the project.
            AbstractElement abstractElement = (AbstractElement) validationError.getObject();
            if(abstractElement == null){
                abstractElement = project;
            }
            // Each import error gets its own binding result, rejected on an empty field name with
            // the composed text.
            IErrors errors = new ExtendedBeanPropertyBindingResult(container, getClass().getSimpleName());
            errors.extendedRejectValue("", "errors", error + Messages.getError(validationError.getErrorCode()), abstractElement);
                addIErrors(abstractElement, errors);

        }
    }

    /*
    One Element(Construction, FunctionalZone) can have lots of validationErrors.
    In order to not spam the end user, show only the first error. Due to the fact that the validationErrors are stored
    in a List, all errors with the same error-name and the same element should be the same validationError.
     */
    private List<ValidationError> filterValidations(List<ValidationError> validationErrors) {
        // The first error is always kept. A later one is dropped only when its field label and
        // error code are non-null and equal those of a kept error whose object is the identical
        // instance. Errors without a field label or error code are therefore always kept.
        List<ValidationError> filterValidations = new ArrayList<>();
        for (ValidationError validationError : validationErrors) {
            if (filterValidations.isEmpty()) {
                filterValidations.add(validationError);
            } else if (filterValidations.stream().noneMatch(
                    validation ->
                            (validationError.getFieldLabel() != null && validationError.getFieldLabel()
                                    .equals(validation.getFieldLabel()) &&
                                    validationError.getErrorCode() != null && validationError.getErrorCode()
                                    .equals(validation.getErrorCode())) &&
                                    validationError.getObject() == validation.getObject())) {
                filterValidations.add(validationError);
            }
        }
        return filterValidations;
    }
}
