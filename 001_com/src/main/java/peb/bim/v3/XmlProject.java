package peb.bim.v3;

import com.quasara.peb.XmlElements.IXmlProject;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour Project complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code <complexType name="Project">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{urn:peb:bim}ProjectInformation"/>
 *         <element ref="{urn:peb:bim}Building" maxOccurs="unbounded"/>
 *       </sequence>
 *       <attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="Version" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     </restriction>
 *   </complexContent>
 * </complexType>}</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Project", propOrder = {
    "projectInformation",
    "building"
})
public class XmlProject
    implements IXmlProject
{

    // ProjectInformation must come first, then one or more Building elements. With no
    // @XmlRootElement, a project is marshalled through ObjectFactory.createProject.
    @XmlElement(name = "ProjectInformation", required = true)
    protected XmlProjectInformation projectInformation;
    @XmlElement(name = "Building", required = true)
    protected List<XmlBuilding> building;
    @XmlAttribute(name = "name")
    protected String name;
    // The XML attribute is "Version" with a capital V while the field is lowercase; the explicit
    // name keeps the XML spelling.
    @XmlAttribute(name = "Version")
    protected String version;

    /**
     * Obtient la valeur de la propri√©t√© projectInformation.
     * 
     * @return
     *     possible object is
     *     {@link XmlProjectInformation }
     *     
     */
    @Override
    public XmlProjectInformation getProjectInformation() {
        return projectInformation;
    }

    /**
     * D√©finit la valeur de la propri√©t√© projectInformation.
     * 
     * @param value
     *     allowed object is
     *     {@link XmlProjectInformation }
     *     
     */
    public void setProjectInformation(XmlProjectInformation value) {
        this.projectInformation = value;
    }

    /**
     * Gets the value of the building property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the building property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBuilding().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XmlBuilding }
     * 
     * 
     */
    @Override
    public List<XmlBuilding> getBuilding() {
        // Created on first access, never null. The schema expects at least one Building, but
        // nothing here enforces it.
        if (building == null) {
            building = new ArrayList<>();
        }
        return building;
    }

    /**
     * Obtient la valeur de la propri√©t√© name.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * D√©finit la valeur de la propri√©t√© name.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    @Override
	public void setName(String value) {
        this.name = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© version.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * D√©finit la valeur de la propri√©t√© version.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    @Override
    public void setVersion(String value) {
        this.version = value;
    }

}
