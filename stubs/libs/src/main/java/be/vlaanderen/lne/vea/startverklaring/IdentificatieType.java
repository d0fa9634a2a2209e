// Stand-in for the JAXB classes of the outside Flemish EPB startverklaring (EPB start declaration) message format: only the members this program calls.
package be.vlaanderen.lne.vea.startverklaring;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/** Identification of a project, building or EPB unit: its code and its name. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdentificatieType", propOrder = {
    "code",
    "naam"
})
public class IdentificatieType {

    @XmlElement(name = "Code")
    protected String code;
    @XmlElement(name = "Naam", required = true)
    protected String naam;

    public void setCode(String value) {
        this.code = value;
    }

    public void setNaam(String value) {
        this.naam = value;
    }
}
