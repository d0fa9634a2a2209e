// Stand-in for the JAXB classes of the outside Flemish EPB aangifte (EPB declaration) message format: only the members this program calls.
package be.vlaanderen.lne.vea.aangifte;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/** Content of the EPBAangifteBericht message; marshalled as a document through {@link ObjectFactory#createEPBAangifteBericht}. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EPBAangifteBerichtType")
public class EPBAangifteBerichtType {
}
