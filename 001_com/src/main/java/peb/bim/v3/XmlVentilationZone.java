package peb.bim.v3;

import com.quasara.peb.XmlElements.IXmlVentilationZone;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour VentilationZone complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code <complexType name="VentilationZone">
 *   <complexContent>
 *     <extension base="{urn:peb:bim}defaultElement">
 *       <sequence>
 *         <element ref="{urn:peb:bim}EnergeticSector" maxOccurs="unbounded"/>
 *       </sequence>
 *     </extension>
 *   </complexContent>
 * </complexType>}</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VentilationZone", propOrder = {
    "energeticSector"
})
public class XmlVentilationZone
    extends XmlDefaultElement
    implements IXmlVentilationZone
{

    // The schema asks for at least one EnergeticSector, but only schema generation sees required =
    // true. An empty list writes no element.
    @XmlElement(name = "EnergeticSector", required = true)
    protected List<XmlEnergeticSector> energeticSector;

    /**
     * Gets the value of the energeticSector property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the energeticSector property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEnergeticSector().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XmlEnergeticSector }
     * 
     * 
     */
    public List<XmlEnergeticSector> getEnergeticSector() {
        // Lazy list: the getter never returns null, and additions go straight into this object.
        if (energeticSector == null) {
            energeticSector = new ArrayList<>();
        }
        return energeticSector;
    }

}
