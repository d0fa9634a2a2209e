package peb.bim.v3;

import com.quasara.peb.XmlElements.IXmlPebUnit;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour EpbUnit complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code <complexType name="EpbUnit">
 *   <complexContent>
 *     <extension base="{urn:peb:bim}defaultElement">
 *       <sequence>
 *         <element ref="{urn:peb:bim}total-surface" minOccurs="0"/>
 *         <element ref="{urn:peb:bim}VentilationZone" maxOccurs="unbounded"/>
 *       </sequence>
 *     </extension>
 *   </complexContent>
 * </complexType>}</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EpbUnit", propOrder = {
    "totalSurface",
    "ventilationZone"
})
public class XmlEpbUnit
    extends XmlDefaultElement
    implements IXmlPebUnit
{

    // Optional; "total-surface" is not a Java identifier, hence the explicit name, and null omits
    // the element. The implemented interface is IXmlPebUnit although the schema type is EpbUnit.
    @XmlElement(name = "total-surface")
    protected BigDecimal totalSurface;
    // The schema asks for at least one VentilationZone, but only schema generation sees required =
    // true. An empty list writes no element.
    @XmlElement(name = "VentilationZone", required = true)
    protected List<XmlVentilationZone> ventilationZone;

    /**
     * Obtient la valeur de la propri√©t√© totalSurface.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    @Override
    public BigDecimal getTotalSurface() {
        return totalSurface;
    }

    /**
     * D√©finit la valeur de la propri√©t√© totalSurface.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotalSurface(BigDecimal value) {
        this.totalSurface = value;
    }

    /**
     * Gets the value of the ventilationZone property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the ventilationZone property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVentilationZone().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XmlVentilationZone }
     * 
     * 
     */
    public List<XmlVentilationZone> getVentilationZone() {
        // Created lazily so the getter never returns null. Unmarshalling fills the field directly.
        if (ventilationZone == null) {
            ventilationZone = new ArrayList<>();
        }
        return ventilationZone;
    }

}
