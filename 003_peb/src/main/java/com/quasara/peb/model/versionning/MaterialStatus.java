package com.quasara.peb.model.versionning;

/**
 * Utility class for material validity management
 **/
public class MaterialStatus {
    
	/** The status. */
	private Status status;
    
    /**
     * Instantiates a new material status.
     * 
     * @param status
     *            the status
     */
    private MaterialStatus(Status status) {
        // The constructor is private, so a status can only come from the three factory methods.
        // Each factory call returns a new instance.
        this.status = status;
    }
    
    /**
     * Tells if the status is valid (this means this material can be used).
     * 
     * @return true, if this is valid
     */
    public boolean isValid() {
        // Because instances are not shared, compare statuses with these methods and never with ==
        // between two MaterialStatus objects.
        return this.status == Status.VALID;
    }

    /**
     * Tells if the status is outdated (means this material CAN'T be used anymore).
     * 
     * @return true, if is out dated
     */
    public boolean isOutDated() {
        return this.status == Status.OUTDATED;
    }

    /**
     * Tells if the status is value changed (means this material CAN'T be used anymore).
     * 
     * @return true, if is value changed
     */
    public boolean isValueChanged() {
        return this.status == Status.VALUE_CHANGED;
    }

    /**
     * Valid status.
     * 
     * @return the material status
     */
    public static MaterialStatus getValidStatus() {
        return new MaterialStatus(Status.VALID);
    }

    /**
     * Out dated status.
     * 
     * @return the material status
     */
    public static MaterialStatus getOutDatedStatus() {
        return new MaterialStatus(Status.OUTDATED);
    }

    /**
     * value changed status.
     * 
     * @return the material status
     */
    public static MaterialStatus getValueChangedStatus() {
        return new MaterialStatus(Status.VALUE_CHANGED);
    }

    @Override
    public String toString() {
        // Returns the constant name, e.g. "OUTDATED" or "VALUE_CHANGED".
        return this.status.name();
    }

    /**
     * Material status
     */
    private enum Status {

        /** Material can be used. */
        VALID,

        /** Material can no longer be used (and should not be in results of uvalue engine for instance). */
        VALUE_CHANGED,

        /** Material can no longer be used (and should not be in results of uvalue engine for instance). */
        OUTDATED;
    }
}
