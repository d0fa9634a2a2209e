/*
 * Builds a dot-separated logger id from classes, names or slash paths, then creates a Chrono for
 * that id through measure.
 */
package com.quasara.peb.util.measurement;

public class ChronoBuilder {

	private String loggerId = "";

	/**
	 * Package-private, so instances come from Chrono.at or Chrono.atPath.
	 */
	ChronoBuilder() {
	}

	/**
	 * Strips surrounding dots and joins parts with one dot, so at("app.") then atPath("io/read")
	 * yields "app.io.read". Null parts are skipped.
	 */
	private void addLoggerId(String newLoggerIdPart) {
		if (newLoggerIdPart != null) {
			// remove leading or trailing dots
			newLoggerIdPart = newLoggerIdPart.replaceAll("^\\.+", "").replaceAll("\\.+$", "");

			// if not the first part, add a dot as a separator
			if (this.loggerId.length() > 0) {
				this.loggerId += "." + newLoggerIdPart;
			} else {
				this.loggerId += newLoggerIdPart;
			}
		}
	}

	public Chrono measure(String operationName) {
		return new Chrono(this.loggerId, operationName);
	}

	public ChronoBuilder at(String logString) {
		addLoggerId(logString);
		return this;
	}

	public ChronoBuilder at(Class<?> clazz) {
		if (clazz != null) {
			addLoggerId(clazz.getName());
		}
		return this;
	}

	public ChronoBuilder atPath(String path) {
		if (path != null) {
			addLoggerId(path.replaceAll("/", "."));
		}
		return this;
	}
}
