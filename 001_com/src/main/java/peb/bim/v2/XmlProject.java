package peb.bim.v2;

import com.quasara.peb.XmlElements.IXmlProject;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for Project complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Project">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn:peb:bim}ProjectInformation"/>
 *         &lt;element ref="{urn:peb:bim}Building" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Version" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Project", propOrder = {
        "projectInformation",
        "building"
})
public class XmlProject implements IXmlProject
{

    // The schema requires this element, but it is null when missing because nothing here enforces
    // it.
    @XmlElement(name = "ProjectInformation", required = true)
    protected XmlProjectInformation projectInformation;
    // Left null when no Building is read. The getter below turns that into an empty list.
    @XmlElement(name = "Building", required = true)
    protected List<XmlBuilding> building;
    // An attribute, not an element, so it is not listed in propOrder. It is null when absent.
    @XmlAttribute(name = "name")
    protected String name;
    // Typed String although the schema fragment says decimal, so the attribute text is kept as
    // written. For example, "1.10" and "1.1" remain distinct.
    @XmlAttribute(name = "Version")
    protected String version;

    /**
     * Gets the value of the projectInformation property.
     * 
     * @return possible object is {@link XmlProjectInformation }
     * 
     */
    @Override
    public XmlProjectInformation getProjectInformation()
    {
        return projectInformation;
    }

    /**
     * Sets the value of the projectInformation property.
     * 
     * @param value
     *            allowed object is {@link XmlProjectInformation }
     * 
     */
    public void setProjectInformation(XmlProjectInformation value)
    {
        this.projectInformation = value;
    }

    /**
     * Gets the value of the building property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the building property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getBuilding().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XmlBuilding }
     * 
     * 
     * @return
     *         The value of the building property.
     */
    @Override
    public List<XmlBuilding> getBuilding()
    {
        // Lazy creation means callers never get null. A project without buildings yields an empty
        // list that is also marshalled.
        if (building == null)
        {
            building = new ArrayList<XmlBuilding>();
        }
        return this.building;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    @Override
    public void setName(String value)
    {
        // The setters for name and version carry @Override, while the getters do not, so the
        // interface exposes only the setters for these two.
        this.name = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    @Override
    public void setVersion(String value)
    {
        this.version = value;
    }

}
