/*
 * Detaches one pipe network from each WaterElement whose circulation pipe is that exact instance.
 * doGlobalPipeNetworkCleaning runs the operation from the project root.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.NullPipeNetwork;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.handling.EnergyStructureModel;

public class OperationCleanPipeNetwork extends OperationUniqueAll {

	private PipeNetwork pipeNetwork;
	

	public OperationCleanPipeNetwork(PipeNetwork pipeNetwork) {
		this.pipeNetwork = pipeNetwork;
	}

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		// A matching element gets a new NullPipeNetwork rather than null, so getCirculationPipe
		// still returns an object afterwards.
		if (element instanceof WaterElement w && w.getCirculationPipe() == pipeNetwork) {
			w.setCirculationPipe(new NullPipeNetwork());
		}
		return null;
	}

	public static void doGlobalPipeNetworkCleaning(PipeNetwork pipeNetwork) {
		OperationCleanPipeNetwork op = new OperationCleanPipeNetwork(pipeNetwork);
		EnergyStructureModel.getInstance().getProject().doOperation(op);
	}

}
