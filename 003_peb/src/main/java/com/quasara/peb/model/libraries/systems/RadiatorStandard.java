/*
 * Standard radiator that adds a reflecting-screen flag, reads false by default as a primitive, and
 * registers it with the converter after the inherited projected-area mapping.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.validation.framework.Size;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

public class RadiatorStandard extends Radiator {
    



    // specific
    @XStreamOmitField
    protected boolean EMISSION_SYSTEM_RADIATOR_HAS_REFLECTING_SCREEN;

    @Override
    public void initMapping() {
        // Calling super first keeps the projected-area attribute registered. Without it, only the
        // reflecting-screen attribute would be mapped.
        super.initMapping();
        converter.mapFieldAttributte(ElementAttributes.EMISSION_SYSTEM_RADIATOR_HAS_REFLECTING_SCREEN);
    }

    @Size(region = Region.VL, fieldName = "name", max = 64, reason = "EPBS/EPBA systeemrendement > warmteafgifte > warmteafgifteelement.naamElement")
	@Override
	public String getName() {
		return super.getName();
	}

    

    

}
