// Stand-in for the JAXB classes of the outside Flemish EPB aangifte (EPB declaration) message format: only the members this program calls.
package be.vlaanderen.lne.vea.aangifte;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * Registry of the package's bound types, found by JAXBContext.newInstance("be.vlaanderen.lne.vea.aangifte"),
 * and factory of the EPBAangifteBericht document element.
 */
@XmlRegistry
public class ObjectFactory {

	private static final QName _EPBAangifteBericht_QNAME = new QName("http://vea.lne.vlaanderen.be/aangifte", "EPBAangifteBericht");

	/** Wraps the message so it marshals as the document element EPBAangifteBericht. */
	@XmlElementDecl(namespace = "http://vea.lne.vlaanderen.be/aangifte", name = "EPBAangifteBericht")
	public JAXBElement<EPBAangifteBerichtType> createEPBAangifteBericht(EPBAangifteBerichtType value) {
		return new JAXBElement<>(_EPBAangifteBericht_QNAME, EPBAangifteBerichtType.class, null, value);
	}
}
