/*
 * Maps an air layer's thickness and heat flow direction to a fixed resistance value from a banded
 * table. The Layer overload reads the thickness attribute LAYER_D and delegates to the double
 * overload, where all banding happens.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.Layer;

public class RgRefData implements RefData
{


	/**
	 * Delegates with the layer's LAYER_D value, so that attribute must be on the same scale as the
	 * band limits below.
	 */
	public static double getRg(Paroi paroi, Layer layer, IElementAttributes heat_flow_direction) {

		double d=layer.getAttribute(ElementAttributes.LAYER_D);

		return getRg(paroi, d, heat_flow_direction);

	}

	/**
	 * Thermal resistance of an air layer, by thickness d and heat flow direction.
	 */
	public static double getRg(Paroi paroi, double d, IElementAttributes heat_flow_direction) {

		// Stays 0.0 when, in a band from 0.015 upward, the direction matches none of the three
		// switch cases.
		double Rg=0.0;


		// Bands are tested lowest first with strict less-than, so each limit belongs to the band
		// above it: d = 0.025 falls in the d < 0.05 band and, descending, gives 0.19. Below 0.015
		// the direction is never read.
		if(d<0.005) { Rg=0.00; }
		else if(d<0.007) { Rg=0.11; }
		else if(d<0.01) { Rg=0.13; }
		else if(d<0.015) { Rg=0.15; }
		else if(d<0.025) { 
			switch(heat_flow_direction.getElementAttributes()) 
			{
			case LAYER_HEAT_FLOW_ASCENDANT : Rg=0.16; break;
			case LAYER_HEAT_FLOW_HORIZONTAL : Rg=0.17; break;
			case LAYER_HEAT_FLOW_DESCENDANT : Rg=0.17; break;
			default : break;
			}
		}
		else if(d<0.05) {

			switch(heat_flow_direction.getElementAttributes()) 
			{

			case LAYER_HEAT_FLOW_ASCENDANT : Rg=0.16; break;
			case LAYER_HEAT_FLOW_HORIZONTAL : Rg=0.18; break;
			case LAYER_HEAT_FLOW_DESCENDANT : Rg=0.19; break;

			default : break;
			}

		}
		else if(d<0.1) {

			switch(heat_flow_direction.getElementAttributes()) 
			{

			case LAYER_HEAT_FLOW_ASCENDANT : Rg=0.16; break;
			case LAYER_HEAT_FLOW_HORIZONTAL : Rg=0.18; break;
			case LAYER_HEAT_FLOW_DESCENDANT : Rg=0.21; break;

			default : break;
			}

		}
		else if(d<0.3) {

			switch(heat_flow_direction.getElementAttributes()) 
			{

			case LAYER_HEAT_FLOW_ASCENDANT : Rg=0.16; break;
			case LAYER_HEAT_FLOW_HORIZONTAL : Rg=0.18; break;
			case LAYER_HEAT_FLOW_DESCENDANT : Rg=0.22; break;

			default : break;
			}

		}
		else {

			switch(heat_flow_direction.getElementAttributes()) 
			{

			case LAYER_HEAT_FLOW_ASCENDANT : Rg=0.16; break;
			case LAYER_HEAT_FLOW_HORIZONTAL : Rg=0.18; break;
			case LAYER_HEAT_FLOW_DESCENDANT : Rg=0.23; break;

			default : break;

			}
		}


		return Rg;

	}

}
