package peb.bim.v2;

import com.quasara.peb.XmlElements.IXmlEnergeticSectorContent;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for EnergeticSectorContent complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EnergeticSectorContent">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn:peb:bim}Space" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{urn:peb:bim}Construction" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnergeticSectorContent", propOrder = {
        "space",
        "construction"
})
public class XmlEnergeticSectorContent implements IXmlEnergeticSectorContent
{

    // Space comes before Construction here, as propOrder fixes it on marshal. XmlFunctionalPart
    // uses the reverse order, so the two propOrders must not be copied from each other. Both
    // elements have minOccurs 0.
    @XmlElement(name = "Space")
    protected List<XmlSpace> space;
    @XmlElement(name = "Construction")
    protected List<XmlConstruction> construction;

    /**
     * Gets the value of the space property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the space property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getSpace().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XmlSpace }
     * 
     * 
     * @return
     *         The value of the space property.
     */
    public List<XmlSpace> getSpace()
    {
        // Lazy creation gives callers an empty list instead of null when no Space element was
        // read.
        if (space == null)
        {
            space = new ArrayList<XmlSpace>();
        }
        return this.space;
    }

    /**
     * Gets the value of the construction property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the construction property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getConstruction().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XmlConstruction }
     * 
     * 
     * @return
     *         The value of the construction property.
     */
    public List<XmlConstruction> getConstruction()
    {
        // Lazy creation gives callers an empty list instead of null when no Construction element
        // was read. Additions are marshalled.
        if (construction == null)
        {
            construction = new ArrayList<XmlConstruction>();
        }
        return this.construction;
    }

}
