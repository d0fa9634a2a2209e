/*
 * Radiator built into a wall, which repeats the 64-character VL name limit on its own getName.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.validation.framework.Size;

public class RadiatorInWall extends Radiator {

    
    @Size(region = Region.VL, fieldName = "name", max = 64, reason = "EPBS/EPBA systeemrendement > warmteafgifte > warmteafgifteelement.naamElement")
	@Override
	public String getName() {
		return super.getName();
	}
}
