package peb.bim.v3;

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
 * <p>Classe Java pour Construction complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code <complexType name="Construction">
 *   <complexContent>
 *     <extension base="{urn:peb:bim}defaultElement">
 *       <sequence>
 *         <element name="environmentType" type="{urn:peb:bim}EnvironmentType"/>
 *         <element name="constructionType" type="{urn:peb:bim}ConstructionType"/>
 *         <element ref="{urn:peb:bim}surface"/>
 *         <element ref="{urn:peb:bim}slope" minOccurs="0"/>
 *         <element ref="{urn:peb:bim}orientation" minOccurs="0"/>
 *         <element name="u-value" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" minOccurs="0"/>
 *         <element name="construction-ref" minOccurs="0">
 *           <complexType>
 *             <complexContent>
 *               <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 <attribute name="ids" type="{http://www.w3.org/2001/XMLSchema}IDREF" />
 *               </restriction>
 *             </complexContent>
 *           </complexType>
 *         </element>
 *       </sequence>
 *       <attribute name="constructionPosition" type="{urn:peb:bim}ConstructionPositionType" />
 *     </extension>
 *   </complexContent>
 * </complexType>}</pre>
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
public class XmlConstruction
    extends XmlDefaultElement
    implements IXmlConstruction
{

    // propOrder must name these fields in the schema's sequence order, because JAXB writes the
    // elements in that order. A renamed field has to be renamed in propOrder too.
    @XmlSchemaType(name = "string")
    protected XmlEnvironmentType environmentType;
    @XmlSchemaType(name = "string")
    protected XmlConstructionType constructionType;
    // surface, slope and orientation have no @XmlElement, so their element names are the field
    // names, qualified with the package namespace. surface is mandatory in the schema, while slope
    // and orientation may be absent and then stay null.
    protected BigDecimal surface;
    protected BigDecimal slope;
    protected BigDecimal orientation;
    // "u-value" is not a legal Java identifier, hence the explicit name. The property is uValue,
    // which is why the accessors are getUValue and setUValue.
    @XmlElement(name = "u-value")
    protected BigDecimal uValue;
    // Optional; a null value leaves out the construction-ref element entirely.
    @XmlElement(name = "construction-ref")
    protected XmlConstruction.XmlConstructionRef constructionRef;
    // Attributes are not part of propOrder, and a null value omits the attribute.
    @XmlAttribute(name = "constructionPosition")
    protected XmlConstructionPositionType constructionPosition;

    /**
     * Obtient la valeur de la propri√©t√© environmentType.
     * 
     * @return
     *     possible object is
     *     {@link XmlEnvironmentType }
     *     
     */
    public XmlEnvironmentType getEnvironmentType() {
        return environmentType;
    }

    /**
     * D√©finit la valeur de la propri√©t√© environmentType.
     * 
     * @param value
     *     allowed object is
     *     {@link XmlEnvironmentType }
     *     
     */
    public void setEnvironmentType(XmlEnvironmentType value) {
        this.environmentType = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© constructionType.
     * 
     * @return
     *     possible object is
     *     {@link XmlConstructionType }
     *     
     */
    public XmlConstructionType getConstructionType() {
        return constructionType;
    }

    /**
     * D√©finit la valeur de la propri√©t√© constructionType.
     * 
     * @param value
     *     allowed object is
     *     {@link XmlConstructionType }
     *     
     */
    public void setConstructionType(XmlConstructionType value) {
        this.constructionType = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© surface.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getSurface() {
        return surface;
    }

    /**
     * D√©finit la valeur de la propri√©t√© surface.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setSurface(BigDecimal value) {
        this.surface = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© slope.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    @Override
    public BigDecimal getSlope() {
        // Null when the optional slope element was absent.
        return slope;
    }

    /**
     * D√©finit la valeur de la propri√©t√© slope.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setSlope(BigDecimal value) {
        this.slope = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© orientation.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    @Override
    public BigDecimal getOrientation() {
        // Null when the optional orientation element was absent.
        return orientation;
    }

    /**
     * D√©finit la valeur de la propri√©t√© orientation.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setOrientation(BigDecimal value) {
        this.orientation = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© uValue.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getUValue() {
        return uValue;
    }

    /**
     * D√©finit la valeur de la propri√©t√© uValue.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setUValue(BigDecimal value) {
        this.uValue = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© constructionRef.
     * 
     * @return
     *     possible object is
     *     {@link XmlConstruction.XmlConstructionRef }
     *     
     */
    public XmlConstruction.XmlConstructionRef getConstructionRef() {
        return constructionRef;
    }

    /**
     * D√©finit la valeur de la propri√©t√© constructionRef.
     * 
     * @param value
     *     allowed object is
     *     {@link XmlConstruction.XmlConstructionRef }
     *     
     */
    public void setConstructionRef(XmlConstruction.XmlConstructionRef value) {
        this.constructionRef = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© constructionPosition.
     * 
     * @return
     *     possible object is
     *     {@link XmlConstructionPositionType }
     *     
     */
    public XmlConstructionPositionType getConstructionPosition() {
        return constructionPosition;
    }

    /**
     * D√©finit la valeur de la propri√©t√© constructionPosition.
     * 
     * @param value
     *     allowed object is
     *     {@link XmlConstructionPositionType }
     *     
     */
    public void setConstructionPosition(XmlConstructionPositionType value) {
        this.constructionPosition = value;
    }


    /**
     * <p>Classe Java pour anonymous complex type.
     * 
     * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
     * 
     * <pre>{@code <complexType>
     *   <complexContent>
     *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       <attribute name="ids" type="{http://www.w3.org/2001/XMLSchema}IDREF" />
     *     </restriction>
     *   </complexContent>
     * </complexType>}</pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class XmlConstructionRef {

        @XmlAttribute(name = "ids")
        @XmlIDREF
        @XmlSchemaType(name = "IDREF")
        protected Object ids;

        /**
         * Obtient la valeur de la propri√©t√© ids.
         * 
         * @return
         *     possible object is
         *     {@link Object }
         *     
         */
        public Object getIds() {
            // Returns the resolved object typed as Object, so callers cast it to the bound class
            // they expect.
            return ids;
        }

        /**
         * D√©finit la valeur de la propri√©t√© ids.
         * 
         * @param value
         *     allowed object is
         *     {@link Object }
         *     
         */
        public void setIds(Object value) {
            // Pass the referenced object, not its ID text.
            this.ids = value;
        }

	}

}
