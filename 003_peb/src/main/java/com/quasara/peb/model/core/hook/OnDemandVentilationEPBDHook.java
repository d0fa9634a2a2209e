/*
 * Read hook for the EPBD on-demand ventilation system. The two product attributes, mark and
 * identifier, are answered from the element's manufacturer fields, and every other key falls
 * through to the default Hook lookup.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.OnDemandVentilationEPBD;

public class OnDemandVentilationEPBDHook extends Hook<OnDemandVentilationEPBD> {

	@Override
	public <V> V getAttribute(OnDemandVentilationEPBD onDemandVentilation, IElementAttributes key, Class<V> type,
			Source source) {
		switch (key.getElementAttributesExtend()) {
			case PRODUCT_MARK_VENTILATION_ON_DEMAND:
				return (V) onDemandVentilation.getManufacturer();
			case PRODUCT_ID_VENTILATION_ON_DEMAND:
				return (V) onDemandVentilation.getManufacturerIdentifier();
			default:
				break;
		}

		return super.getAttribute(onDemandVentilation, key, type, source);
	}
}
