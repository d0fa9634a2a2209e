package com.quasara.peb.model.versionning;

public enum BimVersion {

	/** The v1. */
	V1("1.0.0"),
	/** The v2. */
	V2("2.0.0"),
	/** The v3. */
	V3("3.0.0");

	/** The version_name. */
	private final String version_name;

	/**
	 * Constructor.
	 * 
	 * @param version_name
	 *            the version_name
	 */
	private BimVersion(String version_name) {

		this.version_name = version_name;
	}

	/**
	 * Finds the version with the given name.
	 * 
	 * @param versionToGet
	 *            the version name
	 * @return the matching version, or null if none matches
	 */
	public static BimVersion getVersion(String versionToGet) {
		// Exact, case-sensitive match on the version name, e.g. "2.0.0" gives V2. A null or
		// unknown name falls through and returns null, which callers must handle.
		final BimVersion[] values = BimVersion.values();
		for (BimVersion value : values) {
			if (value.getVersion_name().equals(versionToGet)) {
				return value;
			}
		}
		return null;
	}

	public String getVersion_name() {
		return version_name;
	}
}
