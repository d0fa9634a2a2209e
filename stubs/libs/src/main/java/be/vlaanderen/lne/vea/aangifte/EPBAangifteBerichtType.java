// Stand-in for the JAXB classes of the outside Flemish EPB aangifte (EPB declaration) message format: only the members this program calls.
package be.vlaanderen.lne.vea.aangifte;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Content of the EPBAangifteBericht message; marshalled as a document through {@link ObjectFactory#createEPBAangifteBericht}.
 * It identifies the file, the building, its location and the declared EPB unit, with the unit's
 * main results: E-level and its requirement, S-level and characteristic annual primary energy
 * consumption (kWh). A result not calculated is left out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EPBAangifteBerichtType", propOrder = {
    "dossiernummer",
    "gebouw",
    "ligging",
    "epbEenheid",
    "ePeil",
    "ePeilEis",
    "sPeil",
    "karakteristiekPrimairEnergieverbruik"
})
public class EPBAangifteBerichtType {

    @XmlElement(name = "Dossiernummer")
    protected String dossiernummer;
    @XmlElement(name = "Gebouw", required = true)
    protected IdentificatieType gebouw;
    @XmlElement(name = "Ligging")
    protected LiggingType ligging;
    @XmlElement(name = "EPBEenheid", required = true)
    protected IdentificatieType epbEenheid;
    @XmlElement(name = "EPeil")
    protected Double ePeil;
    @XmlElement(name = "EPeilEis")
    protected Double ePeilEis;
    @XmlElement(name = "SPeil")
    protected Double sPeil;
    @XmlElement(name = "KarakteristiekPrimairEnergieverbruik")
    protected Double karakteristiekPrimairEnergieverbruik;

    public void setDossiernummer(String value) {
        this.dossiernummer = value;
    }

    public void setGebouw(IdentificatieType value) {
        this.gebouw = value;
    }

    public void setLigging(LiggingType value) {
        this.ligging = value;
    }

    public void setEPBEenheid(IdentificatieType value) {
        this.epbEenheid = value;
    }

    public void setEPeil(Double value) {
        this.ePeil = value;
    }

    public void setEPeilEis(Double value) {
        this.ePeilEis = value;
    }

    public void setSPeil(Double value) {
        this.sPeil = value;
    }

    public void setKarakteristiekPrimairEnergieverbruik(Double value) {
        this.karakteristiekPrimairEnergieverbruik = value;
    }
}
