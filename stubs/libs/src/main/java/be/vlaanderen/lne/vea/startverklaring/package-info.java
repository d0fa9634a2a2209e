// Stand-in for the JAXB classes of the outside Flemish EPB startverklaring (EPB start declaration) message format: only the members this program calls.
@XmlSchema(namespace = "http://vea.lne.vlaanderen.be/startverklaring", elementFormDefault = XmlNsForm.QUALIFIED)
package be.vlaanderen.lne.vea.startverklaring;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
