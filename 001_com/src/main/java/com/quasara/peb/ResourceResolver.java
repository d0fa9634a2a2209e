/*
 * Serves the schema documents that a schema load asks for from bundled classpath files, keyed only
 * by the last path segment of the requested system id, so relative and absolute locations both map
 * to the same file. Returning null hands the request back to the parser.
 */
package com.quasara.peb;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;

/**
 * Resolves the schemas a classpath XSD includes or imports from the classpath instead of their
 * schema location: first under /BCCA/, then at the classpath root, by file name. A schema found in
 * neither place is left to the default resolution.
 */
public class ResourceResolver implements LSResourceResolver {

    @Override
    public LSInput resolveResource(String type, String namespaceURI, String publicId, String systemId, String baseURI) {
        if (systemId == null) {
            return null;
        }
        // Everything after the last slash. With no slash, lastIndexOf gives -1 and the whole id is
        // kept, e.g. "a/b/common.xsd" gives "common.xsd" and "common.xsd" stays as is.
        String fileName = systemId.substring(systemId.lastIndexOf('/') + 1);
        InputStream stream = ResourceResolver.class.getResourceAsStream("/BCCA/" + fileName);
        if (stream == null) {
            stream = ResourceResolver.class.getResourceAsStream("/" + fileName);
        }
        if (stream == null) {
            return null;
        }
        try {
            LSInput input = ((DOMImplementationLS) DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation())
                    .createLSInput();
            // The stream goes to the parser through the LSInput. The ids are copied unchanged so
            // that nested relative includes keep resolving against the same base.
            input.setByteStream(stream);
            input.setPublicId(publicId);
            input.setSystemId(systemId);
            input.setBaseURI(baseURI);
            return input;
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException("No DOM implementation to resolve " + systemId, e);
        }
    }
}
