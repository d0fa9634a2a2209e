/*
 * JAXB binding of a Property element. The element's text becomes value and its name attribute
 * becomes name, and both are exposed through getters alone.
 */
package peb.bim.v2;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for Property complex type: a named text value.
 * 
 * <pre>
 * &lt;complexType name="Property">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Property")
public class XmlProperty
{

    @XmlValue
    protected String value;
    /**
     * The schema requires the name, but JAXB does not enforce required when unmarshalling without
     * a schema, so the field can still be null.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getValue()
    {
        return value;
    }

    public String getName()
    {
        return name;
    }

}
