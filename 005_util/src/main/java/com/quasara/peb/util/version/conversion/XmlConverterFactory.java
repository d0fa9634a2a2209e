/*
 * Picks the converter for a source version. Versions whose PebVersion constant is at or before
 * PEB_VERSION_15_5_0_BETA1 in enum declaration order get the pre-15.5.0 subclass, and later ones
 * get the base class. The library variant sets fromLibrary, so the version tag is left as is.
 */
package com.quasara.peb.util.version.conversion;

import com.quasara.peb.util.version.PebVersion;

public class XmlConverterFactory {
    public static XmlConverter getLibraryConverter(String currentVersion){
        XmlConverter converter;
        if(PebVersion.findEnum(currentVersion).compareTo(PebVersion.PEB_VERSION_15_5_0_BETA1) <= 0){
            converter = new XmlConverterBefore15_5_0();
        } else {
            converter = new XmlConverter();
        }
        converter.setFromLibrary(true);
        return converter;
    }

    public static XmlConverter getProjectXmlConverter(String currentVersion){
        XmlConverter converter;
        if(PebVersion.findEnum(currentVersion).compareTo(PebVersion.PEB_VERSION_15_5_0_BETA1) <= 0){
            converter = new XmlConverterBefore15_5_0();
        } else {
            converter = new XmlConverter();
        }
        converter.setFromLibrary(false);
        return converter;
    }

}
