package peb.bim.v3;

import com.quasara.peb.XmlElements.IXmlProtectedVolume;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour ProtectedVolume complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code <complexType name="ProtectedVolume">
 *   <complexContent>
 *     <extension base="{urn:peb:bim}defaultElement">
 *       <sequence>
 *         <element ref="{urn:peb:bim}EpbUnit" maxOccurs="unbounded"/>
 *       </sequence>
 *     </extension>
 *   </complexContent>
 * </complexType>}</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProtectedVolume", propOrder = {
    "epbUnit"
})
public class XmlProtectedVolume
    extends XmlDefaultElement
    implements IXmlProtectedVolume
{

    // The schema asks for at least one EpbUnit, but required = true informs schema generation
    // only. An empty list writes nothing.
    @XmlElement(name = "EpbUnit", required = true)
    protected List<XmlEpbUnit> epbUnit;

    /**
     * Gets the value of the epbUnit property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the epbUnit property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEpbUnit().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XmlEpbUnit }
     * 
     * 
     */
    public List<XmlEpbUnit> getEpbUnit() {
        // Created on first access and never null; the returned list is the field itself.
        if (epbUnit == null) {
            epbUnit = new ArrayList<>();
        }
        return epbUnit;
    }

}
