package peb.bim.v2;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the peb.bim.v2 package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java
 * representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions,
 * element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{

    private final static QName _Project_QNAME = new QName("urn:peb:bim", "Project");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: peb.bim.v2
     * 
     */
    public ObjectFactory()
    {}

    /**
     * Create an instance of {@link XmlConstruction }
     * 
     */
    public XmlConstruction createXmlConstruction()
    {
        // Each plain create method returns an empty instance. Scalar fields start null, and list
        // getters hand out an empty list on first use.
        return new XmlConstruction();
    }

    /**
     * Create an instance of {@link XmlProject }
     * 
     */
    public XmlProject createXmlProject()
    {
        return new XmlProject();
    }

    /**
     * Create an instance of {@link XmlProperty }
     * 
     */
    public XmlProperty createXmlProperty()
    {
        return new XmlProperty();
    }

    /**
     * Create an instance of {@link XmlDefaultElement }
     * 
     */
    public XmlDefaultElement createXmlDefaultElement()
    {
        return new XmlDefaultElement();
    }

    /**
     * Create an instance of {@link XmlProjectInformation }
     * 
     */
    public XmlProjectInformation createXmlProjectInformation()
    {
        return new XmlProjectInformation();
    }

    /**
     * Create an instance of {@link XmlBuilding }
     * 
     */
    public XmlBuilding createXmlBuilding()
    {
        return new XmlBuilding();
    }

    /**
     * Create an instance of {@link XmlProtectedVolume }
     * 
     */
    public XmlProtectedVolume createXmlProtectedVolume()
    {
        return new XmlProtectedVolume();
    }

    /**
     * Create an instance of {@link XmlEpbUnit }
     * 
     */
    public XmlEpbUnit createXmlEpbUnit()
    {
        return new XmlEpbUnit();
    }

    /**
     * Create an instance of {@link XmlVentilationZone }
     * 
     */
    public XmlVentilationZone createXmlVentilationZone()
    {
        return new XmlVentilationZone();
    }

    /**
     * Create an instance of {@link XmlEnergeticSector }
     * 
     */
    public XmlEnergeticSector createXmlEnergeticSector()
    {
        return new XmlEnergeticSector();
    }

    /**
     * Create an instance of {@link XmlEnergeticSectorContent }
     * 
     */
    public XmlEnergeticSectorContent createXmlEnergeticSectorContent()
    {
        return new XmlEnergeticSectorContent();
    }

    /**
     * Create an instance of {@link XmlFunctionalPart }
     * 
     */
    public XmlFunctionalPart createXmlFunctionalPart()
    {
        return new XmlFunctionalPart();
    }

    /**
     * Create an instance of {@link XmlSpace }
     * 
     */
    public XmlSpace createXmlSpace()
    {
        return new XmlSpace();
    }

    /**
     * Create an instance of {@link XmlConstruction.XmlConstructionRef }
     * 
     */
    public XmlConstruction.XmlConstructionRef createXmlConstructionXmlConstructionRef()
    {
        // The anonymous construction-ref type is built here as the nested static class, named by
        // both outer and inner class.
        return new XmlConstruction.XmlConstructionRef();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XmlProject }{@code >}
     * 
     * @param value
     *            Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link XmlProject }{@code >}
     */
    @XmlElementDecl(namespace = "urn:peb:bim", name = "Project")
    public JAXBElement<XmlProject> createProject(XmlProject value)
    {
        // XmlProject carries no @XmlRootElement, so marshalling a project as a document root needs
        // this wrapper. The null scope declares Project as a global element.
        return new JAXBElement<XmlProject>(_Project_QNAME, XmlProject.class, null, value);
    }

}
