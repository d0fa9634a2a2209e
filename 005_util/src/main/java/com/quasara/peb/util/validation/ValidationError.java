/*
 * Carries one validation failure as an error code with optional arguments, the object and
 * attribute it concerns, and an optional field label. ValidationException holds a list of these
 * and prints each through toString.
 */
package com.quasara.peb.util.validation;

import java.io.Serializable;

public class ValidationError implements Serializable {
    static final long serialVersionUID=1L;

    //Code of the error 
    private String errorCode;

    //Arguments of the error
    private Object[] arguments;
    
    /**
     * Only the constructor taking isFieldLabel sets this, and only when that flag is true;
     * otherwise it stays null.
     */
    private String fieldLabel;
    
    public void setObject(Object object) {
		this.object = object;
	}

	Object object = null;
    Object attr = null;
    
    /**
     * With no varargs given, arguments becomes an empty array rather than null, so toString
     * returns the bare code.
     */
    public ValidationError(String errorCode) {
        this(null, null, errorCode);
    }

    public ValidationError(Object object, Object attr, String errorCode, Object... arguments) {
        this.errorCode = errorCode;
        this.arguments = arguments;
        this.object = object;
        this.attr = attr;
    }

    public ValidationError(Object object, Object attr, boolean isFieldLabel, String errorCode,String fieldLabel, Object... arguments) {
    	this(object, attr, errorCode,arguments);
    	if(isFieldLabel) {
    		this.fieldLabel = fieldLabel;
    	}
    }
    
    /**
     * Code of the error 
     */
    public String getErrorCode() {
        return errorCode;
    }

    public Object[] getArguments() {
        return arguments;
    }

    public String toString() {
        // Arguments follow the code, each after a comma, e.g. code c with arguments 3 and x gives
        // "c, 3, x".
        if(arguments==null || arguments.length == 0) {
            return errorCode;
        }
        else {
            StringBuffer sb = new StringBuffer();
            sb.append(errorCode);
            for(Object argument : arguments) {
                sb.append(", ").append(argument);
            }
            return sb.toString();
        }
    }

   
	public Object getObject() {
		return object;
	}

	public Object getAttr() {
		return attr;
	}

	public String getFieldLabel() {
		return fieldLabel;
	}

	
}
