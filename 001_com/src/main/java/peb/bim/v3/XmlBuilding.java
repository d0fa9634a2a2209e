package peb.bim.v3;

import com.quasara.peb.XmlElements.IXmlBuilding;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour Building complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code <complexType name="Building">
 *   <complexContent>
 *     <extension base="{urn:peb:bim}defaultElement">
 *       <sequence>
 *         <element ref="{urn:peb:bim}ProtectedVolume" maxOccurs="unbounded"/>
 *       </sequence>
 *     </extension>
 *   </complexContent>
 * </complexType>}</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Building", propOrder = {
    "protectedVolume"
})
public class XmlBuilding
    extends XmlDefaultElement
    implements IXmlBuilding
{

    // required = true only marks the element as mandatory for schema generation. Nothing here
    // rejects an empty list, and an empty or null list writes no ProtectedVolume element.
    @XmlElement(name = "ProtectedVolume", required = true)
    protected List<XmlProtectedVolume> protectedVolume;

    /**
     * Gets the value of the protectedVolume property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the protectedVolume property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProtectedVolume().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XmlProtectedVolume }
     * 
     * 
     */
    public List<XmlProtectedVolume> getProtectedVolume(){
        // With field access JAXB writes the field directly, so the list stays null until it is
        // unmarshalled or first read. Creating it here means the getter never returns null and
        // callers add through the returned list.
        if (protectedVolume == null) {
            protectedVolume = new ArrayList<>();
        }
        return protectedVolume;
    }

}
