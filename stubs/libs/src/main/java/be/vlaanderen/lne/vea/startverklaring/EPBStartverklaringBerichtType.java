// Stand-in for the JAXB classes of the outside Flemish EPB startverklaring (EPB start declaration) message format: only the members this program calls.
package be.vlaanderen.lne.vea.startverklaring;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Content of the EPBStartverklaringBericht message; marshalled as a document through {@link ObjectFactory#createEPBStartverklaringBericht}.
 * It identifies the file, the project, the building, its location and its EPB units, with the
 * permit request date, the start of works and any exception the declarant invokes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EPBStartverklaringBerichtType", propOrder = {
    "dossiernummer",
    "project",
    "gebouw",
    "ligging",
    "aanvraagDatum",
    "startDatumWerken",
    "uitzonderingNummer",
    "opmerking",
    "epbEenheid"
})
public class EPBStartverklaringBerichtType {

    @XmlElement(name = "Dossiernummer")
    protected String dossiernummer;
    @XmlElement(name = "Project", required = true)
    protected IdentificatieType project;
    @XmlElement(name = "Gebouw", required = true)
    protected IdentificatieType gebouw;
    @XmlElement(name = "Ligging")
    protected LiggingType ligging;
    @XmlElement(name = "AanvraagDatum")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar aanvraagDatum;
    @XmlElement(name = "StartDatumWerken")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar startDatumWerken;
    @XmlElement(name = "UitzonderingNummer")
    protected String uitzonderingNummer;
    @XmlElement(name = "Opmerking")
    protected String opmerking;
    @XmlElement(name = "EPBEenheid")
    protected List<IdentificatieType> epbEenheid;

    public void setDossiernummer(String value) {
        this.dossiernummer = value;
    }

    public void setProject(IdentificatieType value) {
        this.project = value;
    }

    public void setGebouw(IdentificatieType value) {
        this.gebouw = value;
    }

    public void setLigging(LiggingType value) {
        this.ligging = value;
    }

    public void setAanvraagDatum(XMLGregorianCalendar value) {
        this.aanvraagDatum = value;
    }

    public void setStartDatumWerken(XMLGregorianCalendar value) {
        this.startDatumWerken = value;
    }

    public void setUitzonderingNummer(String value) {
        this.uitzonderingNummer = value;
    }

    public void setOpmerking(String value) {
        this.opmerking = value;
    }

    public List<IdentificatieType> getEPBEenheid() {
        if (epbEenheid == null) {
            epbEenheid = new ArrayList<>();
        }
        return epbEenheid;
    }
}
