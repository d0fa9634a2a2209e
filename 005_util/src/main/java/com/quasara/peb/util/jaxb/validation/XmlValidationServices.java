/*
 * Validates an XML file against a compiled schema through one shared, eagerly created instance,
 * and turns every failure into a single checked exception type.
 */
package com.quasara.peb.util.jaxb.validation;

import java.io.File;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.Validator;

public class XmlValidationServices {

	private static XmlValidationServices instance = new XmlValidationServices();
	
	private XmlValidationServices() {}
	
	public static XmlValidationServices getInstance() {
		return instance;
	}
	
	public void validate(File xml, Schema xsd) throws XmlValidationException {
		try {
			// A new validator is created on each call because Validator objects are not
			// thread-safe, while a Schema can be shared.
			Validator validator = xsd.newValidator();
			// do not resolve external DTDs referenced by the validated document
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			Source source = new StreamSource(xml);
			validator.validate(source);
		} catch (Exception e) {
			// Schema violations, parse errors and I/O failures all end up here, wrapped with the
			// original exception as the cause.
			throw new XmlValidationException(e);
		}
	}
	
}
