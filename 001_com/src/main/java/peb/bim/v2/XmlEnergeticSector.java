package peb.bim.v2;

import com.quasara.peb.XmlElements.IXmlEnergeticSector;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for EnergeticSector complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EnergeticSector">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:peb:bim}DefaultElement">
 *       &lt;sequence>
 *         &lt;element name="volume" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element ref="{urn:peb:bim}FunctionalPart" maxOccurs="unbounded"/>
 *         &lt;element ref="{urn:peb:bim}EnergeticSectorContent"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnergeticSector", propOrder = {
        "volume",
        "functionalPart",
        "energeticSectorContent"
})
public class XmlEnergeticSector extends XmlDefaultElement implements IXmlEnergeticSector
{

    // This field has no @XmlElement, so the element name is "volume". It is null when the element
    // is absent from the input.
    protected BigDecimal volume;
    // Filled directly by field access and left null when no FunctionalPart is present, until the
    // getter creates the list.
    @XmlElement(name = "FunctionalPart")
    protected List<XmlFunctionalPart> functionalPart;
    // A single nested element rather than a list. Unlike the lists it is not created on demand, so
    // the getter returns null when the element is absent.
    @XmlElement(name = "EnergeticSectorContent")
    protected XmlEnergeticSectorContent energeticSectorContent;

    /**
     * Gets the value of the volume property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getVolume()
    {
        return volume;
    }

    /**
     * Sets the value of the volume property.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setVolume(BigDecimal value)
    {
        this.volume = value;
    }

    /**
     * Gets the value of the functionalPart property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the functionalPart property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getFunctionalPart().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XmlFunctionalPart }
     * 
     * 
     * @return
     *         The value of the functionalPart property.
     */
    public List<XmlFunctionalPart> getFunctionalPart()
    {
        // Lazy creation means the getter never returns null. A sector with no functional parts
        // yields an empty list that is also the one marshalled.
        if (functionalPart == null)
        {
            functionalPart = new ArrayList<XmlFunctionalPart>();
        }
        return this.functionalPart;
    }

    /**
     * Gets the value of the energeticSectorContent property.
     * 
     * @return possible object is {@link XmlEnergeticSectorContent }
     * 
     */
    public XmlEnergeticSectorContent getEnergeticSectorContent()
    {
        return energeticSectorContent;
    }

    /**
     * Sets the value of the energeticSectorContent property.
     * 
     * @param value
     *            allowed object is {@link XmlEnergeticSectorContent }
     * 
     */
    public void setEnergeticSectorContent(XmlEnergeticSectorContent value)
    {
        this.energeticSectorContent = value;
    }

}
