/*
 * Extracts and logs the text of the last version tag in an XML string.
 */
package com.quasara.peb.util.version;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LibraryVersion {

	private static Logger log = LogManager.getLogger(LibraryVersion.class);
	
	public static String getVersion(String xml) {
		String version = "undefined_project_version";
		if(xml==null || xml.equals(""))
			throw new IllegalArgumentException("xml string is null or empty"); 
		String version_tag = "<version>";
        int pos = xml.lastIndexOf(version_tag);
        // e.g. "<a><version>1.2</version></a>" has the tag at 3, so the text runs from 12 to the
        // "</" at 15, giving 1.2; a tag at index 0 is skipped, and no "</" after it raises
        // StringIndexOutOfBoundsException.
        if(pos>0) {
			version = new String(xml.substring(pos+version_tag.length(),xml.indexOf("</", pos+version_tag.length()+1)));
		}
		log.info("Library version : " + version);
		return version;
	}
}
