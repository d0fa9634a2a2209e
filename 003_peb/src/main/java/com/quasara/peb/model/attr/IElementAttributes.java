/*
 * Defines the contract for attribute keys: each key exposes its Java type, tag, description,
 * option list and choice flag. Default methods read per-key metadata through
 * AttributeHelper.getAttributesInfo, which returns an AttributesReference. Most of those getters
 * first call assertAttributeReferenceAnnotationPresent, so a key without that annotation fails
 * fast with a RuntimeException; isMandatory instead treats a missing annotation as false. Labels
 * and units are looked up in Messages by getName(). The three enum accessors default to
 * USED_FOR_FRAMEWORK_ONLY, so each implementation overrides only the accessor matching its own
 * enum.
 */
package com.quasara.peb.model.attr;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AttributesReference;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.validation.framework.SizeValidator;
import com.quasara.peb.util.Messages;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

public interface IElementAttributes extends Serializable {

    /**
     * Sentinel default for implementations that are not ElementAttributes constants.
     * FunctionalCategory's switch maps this value to UNDEFINED.
     */
    default ElementAttributes getElementAttributes() {
        return ElementAttributes.USED_FOR_FRAMEWORK_ONLY;
    }

    default DocumentElementAttributes getDocumentElementAttributes() {
        return DocumentElementAttributes.USED_FOR_FRAMEWORK_ONLY;
    }

    default ElementAttributesExtend getElementAttributesExtend() {
        return ElementAttributesExtend.USED_FOR_FRAMEWORK_ONLY;
    }

    boolean isDiscrete();

    String getDescription();

    Class getJavaType();

    String getTag();

    /**
     * Get the values available for this key, cast to the given type.
     */
    default <T> List<T> getOptions(Class<T> type) {
        // The requested type must be the key's Java type or a supertype of it. For a key whose
        // type is Double, asking with Object.class passes, while Integer.class throws. The
        // per-element cast below is unchecked under erasure, so this check is the only type test
        // made here.
        if (!type.isAssignableFrom(getJavaType())) {
            throw new IllegalArgumentException("bad type for the key!: " + this);
        }
        List<T> result = new ArrayList<>();
        for (Object o: optionsAsArray()) {
            result.add((T) o);
        }
        return result;
    }

    /**
     * Returns each option's toString() form in optionsAsArray order, whatever the key's Java type,
     * with no type check.
     */
    default List<String> getOptions() {
        List<String> result = new ArrayList<>();
        for (Object o: optionsAsArray()) {
            result.add(o.toString());
        }
        return result;
    }

    Object[] optionsAsArray();

    boolean isChoice();

    void setChoice(boolean value);

    /**
     * Delegates directly to AttributeHelper without the annotation assertion, as isDeprecated
     * does.
     */
    default boolean hasDefaultValue() {
        return AttributeHelper.hasDefaultValue(this);
    }

    default Double getMin() {
        // Throws before the lookup so that a key with no annotation fails with a message naming
        // the key, not a NullPointerException on the dereference below.
        assertAttributeReferenceAnnotationPresent();
        return AttributeHelper.getAttributesInfo(this).min();
    }

    default Double getMinEq() {
        assertAttributeReferenceAnnotationPresent();
        return AttributeHelper.getAttributesInfo(this).minEq();
    }

    default Double getMax() {
        assertAttributeReferenceAnnotationPresent();
        return AttributeHelper.getAttributesInfo(this).max();
    }

    default Double getMaxEq() {
        assertAttributeReferenceAnnotationPresent();
        return AttributeHelper.getAttributesInfo(this).maxEq();
    }

    /**
     * @return : Integer.MAX_VALUE if none, else the maximum length
     */
    default int getMaxLength(AbstractElement element) {
        // Keeps only the annotations the SizeValidator finds applicable to the element, then takes
        // the smallest max among them. For example, maxes 50 and 20 give 20, and no applicable
        // annotation leaves Integer.MAX_VALUE. Each retained annotation is cast to Size, so the
        // validator is relied on to return only Size annotations.
        assertAttributeReferenceAnnotationPresent();
        Annotation[] annotations = AttributeHelper.getAnnotationsForAttribute(this);
        Annotation[] sizeAnnotations = SizeValidator.getInstance().retainApplicableAnnotations(element, annotations);
        int max = Integer.MAX_VALUE;
        for (Annotation a: sizeAnnotations) {
            if (((Size) a).max() < max) {
                max = ((Size) a).max();
            }
        }
        return max;
    }

    default boolean isPercentage() {
        assertAttributeReferenceAnnotationPresent();
        return AttributeHelper.getAttributesInfo(this).percentage();
    }

    default boolean hasWaitingScreen() {
        assertAttributeReferenceAnnotationPresent();
        return AttributeHelper.getAttributesInfo(this).waitingScreen();
    }

    default boolean isCheckBox() {
        assertAttributeReferenceAnnotationPresent();

        return AttributeHelper.getAttributesInfo(this).checkbox();
    }

    default boolean isSpinner() {
        assertAttributeReferenceAnnotationPresent();

        return AttributeHelper.getAttributesInfo(this).spinner();
    }

    default boolean isEnabledWhenParoiInGroup() {
        assertAttributeReferenceAnnotationPresent();
        return AttributeHelper.getAttributesInfo(this).enabledWhenParoiInGroup();
    }

    default boolean isNegativeValueAllowed() {
        assertAttributeReferenceAnnotationPresent();

        return AttributeHelper.getAttributesInfo(this).negativeValueAllowed();
    }

    /**
     * Every annotation-backed getter in this interface calls this first. Removing the call would
     * turn a missing annotation into a NullPointerException with no key in the message.
     */
    default void assertAttributeReferenceAnnotationPresent() {
        AttributesReference attributesReference = AttributeHelper.getAttributesInfo(this);
        if (attributesReference == null) {
            throw new RuntimeException("attribute not yet annoted: " + this);
        }
    }

    /**
     * Unlike the other metadata getters, this one does not require the annotation: an unannotated
     * key is reported as not mandatory.
     */
    default boolean isMandatory() {
        AttributesReference attributesReference = AttributeHelper.getAttributesInfo(this);
        if (attributesReference == null) {
            return false;
        }

        return attributesReference.mandatoryAttribute();
    }

    /**
     * Needs no annotation; the label is looked up in Messages by the key's getName().
     */
    default String getAttribLabel() {
        return Messages.getAttribLabel(getName());
    }

    default String getAttribUnit() {
        return Messages.getAttribUnit(getName());
    }

    default boolean isDeprecated() {
        return AttributeHelper.isDeprecated(this);
    }

    IElementAttributes elementValueOf(String astr);

    IElementAttributes[] getElementValues();

    String getName();

    /**
     * The signature matches Enum.ordinal(), so an enum implementing this interface satisfies it
     * without extra code.
     */
    int ordinal();

    /**
     * @return true if a free text input use several line (then a textarea
     * instead of a single line input)
     */
    default boolean isMultiLineTextArea() {
        assertAttributeReferenceAnnotationPresent();

        return AttributeHelper.getAttributesInfo(this).multiLine();
    }

    default boolean isBlockCalculationForMinMax() {
        assertAttributeReferenceAnnotationPresent();

        return AttributeHelper.getAttributesInfo(this).blockCalculationForMinMax();
    }
    
    /**
     * @return true if a justification is required when you change the value of the attribute
     */
    default boolean isJustificationNeeded() {
        assertAttributeReferenceAnnotationPresent();

        return AttributeHelper.getAttributesInfo(this).justificationNeeded();
    }

    default boolean needsContextUpdate() {
        assertAttributeReferenceAnnotationPresent();

        return AttributeHelper.getAttributesInfo(this).needsContextUpdate();
    }
}
