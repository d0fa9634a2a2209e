package peb.bim.v2;

import com.quasara.peb.XmlElements.IXmlProtectedVolume;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for ProtectedVolume complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProtectedVolume">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:peb:bim}DefaultElement">
 *       &lt;sequence>
 *         &lt;element ref="{urn:peb:bim}EpbUnit" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProtectedVolume", propOrder = {
        "epbUnit"
})
public class XmlProtectedVolume extends XmlDefaultElement implements IXmlProtectedVolume
{

    // Filled directly by field access and left null when no EpbUnit is present. required=true is
    // not checked by the getter.
    @XmlElement(name = "EpbUnit", required = true)
    protected List<XmlEpbUnit> epbUnit;

    /**
     * Gets the value of the epbUnit property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the epbUnit property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getEpbUnit().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XmlEpbUnit }
     * 
     * 
     * @return
     *         The value of the epbUnit property.
     */
    public List<XmlEpbUnit> getEpbUnit()
    {
        // Lazy creation means the getter never returns null. A volume without units yields an
        // empty list, and additions are marshalled.
        if (epbUnit == null)
        {
            epbUnit = new ArrayList<XmlEpbUnit>();
        }
        return this.epbUnit;
    }

}
