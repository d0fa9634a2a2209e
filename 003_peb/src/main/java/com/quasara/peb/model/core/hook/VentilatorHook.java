/*
 * Adds ventilator rules on top of the base Hook. getAttribute can take the calculation type from
 * the ventilation system the ventilator refers to. afterSet keeps the replicator consistent when
 * the ventilator type switches between local and shared. beforeSet rejects disallowed changes with
 * a ValidationException, which stops the set before it happens.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.shared.SharedVentilatorResidentialNode;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

public class VentilatorHook extends Hook<Ventilator> {

	@SuppressWarnings("unchecked")
	@Override
	public <V> V getAttribute(Ventilator ventilator, IElementAttributes key, Class<V> type, Source source) {
		switch (key.getElementAttributesExtend()) {
			case VENTILATORS_CALCULATION_TYPE:
				// Because && binds tighter than ||, the 2017 systems rules always inherit the
				// type. Otherwise it is inherited only when the ventilator is neither shared nor
				// typed VENTILATOR_SHARED. Example: a non-2017 ventilator typed VENTILATOR_SHARED
				// keeps its own stored value.
				if (VersionDependantValues.getInstance().isSystems2017() || !ventilator.isShared() && ventilator.getAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES, ElementAttributesExtend.class) != ElementAttributesExtend.VENTILATOR_SHARED) {
					IVentilationSystem ventilationSystemReference = ventilator.getVentilationSystemReference();
                    // Without a referenced system the read returns null, not the stored value.
                    return ventilationSystemReference == null ? null : ventilationSystemReference.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, type);
                }
				break;

			default:
				break;
		}

		return super.getAttribute(ventilator, key, type, source);
	}

	@Override
	public void afterSet(Ventilator ventilator, IElementAttributes key, Object value, Source source) {
		// Switching a non-shared ventilator to local clears its replicator.
		if (key == ElementAttributesExtend.VENTILATOR_TYPES && value == ElementAttributesExtend.VENTILATOR_LOCAL && !ventilator.isShared()) {
		    ventilator.setReplicator(null);
		}
		// Switching to shared outside XML import attaches the null replicator through a service
		// over the replica container. During import the replicator is left as it is.
		if (key == ElementAttributesExtend.VENTILATOR_TYPES && value == ElementAttributesExtend.VENTILATOR_SHARED && !ventilator.isShared() && source != Source.XML_IMPORT) {
			SharedSystemsService sharedSystemsService = new SharedSystemsService<>(ventilator, ventilator.getReplicaElementContainer());
			sharedSystemsService.setReplicator(SharedVentilatorResidentialNode.getNullReplicator());
		}

		// Child handlers are notified after the replicator change.
		notifyChildHandler(ventilator, key, value, source);
	}

	@Override
	public void beforeSet(Ventilator element, IElementAttributes key, Object newValue, Source source) {
		// Any attribute change that isAttributeChangeAllowed refuses is reported with the message
		// behind error.no.type.change.ventilators.
		if (!AbstractElementUtil.isAttributeChangeAllowed(element, key)) {
			throw new ValidationException(new ValidationError(Messages.getString("error.no.type.change.ventilators")));
		}
	}
}
