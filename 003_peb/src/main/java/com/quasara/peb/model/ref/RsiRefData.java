/*
 * Gives the internal surface resistance by heat flow direction: 0.10 ascending, 0.13 horizontal,
 * 0.17 descending, and null for any other direction.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.IElementAttributes;

public class RsiRefData implements RefData
{


	public static Double getRsi(IElementAttributes direction) {
		
		Double Rsi=null;
		
		switch(direction.getElementAttributes()) {
		case LAYER_HEAT_FLOW_ASCENDANT : Rsi=0.10; break;
		case LAYER_HEAT_FLOW_HORIZONTAL : Rsi=0.13; break;
		case LAYER_HEAT_FLOW_DESCENDANT : Rsi=0.17; break;
		default : break;
		}
		
		return Rsi;

	}

}
