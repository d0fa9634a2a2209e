/*
 * Extends the base cleanup by also renaming every class="ModelerBuilding" attribute to
 * class="Building", after the base removal has run.
 */
package com.quasara.peb.util.version.conversion;

public class XmlConverterBefore15_5_0 extends XmlConverter {
    @Override
    protected String performDirectStringManipulations(String xml) {
        String modifiedXml = super.performDirectStringManipulations(xml);
        modifiedXml = modifiedXml.replaceAll("class=\"ModelerBuilding\"", "class=\"Building\"");

        return modifiedXml;
    }
}
