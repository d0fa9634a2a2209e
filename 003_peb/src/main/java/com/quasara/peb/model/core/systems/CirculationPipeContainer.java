package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.core.IElement;

import java.util.List;

/**
 * This interface marks elements that can contain a list of {@link PipeNetwork}
 */
public interface CirculationPipeContainer extends IElement {
	List<PipeNetwork> getPipeNetworks();

	void addPipeNetwork(PipeNetwork pipeNetwork);

	boolean remove(PipeNetwork pipeNetwork);

	/**
	 * The return type is a boxed Boolean, so it can be null.
	 */
	Boolean withPipeNetwork();
}
