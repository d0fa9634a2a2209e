/*
 * A subsystem kept in a lighting installation's space list; it overrides getName only to cap names
 * at 128 characters for VL.
 */
package com.quasara.peb.model.core.systems.tech;

import static com.quasara.peb.model.core.Region.VL;

import com.quasara.peb.model.validation.framework.Size;

public class ET_Space extends ET_SubSystem {

	@Override
	@Size(region = VL, fieldName = "name", max = 128, reason = "EPBS/EPBA EnergieVerbruiksmeter.naam")
	public String getName() {
		return super.getName();
	}
}
