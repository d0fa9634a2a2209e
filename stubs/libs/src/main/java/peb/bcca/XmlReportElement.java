// Stand-in for the JAXB classes of the outside ventilation-report (BCCA) XML format: only the members this program calls.
package peb.bcca;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of the EPB unit as exported (type: the element kind, pebIdentifier: its exported
 * identifier) with the reported values of its parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Element", propOrder = {
    "parameter"
})
public class XmlReportElement {

    @XmlElement(name = "Parameter")
    protected List<XmlParameter> parameter;
    @XmlAttribute(name = "type", required = true)
    protected String type;
    @XmlAttribute(name = "pebIdentifier", required = true)
    protected Long pebIdentifier;
    @XmlAttribute(name = "name")
    protected String name;

    public List<XmlParameter> getParameter() {
        if (parameter == null) {
            parameter = new ArrayList<>();
        }
        return parameter;
    }

    public String getType() {
        return type;
    }

    public Long getPebIdentifier() {
        return pebIdentifier;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name != null ? name : type + " " + pebIdentifier;
    }
}
