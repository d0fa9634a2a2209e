package peb.bim.v3;

import com.quasara.peb.XmlElements.IXmlEnergeticSector;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour EnergeticSector complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code <complexType name="EnergeticSector">
 *   <complexContent>
 *     <extension base="{urn:peb:bim}defaultElement">
 *       <sequence>
 *         <element ref="{urn:peb:bim}volume"/>
 *         <element ref="{urn:peb:bim}FunctionalPart" maxOccurs="unbounded" minOccurs="0"/>
 *         <element ref="{urn:peb:bim}EnergeticSectorContent" minOccurs="0"/>
 *       </sequence>
 *     </extension>
 *   </complexContent>
 * </complexType>}</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnergeticSector", propOrder = {
    "volume",
    "functionalPart",
    "energeticSectorContent"
})
public class XmlEnergeticSector
    extends XmlDefaultElement
    implements IXmlEnergeticSector
{

    // No @XmlElement, so the element name is "volume". It is mandatory in the schema, but nothing
    // here prevents null.
    protected BigDecimal volume;
    // Optional and repeatable; an empty list writes no FunctionalPart elements.
    @XmlElement(name = "FunctionalPart")
    protected List<XmlFunctionalPart> functionalPart;
    // Optional single child; null leaves out EnergeticSectorContent when marshalling.
    @XmlElement(name = "EnergeticSectorContent")
    protected XmlEnergeticSectorContent energeticSectorContent;

    /**
     * Obtient la valeur de la propri√©t√© volume.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getVolume() {
        return volume;
    }

    /**
     * D√©finit la valeur de la propri√©t√© volume.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setVolume(BigDecimal value) {
        this.volume = value;
    }

    /**
     * Gets the value of the functionalPart property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the functionalPart property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFunctionalPart().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XmlFunctionalPart }
     * 
     * 
     */
    public List<XmlFunctionalPart> getFunctionalPart(){
        // Created on first access, so callers can always add through the returned list.
        // Unmarshalling writes the field directly.
        if (functionalPart == null) {
            functionalPart = new ArrayList<>();
        }
        return functionalPart;
    }

    /**
     * Obtient la valeur de la propri√©t√© energeticSectorContent.
     * 
     * @return
     *     possible object is
     *     {@link XmlEnergeticSectorContent }
     *     
     */
    public XmlEnergeticSectorContent getEnergeticSectorContent() {
        return energeticSectorContent;
    }

    /**
     * D√©finit la valeur de la propri√©t√© energeticSectorContent.
     * 
     * @param value
     *     allowed object is
     *     {@link XmlEnergeticSectorContent }
     *     
     */
    public void setEnergeticSectorContent(XmlEnergeticSectorContent value) {
        this.energeticSectorContent = value;
    }

}
