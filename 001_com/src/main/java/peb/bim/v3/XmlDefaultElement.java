/*
 * JAXB binding of the v3 defaultElement schema type. Field access maps the optional name attribute
 * and the required id attribute onto the two fields, and the accessors serve IXmlDefaultElement so
 * that v3 elements are handled like v2 ones. The id has no setter, so its value comes from the
 * unmarshalled document. The collapsing adapter trims the id and collapses inner whitespace runs
 * before it is stored.
 */
package peb.bim.v3;

import com.quasara.peb.XmlElements.IXmlDefaultElement;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for defaultElement complex type: the name and id that every BIM element carries.
 * 
 * <pre>
 * &lt;complexType name="defaultElement">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}ID" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultElement")
public class XmlDefaultElement implements IXmlDefaultElement
{

    /**
     * Null when the attribute is absent from the XML.
     */
    @XmlAttribute(name = "name")
    protected String name;
    // An xs:ID, so a construction-ref ids attribute resolves to the element that carries it. The
    // id becomes the BIM id of the PEB element built from this one.
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

    @Override
    public String getName()
    {
        return name;
    }

    /**
     * The only mutator. It changes the in-memory name, while the id keeps the value read from the
     * XML.
     */
    @Override
    public void setName(String value)
    {
        this.name = value;
    }

    @Override
    public String getId()
    {
        return id;
    }

}
