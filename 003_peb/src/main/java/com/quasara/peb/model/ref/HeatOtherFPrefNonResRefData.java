/*
 * Gives a non-residential heating factor by building one column from a two-column table and
 * interpolating it against fixed xm points. getFHeatOther picks the table from the need type and
 * the column from the peak-regulation type. It copies that column row by row, clamps xm to 1.10,
 * and hands both arrays to LinearInterpolation.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;

public class HeatOtherFPrefNonResRefData extends FactorCRecords {
	/**
	 * Private and empty, so the class is reached only through its static method.
	 */
	private HeatOtherFPrefNonResRefData() {
		
	}
	
	private static final double[] xmValues= new double[] {
        0.00,
        0.05,
        0.15,
        0.25,
        0.35,
        0.45,
        0.55,
        0.65,
        0.75,
        0.85,
        0.95,
        1.05,
        1.10};
        
	private static final double[][] constantNeed  = new double[][] {
		{1.00, 1.00},
		{0.95, 1.00},
		{0.66, 0.90},
		{0.47, 0.79},
		{0.31, 0.67},
		{0.20, 0.57},
		{0.13, 0.51},
		{0.10, 0.44},
		{0.07, 0.39},
		{0.05, 0.36},
		{0.05, 0.33},
		{0.05, 0.31},
		{0.05, 0.30},
		{0.05, 0.30}
	};
		
	private static final double[][] fluctuatingNeed  = new double[][] {
		{1.00, 1.00},
		{1.00, 1.00},
		{0.86, 0.98},
		{0.33, 0.82},
		{0.09, 0.64},
		{0.02, 0.51},
		{0.00, 0.41},
		{0.00, 0.35},
		{0.00, 0.31},
		{0.00, 0.27},
		{0.00, 0.24},
		{0.00, 0.22},
		{0.00, 0.20},
		{0.00, 0.20}
	};

    public static Double getFHeatOther(double xm, final boolean isConstantNeed, final ElementAttributes powerPeakRegulationType) {       
    		final double[] columnToInterpolate= new double[xmValues.length];
    		final double[][] dataRecords;
    		if (isConstantNeed) {
    			dataRecords= constantNeed;
    		}
    		else {
    			dataRecords= fluctuatingNeed;
    		}
    		   		
    		// Only the two listed regulation types are supported. Any other type leaves the index
    		// at -1, so the copy loop throws ArrayIndexOutOfBoundsException, and a null type
    		// throws in the switch.
    		int columnToInterpolateIndex= -1;
    		switch(powerPeakRegulationType) {
	    		case POWER_PEAK_REGULATION_COMMUTATION:
	    			columnToInterpolateIndex= 0;
	    			break;
			case POWER_PEAK_REGULATION_ADDITIONAL:
				columnToInterpolateIndex= 1;
				break;
			default:
                break;
    		}
    	  
    		// Copies one row per xm point, so with constant need and commutation the column starts
    		// 1.00, 0.95, 0.66 against xm 0.00, 0.05, 0.15.
    		for (int row= 0; row < xmValues.length; row++) {
    			columnToInterpolate[row]= dataRecords[row][columnToInterpolateIndex];
    		}
 
    		// Clamp xm to the last tabulated value
    		if (xm > xmValues[xmValues.length-1]) {
    			xm= xmValues[xmValues.length-1];
    		}

    		final LinearInterpolation linearInterpolation= new LinearInterpolation(xmValues, columnToInterpolate);
    	  
    		return linearInterpolation.interpolate(xm);
    }
}
