/*
 * Rejects chosen date values of an element when DateUtil reports their year as before 1900 or
 * after 2100. The fields to check are fixed at construction, either as attribute identifiers or as
 * bean property names. For each one, validate reads the value through a bean wrapper for names or
 * through attribute lookup for identifiers, and reports an out-of-range date with its formatted
 * value in the message. Missing values, values that are not dates and hidden attributes are
 * skipped.
 */
package com.quasara.peb.model.validation.project;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedBeanWrapperImpl;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DateAttributeValidator extends AbstractValidator<AbstractElement> {

    /**
     * Holds either IElementAttributes or String entries; the entry's type decides both how the
     * value is read and which rejectValue overload names the field.
     */
    private final List<Object> dateAttributeFields = new ArrayList<>();

    /**
     * Each constructor fills the list from one kind only, so a single instance checks either
     * attributes or property names, never a mix.
     */
    public DateAttributeValidator(IElementAttributes... dateAttribute) {
        dateAttributeFields.addAll(Arrays.asList(dateAttribute));
    }

    public DateAttributeValidator(String... dateField) {
        dateAttributeFields.addAll(Arrays.asList(dateField));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate(AbstractElement abstractElement, IErrors errors) {
        for (Object dateAttributeField : dateAttributeFields) {
            Date dateValue = null;

            if (dateAttributeField instanceof String) {
                // A new wrapper is built for each String entry around the same element.
                ExtendedBeanWrapperImpl wrapper = new ExtendedBeanWrapperImpl(abstractElement);
                Object propertyValue = wrapper.getPropertyValue((String) dateAttributeField);
                // A value that is not a Date, including null, leaves dateValue null, and the field
                // is not checked.
                if (propertyValue instanceof Date)
                    dateValue = (Date) propertyValue;
            } else if (dateAttributeField instanceof IElementAttributes) {
                // Check if the date is visible
                AttributeDependency attributeDependency = AttributeDependency.attributeDependencyFactory(abstractElement);
                // Attributes that are hidden, or elements with no dependency object, are skipped,
                // so an out-of-range date in a hidden field raises no error.
                if (attributeDependency != null && attributeDependency.isVisible((IElementAttributes) dateAttributeField)) {
                    dateValue = abstractElement.getAttributeValue((IElementAttributes) dateAttributeField, Date.class);
                }
            }

            if (dateValue != null && (DateUtil.isYearBefore1900(dateValue) || DateUtil.isYearAfter2100(dateValue))) {
                // The same branch on the entry type picks the overload, so the error is filed
                // against the attribute or property the date came from.
                if (dateAttributeField instanceof IElementAttributes) {
                    errors.extendedRejectValue((IElementAttributes) dateAttributeField, "date.wrong",
                            Messages.getError("validation.error.documents.vl.date.wrong", DateUtil.getFormattedDate(dateValue)), abstractElement);
                } else {
                    errors.extendedRejectValue((String) dateAttributeField, "date.wrong", Messages.getError("validation.error.documents.vl.date.wrong", DateUtil.getFormattedDate(dateValue)), abstractElement);
                }
            }
        }
    }
}
