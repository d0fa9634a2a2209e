// Stand-in for the JAXB classes of the outside ventilation-report (BCCA) XML format: only the members this program calls.
package peb.bcca;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/** A reported value: the attribute name as exported and its value as text. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Parameter")
public class XmlParameter {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "value")
    protected String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
