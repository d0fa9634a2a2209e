/*
 * Lighting installation tied to a functional part. Running an operation on it runs the superclass
 * operation first, then the same operation on the lighting of each space in that part.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.libraries.systems.AbstractSystem;

public class InstallationsLighting extends AbstractSystem{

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
		// Enforced only with assertions enabled. Any other envelope type makes getFunctionalPart
		// return null, so doOperation skips the spaces.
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
	public Object doOperation(Operation operation, Object[] params) {
		Object ret = super.doOperation(operation, params);
		if (getFunctionalPart() != null) {
			for (Space space : getFunctionalPart().getSpaces()) {
				doOperationOnElement(operation, ret, space.getSpaceLighting());
			}
		}
		return ret;
	}

}
