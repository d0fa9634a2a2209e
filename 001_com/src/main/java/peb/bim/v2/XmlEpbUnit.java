package peb.bim.v2;

import com.quasara.peb.XmlElements.IXmlPebUnit;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for EpbUnit complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EpbUnit">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:peb:bim}DefaultElement">
 *       &lt;sequence>
 *         &lt;element name="total-surface" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element ref="{urn:peb:bim}VentilationZone" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EpbUnit", propOrder = {
        "totalSurface",
        "ventilationZone"
})
public class XmlEpbUnit extends XmlDefaultElement implements IXmlPebUnit
{

    // total-surface has minOccurs 0, so null means absent. BimFunctionalZoneValidator rejects a
    // non-null value for non-residential zones or when isRB() is true.
    @XmlElement(name = "total-surface")
    protected BigDecimal totalSurface;
    // Left null by the unmarshaller when no VentilationZone is present. required=true is not
    // enforced here.
    @XmlElement(name = "VentilationZone", required = true)
    protected List<XmlVentilationZone> ventilationZone;

    /**
     * Gets the value of the totalSurface property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    @Override
    public BigDecimal getTotalSurface()
    {
        return totalSurface;
    }

    /**
     * Sets the value of the totalSurface property.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setTotalSurface(BigDecimal value)
    {
        this.totalSurface = value;
    }

    /**
     * Gets the value of the ventilationZone property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the ventilationZone property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getVentilationZone().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XmlVentilationZone }
     * 
     * 
     * @return
     *         The value of the ventilationZone property.
     */
    public List<XmlVentilationZone> getVentilationZone()
    {
        // Lazy creation means callers never see null. An EPB unit without zones gives an empty
        // list.
        if (ventilationZone == null)
        {
            ventilationZone = new ArrayList<XmlVentilationZone>();
        }
        return this.ventilationZone;
    }

}
