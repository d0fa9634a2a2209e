package peb.bim.v2;

import com.quasara.peb.XmlElements.IXmlVentilationZone;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for VentilationZone complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="VentilationZone">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:peb:bim}DefaultElement">
 *       &lt;sequence>
 *         &lt;element ref="{urn:peb:bim}EnergeticSector" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VentilationZone", propOrder = {
        "energeticSector"
})
public class XmlVentilationZone extends XmlDefaultElement implements IXmlVentilationZone
{

    // Filled directly by field access and left null when no EnergeticSector is present.
    // required=true is not checked here.
    @XmlElement(name = "EnergeticSector", required = true)
    protected List<XmlEnergeticSector> energeticSector;

    /**
     * Gets the value of the energeticSector property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the energeticSector property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getEnergeticSector().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XmlEnergeticSector }
     * 
     * 
     * @return
     *         The value of the energeticSector property.
     */
    public List<XmlEnergeticSector> getEnergeticSector()
    {
        // Lazy creation means callers never get null. A zone without sectors gives an empty list
        // that is also marshalled.
        if (energeticSector == null)
        {
            energeticSector = new ArrayList<XmlEnergeticSector>();
        }
        return this.energeticSector;
    }

}
