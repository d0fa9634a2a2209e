/*
 * Supplies the N_TEST value of a heat exchanger and pushes its regulation and bypass settings to
 * the enclosing FlowLocation. For EPBD exchangers, getAttribute returns the service's EPBN value.
 * Otherwise it returns the service default when non-null, or else the stored value. afterSet looks
 * up the FlowLocation into a shared field and then updates it, for automatic regulation and bypass
 * keys only. Every set is then passed on to notifyChildHandler.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.libraries.systems.HeatExchanger;

public class HeatExchangerHook extends Hook<HeatExchanger> {

	/**
	 * Overwritten, possibly with null, on each automatic-regulation or bypass set. It holds the
	 * FlowLocation of the most recent such call.
	 */
	private FlowLocation flowLocation;

	@Override
	public <V> V getAttribute(HeatExchanger heatExchanger, IElementAttributes key, Class<V> type, Source source) {

		switch (key.getElementAttributes()) {
		case N_TEST:
			// The EPBD value is returned without a null check, so it takes precedence even when
			// null.
			if (heatExchanger.isEPBD()) {
				return (V) heatExchanger.getService().getHeatExchangerEPBN_N_TEST();
			}
			
			Double heatExchangerDefaultValueN_test = heatExchanger.getService().getHeatExchangerDefaultValueN_Test();
			// A null default means the stored value from super is used.
			if(heatExchangerDefaultValueN_test!= null){
				return (V) heatExchangerDefaultValueN_test;
			}
			break;
		default:
			break;

		}

		return super.getAttribute(heatExchanger, key, type, source);
	}

	@Override
	public void afterSet(HeatExchanger heatExchanger, IElementAttributes key, Object value, Source source) {
		// This switch has no default, so keys other than these two go straight to
		// notifyChildHandler.
		switch (key.getElementAttributesExtend()) {
		case AUTOMATIC_REGULATION:
			flowLocation = heatExchanger.getOneContextHolder(FlowLocation.class);
			if (flowLocation != null) {
				ElementAttributesExtend typeOfFlowLocation = flowLocation.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, ElementAttributesExtend.class);
				// Inlet and outlet adaptation follow the regulation only for double-flow group
				// destinations, with or without an exchanger. AUTOMATIC_REGULATION itself is
				// copied to the flow location for every destination type. The regulation is read
				// back from the exchanger rather than taken from the value argument.
				if (typeOfFlowLocation == ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITHOUT_HEATEXCHANGER || typeOfFlowLocation == ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER) {
					flowLocation.setAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN, heatExchanger.getAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION, Boolean.class));
					flowLocation.setAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT, heatExchanger.getAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION, Boolean.class));
				}
				flowLocation.setAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION, heatExchanger.getAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION, Boolean.class));
			}
			break;
		case VENTILATOR_BYPASS:
			flowLocation = heatExchanger.getOneContextHolder(FlowLocation.class);
			if (flowLocation != null) {
				// Bypass conversion is delegated to the flow location's service. Nothing happens
				// when the exchanger has no enclosing FlowLocation.
				flowLocation.getService().convertByPass2019Encoding(heatExchanger);
			}
			break;
		}

		notifyChildHandler(heatExchanger, key, value, source);
	}
}
