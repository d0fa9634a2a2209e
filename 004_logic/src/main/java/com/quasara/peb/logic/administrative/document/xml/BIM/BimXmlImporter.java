/*
 * Parses a BIM XML export and turns it into the BIM project. The xsd-version text is read first
 * with a streaming parser. Every later step looks up the schema by that version string:
 * validation, unmarshalling through the version's ObjectFactory, and the choice of adapter from
 * BimFactory. The adapter is kept so that later views can read what the import did.
 */
package com.quasara.peb.logic.administrative.document.xml.BIM;

import com.quasara.peb.XmlElements.IXmlProject;
import com.quasara.peb.adapter.IBimXmlToPebAdapter;
import com.quasara.peb.factory.BimFactory;
import com.quasara.peb.logic.external.data.AbstractXmlDataImporter;
import com.quasara.peb.logic.external.data.XSDSchemaFinder;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.versionning.BimVersion;
import com.quasara.peb.util.jaxb.JaxbUtils;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import jakarta.xml.bind.JAXBIntrospector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads a BIM XML file into the BIM project. The file's xsd-version picks the schema, the JAXB
 * classes and the import services; construction validates and unmarshals the file, adapt() imports
 * it through the adapter that the import trees and the status view read afterwards.
 */
public class BimXmlImporter extends AbstractXmlDataImporter {

    /**
     * Matched against the local name only, so a namespace prefix on the element does not matter.
     */
    private static final String XSD_VERSION_ELEMENT = "xsd-version";

    private final File xml;
    private final boolean isNewProject;
    /**
     * Replaced by a new adapter each time adaptModelObjectWithJaxbObject runs.
     */
    private IBimXmlToPebAdapter adapter;

    /**
     * The file is kept in this class as well, so that getXml can return it.
     */
    public BimXmlImporter(Project bimProject, File xml, boolean isNewProject) {
        super(bimProject, xml);
        this.xml = xml;
        this.isNewProject = isNewProject;
    }

    /**
     * Reads the text of the first xsd-version element, e.g. "3.0.0". A file without one, or with a
     * version no BimVersion names, is rejected before any schema is looked up.
     */
    @Override
    protected void identifyXsdVersion(File xml) {
        try (InputStream inputStream = new FileInputStream(xml)) {
            XMLInputFactory factory = XMLInputFactory.newFactory();
            // DTD support is turned off, so a DOCTYPE in the file is not processed while the
            // version is looked for.
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader reader = factory.createXMLStreamReader(inputStream);
            try {
                while (reader.hasNext()) {
                    // The scan stops at the first matching start element. Later xsd-version
                    // elements are never read, and the rest of the file is not parsed.
                    if (reader.next() == XMLStreamConstants.START_ELEMENT && XSD_VERSION_ELEMENT.equals(reader.getLocalName())) {
                        // getElementText fails if the element holds child elements. The catch
                        // below reports that as a corrupted document.
                        setVersion(reader.getElementText().trim());
                        break;
                    }
                }
            } finally {
                // Closing the stream reader does not close the input stream, which is why the
                // try-with-resources closes the stream as well.
                reader.close();
            }
        } catch (IOException | XMLStreamException e) {
            // I/O and parse failures give the same validation error, and the original exception is
            // not kept.
            throw new ValidationException(new ValidationError("validation.error.document.xml.corrupted"));
        }
        // This check runs after the scan, so an unknown version and a missing version give the
        // same "not supported" error.
        if (BimVersion.getVersion(getVersion()) == null) {
            throw new ValidationException(new ValidationError("bim.version.not.supported"));
        }
    }

    @Override
    protected Class getJaxbObjectClass() {
        return IXmlProject.class;
    }

    @Override
    protected void validateXml(File xml) {
        // Depends on identifyXsdVersion having set the version first, because the schema is found
        // by that version.
        JaxbUtils.validateXML(XSDSchemaFinder.findSchema(IXmlProject.class, getVersion()), xml);
    }

    /**
     * Unmarshals with the version's ObjectFactory, which declares the Project root element, and
     * returns the project inside the root JAXBElement.
     */
    @Override
    protected Object getXmlObjectFromXmlFile(File xml, Class tClass) {
        Class objectFactoryClass = BimFactory.getInstance().getObjectFactoryClass(getBimVersion());
        // JAXBIntrospector.getValue unwraps a JAXBElement root into the object it holds.
        return JAXBIntrospector.getValue(JaxbUtils.deserialize(XSDSchemaFinder.findSchema(tClass, getVersion()), xml, objectFactoryClass));
    }

    /**
     * Builds a new adapter for the version and imports the XML project into the BIM project.
     */
    @Override
    protected void adaptModelObjectWithJaxbObject(Object modelObject, Object jaxbObject) {
        // The casts expect the project passed to the constructor and an IXmlProject from
        // unmarshalling. Any other types throw ClassCastException.
        adapter = BimFactory.getInstance().getBimXmlToPebAdapter((Project) modelObject, (IXmlProject) jaxbObject, isNewProject,
                getBimVersion());
        adapter.adapt();
    }

    private BimVersion getBimVersion() {
        // Looks the version up again from its text on every call, and gives null for a version
        // BimVersion does not know.
        return BimVersion.getVersion(getVersion());
    }

    /**
     * Null until adapt() has run.
     */
    public IBimXmlToPebAdapter getAdapter() {
        return adapter;
    }

    public File getXml() {
        return xml;
    }
}
