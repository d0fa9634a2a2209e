package peb.bim.v2;

import com.quasara.peb.XmlElements.IXmlConstruction;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * <p>
 * Java class for Construction complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Construction">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:peb:bim}DefaultElement">
 *       &lt;sequence>
 *         &lt;element name="environmentType" type="{urn:peb:bim}EnvironmentType"/>
 *         &lt;element name="constructionType" type="{urn:peb:bim}ConstructionType"/>
 *         &lt;element name="surface" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="slope" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="orientation" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="u-value" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="construction-ref" minOccurs="0">
 *           &lt;complexType>
 *             &lt;simpleContent>
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *                 &lt;attribute name="ids" type="{http://www.w3.org/2001/XMLSchema}IDREF" />
 *               &lt;/extension>
 *             &lt;/simpleContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Construction", propOrder = {
        "environmentType",
        "constructionType",
        "surface",
        "slope",
        "orientation",
        "uValue",
        "constructionRef"
})
public class XmlConstruction extends XmlDefaultElement implements IXmlConstruction
{

    // Marshalled as the @XmlEnumValue text of the constant. For example, HEATED_SPACE is written
    // as "heated-space".
    @XmlSchemaType(name = "string")
    protected XmlEnvironmentType environmentType;
    // Marshalled as the @XmlEnumValue text. For example, FLOOR_GROUND is written as
    // "floor-ground".
    @XmlSchemaType(name = "string")
    protected XmlConstructionType constructionType;
    // This field has no @XmlElement, so its field name is the XML element name. Renaming it
    // changes the XML and also requires updating propOrder.
    protected BigDecimal surface;
    // Optional in the schema, so null when the element is absent. BimConstructionValidator reports
    // any non-null slope on a wall that is neither a roof nor translucid.
    protected BigDecimal slope;
    // Optional in the schema, so null when absent. BimConstructionValidator applies the same roof
    // and translucid rule to it as to slope.
    protected BigDecimal orientation;
    // The XML name carries a hyphen that a Java identifier cannot, so it is mapped explicitly.
    // propOrder refers to the field name uValue, not to "u-value".
    @XmlElement(name = "u-value")
    protected BigDecimal uValue;
    // Optional, so null when the construction-ref element is absent.
    @XmlElement(name = "construction-ref")
    protected XmlConstructionRef constructionRef;

    /**
     * Gets the value of the environmentType property.
     * 
     * @return possible object is {@link XmlEnvironmentType }
     * 
     */
    public XmlEnvironmentType getEnvironmentType()
    {
        return environmentType;
    }

    /**
     * Sets the value of the environmentType property.
     * 
     * @param value
     *            allowed object is {@link XmlEnvironmentType }
     * 
     */
    public void setEnvironmentType(XmlEnvironmentType value)
    {
        this.environmentType = value;
    }

    /**
     * Gets the value of the constructionType property.
     * 
     * @return possible object is {@link XmlConstructionType }
     * 
     */
    public XmlConstructionType getConstructionType()
    {
        return constructionType;
    }

    /**
     * Sets the value of the constructionType property.
     * 
     * @param value
     *            allowed object is {@link XmlConstructionType }
     * 
     */
    public void setConstructionType(XmlConstructionType value)
    {
        this.constructionType = value;
    }

    /**
     * Gets the value of the surface property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getSurface()
    {
        return surface;
    }

    /**
     * Sets the value of the surface property.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setSurface(BigDecimal value)
    {
        this.surface = value;
    }

    /**
     * Gets the value of the slope property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    @Override
    public BigDecimal getSlope()
    {
        // Null means the slope element was absent, which is different from a slope of zero.
        // Callers test for null.
        return slope;
    }

    /**
     * Sets the value of the slope property.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setSlope(BigDecimal value)
    {
        this.slope = value;
    }

    /**
     * Gets the value of the orientation property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    @Override
    public BigDecimal getOrientation()
    {
        // Null means the orientation element was absent, which is different from zero.
        return orientation;
    }

    /**
     * Sets the value of the orientation property.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setOrientation(BigDecimal value)
    {
        this.orientation = value;
    }

    /**
     * Gets the value of the uValue property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getUValue()
    {
        return uValue;
    }

    /**
     * Sets the value of the uValue property.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setUValue(BigDecimal value)
    {
        this.uValue = value;
    }

    /**
     * Gets the value of the constructionRef property.
     * 
     * @return possible object is {@link XmlConstructionRef }
     * 
     */
    public XmlConstructionRef getConstructionRef()
    {
        return constructionRef;
    }

    /**
     * Sets the value of the constructionRef property.
     * 
     * @param value
     *            allowed object is {@link XmlConstructionRef }
     * 
     */
    public void setConstructionRef(XmlConstructionRef value)
    {
        this.constructionRef = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;simpleContent>
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
     *       &lt;attribute name="ids" type="{http://www.w3.org/2001/XMLSchema}IDREF" />
     *     &lt;/extension>
     *   &lt;/simpleContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class XmlConstructionRef
    {

        @XmlAttribute(name = "ids")
        @XmlIDREF
        @XmlSchemaType(name = "IDREF")
        protected Object ids;

        /**
         * Gets the value of the ids property.
         * 
         * @return possible object is {@link Object }
         * 
         */
        public Object getIds()
        {
            return ids;
        }

        /**
         * Sets the value of the ids property.
         * 
         * @param value
         *            allowed object is {@link Object }
         * 
         */
        public void setIds(Object value)
        {
            this.ids = value;
        }

    }

}
