/*
 * Returns a minimum value for a diameter by scanning ascending diameter limits for the first one
 * at or above the input.
 */
package com.quasara.peb.model.ref;

public class Rl_j_refData {

	private static final double values[]= new double[]{ 5.21, 4.81, 4.42,4.05, 3.69, 3.48, 3.15,2.84, 2.62, 2.31, 2.08, 1.87,1.61,1.4, 1.26,1.18, 1.08};
	private static final double diameters[]= new double[]{ 17.2,21.3,26.9,33.7,42.4,48.3, 60.3,76.1,88.9,114.3, 139.7, 168.3,219.1, 273, 323.9, 355.6,355.60001};

	Rl_j_refData() {
	}

	public static double getRl_min(double diameter ) {

		for(int i=0; i < values.length; i++ ) 
		{
			// For example, a diameter of 30 stops at 33.7 and returns 4.05; anything above the
			// last limit falls through to 1.08.
			if(diameter<=diameters[i]) { return values[i]; }


		}
			
			return values[diameters.length-1];
	
		

	}
	

}
