/*
 * Collects Spring field errors that also carry an identifier for one element and field, error
 * types, a label, an argument and a highlight object. Each extendedRejectValue variant first
 * stores this context in fields and then calls Spring's rejectValue, which ends in the overridden
 * addError. There the plain FieldError is re-created as an ExtendedFieldError that takes over the
 * stored context, and most of that context is cleared. Lookups then match errors by the identifier
 * built with ExtendedValidationUtils.getUniqueString, or by error type, and property values are
 * read through ExtendedBeanWrapperImpl so element attributes can be named like bean properties.
 */
package com.quasara.peb.model.validation.framework;

import com.quasara.peb.model.attr.AttributeHelper;

import org.springframework.beans.BeanWrapper;
import org.springframework.validation.BeanPropertyBindingResult;

public class ExtendedBeanPropertyBindingResult extends BeanPropertyBindingResult implements com.quasara.peb.model.validation.framework.IErrors {

   protected static org.apache.logging.log4j.Logger log = org.apache.logging.log4j.LogManager.getLogger(com.quasara.peb.model.validation.framework.ExtendedBeanPropertyBindingResult.class);

   /**
    * Context for the rejection in progress: written by the extendedRejectValue methods or the
    * setters, read by addError, which then clears all of these fields except lastFieldErrorTypes.
    */
   private String lastFieldIdentifier;
   private String errorCode;
   private java.util.List<ErrorType> lastFieldErrorTypes;
   private String fieldLabel;
   private String fieldArgument;

   private Object highLightObject;

	public ExtendedBeanPropertyBindingResult(final Object target, final String objectName)
	{
		super(target, objectName);
	}

   /**
    * Spring's BeanPropertyBindingResult reads rejected field values through this wrapper, so a
    * field name may be an element attribute name resolved by ExtendedBeanWrapperImpl, not only a
    * bean getter.
    */
   protected BeanWrapper createBeanWrapper() {
      return new ExtendedBeanWrapperImpl(getTarget());
   }

   @Override
   public void setLastFieldIdentifier(String lastFieldIdentifier){
      this.lastFieldIdentifier = lastFieldIdentifier;
   }

   @Override
	public void extendedRejectValue(com.quasara.peb.model.attr.IElementAttributes key, final String errorCode, final String defaultMessage, final com.quasara.peb.model.core.AbstractElement elem, final ErrorType ... types) {
		// Delegates to the String-field overload without a label, so the label becomes the key
		// name with the current nested path in front of it.
		extendedRejectValue(key.toString(), errorCode, defaultMessage, elem, types);
	}

   @Override
   public void extendedRejectValue(com.quasara.peb.model.attr.IElementAttributes key, final String errorCode, final String defaultMessage, final com.quasara.peb.model.core.AbstractElement elem, final String fieldLabel,
                                   final ErrorType ... types) {
      // The identifier comes from the element and the key, so getErrors(elem, key) can find this
      // error later; it must be set before rejectValue because addError reads it during that call.
      this.lastFieldIdentifier = com.quasara.peb.model.validation.framework.ExtendedValidationUtils.getUniqueString(elem, key.toString());
      this.errorCode = errorCode;
      // fixedField from Spring's AbstractBindingResult puts the current nested path in front of
      // the supplied label.
      this.fieldLabel = fixedField(fieldLabel);
      setLastFieldErrorTypes(java.util.Arrays.asList(types));
      super.rejectValue(key.toString(), errorCode, defaultMessage);
   }

   @Override
   public void extendedRejectValue(String field, final String errorCode, final String defaultMessage, String fieldArgument, final Object object,
                                   final ErrorType ... types) {
      // Only this overload sets fieldArgument; addError clears it once the field error is
      // recorded.
      this.fieldArgument = fieldArgument;
      extendedRejectValue(field, errorCode, defaultMessage, object, types);
   }

   @Override
   public void extendedRejectValue(String field, final String errorCode, final String defaultMessage, final Object object, final String fieldLabel,
                                   final ErrorType ... types) {
      this.lastFieldIdentifier = ExtendedValidationUtils.getUniqueString(object, field);
      this.errorCode = errorCode;
      // Unlike the other overloads, the label is stored exactly as given, without the nested-path
      // prefix.
      this.fieldLabel = fieldLabel;
      setLastFieldErrorTypes(java.util.Arrays.asList(types));
      super.rejectValue(field, errorCode, defaultMessage);
   }

   @Override
   public void extendedRejectValueWithHighlight(String field, Object highLightField, String defaultMessage, Object object,
                                   ErrorType ... types) {
      this.lastFieldIdentifier = ExtendedValidationUtils.getUniqueString(object, field);
      // The fixed code "highLight" is used in place of a caller-supplied one, and the highlight
      // object reaches the error through addError.
      this.errorCode = "highLight";
      this.fieldLabel = fixedField(field);
      this.highLightObject = highLightField;
      setLastFieldErrorTypes(java.util.Arrays.asList(types));
      super.rejectValue(field, "highLight", defaultMessage);
   }

   @Override
   public void extendedRejectValue(String field, final String errorCode, final String defaultMessage, final Object object,
                                   final ErrorType ... types) {
      this.lastFieldIdentifier = ExtendedValidationUtils.getUniqueString(object, field);
      this.errorCode = errorCode;
      this.fieldLabel = fixedField(field);
      setLastFieldErrorTypes(java.util.Arrays.asList(types));
      super.rejectValue(field, errorCode, defaultMessage);
   }

   @Override
   public void addError(org.springframework.validation.ObjectError error) {
      if(error instanceof org.springframework.validation.FieldError){
         ExtendedFieldError err = new ExtendedFieldError((org.springframework.validation.FieldError)error);
         err.setFieldIdentifier(lastFieldIdentifier);
         err.setErrorCode(errorCode);
         err.setErrorTypes(lastFieldErrorTypes);
         err.setFieldLabel(fieldLabel);
         err.setFieldArgument(fieldArgument);
         err.setHighLightObject(highLightObject);
         // Clearing stops one rejection's context from being copied onto a later error added
         // without fresh context; the error types stay until the next rejection replaces them.
         errorCode = null;
         lastFieldIdentifier = null;
         fieldLabel = null;
         fieldArgument = null;
         highLightObject = null;
         super.addError(err);
      } else {
         super.addError(error);
      }
   }

   @Override
   public java.util.List<com.quasara.peb.model.validation.framework.IFieldError> getErrors(Object o) {
      // The key is class name plus hash code with no field part, so only an identifier stored in
      // exactly that form matches.
      String key = com.quasara.peb.model.validation.framework.ExtendedValidationUtils.getUniqueString(o);
      return getErrors(key);
   }

   @Override
   public java.util.List<com.quasara.peb.model.validation.framework.IFieldError> getErrors(Object o, String field) {
      String key = com.quasara.peb.model.validation.framework.ExtendedValidationUtils.getUniqueString(o, field);
      return getErrors(key);
   }

   @Override
   public java.util.List<com.quasara.peb.model.validation.framework.IFieldError> getErrors(Object o, com.quasara.peb.model.attr.IElementAttributes keyIn) {
      String key = com.quasara.peb.model.validation.framework.ExtendedValidationUtils.getUniqueString(o, keyIn.toString());
      return getErrors(key);
   }

   @Override
   public void setLastFieldErrorTypes(java.util.List<ErrorType> types) {
      lastFieldErrorTypes = types;
   }

   @Override
   public java.util.List<com.quasara.peb.model.validation.framework.IFieldError> getFieldErrors(ErrorType ... errorTypes){

      java.util.List<com.quasara.peb.model.validation.framework.IFieldError> errors = new java.util.ArrayList<IFieldError>();

      // An error is added once if any of its types is among the requested ones, and no requested
      // types gives an empty list; every field error is cast to IFieldError, so all of them must
      // have come through addError.
      for(Object object : getFieldErrors()) {
         com.quasara.peb.model.validation.framework.IFieldError fieldError = (com.quasara.peb.model.validation.framework.IFieldError) object;
         for(ErrorType errorType : errorTypes)
            if(fieldError.getErrorTypes().contains(errorType) && !errors.contains(fieldError))
               errors.add(fieldError);
      }

      return errors;

   }

   /**
    * Scans all field errors for an exact identifier match; an IFieldError with no identifier, such
    * as one rejected through Spring's ValidationUtils without setting the identifier first, aborts
    * the whole lookup with IllegalArgumentException.
    */
   private java.util.List<com.quasara.peb.model.validation.framework.IFieldError> getErrors(String key){
      java.util.List<com.quasara.peb.model.validation.framework.IFieldError> errors = new java.util.ArrayList<IFieldError>();

      for(Object object : getFieldErrors()) {
         if(object instanceof com.quasara.peb.model.validation.framework.IFieldError) {
            com.quasara.peb.model.validation.framework.IFieldError fieldError = (com.quasara.peb.model.validation.framework.IFieldError) object;
            if (fieldError.getFieldIdentifier() == null) {
               log.error("Use ExtendedValidationUtils instead of ValidationUtils !");
               throw new IllegalArgumentException("Use ExtendedValidationUtils instead of ValidationUtils !");
            } else if (fieldError.getFieldIdentifier().equals(key)) {
               errors.add(fieldError);
            }
         }
      }

      return errors;
   }

   @Override
   public void setErrorCode(String errorCode) {
      // Used together with the other setters to stage the context before a plain Spring rejection,
      // as ExtendedValidationUtils.rejectIfEmpty does.
      this.errorCode = errorCode;
   }

   @Override
   public void setFieldLabel(String fieldLabel) {
      this.fieldLabel = fieldLabel;
   }

   public java.util.List<ErrorType> getLastFieldErrorTypes(){
      // Always throws: once recorded, the error types belong to each IFieldError, and the stored
      // list is only context for the next error.
      throw new RuntimeException("internal use only - errorType is transient and saved on IFieldErrors");
   }

   private void addInternalError(org.springframework.validation.FieldError fieldError) {
      super.addError(fieldError);
   }

   public ExtendedBeanPropertyBindingResult createFilteredError(ErrorType ... errorTypes) {

      // create new binding result, add it only errorTypes field error (save errorTypes field),
      ExtendedBeanPropertyBindingResult filtered = new ExtendedBeanPropertyBindingResult(getTarget(),getObjectName());
      // addInternalError bypasses the overridden addError, so the existing ExtendedFieldError
      // objects move over with their identifiers and types intact instead of being rewrapped with
      // the empty context.
      for(IFieldError fe : getFieldErrors(errorTypes))
         filtered.addInternalError((org.springframework.validation.FieldError) fe);
      return filtered;
   }

   @Override
   public void addValidationErrors(java.util.List<com.quasara.peb.util.validation.ValidationError> validationerrors, ErrorType ... errorTypes){

      // attr is either an IElementAttributes or a String field

      for (com.quasara.peb.util.validation.ValidationError validationError : validationerrors) {
         // Entries whose object is not an AbstractElement, or whose attr is null, are skipped
         // without any report.
         Object object = validationError.getObject();
         Object attr = validationError.getAttr();
         if (object instanceof com.quasara.peb.model.core.AbstractElement && attr != null) {

            com.quasara.peb.model.core.AbstractElement abstractElement = (com.quasara.peb.model.core.AbstractElement) object;
            String errorCode = validationError.getErrorCode();
            // The error code doubles as the message key: Messages.getError builds the default
            // message from it and the arguments.
            String errorMessage = validationError.getErrorCode();
            Object[] arguments = validationError.getArguments();
            String fieldLabel = validationError.getFieldLabel();


            if (attr instanceof com.quasara.peb.model.attr.IElementAttributes) {

               // Attributes without attribute info are skipped; a field label on the
               // ValidationError selects the labelled overload, otherwise the label defaults to
               // the key name.
               if(AttributeHelper.getAttributesInfo((com.quasara.peb.model.attr.IElementAttributes)attr) != null) { //check if attr is still in use
                  if(fieldLabel != null){
                     extendedRejectValue((com.quasara.peb.model.attr.IElementAttributes) attr, errorCode, com.quasara.peb.util.Messages.getError(errorMessage, arguments), abstractElement, fieldLabel, errorTypes);
                  }
                  else {
                     extendedRejectValue((com.quasara.peb.model.attr.IElementAttributes) attr, errorCode, com.quasara.peb.util.Messages.getError(errorMessage, arguments), abstractElement, errorTypes);
                  }
               }

            } else if (attr instanceof String) {

               // A fresh wrapper on the element checks that the name is a readable property or
               // attribute; unknown names are only logged, not rejected.
               ExtendedBeanWrapperImpl wrapper = new ExtendedBeanWrapperImpl(abstractElement);
               if (wrapper.isReadableProperty((String) attr)) {
                  extendedRejectValue((String) attr, errorCode, com.quasara.peb.util.Messages.getError(errorMessage, arguments), abstractElement, errorTypes);
               } else {
                  log.error("Method " + abstractElement.getClass().getCanonicalName() + ".get" + attr + "() does not exist!");
               }

            }

         }
      }

   }

}
