package peb.bim.v2;

import com.quasara.peb.XmlElements.IXmlSpace;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * <p>
 * Java class for Space complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Space">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:peb:bim}DefaultElement">
 *       &lt;sequence>
 *         &lt;element name="usage-surface" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Space", propOrder = {
        "usageSurface"
})
public class XmlSpace extends XmlDefaultElement implements IXmlSpace
{

    // The schema requires this element, but nothing here enforces it, so the getter returns null
    // when it is missing. BigDecimal keeps the value without binary rounding.
    @XmlElement(name = "usage-surface", required = true)
    protected BigDecimal usageSurface;

    /**
     * Gets the value of the usageSurface property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getUsageSurface()
    {
        return usageSurface;
    }

    /**
     * Sets the value of the usageSurface property.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setUsageSurface(BigDecimal value)
    {
        this.usageSurface = value;
    }

}
