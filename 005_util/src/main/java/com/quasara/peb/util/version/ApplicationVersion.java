/*
 * Loads the application version, database version and compile time once, from a properties file
 * named version in the working directory, when the class is first used, and serves them through
 * static getters. If the file cannot be read, version and the database version stay undefined, the
 * compile time stays empty and getPebVersion returns null.
 */
package com.quasara.peb.util.version;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApplicationVersion {

	private static final Logger log = LogManager.getLogger(ApplicationVersion.class);
	public static final String VERSION_UNDEFINED = "undefined_application_version";
	private static String version;
	private static PebVersion pebVersion;
	private static String compileTime = "";
	private static String DBVersion = VERSION_UNDEFINED;

	static {
		Properties properties = new Properties();
		try {
			FileInputStream fis = new FileInputStream("version");
			properties.load(fis);
			fis.close();
			// version is set before PebVersion.findEnum runs because findEnum compares its
			// argument with getVersion, which during this initializer returns the value assigned
			// so far.
			version = properties.getProperty("Version", VERSION_UNDEFINED);
			// A Version that matches no PebVersion, including the undefined default, leaves
			// pebVersion null.
			try {
				pebVersion = PebVersion.findEnum(version);
			} catch (RuntimeException e) {
				log.error("Unknown application version: " + version, e);
			}
			DBVersion = properties.getProperty("DBVersion", VERSION_UNDEFINED);
			compileTime = properties.getProperty("CompileTime", "");
			log.info("Application version : " + version + " (" + compileTime + ")");
		} catch (IOException e) {
			log.error("Impossible to determine the version using version file => undefined_application_version", e);
			version = VERSION_UNDEFINED;
		}
	}

	public static String getVersion() {
		return version;
	}

	public static PebVersion getPebVersion() {
		return pebVersion;
	}

	/**
	 * Looked up on each call, so an undefined or unlisted DBVersion makes this throw
	 * RuntimeException from DbVersion.findEnum.
	 */
	public static DbVersion getDBVersion() {
		return DbVersion.findEnum(DBVersion);
	}

	public static boolean isVersionDefined() {
		return !getVersion().equals(VERSION_UNDEFINED);
	}

	public static String getCompileTime() {
		return compileTime;
	}
}
