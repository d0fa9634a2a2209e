/*
 * Hygienic ventilation installation tied to a functional part. It stores the envelope it belongs
 * to and reads its spaces, its functional zone and its visibility through that part, so those
 * calls need the envelope to be a FunctionalPart. Running an operation on it also runs the
 * operation on the ventilation of each space in the part.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.services.StructureViewMode;

import java.util.Collection;

public class InstallationsHygienicVentilation extends AbstractSystem{

	private AbstractEnvelope envelope;
	
	@Override
	public void initMapping() {
	}
	
	@Override
	public AbstractEnvelope getEnvelope() {
		return envelope;
	}
	@Override
	public void setEnvelope(AbstractEnvelope envelope) {
		// Checked only when assertions are enabled. Otherwise any envelope is stored, and
		// getFunctionalPart then returns null for it.
		assert (envelope instanceof FunctionalPart);
		this.envelope = envelope;
	}

	public FunctionalPart getFunctionalPart() {
		if (envelope instanceof FunctionalPart) {
			return (FunctionalPart) envelope;
		}
		return null;
	}

	

	@Override
	public boolean isInvisible() {
		// Goes through getFunctionalZone, so it also needs the envelope to be a FunctionalPart.
		StructureViewMode structureViewMode = getFunctionalZone().getStructureViewMode();
		return structureViewMode == StructureViewMode.LONG_RESIDENTIAL;
	}
	
	@Override
	public Object doOperation(Operation operation, Object... params) {
		// The superclass result is computed first and passed to each space's ventilation, and that
		// same value is what the method returns.
		Object ret = super.doOperation(operation, params);
		if (getFunctionalPart() != null) {
			for (Space space : getFunctionalPart().getSpaces()) {
				doOperationOnElement(operation, ret, space.getSpaceVentilation());
			}
		}
		return ret;
	}
	public Collection<Space> getSpaces() {
		// No null check here, unlike doOperation.
		return getFunctionalPart().getSpaces();
	}

	@Override
	public FunctionalZone getFunctionalZone() {
		return getFunctionalPart().getFunctionalZone();
	}
	
	public Object getAirCat(){
		return null;
	}

	
	public Object getPressureCondition(){
		return null;
	}
}
