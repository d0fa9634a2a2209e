// Stand-in for the JAXB classes of the outside Flemish EPB aangifte (EPB declaration) message format: only the members this program calls.
@XmlSchema(namespace = "http://vea.lne.vlaanderen.be/aangifte", elementFormDefault = XmlNsForm.QUALIFIED)
package be.vlaanderen.lne.vea.aangifte;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
