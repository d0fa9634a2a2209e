/*
 * A subsystem tagged at construction with a meter type, such as the electrical or cooling meter.
 */
package com.quasara.peb.model.core.systems.tech;

import com.quasara.peb.model.attr.ElementAttributesExtend;

public class ET_Meter extends ET_SubSystem {
	
	public ET_Meter(ElementAttributesExtend meter_type) {
		super();		
		setAttributeValue(ElementAttributesExtend.METER_TYPE, meter_type);

	}
}
