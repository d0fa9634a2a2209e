// Stand-in for the JAXB classes of the outside ventilation-report (BCCA) XML format: only the members this program calls.
package peb.bcca;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Root element of a ventilation report file. The program only checks the file against /BCCA.xsd,
 * unmarshals it to this type and hands it on; content the program does not read is skipped.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Project")
@XmlRootElement(name = "Project")
public class XmlProject {
}
