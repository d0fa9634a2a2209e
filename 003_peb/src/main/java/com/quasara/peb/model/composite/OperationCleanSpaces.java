/*
 * Removes the given spaces from the links held by each ventilation system producer in the current
 * project. doGlobalSpaceCleaning wraps the list in an operation and hands it to the project's
 * doOperation, and each producer passes the list to its service for unlinking.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.handling.EnergyStructureModel;

import java.util.List;

public class OperationCleanSpaces extends OperationUniqueAll {

	private final List<Space> spaces;

	public OperationCleanSpaces(List<Space> toBeRemoved) {
		this.spaces = toBeRemoved;
	}

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		// Elements other than a VentilationSystemProducer are ignored, and the result is always
		// null.
		if(element instanceof VentilationSystemProducer) {
			((VentilationSystemProducer) element).getService().cleanLinkedSpaces(spaces);
		}
		
		return null;
	}
	

	public static void doGlobalSpaceCleaning(List<Space> toBeRemoved) {
		OperationCleanSpaces op = new OperationCleanSpaces(toBeRemoved);
		EnergyStructureModel.getInstance().getProject().doOperation(op);
	}
}
