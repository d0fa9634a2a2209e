// Stand-in for the JAXB classes of the outside Flemish EPB startverklaring (EPB start declaration) message format: only the members this program calls.
package be.vlaanderen.lne.vea.startverklaring;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * Registry of the package's bound types, found by JAXBContext.newInstance("be.vlaanderen.lne.vea.startverklaring"),
 * and factory of the EPBStartverklaringBericht document element.
 */
@XmlRegistry
public class ObjectFactory {

	private static final QName _EPBStartverklaringBericht_QNAME = new QName("http://vea.lne.vlaanderen.be/startverklaring", "EPBStartverklaringBericht");

	/** Wraps the message so it marshals as the document element EPBStartverklaringBericht. */
	@XmlElementDecl(namespace = "http://vea.lne.vlaanderen.be/startverklaring", name = "EPBStartverklaringBericht")
	public JAXBElement<EPBStartverklaringBerichtType> createEPBStartverklaringBericht(EPBStartverklaringBerichtType value) {
		return new JAXBElement<>(_EPBStartverklaringBericht_QNAME, EPBStartverklaringBerichtType.class, null, value);
	}
}
