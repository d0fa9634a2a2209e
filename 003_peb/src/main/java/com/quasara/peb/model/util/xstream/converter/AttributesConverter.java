/*
 * Converts an Attributes object to and from XML for XStream, as one E child node per stored
 * attribute value. marshal writes, for each attribute with a user value or with a present value
 * whose source is not STATIC, the key name plus optional UV, RV with S, EV and JN attributes.
 * unmarshal reads those nodes back into ValueHandlers. It skips keys that AttributeHelper no
 * longer knows, clears discrete values that are no longer valid keys, and turns a MODELER source
 * into a user value. canConvert limits the converter to the exact Attributes class.
 */
package com.quasara.peb.model.util.xstream.converter;

import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.ConverterUtils;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.core.Attributes;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttributesConverter implements Converter {

	private static final Logger log = LogManager.getLogger(AttributesConverter.class);

	// Attributes names
	private static final String USER_VALUE = "UV";
	private static final String ENCODED_VALUE = "EV";
	private static final String REFERENCE_VALUE = "RV";
	private static final String KEY = "key";
	private static final String SOURCE = "S";
	private static final String ENTRY = "E";
	private static final String JUSTIFICATION_NAME = "JN";

	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {

		Attributes attributes = (Attributes) source;

		for (IElementAttributes key : attributes.getAttributes()) {
			ValueHandler vh = attributes.getValueHandler(key);
			// Operator precedence groups this as (present and not STATIC) or user value set, so a
			// user value is always written, even when the source is STATIC.
			if (vh.isValuePresent() && vh.getSource() != Source.STATIC || //
					(vh.getUserValue() != null)) {
				// Ecrit que si la valeur de référence n'est pas statique
				writer.startNode(ENTRY);
				writer.addAttribute(KEY, vh.getKey().getName());
				if (vh.getUserValue() != null) {
					writer.addAttribute(USER_VALUE, ConverterUtils.getStringOf(vh.getUserValue()));
				}

				// RV and S are written together, and on reading a reference value is restored only
				// when a source is present.
				if (vh.hasReferenceValue()) {
					writer.addAttribute(REFERENCE_VALUE, ConverterUtils.getStringOf(vh.getReferenceValue()));
					writer.addAttribute(SOURCE, vh.getSource().name());
				}

				// EV is written whether or not there is a user value, but unmarshal restores it
				// only alongside a user value.
				if (vh.getEncodedValue() != null) {
					writer.addAttribute(ENCODED_VALUE, ConverterUtils.getStringOf(vh.getEncodedValue()));
				}

				if (vh.getJustificationName() != null) {
					writer.addAttribute(JUSTIFICATION_NAME, vh.getJustificationName());
				}

				writer.endNode();

			}

		}

	}

	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {

		Attributes attributes = new Attributes();
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			// Every attribute is read before any check; an absent attribute comes back as null,
			// and a null value skips its later step.
			String key = reader.getAttribute(KEY);
			String referenceValue = reader.getAttribute(REFERENCE_VALUE);
			String userValue = reader.getAttribute(USER_VALUE);
			String encodedValue = reader.getAttribute(ENCODED_VALUE);
			String justificationName = reader.getAttribute(JUSTIFICATION_NAME);
			String source = reader.getAttribute(SOURCE);


			// Check if the attribute key not present anymore in the AttributeList
			if (!skipAttribute(key)) {
				// This lookup cannot fail because skipAttribute has already resolved the same key.
				IElementAttributes elementAttributes = AttributeHelper.valueOf(key);
				// For discrete parameters, values that are no longer
				// known attribute keys are cleared.
				referenceValue = clearOldAttributeValue(elementAttributes, referenceValue);
				userValue = clearOldAttributeValue(elementAttributes, userValue);
				encodedValue = clearOldAttributeValue(elementAttributes, encodedValue);
				// a MODELER source is dropped and its value kept as user value
				if ("MODELER".equals(source)) {
					source = null;
					// Example: S=MODELER, RV=5 and no UV or EV give a handler with user value 5,
					// no reference value and no source; if UV or EV is present, RV is left in
					// place, but with the source gone it is not restored.
					if (userValue == null && encodedValue == null) {
						userValue = referenceValue;
						referenceValue = null;
					}
				}

				ValueHandler vh = new ValueHandler(elementAttributes);

				if (source != null) {
					// Enum.valueOf throws IllegalArgumentException for a name that is not a Source
					// constant; nothing catches it here, so it ends the unmarshalling.
					Source sSource = Enum.valueOf(Source.class, source);
					vh.setSource(sSource);
					if (referenceValue != null) {
						
						Object oRv = ConverterUtils.getValue(referenceValue, elementAttributes);
						vh.setReferenceValue(oRv, sSource);
					}
				}
				if (userValue != null) {
					Object oRv = ConverterUtils.getValue(userValue, elementAttributes);
					vh.setUserValue(oRv);
					vh.setEncodedValue(encodedValue);
				}
				// Empty and whitespace-only justification names are not kept.
				if (!StringUtils.isBlank(justificationName)) {
					vh.setJustificationName(justificationName);
				}

				attributes.setValueHandler(vh);
			}
			// This runs for skipped entries too, so the reader always returns to the parent before
			// it reads the next child.
			reader.moveUp();
		}

		return attributes;
	}

	/**
	 * Returns true when AttributeHelper.valueOf rejects the key with IllegalArgumentException,
	 * after logging a warning; any other exception propagates.
	 */
	private boolean skipAttribute(String key) {
		// Check if the attribute key not present anymore in the AttributeList
		try {
			AttributeHelper.valueOf(key);
			return false;
		} catch (IllegalArgumentException e) {
			log.warn("This attribute key {} will be skipped. because {} ", key, e.getMessage());
			return true;
		}
	}

	/**
	 * Applies only when the attribute's Java type is itself an IElementAttributes type and the
	 * attribute is discrete; any other value, or null, is returned unchanged.
	 */
	private String clearOldAttributeValue(IElementAttributes elementAttribute, String value) {
		// For discrete parameters, a value that is no longer a known
		// attribute key is cleared.
		if (IElementAttributes.class.isAssignableFrom(elementAttribute.getJavaType()) && //
				elementAttribute.isDiscrete() && //
				value != null) {
			try {
				AttributeHelper.valueOf(value);
			} catch (IllegalArgumentException e) {
				log.warn("The value {} for the attribute key {} will be cleared. because {} ", value,
						elementAttribute.getName(), e.getMessage());
				return null;
			}
		}
		return value;
	}

	public boolean canConvert(Class type) {
		// This is an identity comparison, so subclasses of Attributes are not handled by this
		// converter.
		return type == Attributes.class;
	}
}
