/*
 * Static helpers that run validation of elements into an IErrors result. validateElement runs
 * field-level checks, then per-attribute mandatory and range checks filtered by attribute
 * visibility, then formula errors, and each finding ends in the IErrors rejection methods.
 * rejectIfEmpty stores the identifier, code, label and types on the IErrors before calling
 * Spring's ValidationUtils, so any field error it creates is stamped with them. getUniqueString
 * builds the identifiers that tie each error to one object and field.
 */
package com.quasara.peb.model.validation.framework;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.util.validation.ValidationError;

import java.util.List;

public class ExtendedValidationUtils {

   private static final org.apache.logging.log4j.Logger log = org.apache.logging.log4j.LogManager.getLogger(ExtendedValidationUtils.class);

   /**
    * Message key for a missing value, used both as the code of a ValidationError and for default
    * messages.
    */
   private static final String VALIDATION_ERROR_NULL_VALUE = "validation.error.null_value";

   public static void rejectIfEmpty(com.quasara.peb.model.validation.framework.IErrors errors, com.quasara.peb.model.attr.IElementAttributes key, final String errorCode, final String defaultMessage, final com.quasara.peb.model.core.IElement element, ErrorType ... types) {

      final AttributeDependency<?> attributeDependency = AttributeDependency.attributeDependencyFactory(element);
      // With no dependency for the element nothing is checked, and an attribute that is not to be
      // shown is never rejected here.
      if ((attributeDependency != null) && attributeDependency.getVisibility(key).isToBeShown()) {
         rejectIfEmpty(errors, key.toString(), errorCode, defaultMessage, element, types);
      }
   }

   public static void rejectIfEmpty(com.quasara.peb.model.validation.framework.IErrors errors, String field, final String errorCode, final String defaultMessage, Object element, ErrorType ... types) {

      // The context must be set before Spring's rejectIfEmpty, because its rejectValue reaches
      // addError, which copies it; an error is added only when the value is null or an empty
      // string.
      String id = getUniqueString(element, field);
      errors.setLastFieldIdentifier(id);
      errors.setErrorCode(errorCode);
      errors.setFieldLabel(field);
      errors.setLastFieldErrorTypes(java.util.Arrays.asList(types));
      org.springframework.validation.ValidationUtils.rejectIfEmpty(errors, field, errorCode, defaultMessage);
   }

   public static void rejectIfEmpty(com.quasara.peb.model.validation.framework.IErrors errors, java.util.List<com.quasara.peb.model.attr.IElementAttributes> keys, final String errorCode, final String defaultMessage, final Object element, ErrorType ... types) {
      // Each key is checked by name, without the visibility test that the single-key overload
      // applies.
      for (com.quasara.peb.model.attr.IElementAttributes key : keys) {
         rejectIfEmpty(errors, key.toString(), errorCode, defaultMessage, element, types);
      }
   }

   public static void rejectIfEmpty(com.quasara.peb.model.validation.framework.IErrors errors, final String errorCode, java.util.List<String> fields, final String defaultMessage, final Object element, ErrorType ... types) {
      for (String field : fields) {
         rejectIfEmpty(errors, field, errorCode, defaultMessage, element, types);
      }
   }

   public static String getUniqueString(Object o, String field) {
      // Example: field thickness on an object of class a.Wall with hash code 42 gives
      // a.Wall.42.thickness, so lookups find the error only while the object's hash code stays the
      // same.
      return getUniqueString(o) + "." + field;
   }

   public static String getUniqueString(Object o) {
      return o.getClass().getName() + "." + o.hashCode();
   }

   public static <T extends com.quasara.peb.model.core.AbstractElement> void validateElement(T element, IErrors errors) {
      // No keys means all of the element's attributes, with the attachment check switched on.
      validateElement(element, errors, true, new com.quasara.peb.model.attr.IElementAttributes[0]);
   }

   public static <T extends com.quasara.peb.model.core.AbstractElement> void validateElement(T element, IErrors errors, IElementAttributes... keys) {
      validateElement(element, errors, true, keys);
   }

   public static <T extends com.quasara.peb.model.core.AbstractElement> void validateElement(T element, IErrors errors, @lombok.NonNull ErrorType ... errorTypes) {
      if (errorTypes == null) throw new NullPointerException("errorTypes is marked non-null but is null");
      // Checks all attributes and tags their errors with the given types; the other overloads pass
      // no types, so their attribute errors end up as DEFAULT.
      validateElement(element, true, errors, element.getAttributes(), errorTypes);
   }

   public static <T extends com.quasara.peb.model.core.AbstractElement> void validateElement(T element, IErrors errors, boolean checkAttachmentNeeded, @lombok.NonNull com.quasara.peb.model.attr.IElementAttributes... keys) {
      if (keys == null) throw new NullPointerException("keys is marked non-null but is null");
      if (element == null ) {
         return;
      }

      // An empty key array means all attributes of the element, not none.
      java.util.Collection<com.quasara.peb.model.attr.IElementAttributes> attributes = keys.length == 0 ? element.getAttributes() : java.util.Arrays.asList(keys);
      validateElement(element, checkAttachmentNeeded, errors, attributes);
   }

   private static <T extends com.quasara.peb.model.core.AbstractElement> void validateElement(T element, boolean checkAttachmentNeeded, IErrors errors, java.util.Collection<com.quasara.peb.model.attr.IElementAttributes> attributes, ErrorType ... errorTypes) {
      // Order: field checks, then attribute checks, then formula errors from DataManager, which
      // are added without types and so count as DEFAULT.
      addFieldValidations(element, errors, checkAttachmentNeeded);
      addAttributeValidations(element, errors, attributes, errorTypes);

      errors.addValidationErrors(com.quasara.peb.model.services.DataManager.getInstance().getFormulaErrors(element));

   }

   /**
    * Returns at most one error per call: an attribute that is unset, or mandatory without a value,
    * yields only the null-value error, and range checks run only for String, Double and Integer
    * attributes.
    */
   public static List<ValidationError> validateElementAttribute(AbstractElement element, IElementAttributes key) {
      java.util.List<com.quasara.peb.util.validation.ValidationError> validationErrors = new java.util.ArrayList<com.quasara.peb.util.validation.ValidationError>();
      if(element.getUnsetAttributes().contains(key)) {
         com.quasara.peb.util.validation.ValidationError unset_value = new com.quasara.peb.util.validation.ValidationError(element, key, VALIDATION_ERROR_NULL_VALUE);
         validationErrors.add(unset_value);
         return validationErrors;
      }

      if(key.isMandatory() && !element.isValuePresent(key)) {
         com.quasara.peb.util.validation.ValidationError no_value = new com.quasara.peb.util.validation.ValidationError(element, key, VALIDATION_ERROR_NULL_VALUE);
         validationErrors.add(no_value);
         return validationErrors;
      }
      Class javaType = key.getJavaType();
      if(javaType == String.class) {
         if(!element.isValueInRange(key)) {
            // The message arguments are the attribute label and its maximum length for this
            // element.
            com.quasara.peb.util.validation.ValidationError errors = new com.quasara.peb.util.validation.ValidationError(element, key, "validation.error.string.too.long", key.getAttribLabel(), key.getMaxLength(element));
            validationErrors.add(errors);
         }
      } else if (javaType == Double.class || javaType == Integer.class) {
         Double max = key.getMax();//use max or maxEq
         Double maxEq = key.getMaxEq();
         Double min = key.getMin();//use min or minEq
         Double minEq = key.getMinEq();
         // Double.MIN_VALUE and Double.MAX_VALUE mark a bound as absent, and with all four absent
         // the value is not checked; isValueInRange decides validity, while this code only picks
         // the message and its arguments.
         if (!(min == Double.MIN_VALUE && minEq == Double.MIN_VALUE && max == Double.MAX_VALUE && maxEq == Double.MAX_VALUE)) {
            // min or minEq needed or max or maxEq needed
            if ((max == Double.MAX_VALUE && maxEq == Double.MAX_VALUE)) {
               // no max, only min or minEq
               String errorCode;
               Double minAcc;
               // The strict bound wins when both are set, and minEq is used only when min is
               // absent; for example, min absent and minEq 5 give the greater-or-equal message
               // with argument 5.
               if (min == Double.MIN_VALUE) {
                  errorCode = "validation.error.value.should.be.greater.than.or.equal.to";
                  minAcc = minEq;
               } else {
                  errorCode = "validation.error.value.should.be.strictly.greater.than";
                  minAcc = min;
               }
               // check
               if (!element.isValueInRange(key)) {
                  ValidationError to_low = new ValidationError(element, key, errorCode, minAcc);
                  validationErrors.add(to_low);
               }
            } else if ((min == Double.MIN_VALUE && minEq == Double.MIN_VALUE)) {
               // no min, only max or maxEq
               String errorCode;
               Double maxAcc;
               if (max == Double.MAX_VALUE) {
                  errorCode = "validation.error.value.should.be.less.than.or.equal.to";
                  maxAcc = maxEq;
               } else {
                  errorCode = "validation.error.value.should.be.strictly.less.than";
                  maxAcc = max;
               }
               // check
               if (!element.isValueInRange(key)) {
                  ValidationError to_hight = new ValidationError(element, key, errorCode, maxAcc);
                  validationErrors.add(to_hight);
               }
            } else {
               // min or minEq and max or maxEq
               if (!element.isValueInRange(key)) {
                  // Example: min absent, minEq 0.2, max absent and maxEq 0.8 on a percentage
                  // attribute give the percent message with 20.0 and 80.0.
                  double maxAcc = max == Double.MAX_VALUE ? maxEq : max;
                  double minAcc = min == Double.MIN_VALUE ? minEq : min;

                  String errorCode = key.isPercentage() ? "validation.error.value.in.between.to.percent" : "validation.error.value.in.between.to";
                  if(key.isPercentage()){
                     minAcc *= 100.0;
                     maxAcc *= 100.0;
                  }
                  ValidationError valueMustBeBetween = new ValidationError(element, key, errorCode, minAcc, maxAcc);
                  validationErrors.add(valueMustBeBetween);
               }
            }
         }
      }
      return validationErrors;
   }

   public static <T extends com.quasara.peb.model.core.AbstractElement> void addFieldValidations(T element, IErrors errors, boolean checkAttachmentNeeded) {
      if (checkAttachmentNeeded) {
         // The attachment is required only if the service asks for it and the element is neither
         // building-justification applicable nor VL.
         if (com.quasara.peb.model.services.AttachmentServices.getInstance().isAttachementNeeded(element) && !element.isBuildingJustificationApplicable() && !element.isVL()) {
            com.quasara.peb.model.validation.framework.ExtendedValidationUtils.rejectIfEmpty(errors, "attachment", "empty", com.quasara.peb.util.Messages.getError(VALIDATION_ERROR_NULL_VALUE), element);
         }
      }

      if (element instanceof com.quasara.peb.model.libraries.elements.IEPBDElement) {
         com.quasara.peb.model.libraries.elements.IEPBDElement epbdElement = (com.quasara.peb.model.libraries.elements.IEPBDElement) element;
         // Applicable EPBD elements other than Material must have a reference, and the message
         // names the element class through Messages.getString.
         if (epbdElement.isEPBD() && !(element instanceof com.quasara.peb.model.libraries.elements.Material) && epbdElement.getReference() == null && epbdElement.isApplicable()) {
            errors.extendedRejectValue("reference", "unset_value", com.quasara.peb.util.Messages.getError("validation.error.no.epbd.element.selected", com.quasara.peb.util.Messages.getString(element.getClass().getSimpleName())), element);
         }
      }

      // trigger annotation based validator
      com.quasara.peb.model.validation.framework.AnnotationBasedValidator<T> annotationBasedValidator = new com.quasara.peb.model.validation.framework.AnnotationBasedValidator<T>();
      // Annotation-driven checks run last, after the attachment and reference rejections.
      annotationBasedValidator.validate(element, errors);
   }

   private static <T extends com.quasara.peb.model.core.AbstractElement> void addAttributeValidations(T element, IErrors errors, java.util.Collection<com.quasara.peb.model.attr.IElementAttributes> attributes, ErrorType[] errorTypes) {
      final com.quasara.peb.model.core.dependencies.AttributeDependency<T> attributeDependency = com.quasara.peb.model.core.dependencies.AttributeDependency
            .attributeDependencyFactory(element);

      for (com.quasara.peb.model.attr.IElementAttributes key : attributes) {
         // Without a dependency every attribute counts as NOT_SET and is validated; visibilities
         // other than NOT_SET, VISIBLE and VISIBLE_AND_MANDATORY are skipped.
         final com.quasara.peb.model.core.dependencies.Visibility visibility = attributeDependency == null ? com.quasara.peb.model.core.dependencies.Visibility.NOT_SET : attributeDependency
               .getVisibility_NO_OVERRIDE(key);
         if (visibility == com.quasara.peb.model.core.dependencies.Visibility.NOT_SET || visibility == com.quasara.peb.model.core.dependencies.Visibility.VISIBLE) {
            java.util.List<com.quasara.peb.util.validation.ValidationError> validationErrors = validateElementAttribute(element, key);
            errors.addValidationErrors(validationErrors, errorTypes);
         }
         else if(visibility == com.quasara.peb.model.core.dependencies.Visibility.VISIBLE_AND_MANDATORY){
            java.util.List<com.quasara.peb.util.validation.ValidationError> validationErrors = validateElementAttribute(element, key);
            errors.addValidationErrors(validationErrors, errorTypes);
            // An unset attribute has already got the null-value error above, so the empty check is
            // skipped to avoid a second error; the key-based overload checks visibility again with
            // getVisibility instead of getVisibility_NO_OVERRIDE.
            if(!element.getUnsetAttributes().contains(key)) {
               rejectIfEmpty(errors, key, "empty", com.quasara.peb.util.Messages.getError(VALIDATION_ERROR_NULL_VALUE), element, errorTypes);
            }
         }
      }
   }

}
