package com.quasara.peb.model.versionning;

/**
 * 
 * Here are defined the versions
 * <p>
 * Defining a new version :
 * <ol>
 * <li>Create the version</li>
 * <li>Annotate the already existing method you wish to call via the {@link VersionInvoker} and set the new version as setting
 * {@link CalculationVersion} to the previous version</li>
 * <li>Create the needed methods for the new version</li>
 * </ol>
 * <p>
 * Only the parts concerning the new version need to be developed; the rest is still resolved by iterating
 * over the previous versions
 * </p>
 * 
 */
public enum CalculationsVersion {

	/**
	 * V1 has no previous version, so the invoker's backward search stops after V1.
	 */
	V1(null),
	V2(V1),
	V3(V2),
	V4(V3);

	/**
	 * Each version links to the one before it: V4 to V3 to V2 to V1 to null. The invoker walks
	 * this chain to find the newest method at or below the current version.
	 */
	private CalculationsVersion previous;

	CalculationsVersion(
			CalculationsVersion previous) {
		this.previous = previous;
	}

	public CalculationsVersion getPrevious() {
		return previous;
	}

	/**
	 * used to know if the current version is more recent than the tested one
	 * 
	 * @param version
	 *            the version to compare
	 * @return true if the current version is more recent
	 */
	public boolean after(CalculationsVersion version) {
		// All four comparisons use ordinal(), so the constants must stay in release order.
		// Reordering them changes every after/before result.
		return this.ordinal() > version.ordinal();
	}

	/**
	 * used to know if the current version is more recent or equal to the tested one
	 * 
	 * @param version
	 *            the version to compare
	 * @return true if the current version is more recent or equal
	 */
	public boolean afterOrEqual(CalculationsVersion version) {
		return this.ordinal() >= version.ordinal();
	}

	/**
	 * used to know if the tested version is more recent. This is to avoid writing verbose statements like:
	 * !A.afterOrEqual(B) or to be more explicit A.before(B).
	 * 
	 * @param version
	 *            the version to compare
	 * @return true if the tested version is more recent
	 */
	public boolean before(CalculationsVersion version) {
		return this.ordinal() < version.ordinal();
	}

	/**
	 * used to know if the tested version is more recent or equal to the current one. This is to avoid writing verbose
	 * statements like: !A.after(B) or to be more explicit A.beforeOrEqual(B).
	 * 
	 * @param version
	 *            the version to compare
	 * @return true if the tested version is more recent or equal
	 */
	public boolean beforeOrEqual(CalculationsVersion version) {
		return this.ordinal() <= version.ordinal();
	}

}
