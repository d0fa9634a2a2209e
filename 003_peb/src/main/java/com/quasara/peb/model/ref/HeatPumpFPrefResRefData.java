/*
 * Gives a residential heat-pump factor by interpolating a tabulated column against xm. The
 * singleton's constructor fills the shared static arrays at class initialization.
 * getFHeatPumpAirFromExt picks the table by peak-regulation type and the column by the corrected
 * test COP. It copies that column, clamps xm to 2.80, and passes both arrays to
 * LinearInterpolation. Each call builds its own column array, and no method changes the tables
 * after construction.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;

public class HeatPumpFPrefResRefData {
	/**
	 * Created before the static table fields, which have no initializers of their own, so its
	 * constructor fills them. Adding initializers to those fields would overwrite the tables after
	 * construction.
	 */
	private final static HeatPumpFPrefResRefData instance = new HeatPumpFPrefResRefData();
	/**
	 * Thresholds for choosing among the six table columns. The last two are both 3.50, so the
	 * final two tests split the range at the same point.
	 */
	private static double[] ftheta_heat_cop_testValues;        
	/**
	 * Thirty xm points, one per table row read by the copy loop. They are spaced 0.10 apart except
	 * for the first and last steps of 0.05.
	 */
	private static double[] xmValues;        
	private static double[][] commutationRegulationDataRecords;
	private static double[][] additionalRegulationDataRecords;

	public static HeatPumpFPrefResRefData getInstance() {
		return instance;
	}

	private HeatPumpFPrefResRefData() {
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
            2.80};
            
            ftheta_heat_cop_testValues = new double[] {
            2.25,
            2.50,
            2.75,
            3.00,
            3.50,
            3.50};

            commutationRegulationDataRecords = new double[][] {
            {1.00, 1.00, 1.00, 1.00, 1.00, 1.00},
            {0.73, 0.82, 0.91, 0.97, 0.99, 0.99},
            {0.65, 0.79, 0.89, 0.94, 0.97, 0.97},
            {0.53, 0.68, 0.79, 0.85, 0.93, 0.93},
            {0.40, 0.54, 0.66, 0.73, 0.83, 0.84},
            {0.33, 0.45, 0.56, 0.64, 0.73, 0.75},
            {0.30, 0.41, 0.50, 0.56, 0.62, 0.63},
            {0.27, 0.35, 0.42, 0.46, 0.51, 0.52},
            {0.23, 0.28, 0.33, 0.37, 0.40, 0.41},
            {0.20, 0.25, 0.29, 0.31, 0.34, 0.34},
            {0.17, 0.21, 0.24, 0.27, 0.29, 0.30},
            {0.13, 0.15, 0.18, 0.20, 0.21, 0.21},
            {0.12, 0.15, 0.17, 0.18, 0.20, 0.20},
            {0.11, 0.13, 0.15, 0.17, 0.18, 0.18},
            {0.07, 0.09, 0.10, 0.11, 0.11, 0.12},
            {0.05, 0.06, 0.08, 0.09, 0.09, 0.10},
            {0.00, 0.05, 0.06, 0.07, 0.08, 0.08},    
            {0.00, 0.05, 0.06, 0.07, 0.07, 0.08},    
            {0.00, 0.05, 0.06, 0.07, 0.07, 0.07},    
            {0.00, 0.05, 0.06, 0.06, 0.06, 0.06},    
            {0.00, 0.00, 0.05, 0.05, 0.05, 0.05},    
            {0.00, 0.00, 0.05, 0.05, 0.05, 0.05},    
            {0.00, 0.00, 0.00, 0.05, 0.05, 0.05},    
            {0.00, 0.00, 0.00, 0.05, 0.05, 0.05},    
            {0.00, 0.00, 0.00, 0.00, 0.05, 0.05},    
            {0.00, 0.00, 0.00, 0.00, 0.00, 0.00},    
            {0.00, 0.00, 0.00, 0.00, 0.00, 0.00},    
            {0.00, 0.00, 0.00, 0.00, 0.00, 0.00},    
            {0.00, 0.00, 0.00, 0.00, 0.00, 0.00},    
            {0.00, 0.00, 0.00, 0.00, 0.00, 0.00},    
            {0.00, 0.00, 0.00, 0.00, 0.00, 0.00}};

            additionalRegulationDataRecords = new double[][] {
            {1.00, 1.00, 1.00, 1.00, 1.00, 1.00},
            {0.73, 0.82, 0.91, 0.97, 1.00, 1.00},
            {0.65, 0.80, 0.90, 0.96, 0.99, 0.99},
            {0.53, 0.70, 0.81, 0.89, 0.98, 0.99},
            {0.41, 0.56, 0.69, 0.79, 0.92, 0.96},
            {0.34, 0.48, 0.61, 0.72, 0.88, 0.93},
            {0.33, 0.46, 0.59, 0.70, 0.84, 0.89},    
            {0.31, 0.44, 0.56, 0.66, 0.80, 0.84},    
            {0.31, 0.42, 0.54, 0.63, 0.74, 0.78},    
            {0.31, 0.42, 0.53, 0.61, 0.71, 0.74},    
            {0.30, 0.40, 0.49, 0.57, 0.67, 0.71},    
            {0.28, 0.38, 0.46, 0.53, 0.62, 0.64},    
            {0.26, 0.36, 0.45, 0.51, 0.60, 0.62},    
            {0.25, 0.33, 0.41, 0.48, 0.57, 0.60},    
            {0.25, 0.33, 0.40, 0.45, 0.52, 0.53},    
            {0.20, 0.27, 0.34, 0.40, 0.47, 0.49},    
            {0.17, 0.24, 0.30, 0.36, 0.44, 0.47},    
            {0.17, 0.24, 0.30, 0.36, 0.44, 0.47},    
            {0.17, 0.24, 0.30, 0.36, 0.44, 0.47},    
            {0.17, 0.24, 0.30, 0.36, 0.44, 0.47},    
            {0.17, 0.24, 0.30, 0.36, 0.40, 0.40},    
            {0.17, 0.24, 0.30, 0.36, 0.40, 0.40},    
            {0.17, 0.24, 0.30, 0.30, 0.36, 0.40},    
            {0.17, 0.24, 0.30, 0.30, 0.36, 0.36},    
            {0.17, 0.24, 0.30, 0.30, 0.32, 0.32},    
            {0.17, 0.24, 0.30, 0.30, 0.30, 0.32},    
            {0.17, 0.24, 0.30, 0.30, 0.30, 0.32},    
            {0.17, 0.24, 0.30, 0.30, 0.30, 0.32},    
            {0.10, 0.16, 0.20, 0.24, 0.27, 0.30},    
            {0.10, 0.14, 0.18, 0.20, 0.25, 0.25},    
            {0.10, 0.14, 0.18, 0.20, 0.25, 0.25}};
	}

	public Double getFHeatPumpAirFromExt(double xm, final double COPTestCorrected, final ElementAttributes powerPeakRegulationType) {       
		// Stays empty for any regulation type other than commutation or additional, and the copy
		// loop then throws ArrayIndexOutOfBoundsException; a null type throws in the switch.
		double[][] dataRecords= new double[0][];
	    final double[] columnToInterpolate= new double[xmValues.length];
	    switch(powerPeakRegulationType) {
    			case POWER_PEAK_REGULATION_COMMUTATION:
    				dataRecords= commutationRegulationDataRecords;
    				break;
			case POWER_PEAK_REGULATION_ADDITIONAL:
				dataRecords= additionalRegulationDataRecords;
				break;
			default:
                break;
		}
	    
		// Pick the column matching the corrected test COP
		int columnToInterpolateIndex= -1;
    		// Each test is reached only when the ones above failed, so COP 2.6 passes the 2.25 and
    		// 2.50 tests and stops at 2.75, giving column 2, whose commutation values start 1.00,
    		// 0.91, 0.89. Because thresholds 4 and 5 are equal, the chain covers every number, and
    		// a COP of 3.50 or more takes column 5. Only NaN leaves the index at -1, which makes
    		// the copy loop throw.
    		if (COPTestCorrected < ftheta_heat_cop_testValues[0]) {
    			columnToInterpolateIndex= 0;
    		}
    		else if (COPTestCorrected < ftheta_heat_cop_testValues[1]) {
    			columnToInterpolateIndex= 1;
    		}
    		else if  (COPTestCorrected < ftheta_heat_cop_testValues[2]) {
    			columnToInterpolateIndex= 2;
    		}
    		else if  (COPTestCorrected < ftheta_heat_cop_testValues[3]) {
    			columnToInterpolateIndex= 3;
    		}
    		else if  (COPTestCorrected < ftheta_heat_cop_testValues[4]) {
    			columnToInterpolateIndex= 4;
    		}
    		else if  (COPTestCorrected >= ftheta_heat_cop_testValues[5]) {
    			columnToInterpolateIndex= 5;
    		}
    	  
    		// Pairs row i of the chosen table with xm point i, so with additional regulation and
    		// column 5 the pairs begin (0.00, 1.00), (0.05, 1.00), (0.15, 0.99).
    		for (int row= 0; row < xmValues.length; row++) {
    			columnToInterpolate[row]= dataRecords[row][columnToInterpolateIndex];
    		}
 
    		// Clamp xm to the last tabulated value
    		if (xm > xmValues[xmValues.length-1]) {
    			// An xm of 3.0 is looked up at 2.80, where the commutation row is all 0.00 and the
    			// additional row holds 0.10 to 0.25 across the six columns.
    			xm= xmValues[xmValues.length-1];
    		}

    		final LinearInterpolation linearInterpolation= new LinearInterpolation(xmValues, columnToInterpolate);
    	  
    		return linearInterpolation.interpolate(xm);
	}
}
