/*
 * Declares the thermal-bridge requirement type and supplies its border-values title from the
 * message bundle, adding no evaluation logic.
 */
package com.quasara.peb.model.exigences.ref.common;

import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.util.Messages;

public class THERMAL_BRIDGE extends AbstractExigence {

	public THERMAL_BRIDGE() {
		type = Exigence.THERMAL_BRIDGE;
	}

	@Override
	public String getBorderValuesTitle() {
		return Messages.getString("Exigences.THERMAL_BRIDGE.BorderValuesTitle");
	}
}
