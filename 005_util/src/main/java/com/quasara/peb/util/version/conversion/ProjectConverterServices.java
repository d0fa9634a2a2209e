package com.quasara.peb.util.version.conversion;

import com.quasara.peb.util.version.PebVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Entry point for bringing a project or library XML string to a target version. The current
 * version decides which converter runs.
 */
public class ProjectConverterServices {

    private static final Logger log = LogManager.getLogger(ProjectConverterServices.class);

    /**
     * Converts the input xml to match the target version.
     *
     * @param xml            Project String.
     * @param currentVersion Detected version of the input xml.
     * @param targetVersion  Target version, to convert to.
     * @return  <code>String</code> an Simple XML structure string.
     * @throws UnsupportedVersionConversionException
     */
    public String convert(String xml, String currentVersion, String targetVersion) throws UnsupportedVersionConversionException {
        // Converts as a project, so the version tag is rewritten to targetVersion.
        return convert(xml, currentVersion, targetVersion, false);
    }

    /**
     * Converts the input xml to match the target version.
     *
     * @param xml            Project String.
     * @param currentVersion Detected version of the input xml.
     * @param targetVersion  Target version, to convert to.
     * @param fromLibrary    if the input xml is part of a library
     * @return  <code>String</code> an Simple XML structure string.
     * @throws UnsupportedVersionConversionException
     */
    public String convert(String xml, String currentVersion, String targetVersion, boolean fromLibrary) throws UnsupportedVersionConversionException {

        // Null, empty and unsupported versions fail here, before the factory is asked for a
        // converter.
        if (!isSupportedVersion(currentVersion)) {
            log.warn("Current version {} is not supported, conversion will not be performed", currentVersion);
            throw new UnsupportedVersionConversionException("Current version " + currentVersion + " is not supported");
        }

        log.info("Ask for conversion of project from {} to {}", currentVersion, targetVersion);

        XmlConverter converter;
        // A library converter leaves the version tag unchanged. A project converter rewrites it.
        if(fromLibrary) {
            converter = XmlConverterFactory.getLibraryConverter(currentVersion);
        } else {
            converter = XmlConverterFactory.getProjectXmlConverter(currentVersion);
        }

        // targetVersion only sets the version tag. Which string edits are applied depends on
        // currentVersion alone.
        xml = converter.executeConversion(xml, targetVersion);

        return xml;
    }

    private boolean isSupportedVersion(String version) {

        if ((version == null) || (version.isEmpty())) {
            log.warn("Version is null or empty, returning false");
            return false;
        }
        // True only when PEB_VERSION_10_0_1 is before or equal to the given version, as PebVersion
        // compares them.
        return PebVersion.PEB_VERSION_10_0_1.isBefore(version) || PebVersion.PEB_VERSION_10_0_1.isEquals(version);
    }
}
