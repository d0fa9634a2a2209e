/*
 * Version finder whose current calculations version starts at V1 and is changed through the
 * setter, which notifies listeners with this finder after storing the new value.
 */
package com.quasara.peb.model.versionning;

import com.quasara.peb.model.notification.NotificationsFacade;

public class LibraryVersionFinder implements VersionFinder {

	CalculationsVersion currentVersion = CalculationsVersion.V1;
	
	@Override
	public CalculationsVersion getCurrentVersion() {
		return currentVersion;
	}

	/**
	 * @param currentVersion the currentVersion to set
	 */
	public void setCurrentVersion(CalculationsVersion currentVersion) {
		this.currentVersion = currentVersion;
		NotificationsFacade.getInstance().notify(this);
	}
	
	

}
