/*
 * Duplicates a Ventilator into an IVentilationSystem. It offers Ventilator and VentilatorEPBD
 * through the two creation hooks, and links the copy of a shared ventilator to the original's
 * replicator.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;

class VentilatorDuplicator extends AbstractDuplicator<Ventilator, IVentilationSystem> {

	VentilatorDuplicator(IVentilationSystem aVentilationSystem) {
		super(aVentilationSystem);
	}

	@Override
	protected void setLinks(Ventilator original, Ventilator copy) {
		// if a shared one, make a link, not a duplicated one
		if(original.getAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES, ElementAttributesExtend.class)
				== ElementAttributesExtend.VENTILATOR_SHARED){
			// Only an explicit VENTILATOR_SHARED value links; a null or other type leaves the
			// copy's replicator as it is.
			copy.setReplicator(original.getReplicator());
		}
	}

	@Override
	Ventilator createNewElement() {
		return new Ventilator();
	}

	@Override
	Ventilator createNewElementEPBD() {
		return new VentilatorEPBD();
	}
}
