package peb.bim.v2;

import com.quasara.peb.XmlElements.IXmlFunctionalPart;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for FunctionalPart complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="FunctionalPart">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:peb:bim}DefaultElement">
 *       &lt;sequence>
 *         &lt;element name="floor-surface" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element ref="{urn:peb:bim}Construction" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{urn:peb:bim}Space" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FunctionalPart", propOrder = {
        "floorSurface",
        "construction",
        "space"
})
public class XmlFunctionalPart extends XmlDefaultElement implements IXmlFunctionalPart
{

    // The schema requires this element, but nothing here checks it, so the getter returns null
    // when it is missing. BigDecimal keeps the decimal without binary rounding.
    @XmlElement(name = "floor-surface", required = true)
    protected BigDecimal floorSurface;
    // Construction precedes Space here, the reverse of XmlEnergeticSectorContent. propOrder fixes
    // this sequence when marshalling.
    @XmlElement(name = "Construction")
    protected List<XmlConstruction> construction;
    @XmlElement(name = "Space")
    protected List<XmlSpace> space;

    /**
     * Gets the value of the floorSurface property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getFloorSurface()
    {
        return floorSurface;
    }

    /**
     * Sets the value of the floorSurface property.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setFloorSurface(BigDecimal value)
    {
        this.floorSurface = value;
    }

    /**
     * Gets the value of the construction property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the construction property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getConstruction().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XmlConstruction }
     * 
     * 
     * @return
     *         The value of the construction property.
     */
    public List<XmlConstruction> getConstruction()
    {
        // Lazy creation gives an empty list when the part has no constructions. Additions change
        // the marshalled content.
        if (construction == null)
        {
            construction = new ArrayList<XmlConstruction>();
        }
        return this.construction;
    }

    /**
     * Gets the value of the space property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the space property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getSpace().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XmlSpace }
     * 
     * 
     * @return
     *         The value of the space property.
     */
    public List<XmlSpace> getSpace()
    {
        // Lazy creation gives an empty list when the part has no spaces.
        if (space == null)
        {
            space = new ArrayList<XmlSpace>();
        }
        return this.space;
    }

}
