/*
 * Holds one attribute's value in two layers: a user value that overrides a reference value, the
 * latter coming from a library or a calculation and tagged with a Source. Reads go through
 * isValuePresent and getRealValue. These treat a CALCUL_FAKE_VALUE source, or a Double reference
 * equal to Double.MIN_VALUE, as no value. revertToDefault drops the user layer and its encoded
 * form, which exposes the reference value again. The key is fixed at construction, and the setters
 * store whatever they are given.
 */
package com.quasara.peb.model.attr;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ValueHandler implements Cloneable, Serializable {

    private static final Logger log = LogManager.getLogger(ValueHandler.class);

    // user defined value, null if not set
    private Object userValue = null;

    // reference value present in library or resulting from calculation
    private Object referenceValue = null;

    /**
     * Identifies which attribute this handler stores and never changes after construction.
     */
    private final IElementAttributes key;

    // the source of this value
    private Source source = null;

    // can this value be modified by the user?
    @XStreamOmitField
    private boolean readOnly = false;

    // encoded form of the value, cleared together with the user value
    private String encodedValue = null;

    private String justificationName;

    public ValueHandler(IElementAttributes key) {
        this.key = key;
    }

    /**
     * True only when the reference value is what getRealValue would show: no user value, a
     * non-null reference, and a source other than CALCUL_FAKE_VALUE. Unlike isValuePresent, a
     * Double.MIN_VALUE reference still counts here.
     */
    public boolean isReferenceValue() {
        if (userValue != null) {
            return false;
        } else if (referenceValue == null) {
            return false;
        } else {
            return source != Source.CALCUL_FAKE_VALUE;
        }
    }

    public boolean isSetByUser() {
        return userValue != null;
    }

    public boolean hasReferenceValue() {
        if (referenceValue == null) {
            return false;
        } else {
            return source != Source.CALCUL_FAKE_VALUE;
        }
    }

    /**
     * @return true if present by user or model taken from a reference
     */
    public boolean isValuePresent() {
        if (userValue != null) {
            return true;

        } else if (referenceValue != null) {
            // A fake calculation result is kept in the field but reported as absent.
            if (source == Source.CALCUL_FAKE_VALUE) {
                return false;
            }

            // Double.MIN_VALUE is the smallest positive double, not the most negative one. Only a
            // reference exactly equal to it is treated as absent, so 0.0 and negative values still
            // count as present.
            if (referenceValue instanceof Double && ((Double) referenceValue).doubleValue() == Double.MIN_VALUE) {
                return false;
            }

            return true;

        } else {
            return false;
        }
    }

    /**
     * @return the user value if set, else the reference value; null if no value is present
     */
    public Object getRealValue() {
        if (!isValuePresent()) {
            return null;
        }

        // For example, user 5 with reference 3 gives 5. No user value with reference 3 from
        // LIBRARY gives 3. The same reference with source CALCUL_FAKE_VALUE gives null.
        return userValue != null ? userValue : referenceValue;
    }

    public void setReferenceValue(Object referenceValue, Source source) {
        // Replaces the source together with the reference, even when either is null. The user
        // value is left alone, so an existing user override keeps priority.
        this.referenceValue = referenceValue;
        this.source = source;
    }

    /**
     * @return the old value
     */
    public Object revertToDefault() {
        // Only the user layer and its encoded form are cleared; the reference value and its source
        // stay as they were.
        Object oldValue = userValue;
        userValue = null;
        encodedValue = null;
        return oldValue;
    }

    @Override
    public String toString() {
        return "user value:" + userValue
                + ", reference value: " + referenceValue
                + ", source: " + source;
    }

    @Override
    public ValueHandler clone() {
        try {
            // super.clone() makes a shallow copy: the copy shares the key and the same userValue
            // and referenceValue objects.
            return (ValueHandler) super.clone();
        } catch (CloneNotSupportedException e) {
            log.error("Exception caught!", e);
        }
        return null;
    }

    public Object getUserValue() {
        return userValue;
    }

    public void setUserValue(Object userValue) {
        // Leaves encodedValue unchanged; only revertToDefault clears both together.
        this.userValue = userValue;
    }

    public Object getReferenceValue() {
        return referenceValue;
    }

    public IElementAttributes getKey() {
        return key;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        // Changing the source alone to CALCUL_FAKE_VALUE hides the existing reference from
        // isValuePresent and getRealValue without clearing it.
        this.source = source;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getEncodedValue() {
        return encodedValue;
    }

    public void setEncodedValue(String encodedValue) {
        this.encodedValue = encodedValue;
    }

    public String getJustificationName() {
		return justificationName;
	}

	public void setJustificationName(String justificationName) {
		this.justificationName = justificationName;
	}

}
