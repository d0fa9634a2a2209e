package peb.bim.v2;

import com.quasara.peb.XmlElements.IXmlProjectInformation;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for ProjectInformation complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProjectInformation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="xsd-version" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *       &lt;attribute name="xml-creation-date" type="{http://www.w3.org/2001/XMLSchema}date" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProjectInformation", propOrder = {
    "xsdVersion"
})
public class XmlProjectInformation implements IXmlProjectInformation
{

    // The schema requires this element, but it is not checked here, so the getter returns null
    // when it is missing.
    @XmlElement(name = "xsd-version", required = true)
    protected String xsdVersion;
    // An attribute, so it stays outside propOrder. It is null when absent and is bound to the
    // xs:date schema type.
    @XmlAttribute(name = "xml-creation-date")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar xmlCreationDate;

    /**
     * Gets the value of the xsdVersion property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getXsdVersion()
    {
        return xsdVersion;
    }

    /**
     * Sets the value of the xsdVersion property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setXsdVersion(String value)
    {
        this.xsdVersion = value;
    }

    /**
     * Gets the value of the xmlCreationDate property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getXmlCreationDate()
    {
        return xmlCreationDate;
    }

    /**
     * Sets the value of the xmlCreationDate property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setXmlCreationDate(XMLGregorianCalendar value)
    {
        this.xmlCreationDate = value;
    }

}
