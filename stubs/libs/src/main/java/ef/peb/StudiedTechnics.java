// Stand-in for the JAXB classes of the outside feasibility-study results XML format: only the members this program calls.
package ef.peb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Root element of a feasibility-study results file. The program checks the file against
 * /EF2PEB.xsd, unmarshals it to this type and hands it on; content it does not read is skipped.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StudiedTechnics")
@XmlRootElement(name = "StudiedTechnics")
public class StudiedTechnics {
}
