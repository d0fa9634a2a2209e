package com.quasara.peb.model.versionning;

/**
 * This interface is implemented to manage the versioning all along an application execution
 * <br/>The versioned elements can use the {@link VersionInvoker} to call their versioned methods
 * 
 */
public interface VersionFinder {

	/**
	 * Get the current used version
	 * 
	 * @return The result {@link CalculationsVersion}
	 */
	CalculationsVersion getCurrentVersion();
	
}
