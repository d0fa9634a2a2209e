/*
 * Unchecked exception carrying one or more ValidationErrors; callers can recover it from anywhere
 * in a cause chain with getValidationException.
 */
package com.quasara.peb.util.validation;

import java.util.ArrayList;
import java.util.List;

public class ValidationException extends RuntimeException { 

    //Errors
    private List<ValidationError> errors;

    //Avoid to compute the message explanation again and again
    private String msg;

    public ValidationException(ValidationError error) {
        this.errors = new ArrayList<>();
        this.errors.add(error);
    }

    public ValidationException(String message) {
        this(new ValidationError(message));
    }

    /**
     * The list is kept as given, not copied, and must hold at least one error; a null list fails
     * with NullPointerException at isEmpty.
     */
    public ValidationException(List<ValidationError> errors) {
        if(errors.isEmpty()){
            throw new IllegalArgumentException("There must be at least one error.");
        }
        this.errors = errors;
    }

    public List<ValidationError> getValidationErrors() {
        return errors;
    }

    /**
     * Built once and cached, so errors added to the list afterward do not appear; one error with
     * code c yields Errors: followed by a new line, a tab and Code: c.
     */
    public String getMessage() {
        if(msg == null) {
            StringBuilder sb = new StringBuilder("Errors:");
            for(ValidationError error : errors) {
                sb.append("\n\tCode: ").append(error);
            }
            msg = sb.toString();
        }
        return msg;
    }


    /**
     * Follows getCause links from e and returns the first ValidationException, or null when the
     * chain ends without one.
     */
    public static ValidationException getValidationException(Throwable e){
        if(e==null)
            return null;

        if(e instanceof ValidationException)
            return (ValidationException) e;
        
        return getValidationException(e.getCause());
    }
}
