/*
 * Guards a ventilation system producer's ventilators and links. getAttribute makes two extended
 * flags read true when the producer's service reports them as not editable. beforeSet and afterSet
 * both act on VENTILATION_SYSTEM_DESTINATION. beforeSet compares the old destination with the new
 * one and removes every ventilator on certain switches. afterSet unlinks connected consumer
 * systems that the new destination excludes.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.Ventilator;

import java.util.ArrayList;

public class VentilationSystemProducerHook extends Hook<VentilationSystemProducer> {

	@Override
	@SuppressWarnings("unchecked")
	public <V> V getAttribute(VentilationSystemProducer element, IElementAttributes key, Class<V> type, Source source) {
		switch (key.getElementAttributesExtend()) {

			case HAS_VENTILATORS:
				// When the auxiliaries are not editable, HAS_VENTILATORS always reads true.
				// Otherwise the stored value is used.
				if(!element.getService().isAuxiliaryEditable()){
					return (V)Boolean.TRUE;
				}
				break;

			case HAS_VENTILATION_RECUPERATION:
				// When recuperation is not editable, HAS_VENTILATION_RECUPERATION likewise reads
				// true.
				if (!element.getService().isVentilationRecuperationEditable()){
					return (V) Boolean.TRUE;
				}
				break;

			default:
				break;
		}
		return super.getAttribute(element, key, type, source);
	}


	@Override
	public void afterSet(VentilationSystemProducer ventilationSystemProducer, IElementAttributes key, Object value, Source source) {

		switch (key.getElementAttributesExtend()) {
			case VENTILATION_SYSTEM_DESTINATION:
				ProjectConnectionsService projectConnectionsService = ventilationSystemProducer.getProjectConnectionsService();
				for (VentilationSystem consumer : projectConnectionsService.getAllConnectedElementsOut(VentilationSystem.class)) {
					// Example: a value of ONLY_PER unlinks non-residential consumers, and ONLY_PEN
					// unlinks residential ones. PER_PEN keeps every link.
					if ((consumer.isNonResidential() && value == ElementAttributesExtend.ONLY_PER) || (consumer.isResidential() && value == ElementAttributesExtend.ONLY_PEN)) {
						projectConnectionsService.unSetConnection(consumer);
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void beforeSet(VentilationSystemProducer ventilationSystemProducer, IElementAttributes key, Object value, Source source) {
		switch (key.getElementAttributesExtend()) {
			case VENTILATION_SYSTEM_DESTINATION:
				// In beforeSet the stored value is still the old destination.
				ElementAttributesExtend oldValue = ventilationSystemProducer.getAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION, ElementAttributesExtend.class);
				// switching between residential and non residential destinations drops the ventilators
				if ((value == ElementAttributesExtend.ONLY_PER
						&& (oldValue == ElementAttributesExtend.ONLY_PEN || oldValue == ElementAttributesExtend.PER_PEN))
						|| (oldValue == ElementAttributesExtend.ONLY_PER
								&& (value == ElementAttributesExtend.ONLY_PEN || value == ElementAttributesExtend.PER_PEN))) {
					// Removes from a copy so that remove does not change the list being iterated.
					for (Ventilator ventilator : new ArrayList<>(ventilationSystemProducer.getVentilators())) {
						ventilationSystemProducer.remove(ventilator);
					}
				}
				break;

			default:
				break;
		}
	}



}
