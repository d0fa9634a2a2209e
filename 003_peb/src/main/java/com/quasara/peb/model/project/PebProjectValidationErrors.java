/*
 * Plain mutable record of validation outcome flags and a stack-trace string; every flag starts
 * false and the trace null until its setter runs.
 */
package com.quasara.peb.model.project;

/**
 * 
 * A POJO to store PebProject validation errors.
 * 
 * 
 */
public class PebProjectValidationErrors {

	protected boolean deprecated;
	protected boolean versionInvalid;
	protected boolean toBeConverted;
	protected boolean conversionError;
	/**
	 * Private rather than protected like its siblings, so subclasses reach it only through its
	 * getter and setter.
	 */
	private boolean outOfMemoryError;
	protected boolean validationError;
	/**
	 * Kept as text rather than as an exception object, so it holds whatever string the caller
	 * passed to the setter.
	 */
	protected String validationExceptionStackTrace;

	public void setDeprecated(boolean deprecated) {
		this.deprecated = deprecated;
	}

	public void setVersionInvalid(boolean versionInvalid) {
		this.versionInvalid = versionInvalid;
	}

	public void setToBeConverted(boolean toBeConverted) {
		this.toBeConverted = toBeConverted;
	}

	public void setConversionError(boolean conversionError) {
		this.conversionError = conversionError;
	}

	public void setOutOfMemoryError(boolean outOfMemoryError) {
		this.outOfMemoryError = outOfMemoryError;
	}

	public void setValidationError(boolean validationError) {
		this.validationError = validationError;
	}

	public void setValidationExceptionStackTrace(String validationExceptionStackTrace) {
		this.validationExceptionStackTrace = validationExceptionStackTrace;
	}

	public boolean isDeprecated() {
		return deprecated;
	}

	public boolean isVersionInvalid() {
		return versionInvalid;
	}

	public boolean isToBeConverted() {
		return toBeConverted;
	}

	public boolean isConversionError() {
		return conversionError;
	}

	public boolean isOutOfMemoryError() {
		return outOfMemoryError;
	}

	public boolean isValidationError() {
		return validationError;
	}

	public String getValidationExceptionStackTrace() {
		return validationExceptionStackTrace;
	}

}
