package peb.bim.v3;

import com.quasara.peb.XmlElements.IXmlSpace;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * <p>Classe Java pour Space complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code <complexType name="Space">
 *   <complexContent>
 *     <extension base="{urn:peb:bim}defaultElement">
 *       <sequence>
 *         <element name="usage-surface" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *       </sequence>
 *     </extension>
 *   </complexContent>
 * </complexType>}</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Space", propOrder = {
    "usageSurface"
})
public class XmlSpace
    extends XmlDefaultElement
    implements IXmlSpace
{

    // Mandatory "usage-surface" element and the only content of Space beyond what
    // XmlDefaultElement declares. Nothing here rejects null.
    @XmlElement(name = "usage-surface", required = true)
    protected BigDecimal usageSurface;

    /**
     * Obtient la valeur de la propri√©t√© usageSurface.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getUsageSurface() {
        return usageSurface;
    }

    /**
     * D√©finit la valeur de la propri√©t√© usageSurface.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setUsageSurface(BigDecimal value) {
        this.usageSurface = value;
    }

}
