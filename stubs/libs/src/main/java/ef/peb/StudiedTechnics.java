// Stand-in for the JAXB classes of the outside feasibility-study results XML format: only the members this program calls.
package ef.peb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Root element of a feasibility-study results file. The program checks the file against
 * /EF2PEB.xsd, unmarshals it to this type and hands it on; content it does not read is skipped.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StudiedTechnics", propOrder = {
    "studiedTechnic"
})
@XmlRootElement(name = "StudiedTechnics")
public class StudiedTechnics {

    @XmlElement(name = "StudiedTechnic")
    protected List<StudiedTechnic> studiedTechnic;

    public List<StudiedTechnic> getStudiedTechnic() {
        if (studiedTechnic == null) {
            studiedTechnic = new ArrayList<>();
        }
        return studiedTechnic;
    }
}
