// Stand-in for the JAXB classes of the outside Flemish EPB startverklaring (EPB start declaration) message format: only the members this program calls.
package be.vlaanderen.lne.vea.startverklaring;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/** Content of the EPBStartverklaringBericht message; marshalled as a document through {@link ObjectFactory#createEPBStartverklaringBericht}. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EPBStartverklaringBerichtType")
public class EPBStartverklaringBerichtType {
}
