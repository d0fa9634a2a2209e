package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.util.GlobalValues;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * class that hold all attributes of an element.
 */
public class Attributes implements Serializable {

	/**
	 * <p>
	 * Logger for this class
	 * </p>
	 */
	private static final Logger log = LogManager.getLogger(Attributes.class);

	/**
	 * One value handler per key. Handlers are also created on reads, not only on writes.
	 */
	private Map<IElementAttributes, ValueHandler> attributes;

	public Attributes() {
		// In debug mode a TreeMap keeps keys ordered by tag for inspection; otherwise insertion
		// order is irrelevant.
		if (GlobalValues.isDebugAvailable) {
			attributes = new TreeMap<>(AttributesComparator.INSTANCE);
		} else {
			attributes = new java.util.HashMap<>();
		}
	}

	public <T> void setAttribute(final IElementAttributes key, final T value, final Source source) {
		setAttribute(key, value, null, source);
	}

	/**
	 * set an attribute for this element if source is not null value is considered as
	 * a referenceValue otherwise it is considered as a userValue
	 * 
	 * @param key
	 * @param value
	 * @param source
	 */
	public <T> void setAttribute(final IElementAttributes key, final T value, final String encodeValue, final Source source) {
		// Choice attributes are only logged and are still set.
		if (key.isChoice()) {
			log.error("this attribute should not be set because it is a choice: " + key);
		}

		if (value != null) {
			// Exact class match is required, so an Integer for a Double key throws. A null value
			// skips both checks and clears the slot.
			if (!key.getJavaType().equals(value.getClass())) {
				throw new IllegalArgumentException("not_good_attribute_type " + key + ", value: " + value
						+ " on " + this.getClass().getSimpleName() + "class key is: " + value.getClass());
			}

			if (key.isDiscrete() && !key.getOptions(value.getClass()).contains(value)) {
				throw new IllegalArgumentException("not_allowed_value_for_this_attribute: " + key + ", value: " + value);
			}
		}

		ValueHandler vh = getValueHandler(key);
		if (source != null) {
			// An import overrides the user value, so the reference value becomes the one read.
			if (source == Source.BIM_IMPORT) {
				// import always take precedence over user data
				vh.setUserValue(null);
			}
			vh.setReferenceValue(value, source);
		} else {
			vh.setUserValue(value);
		}
		// The encoded value is overwritten on every call, with null through the three-argument
		// overload.
		vh.setEncodedValue(encodeValue);
	}

	/**
	 * get attribute value from "user value" if not present the from "reference
	 * value"
	 * 
	 * @param key
	 * @return
	 */
	public <T> T getAttribute(final IElementAttributes key, final Class<T> type) {

		if (GlobalValues.isDebug) {
			if (key.isChoice()) {
				log.error("this attribute should not be get because it is a choice: " + key);
			}

			if (key.isDeprecated()) {
				log.error("this attribute is deprecated!! " + key);
			}
		}

		// Reading an absent key registers an empty handler, so getAttributes() can grow after
		// reads.
		ValueHandler vh = getValueHandler(key);
		// Unchecked cast: a type mismatch surfaces only at the caller's assignment.
		return (T)vh.getRealValue();
	}

	/**
	 * get all keys of this object
	 * 
	 * @return
	 */
	public Set<IElementAttributes> getAttributes() {
		return attributes.keySet();
	}

	public boolean remove(final IElementAttributes key) {
		return attributes.remove(key) != null;
	}

	/**
	 * tell if this key is used (0r reference value) or present
	 * 
	 * @param key
	 * @return
	 */
	public boolean isValuePresent(final IElementAttributes key) {
		ValueHandler vh = getValueHandler(key);
		return vh.isValuePresent();
	}

	/**
	 * tell if the value present for this attribute was set by the user
	 * 
	 * @param key
	 * @return
	 */
	public boolean isSetByUser(final IElementAttributes key) {

		ValueHandler vh = getValueHandler(key);
		return vh.isSetByUser();
	}

	/**
	 * tell if value is obtained via reference data
	 * 
	 * @param key
	 * @return
	 */
	public boolean isReferenceValue(final IElementAttributes key) {
		ValueHandler vh = getValueHandler(key);
		return vh.isReferenceValue();
	}

	public ValueHandler getValueHandler(final IElementAttributes key) {
		// get value handler if present
		ValueHandler vh = attributes.get(key);

		if (vh == null) {
			// create it if not present
			vh = new ValueHandler(key);
			attributes.put(key, vh);
		}
		return vh;
	}

	public void createAttribute(final IElementAttributes key) {
		ValueHandler vh = getValueHandler(key);
		// A default is stored as a STATIC reference value. Without one, the handler stays empty.
		if (key.hasDefaultValue()) {
			vh.setReferenceValue(AttributeHelper.getDefaultValue(key), Source.STATIC);
		}
	}

	/**
	 * <ONLY FOR DEBUGGING!!!> in development mode we use a treemap instead of a hashmap. The treemap is sorted by the attribute tag.
	 */
	public Map<IElementAttributes, ValueHandler> DEBUG_getAttributesAndValue() {
		return attributes;
	}
	public void setValueHandler(final ValueHandler newVh) {
		// Replaces any handler already registered under the same key.
		attributes.put(newVh.getKey(), newVh);
	}
}
