/*
 * Checks an airtightness measure component: the execution date, quality organization, conformity
 * value and responsible person must be filled in, and then the execution date goes to a date
 * validator.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.project.DateAttributeValidator;
import com.quasara.peb.util.Messages;

import java.util.stream.Stream;

/**
 * A validator for an {@link AirtightnessMeasureComponent}.
 *
 */
public class AirtightnessMeasureValidator extends AbstractValidator<AirtightnessMeasureComponent> {

    @Override
    public void validate(AirtightnessMeasureComponent airtightnessMeasureComponent, IErrors errors) {
        // Only attributes already found empty reach rejectIfEmpty, each with the code "empty" and
        // the null-value message.
        Stream
                .of(ElementAttributesExtend.AIR_TIGHTNESS_EXECUTION_DATE,
                        ElementAttributesExtend.AIR_TIGHTNESS_QUALITY_ORGANIZATION,
                        ElementAttributesExtend.AIR_TIGHTNESS_CONFORMITY_VALUE,
                        ElementAttributesExtend.AIR_TIGHTNESS_RESPONSIBLE)
                // Keep attributes that are null or empty strings
                    .filter(attribute -> {
                        // A null value or an empty string keeps the attribute; any other non-null
                        // value, whether a non-empty string or a non-string object, drops it.
                        if (airtightnessMeasureComponent.getAttributeValue(attribute) != null) {
                            Object attributeValue = airtightnessMeasureComponent.getAttributeValue(attribute);
                            if (attributeValue instanceof String) {
                                String stringAttribute = (String) attributeValue;
                                return stringAttribute.isEmpty();
                            } else {
                                return false;
                            }
                        } else {
                            return true;
                        }
                    })
                .forEach(attribute ->
                        ExtendedValidationUtils.rejectIfEmpty(
                                errors,
                                attribute,
                                "empty",
                                Messages.getError("validation.error.null_value"),
                                airtightnessMeasureComponent
                        )
                );

        // Runs regardless of the emptiness checks above, so the date validator also sees a missing
        // execution date.
        new DateAttributeValidator(ElementAttributesExtend.AIR_TIGHTNESS_EXECUTION_DATE)
                .validate(airtightnessMeasureComponent,errors);
    }
}
