/*
 * Mutable record describing one opened project: its path and file, the PebProject, XML text for
 * the project, its results and summary, and version strings, plus flags for locked, read-only and
 * modified. All accessors simply store and return values, except getSummary, which supplies a
 * default, and getFileNameWithOutExtension, which derives a name from the file.
 */
package com.quasara.peb.model.project;

import com.quasara.peb.util.FileHelper;
import com.quasara.peb.util.version.ApplicationVersion;

import java.io.File;

public class PebProjectHolder {

	/**
	 * Kept apart from file, so setting one does not update the other.
	 */
	protected String path;
	protected PebProject pebProject;
	protected String xml;
	protected String xmlResults;
	protected String summary;
	protected String xmlSummary;
	protected String initialVersion;
	protected String version;
	protected boolean locked;
	protected boolean readOnly;
	protected boolean modified;
	
	
	/**
	 * Public as well as reachable through its setter and getter, so it can be changed without
	 * going through the setter.
	 */
	public String startOfConversionVersion;

	/**
	 * Starts as an empty error set, so getValidationErrors is non-null unless null is set
	 * explicitly.
	 */
	protected PebProjectValidationErrors validationErrors = new PebProjectValidationErrors();
	private File file;

	/**
	 * The name is derived from the File held here, not from path, so it depends on setFile having
	 * been called.
	 */
	public String getFileNameWithOutExtension() {
		return FileHelper.getFileNameWithoutExtension(getFile());
	}

	/**
	 * If no summary has been set, it builds one from the running version on each call without
	 * storing it. For a running version of 2.1 it would return "software.version=2.1".
	 */
	public String getSummary()
	{
		String toReturn = null;

		if( summary != null )
		{
			toReturn = summary;
		}
		else
		{
			toReturn = "software.version=" + ApplicationVersion.getVersion();
		}

		return toReturn;
	}

	public void setPath(String projectPath) {
		this.path = projectPath;
	}

	public void setPebProject(PebProject pebProject) {
		this.pebProject = pebProject;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public void setXmlResults(String xmlResults) {
		this.xmlResults = xmlResults;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setXmlSummary(String xmlSummary) {
		this.xmlSummary = xmlSummary;
	}

	public void setInitialVersion(String initialVersion) {
		this.initialVersion = initialVersion;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setStartOfConversionVersion(String startOfConversionVersion) {
		this.startOfConversionVersion = startOfConversionVersion;
	}

	public void setValidationErrors(PebProjectValidationErrors validationErrors) {
		this.validationErrors = validationErrors;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getPath() {
		return path;
	}

	public PebProject getPebProject() {
		return pebProject;
	}

	public String getXml() {
		return xml;
	}

	public String getXmlResults() {
		return xmlResults;
	}

	public String getXmlSummary() {
		return xmlSummary;
	}

	public String getInitialVersion() {
		return initialVersion;
	}

	public String getVersion() {
		return version;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isModified() {
		return modified;
	}

	public String getStartOfConversionVersion() {
		return startOfConversionVersion;
	}

	public PebProjectValidationErrors getValidationErrors() {
		return validationErrors;
	}

	public File getFile() {
		return file;
	}
}
