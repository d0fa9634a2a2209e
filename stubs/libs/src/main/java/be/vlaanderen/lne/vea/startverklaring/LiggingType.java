// Stand-in for the JAXB classes of the outside Flemish EPB startverklaring (EPB start declaration) message format: only the members this program calls.
package be.vlaanderen.lne.vea.startverklaring;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/** Location of the building: address and, inside a subdivision, its allotment and lot number. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LiggingType", propOrder = {
    "straat",
    "huisnummer",
    "postcode",
    "gemeente",
    "verkaveling",
    "lotNr"
})
public class LiggingType {

    @XmlElement(name = "Straat")
    protected String straat;
    @XmlElement(name = "Huisnummer")
    protected String huisnummer;
    @XmlElement(name = "Postcode")
    protected String postcode;
    @XmlElement(name = "Gemeente")
    protected String gemeente;
    @XmlElement(name = "Verkaveling")
    protected String verkaveling;
    @XmlElement(name = "LotNr")
    protected String lotNr;

    public void setStraat(String value) {
        this.straat = value;
    }

    public void setHuisnummer(String value) {
        this.huisnummer = value;
    }

    public void setPostcode(String value) {
        this.postcode = value;
    }

    public void setGemeente(String value) {
        this.gemeente = value;
    }

    public void setVerkaveling(String value) {
        this.verkaveling = value;
    }

    public void setLotNr(String value) {
        this.lotNr = value;
    }
}
