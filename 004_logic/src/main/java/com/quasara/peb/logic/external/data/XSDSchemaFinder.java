/*
 * Maps a JAXB-generated class, and for the project interface a version string, to an XSD resource
 * path, and compiles that resource into a Schema. The EF and BCCA classes each have one fixed
 * path; the project interface picks its path from the version. Every class or version it cannot
 * map ends in an exception instead of a null.
 */
package com.quasara.peb.logic.external.data;

import com.quasara.peb.ResourceResolver;
import com.quasara.peb.XmlElements.IXmlProject;
import com.quasara.peb.model.versionning.BimVersion;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import ef.peb.StudiedTechnics;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

import peb.bcca.XmlProject;

public class XSDSchemaFinder {

    public static Schema findSchema(Class jaxbGeneratedClass, String... version) {
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        try {
        	if (jaxbGeneratedClass.equals(XmlProject.class)) {
        		// Only XmlProject schemas get the custom resolver, which is used to resolve
        		// references inside that schema.
        		factory.setResourceResolver(new ResourceResolver());
        	}
            // All paths are loaded as classpath resources relative to IXmlProject's class loader.
            return factory.newSchema(new StreamSource(IXmlProject.class.getResourceAsStream(getXSDPath(jaxbGeneratedClass, version))));
        } catch (SAXException e) {
            // A malformed schema is rethrown as an unchecked exception that keeps only the parser
            // message.
            throw new RuntimeException("xsdSchemaFinder : Problem when creating schema occurred : " + e.getMessage());
        }
    }

    public static String getXSDPath(Class jaxbGeneratedClass, String... version) {
        if (jaxbGeneratedClass.equals(StudiedTechnics.class)){
            return "/EF2PEB.xsd";
        }
        if (jaxbGeneratedClass.equals(XmlProject.class)) {
            return "/BCCA.xsd";
        }
        
        if (jaxbGeneratedClass.equals(IXmlProject.class)) {
        	// Only the first version argument is used, and a missing or empty one falls through to
        	// the not-found exception.
        	String bimVersion = version.length > 0  ? version[0] : null;
        	if (bimVersion != null && ! bimVersion.isEmpty()) {
        		BimVersion versionId = BimVersion.getVersion(bimVersion);
        		switch(versionId) {
        			// Version V1 is rejected with a validation error instead of the generic
        			// not-found error.
        			case V1 : throw new ValidationException(new ValidationError("bim.version.not.supported"));
        			case V2 : return "/v2/peb_to_bim.xsd";
        			case V3 : return "/v3/peb_to_bim.xsd";
        		}
        	}
        }
        // Also reached for any version the switch does not return for.
        throw new RuntimeException("The XSD Schema was not found");
    }
}
