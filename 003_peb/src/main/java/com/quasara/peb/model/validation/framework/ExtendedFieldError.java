/*
 * Spring FieldError copy that also carries the identifier, error code, types, label, argument and
 * highlight object that ExtendedBeanPropertyBindingResult attaches in addError.
 */
package com.quasara.peb.model.validation.framework;

import java.util.ArrayList;
import java.util.List;

import org.springframework.validation.FieldError;

public class ExtendedFieldError extends org.springframework.validation.FieldError implements IFieldError {

    private String fieldIdentifier;
    private String errorCode;
    private List<ErrorType> errorTypes = new ArrayList<ErrorType>();

    private String fieldLabel = "";
    private String fieldArgument = "";

    private Object highLightObject = "";

   public ExtendedFieldError(FieldError fe) {
      // Copies every part of the given error; the extra fields keep their defaults until set, with
      // an empty label, argument and highlight object.
      super(fe.getObjectName(), fe.getField(), fe.getRejectedValue(), fe.isBindingFailure(), fe.getCodes(), fe.getArguments(), fe.getDefaultMessage());
   }

    public String getFieldIdentifier(){
        return fieldIdentifier;
    }


    public void setFieldIdentifier(String id){
        fieldIdentifier = id;
    }

    public String toString(){
        // Appends the identifier so that log output shows which object and field the error belongs
        // to.
        return super.toString()+" fieldIdentifier: "+fieldIdentifier;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getFieldLabel() {return fieldLabel; }

    public String getFieldArgument() {return fieldArgument; }

    public void setErrorTypes(List<ErrorType> types) {
        // An error with no types gets DEFAULT, so filtering by DEFAULT finds errors rejected
        // without types; the given list is stored as it is, not copied.
        if(types == null || types.isEmpty()) {
            types = new ArrayList<ErrorType>();
            types.add(ErrorType.DEFAULT);
        }
        errorTypes = types;
    }

    public List<ErrorType> getErrorTypes() {
        return errorTypes;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setFieldLabel(String fieldLabel) { this.fieldLabel = fieldLabel; }

    public void setFieldArgument(String fieldArgument) { this.fieldArgument = fieldArgument; }

    public Object getHighLightObject() { return highLightObject; }

    public void setHighLightObject(Object highLightObject) { this.highLightObject = highLightObject; }
}
