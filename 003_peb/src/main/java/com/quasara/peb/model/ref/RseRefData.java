/*
 * Gives the external surface resistance for a heat flow direction: 0.04 for ascending, horizontal
 * and descending alike, and null for any other direction.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Paroi;

public class RseRefData implements RefData
{


	public static Double getRse(IElementAttributes direction) {

		Double Rsi=null;

		switch(direction.getElementAttributes()) {
		case LAYER_HEAT_FLOW_ASCENDANT : Rsi=0.04; break;
		case LAYER_HEAT_FLOW_HORIZONTAL : Rsi=0.04; break;
		case LAYER_HEAT_FLOW_DESCENDANT : Rsi=0.04; break;
		default : break;
		}

		return Rsi;

	}

	
	/**
	 * Reads the wall's LAYER_HEAT_FLOW_DIRECTION attribute as an ElementAttributes and looks it up
	 * with the overload above.
	 */
	public static Double getRse(Paroi pi) {

		return getRse(pi.getAttribute(ElementAttributes.LAYER_HEAT_FLOW_DIRECTION, ElementAttributes.class));
				
	}

}
