package peb.bim.v3;

import com.quasara.peb.XmlElements.IXmlEnergeticSectorContent;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour EnergeticSectorContent complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code <complexType name="EnergeticSectorContent">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{urn:peb:bim}Space" maxOccurs="unbounded" minOccurs="0"/>
 *         <element ref="{urn:peb:bim}Construction" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>}</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnergeticSectorContent", propOrder = {
    "space",
    "construction"
})
public class XmlEnergeticSectorContent
    implements IXmlEnergeticSectorContent
{

    // Unlike most types here, this one restricts anyType instead of extending XmlDefaultElement,
    // so it inherits no properties. Spaces are written before constructions, the reverse of
    // FunctionalPart; each class follows its own schema sequence.
    @XmlElement(name = "Space")
    protected List<XmlSpace> space;
    @XmlElement(name = "Construction")
    protected List<XmlConstruction> construction;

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
        // Empty on first access when the document had no Space elements; the getter never returns
        // null.
        if (space == null) {
            space = new ArrayList<>();
        }
        return space;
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
        // Same lazy creation; the returned list is the live field, not a copy.
        if (construction == null) {
            construction = new ArrayList<>();
        }
        return construction;
    }

}
