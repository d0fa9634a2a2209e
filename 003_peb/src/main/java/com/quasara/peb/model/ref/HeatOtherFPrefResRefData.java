/*
 * Supplies a residential heating factor by interpolating a tabulated column against xm. A single,
 * eagerly created instance fills the shared static tables in its constructor. getFHeatOther then
 * chooses the table by modulation type and the column by peak-regulation type. It copies that
 * column, clamps xm to 3.00, and passes both arrays to LinearInterpolation.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;

public class HeatOtherFPrefResRefData {
	/**
	 * Declared before the table fields, so its constructor runs during class initialization and
	 * fills them. Giving those static fields their own initializers would run them afterwards and
	 * overwrite the tables.
	 */
	private final static HeatOtherFPrefResRefData instance = new HeatOtherFPrefResRefData();
	private static double[] xmValues;
	private static double[][] nonRestrainedModulation;
	private static double[][] restrainedModulation;

	public static HeatOtherFPrefResRefData getInstance() {
		return instance;
	}

	private HeatOtherFPrefResRefData() {
		xmValues = new double[] {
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
			1.15,
			1.25,
			1.35,
			1.45,
			1.55,
			1.65,
			1.75,
			1.85,
			1.95,
			2.05,
			2.15,
			2.25,
			2.35,
			2.45,
			2.55,
			2.65,
			2.75,
			2.85,
			2.95,
			3.00
		};

		nonRestrainedModulation = new double[][] {
			{1.00, 1.00},
			{0.99, 1.00},
			{0.97, 0.99},
			{0.93, 0.99},
			{0.87, 0.97},
			{0.78, 0.96},
			{0.62, 0.92},
			{0.48, 0.86},
			{0.35, 0.79},
			{0.28, 0.74},
			{0.25, 0.71},
			{0.16, 0.63},
			{0.15, 0.61},
			{0.14, 0.59},
			{0.09, 0.51},
			{0.08, 0.47},
			{0.07, 0.46},
			{0.07, 0.46},
			{0.06, 0.44},
			{0.05, 0.44},
			{0.00, 0.39},
			{0.00, 0.36},
			{0.00, 0.35},
			{0.00, 0.34},
			{0.00, 0.31},
			{0.00, 0.30},
			{0.00, 0.30},
			{0.00, 0.30},
			{0.00, 0.28},
			{0.00, 0.28},
			{0.00, 0.27},
			{0.00, 0.25},
			{0.00, 0.25}
		};

		restrainedModulation = new double[][] {
			{0.00, 0.00},
			{0.00, 0.00},
			{0.04, 0.06},
			{0.08, 0.14},
			{0.15, 0.25},
			{0.20, 0.38},
			{0.19, 0.49},
			{0.16, 0.55},
			{0.13, 0.56},
			{0.11, 0.57},
			{0.10, 0.56},
			{0.06, 0.53},
			{0.06, 0.52},
			{0.06, 0.52},
			{0.00, 0.45},
			{0.00, 0.41},
			{0.00, 0.41},
			{0.00, 0.40},
			{0.00, 0.40},
			{0.00, 0.37},
			{0.00, 0.33},
			{0.00, 0.32},
			{0.00, 0.31},
			{0.00, 0.29},
			{0.00, 0.28},
			{0.00, 0.28},
			{0.00, 0.28},
			{0.00, 0.27},
			{0.00, 0.26},
			{0.00, 0.26},
			{0.00, 0.26},
			{0.00, 0.24},
			{0.00, 0.24}
		};
	}

	public Double getFHeatOther(double xm, final ElementAttributes modulationType, final ElementAttributes powerPeakRegulationType) {       
		// Stays empty for any modulation type other than the two handled, and the copy loop then
		// throws ArrayIndexOutOfBoundsException at dataRecords[0].
		double[][] dataRecords = new double[0][];
	    final double[] columnToInterpolate= new double[xmValues.length];
		switch(modulationType) {
	    		case POWER_MODULATION_NON_RESTRAINED:
		    		dataRecords= nonRestrainedModulation;
	    			break;
			case POWER_MODULATION_RESTRAINED:
				dataRecords= restrainedModulation;
				break;
			default:
                break;
		}

		// Commutation reads column 0 and additional regulation reads column 1; any other type
		// leaves -1, and the copy loop throws.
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
	    	  
    		for (int row= 0; row < xmValues.length; row++) {
    			columnToInterpolate[row]= dataRecords[row][columnToInterpolateIndex];
    		}
 
    		// Clamp xm to the last tabulated value
    		if (xm > xmValues[xmValues.length-1]) {
    			// An xm above 3.00, such as 4.0, becomes 3.00, the last row used, whose values are
    			// 0.00 and 0.25 in the non-restrained table.
    			xm= xmValues[xmValues.length-1];
    		}

    		final LinearInterpolation linearInterpolation= new LinearInterpolation(xmValues, columnToInterpolate);
    	  
    		return linearInterpolation.interpolate(xm);
	}
}
