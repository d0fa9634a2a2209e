/*
 * Keeps on-demand ventilation elements consistent on write and on read. afterSet copies the
 * product mark and identifier into the element's manufacturer fields, asks the element's service
 * to update reduction factors when one of the listed inputs changes, and then forwards the change.
 * getAttribute reads those two product attributes back from the same fields, so set and get stay
 * symmetric.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OnDemandVentilationHook extends Hook<OnDemandVentilation> {

	private static Logger log = LogManager.getLogger(OnDemandVentilationHook.class);

	@Override
	public void afterSet(OnDemandVentilation onDemandVentilation, IElementAttributes key, Object value,
			Source source) {
		// Both switches always run: the first checks the key's ElementAttributes view and the
		// second its ElementAttributesExtend view.
		switch (key.getElementAttributes()) {
			case REDUCTION_FACTOR_V_DEDIC:
				onDemandVentilation.getService().updateReductionFactors();
				break;
			default:
				break;
		}

		switch (key.getElementAttributesExtend()) {
			case PRODUCT_MARK_VENTILATION_ON_DEMAND:
				// The value goes through toString, so it must not be null for the two product
				// keys.
				onDemandVentilation.setManufacturer(value.toString());
				break;
			case PRODUCT_ID_VENTILATION_ON_DEMAND:
				onDemandVentilation.setManufacturerIdentifier(value.toString());
				break;
			case VALUE_OF_EQUIVALENCE_DECISION:
			case VENTILATION_SYSTEM_HAS_A_BYPASS:
				onDemandVentilation.getService().updateReductionFactors();
				break;
			default:
				break;
		}
		notifyChildHandler(onDemandVentilation, key, value, source);
	}

	@Override
	public <V> V getAttribute(OnDemandVentilation onDemandVentilation, IElementAttributes key, Class<V> type,
			Source source) {
		switch (key.getElementAttributesExtend()) {
			case PRODUCT_MARK_VENTILATION_ON_DEMAND:
				return (V) onDemandVentilation.getManufacturer();
			case PRODUCT_ID_VENTILATION_ON_DEMAND:
				return (V) onDemandVentilation.getManufacturerIdentifier();
			default:
				// Nothing to do
				break;
		}
		return super.getAttribute(onDemandVentilation, key, type, source);
	}
}
