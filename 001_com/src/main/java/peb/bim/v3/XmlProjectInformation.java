package peb.bim.v3;

import com.quasara.peb.XmlElements.IXmlProjectInformation;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Classe Java pour ProjectInformation complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code <complexType name="ProjectInformation">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="xsd-version" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       </sequence>
 *       <attribute name="xml-creation-date" type="{http://www.w3.org/2001/XMLSchema}date" />
 *     </restriction>
 *   </complexContent>
 * </complexType>}</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProjectInformation", propOrder = {
    "xsdVersion"
})
public class XmlProjectInformation
    implements IXmlProjectInformation
{

    // Mandatory text element named "xsd-version". Nothing here checks that it is set or what it
    // contains.
    @XmlElement(name = "xsd-version", required = true)
    protected String xsdVersion;
    // An attribute, so it is outside propOrder. @XmlSchemaType "date" makes it an xs:date rather
    // than an xs:dateTime; null omits the attribute.
    @XmlAttribute(name = "xml-creation-date")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar xmlCreationDate;

    /**
     * Obtient la valeur de la propri√©t√© xsdVersion.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getXsdVersion() {
        return xsdVersion;
    }

    /**
     * D√©finit la valeur de la propri√©t√© xsdVersion.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setXsdVersion(String value) {
        this.xsdVersion = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© xmlCreationDate.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getXmlCreationDate() {
        return xmlCreationDate;
    }

    /**
     * D√©finit la valeur de la propri√©t√© xmlCreationDate.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setXmlCreationDate(XMLGregorianCalendar value) {
        this.xmlCreationDate = value;
    }

}
