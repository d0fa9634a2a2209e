/*
 * Carries a cause code, EXIGENCE_ENDED or EXIGENCE_UPDATED, and the functional zones it concerns.
 */
package com.quasara.peb.model.notification;

import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

public class ExigenceNotification {
	private int cause;
	public static int EXIGENCE_ENDED = 0;
	public static int EXIGENCE_UPDATED = 1;

	List<FunctionalZone> functionalZones = new ArrayList<FunctionalZone>();

	/**
	 * Built without zones, the notification carries an empty list rather than null.
	 */
	public ExigenceNotification(int cause) {
		this.cause = cause;
	}

	/**
	 * The given list is stored as passed, so later changes to it show through getFunctionalZones.
	 */
	public ExigenceNotification(int cause, List<FunctionalZone> functionalZones) {
		this.cause = cause;
		this.functionalZones = functionalZones;
	}

	public List<FunctionalZone> getFunctionalZones() {
		return functionalZones;
	}

	public int getCause() {
		return cause;
	}
}
