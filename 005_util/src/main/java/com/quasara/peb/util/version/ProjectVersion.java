/*
 * Reads the m__version tag from a project XML string through XmlUtils, logs it and returns it, or
 * undefined_project_version when that lookup yields null.
 */
package com.quasara.peb.util.version;

import com.quasara.peb.util.xml.XmlUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProjectVersion {

	private static final Logger log = LogManager.getLogger(ProjectVersion.class);

	public static String getVersion(String xml) {
		String version = "undefined_project_version";
        String xmlVersion = XmlUtils.readXmlVersionTag(xml, "m__version");
        if(xmlVersion != null){
            version = xmlVersion;
        }
		log.info("Project version : {}", version);
		return version;
	}
}
