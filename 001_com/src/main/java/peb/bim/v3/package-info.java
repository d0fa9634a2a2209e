/**
 * Places this package's XML elements, local ones included, in the urn:peb:bim namespace.
 */
@XmlSchema(namespace = "urn:peb:bim", elementFormDefault = XmlNsForm.QUALIFIED)
package peb.bim.v3;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
