package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.core.IElement;

import java.util.List;

/**
 * This interface marks elements that can contain a list of {@link CombilusHeatExchanger}
 */
public interface CombilusHeatExchangerContainer extends IElement {
	List<CombilusHeatExchanger> getCombilusHeatExchangers();

	void addCombilusHeatExchanger(CombilusHeatExchanger combilusHeatExchanger);

	/**
	 * This overloads remove from the other container interfaces. A class implementing several
	 * selects by argument type.
	 */
	boolean remove(CombilusHeatExchanger combilusHeatExchanger);
}
