/*
 * Defines how an element reads, writes and clears its attributes through an Attributes holder that
 * gives one ValueHandler per attribute. It also records, in the shared DataManager, which
 * attributes are needed and which are still unset. getAttribute is the calculation path: it
 * registers the attribute as needed and unset, creates it if it is missing, then delegates to
 * getAttributeValueWithException. The getAttributeValue overloads choose by ServiceOptions between
 * that path, the unset-checking read, and the plain hooked read. Several default methods cast this
 * to AbstractElement, so an implementer must be an element for them to work.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.logging.PebLogging;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public interface ElementAttributeContainer {

    static Logger log = LogManager.getLogger(ElementAttributeContainer.class);

    /**
     * Interface fields are implicitly static and final, so this singleton is captured once when
     * the interface is initialised and shared by every implementer.
     */
    static DataManager dataManager = DataManager.getInstance();

    default Double getAttribute(IElementAttributes attribute) throws UserChoiceNeededException {
        return getAttribute(attribute, Double.class);
    }

    default <T> T getAttribute(IElementAttributes attribute, Class<T> clazz)
            throws UserChoiceNeededException {

        // Get calling formula if running in debug mode
        String formula = null;
        // In debug mode the last entry of the calling-formula stack becomes the formula passed to
        // the read. With an empty stack the formula stays null.
        if (GlobalValues.isDebug) {
            debugAttributes(attribute);
            String[] callingFormulas = PebLogging.getCallingFormulas();
            if (callingFormulas.length > 0) {
                formula = callingFormulas[callingFormulas.length - 1];
            }
            log.debug(Arrays.toString(callingFormulas));
        }

        // Registration happens before the existence check, so even a missing attribute is recorded
        // as needed and unset.
        addNeededAndUnset(attribute);

        if (!hasAttribute(attribute)) {
            // Exception case
            log.error("Attribute {} missing for {} !! => creating it. Please fix the " + "annotations.", attribute,
                    getClass().getSimpleName());
            // A missing attribute is logged and created instead of failing, so the read below
            // works on a created entry.
            createAttribute(attribute);
        }

        return getAttributeValueWithException(attribute, clazz, formula);
    }

    default <T> T getAttributeValue(IElementAttributes attribute, Class<T> clazz) {
        // A null Source is passed to the hook.
        return getHookedAttributeValue(attribute, clazz, null);
        // Note: no update of unset attributes here
    }

    default void addNeededAndUnset(IElementAttributes attribute) {
        dataManager.addNeededAndUnsetAttribute(this, attribute);
    }

    <T> T getAttributeValueWithException(IElementAttributes attribute, Class<T> clazz,
            String formula, ServiceOptions... options);

    /**
     * Only logs errors and never interrupts the read that called it.
     */
    private void debugAttributes(IElementAttributes attribute) {

        // Shall be set (or null)
        if (!hasAttribute(attribute)) {
            log.error("The attribute: {} was not set for the class: {}", attribute, getClass().getSimpleName());
        }

        // Is attribute known and allowed ?
        if (!AttributeHelper.isAuthorizedClass(attribute, getClass())) {
            log.error("Not autorized attribute / class:\n{}\n{}", attribute, getClass().getSimpleName());
        }
    }

    /**
     * getAttributeValue(attribute, Boolean.class, true) == getAttribute(attribute,
     * Boolean.class)
     */
    @Deprecated
    default <T> T getAttributeValue(IElementAttributes attribute, Class<T> clazz, boolean sourceCalculations) {

        // True takes the bookkeeping calculation path. False takes the plain hooked read.
        if (sourceCalculations) {
            return getAttribute(attribute, clazz);
        } else {
            return getAttributeValue(attribute, clazz);
        }
    }
    default <T> T getAttributeValue(IElementAttributes attribute, Class<T> clazz, Set<ServiceOptions> options) {
    	
    	// SOURCE_CALCULATION takes precedence over UNSET_ATTRIBUTE_CHECK. For example, a set
    	// holding both goes through getAttribute, and the options are not passed on. The set must
    	// not be null.
    	if (options.contains(ServiceOptions.SOURCE_CALCULATION)) {
    		return getAttribute(attribute, clazz);
    	}
    	else if (options.contains(ServiceOptions.UNSET_ATTRIBUTE_CHECK)) {
    		return getAttributeValueWithException(attribute, clazz, null, options.toArray(new ServiceOptions[0]));
    	}
    	return getAttributeValue(attribute, clazz);
    }
    
    default <T> T getAttributeValue(IElementAttributes attribute, Class<T> clazz, ServiceOptions... options) {
    	
    	// This uses the same precedence as the Set variant, and a call with no options falls
    	// through to the plain read.
    	if (Arrays.asList(options).contains(ServiceOptions.SOURCE_CALCULATION)) {
    		return getAttribute(attribute, clazz);
    	}
    	else if (Arrays.asList(options).contains(ServiceOptions.UNSET_ATTRIBUTE_CHECK)) {
    		return getAttributeValueWithException(attribute, clazz, null, options);
    	}
    	// The two-argument call resolves to the fixed-arity overload, not back to this varargs
    	// method.
    	return getAttributeValue(attribute, clazz);
    }
    
    default boolean getAttributeBooleanValue(IElementAttributes attribute, ServiceOptions... options) {
    	Boolean value = getAttributeValue(attribute, Boolean.class, options);    	
    	// A null value counts as false.
    	return value != null && value.booleanValue();
    }
    
    @SuppressWarnings("unchecked")
    default <T> T getAttributeValue(IElementAttributes attribute) {
        // The class comes from the attribute's declared Java type. Because of the unchecked cast,
        // a mismatched T fails only where the caller uses the result.
        return (T) getHookedAttributeValue(attribute, attribute.getJavaType(), null);
    }

    default <T> T getAttributeValue(IElementAttributes attribute, Class<T> clazz, T defaultValue, ServiceOptions... options) {

        // The default replaces only a null result, whichever option path produced it.
        return Optional.ofNullable(getAttributeValue(attribute, clazz, options)).orElse(defaultValue);
    }

    <T> T getHookedAttributeValue(IElementAttributes attribute, Class<T> clazz, Source source);

    default boolean isValuePresent(IElementAttributes attribute) {
        return getAttributesHolder().isValuePresent(attribute);
    }

    boolean isSetByUser(IElementAttributes attribute);

    default List<IElementAttributes> getUnsetAttributes() {
        return dataManager.getUnsetAttributes((AbstractElement) this);
    }

    default List<IElementAttributes> getNeededAttributes() {
        return dataManager.getNeededAttributes((AbstractElement) this);
    }

    default int getFullUnsetAttributesCount() {
        // Invisible objects count the total of their unset attributes
        if (EditorContext.isInvisibleObject((AbstractElement) this)) {
            return DataManager.getInstance().getTotalUnsetAttributes((AbstractElement) this);
        }
        // Visible elements count only their own unset list.
        return getUnsetAttributes().size();
    }

    default <T> void setAttribute(IElementAttributes attribute, T value, Source... source) {
        setAttribute(attribute, value, null, source);
    }

    <T> void setAttribute(IElementAttributes attribute, T value, String encodedValue, Source... source);

    <T> void setAttributeValue(IElementAttributes attribute, T value, Source... source);

    default void removeUnsetAttribute(IElementAttributes attribute) {
        dataManager.removeUnsetAttribute((AbstractElement) this, attribute);
    }

    default void removeNeededAttribute(IElementAttributes attribute) {
        dataManager.removeNeededAttribute((AbstractElement) this, attribute);
    }

    void deleteUserValue(IElementAttributes attribute);

    default void clearAttributeValue(IElementAttributes attribute, Source... source) {
        // Only the first Source is used, and with none the directive is null.
        Source directive = (source.length > 0 ? source[0] : null);
        ValueHandler valueHandler = getValueHandler(attribute);
        valueHandler.setUserValue(null);
        valueHandler.setEncodedValue(null);

        // A STATIC reference value is kept here. It is replaced below only when the attribute has
        // a default.
        if (valueHandler.getSource() != Source.STATIC) {
            valueHandler.setReferenceValue(null, directive);
        }

        // Set default value
        if (attribute.hasDefaultValue()) {
            // For example, clearing an attribute that has a default leaves the user value and
            // encoded value null, and sets the reference to the default with source STATIC.
            valueHandler.setReferenceValue(AttributeHelper.getDefaultValue(attribute), Source.STATIC);
        }

        // Update attributes info
        if (dataManager.isAttrNeededAndSet(this, attribute) && !isValuePresent(attribute)) {
            removeNeededAttribute(attribute);
            dataManager.addNeededAttribute(this, attribute);
        }
    }

    /**
     * Unlike clearAttributeValue, this drops the reference whatever its source, restores no
     * default, and re-registers a needed-and-set attribute without checking whether a value
     * remains.
     */
    default void deleteAttributeValue(IElementAttributes attribute) {
        ValueHandler valueHandler = getValueHandler(attribute);
        valueHandler.setUserValue(null);
        valueHandler.setEncodedValue(null);
        valueHandler.setReferenceValue(null, null);

        // Update attributes info
        if (dataManager.isAttrNeededAndSet(this, attribute)) {
            removeNeededAttribute(attribute);
            dataManager.addNeededAttribute(this, attribute);
        }
    }

    default void createAttribute(IElementAttributes attribute) {
        getAttributesHolder().createAttribute(attribute);
    }

    boolean hasAttribute(IElementAttributes attribute);

    Set<IElementAttributes> getAttributes();

    Attributes getAttributesHolder();

    boolean remove(IElementAttributes key);

    default ValueHandler getValueHandler(IElementAttributes attribute) {
        return getAttributesHolder().getValueHandler(attribute);
    }

    boolean isValueInRange(IElementAttributes attribute);

    default boolean isNeededAndSet(IElementAttributes attribute) {
        return dataManager.isAttrNeededAndSet(this, attribute);
    }

    default boolean isNeededAndNotSet(IElementAttributes attribute) {
        return dataManager.isAttrNeededAndNotSet((AbstractElement) this, attribute);
    }

    default boolean isReferenceValue(IElementAttributes attribute) {
        ValueHandler vh = getValueHandler(attribute);
        if (!vh.isReferenceValue()) {
            return false;
        }

        Source source = vh.getSource();
        // Static, factory, dependency and fake calculated values do not count as reference values
        // even when the handler flags them. At this point the return below is always true.
        if (source == Source.STATIC || source == Source.STATIC_FACTORY || source == Source.ATTRIBUTE_DEPENDANCY || source == Source.CALCUL_FAKE_VALUE) {
            return false;
        }
        return vh.isReferenceValue();
    }

    default boolean hasReferenceValue(IElementAttributes attribute) {
        ValueHandler vh = getValueHandler(attribute);
        Source source = vh.getSource();
        if (!vh.hasReferenceValue()) {
            return false;
        }
        // This exclusion list also covers ANNEX, which isReferenceValue accepts. It tests
        // hasReferenceValue instead of isReferenceValue.
        if (source == Source.STATIC || source == Source.STATIC_FACTORY || source == Source.ATTRIBUTE_DEPENDANCY || source == Source.ANNEX || source == Source.CALCUL_FAKE_VALUE) {
            return false;
        }
        return true;
    }

    default void cleanAttributesInfo() {
        dataManager.cleanAttributesInfo((AbstractElement) this);
    }

    String getAttribute(String attributeName, String defaultEmpty);

}
