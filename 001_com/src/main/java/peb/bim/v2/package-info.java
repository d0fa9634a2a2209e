/**
 * Puts this package's JAXB elements in the qualified urn:peb:bim namespace.
 */
@XmlSchema(namespace = "urn:peb:bim", elementFormDefault = XmlNsForm.QUALIFIED)
package peb.bim.v2;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
