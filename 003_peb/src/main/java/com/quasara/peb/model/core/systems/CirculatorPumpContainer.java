package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.libraries.systems.CirculatorPump;

import java.util.List;

/**
 * This interface marks elements that can contain a list of {@link CirculatorPump}
 */
public interface CirculatorPumpContainer extends IElement {
	List<CirculatorPump> getCirculatorPumps();

	void addCirculatorPump(CirculatorPump circulatorPump);

	boolean remove(CirculatorPump circulatorPump);

	boolean isApplicableForPumpInsulation();

	/**
	 * CirculationPipeContainer declares the same method, so a class implementing both needs only
	 * one.
	 */
	List<PipeNetwork> getPipeNetworks();
}
