/*
 * Decides whether each UI perspective is enabled and whether it is visible, through one shared
 * instance from getInstance. Both checks give the same answer. The Administrative perspective is
 * allowed only when VersionDependantValues reports the 2015 regulation version or a later one.
 * Every other perspective is always allowed.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.model.versionning.VersionDependantValues;

public class PebPerspectiveHelper {

	private static PebPerspectiveHelper instance = new PebPerspectiveHelper();

	private PebPerspectiveHelper() {
	}

	public boolean isEnabled(final PebPerspective perspective) {
		boolean isEnabled = false;
		switch (perspective) {
			case Administrative:
				if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
					isEnabled = true;
				}
				break;
			default:
				isEnabled = true;
				break;
		}
		return isEnabled;
	}

	public boolean isVisible(final PebPerspective perspective) {
		boolean isVisible = false;
		switch (perspective) {
			case Administrative:
				if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
					isVisible = true;
				}
				break;
			default:
				isVisible = true;
				break;
		}
		return isVisible;
	}

	public static PebPerspectiveHelper getInstance() {
		return instance;
	}
}
