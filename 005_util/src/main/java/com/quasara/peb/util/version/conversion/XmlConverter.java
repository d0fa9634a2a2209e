/*
 * Cleans project XML text and stamps it with a target version: executeConversion first runs the
 * overridable performDirectStringManipulations hook, then updateVersion, in that order. When
 * fromLibrary is set, updateVersion returns the text unchanged.
 */
package com.quasara.peb.util.version.conversion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XmlConverter {
    private static final Logger log = LogManager.getLogger(XmlConverter.class);
    private boolean fromLibrary = false;

    public boolean isFromLibrary() {
        return fromLibrary;
    }

    public void setFromLibrary(boolean fromLibrary) {
        this.fromLibrary = fromLibrary;
    }

    /*
    *  ************************** utils of conversions ************************************
     */
    public String updateVersion(String xml, String version) {
        if (isFromLibrary()) {
            return xml;
        }
        // Rewrites the text of every m__version element, keeping the tags through groups 1 and 3;
        // a $ or \ inside version is read as replacement syntax.
        return xml.replaceAll("(<m__version>)([^<]+)(</m__version>)", "$1" + version + "$3");
    }

    /*
    *  ************************** Conversions between versions ************************************
     */

    public String executeConversion(String xml, final String targetVersion){

        xml = performDirectStringManipulations(xml);
        xml = updateVersion(xml, targetVersion);

        return xml;
    }

    protected String performDirectStringManipulations(String xml){
        xml = xml.replace("&#x0;", "");
        return xml;
    }
}
