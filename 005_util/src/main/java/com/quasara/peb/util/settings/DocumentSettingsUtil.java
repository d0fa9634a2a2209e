/*
 * Supplies document-generation locations and the viewer command through one eagerly created
 * instance. The target path and viewer come from the application properties on each call.
 */
package com.quasara.peb.util.settings;

import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.PropertiesHandler;

import java.io.File;

public class DocumentSettingsUtil {

	private static DocumentSettingsUtil instance = new DocumentSettingsUtil();
	
	private DocumentSettingsUtil() {
	}

	public static DocumentSettingsUtil getInstance() {
		return instance;
	}


	public String getTemplateFilePath() {
		return "/rtftemplate/";
	}
	
	public String getDocumentTargetFilePath() {
		PropertiesHandler propertiesHandler = PropertiesHandler.getApplicationProperties();
		String tempDirectoryName = propertiesHandler.getProperty("document_temp_directory");
		
		// The document_temp_directory value goes as is between the output directory and a trailing
		// separator.
		return GlobalValues.apps_config_out_dir + File.separator + tempDirectoryName + File.separator;
	}

	
	public String getDocumentViewer() {
		PropertiesHandler propertiesHandler = PropertiesHandler.getApplicationProperties();
		// No default is applied here; callers get the property exactly as stored.
		return propertiesHandler.getProperty("document_viewer");
	}
}
