// Stand-in for the JAXB classes of the outside ventilation-report (BCCA) XML format: only the members this program calls.
package peb.bcca;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Root element of a ventilation report file. The program checks the file against /BCCA.xsd,
 * unmarshals it to this type and hands it on; content the program does not read is skipped.
 * The report is made for one EPB unit, named by its identifier, and carries the values of that
 * unit's ventilation elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Project", propOrder = {
    "element"
})
@XmlRootElement(name = "Project")
public class XmlProject {

    @XmlElement(name = "Element")
    protected List<XmlReportElement> element;
    @XmlAttribute(name = "pebUnitIdentifier", required = true)
    protected Long pebUnitIdentifier;

    public List<XmlReportElement> getElement() {
        if (element == null) {
            element = new ArrayList<>();
        }
        return element;
    }

    public Long getPebUnitIdentifier() {
        return pebUnitIdentifier;
    }
}
