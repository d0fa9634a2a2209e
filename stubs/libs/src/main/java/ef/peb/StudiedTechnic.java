// Stand-in for the JAXB classes of the outside feasibility-study results XML format: only the members this program calls.
package ef.peb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Result of the study of one technic. The type is the technic family (SOLAR_PV, SOLAR_THERMAL,
 * HEAT_PUMP_AIR_WATER, HEAT_PUMP_GROUND_WATER, HEAT_PUMP_AIR_AIR, BIOMASS_BOILER, BIOMASS_STOVE,
 * HEAT_NETWORK, HIGH_EFFICIENCY_COGEN or COMBINED); a COMBINED technic is told apart by its name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StudiedTechnic", propOrder = {
    "studied",
    "integrable",
    "annualCO2Saving",
    "annualPrimaryEnergySaving",
    "simplePaybackTime",
    "kept",
    "justification"
})
public class StudiedTechnic {

    @XmlAttribute(name = "type", required = true)
    protected String type;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlElement(name = "Studied")
    protected Boolean studied;
    @XmlElement(name = "Integrable")
    protected Boolean integrable;
    @XmlElement(name = "AnnualCO2Saving")
    protected Double annualCO2Saving;
    @XmlElement(name = "AnnualPrimaryEnergySaving")
    protected Double annualPrimaryEnergySaving;
    @XmlElement(name = "SimplePaybackTime")
    protected String simplePaybackTime;
    @XmlElement(name = "Kept")
    protected Boolean kept;
    @XmlElement(name = "Justification")
    protected String justification;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Boolean isStudied() {
        return studied;
    }

    public Boolean isIntegrable() {
        return integrable;
    }

    public Double getAnnualCO2Saving() {
        return annualCO2Saving;
    }

    public Double getAnnualPrimaryEnergySaving() {
        return annualPrimaryEnergySaving;
    }

    public String getSimplePaybackTime() {
        return simplePaybackTime;
    }

    public Boolean isKept() {
        return kept;
    }

    public String getJustification() {
        return justification;
    }
}
