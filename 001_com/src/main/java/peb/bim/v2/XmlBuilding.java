package peb.bim.v2;

import com.quasara.peb.XmlElements.IXmlBuilding;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for Building complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Building">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:peb:bim}DefaultElement">
 *       &lt;sequence>
 *         &lt;element ref="{urn:peb:bim}ProtectedVolume" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Building", propOrder = {
        "protectedVolume"
})
public class XmlBuilding extends XmlDefaultElement implements IXmlBuilding
{

    // Field access means the unmarshaller fills this list directly and leaves it null when no
    // ProtectedVolume is present. required=true is not checked by the getter.
    @XmlElement(name = "ProtectedVolume", required = true)
    protected List<XmlProtectedVolume> protectedVolume;

    /**
     * Gets the value of the protectedVolume property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the protectedVolume property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getProtectedVolume().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XmlProtectedVolume }
     * 
     * 
     * @return
     *         The value of the protectedVolume property.
     */
    public List<XmlProtectedVolume> getProtectedVolume()
    {
        // Lazy creation means callers never get null. A building without volumes yields an empty
        // list, and anything added goes into the list that is marshalled.
        if (protectedVolume == null)
        {
            protectedVolume = new ArrayList<XmlProtectedVolume>();
        }
        return this.protectedVolume;
    }

}
