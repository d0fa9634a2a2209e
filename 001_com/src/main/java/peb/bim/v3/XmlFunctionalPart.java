package peb.bim.v3;

import com.quasara.peb.XmlElements.IXmlFunctionalPart;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour FunctionalPart complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code <complexType name="FunctionalPart">
 *   <complexContent>
 *     <extension base="{urn:peb:bim}defaultElement">
 *       <sequence>
 *         <element name="floor-surface" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *         <element ref="{urn:peb:bim}Construction" maxOccurs="unbounded" minOccurs="0"/>
 *         <element ref="{urn:peb:bim}Space" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *     </extension>
 *   </complexContent>
 * </complexType>}</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FunctionalPart", propOrder = {
    "floorSurface",
    "construction",
    "space"
})
public class XmlFunctionalPart
    extends XmlDefaultElement
    implements IXmlFunctionalPart
{

    // The only mandatory element of this type; nothing in this class rejects a null value.
    @XmlElement(name = "floor-surface", required = true)
    protected BigDecimal floorSurface;
    // Constructions come before spaces in this sequence, the reverse of EnergeticSectorContent.
    // propOrder has to follow each schema's own order.
    @XmlElement(name = "Construction")
    protected List<XmlConstruction> construction;
    @XmlElement(name = "Space")
    protected List<XmlSpace> space;

    /**
     * Obtient la valeur de la propri√©t√© floorSurface.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getFloorSurface() {
        return floorSurface;
    }

    /**
     * D√©finit la valeur de la propri√©t√© floorSurface.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setFloorSurface(BigDecimal value) {
        this.floorSurface = value;
    }

    /**
     * Gets the value of the construction property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the construction property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConstruction().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XmlConstruction }
     * 
     * 
     */
    public List<XmlConstruction> getConstruction() {
        // Lazily created; callers add to the live list, and an empty list writes no Construction
        // element.
        if (construction == null) {
            construction = new ArrayList<>();
        }
        return construction;
    }

    /**
     * Gets the value of the space property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the space property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSpace().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XmlSpace }
     * 
     * 
     */
    public List<XmlSpace> getSpace() {
        // Lazily created; an empty list writes no Space element.
        if (space == null) {
            space = new ArrayList<>();
        }
        return space;
    }

}
