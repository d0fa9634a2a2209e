/*
 * Stores twelve monthly correction coefficients per orientation and returns one by orientation and
 * 1-based month. SO and SE, O and E, and NO and NE carry identical arrays.
 */
package com.quasara.peb.model.ref;

/**
 * Coefficients de correction en fonction de l'orientation et mois
 *
 */
public enum SampleArraycm_k {
	
	V1(Orientation.S,new double[]{-0.105,-0.067,-0.023 ,0.042, 0.073, 0.089 ,0.094 ,0.062 ,0.005, -0.054, -0.093, -0.105}),
	V2(Orientation.SO,new double[]{  -0.034,-0.027,-0.010, 0.002, 0.022, 0.037, 0.036, 0.013, -0.015, -0.025, -0.034, -0.026} ),
	V3(Orientation.SE,new double[]{   -0.034,-0.027, -0.010 ,0.002 ,0.022 ,0.037, 0.036, 0.013, -0.015, -0.025, -0.034, -0.026}),
	V4(Orientation.O,new double[]{   0.054 ,0.033 ,0.016 ,-0.012, -0.005, -0.002, -0.012 ,-0.007, -0.001, 0.024 ,0.049, 0.052} ),
	V5(Orientation.E,new double[]{   0.054, 0.033, 0.016 ,-0.012, -0.005, -0.002 ,-0.012 ,-0.007 ,-0.001 ,0.024 ,0.049 ,0.052} ),
	V6(Orientation.NO,new double[]{0.002, 0.008 ,0.016 ,0.030 ,0.018 ,0.013 ,0.013, 0.024 ,0.033, 0.014 ,0.004 ,0.000} ),
	V7(Orientation.NE,new double[]{   0.002, 0.008, 0.016 ,0.030, 0.018, 0.013, 0.013 ,0.024 ,0.033, 0.014, 0.004 ,0.000}),
	V8(Orientation.N,new double[]{  0,0,0 ,0.011, 0.021, 0.031, 0.042 ,0.012, 0 ,0 ,0 ,0})
	
	
	;
	
	private double v[];
	private Orientation o;
	
	/**
	 * The array is kept as passed, so each must hold exactly twelve entries, with month 1 at index
	 * 0.
	 */
	private SampleArraycm_k(Orientation o,double[] v) {
		
		this.v=v;
		this.o=o;
		
	}
	
	
	/**
	 * 
	 * @param month 1,2,3... <= 12
	 * @param orientation
	 * @return
	 */
	public static double getValue(int month, Orientation orientation) {

		for(SampleArraycm_k d: values()) {
			if(d.o == orientation) {
				// Month is shifted to a zero-based index: getValue(3, Orientation.O) reads index 2
				// and returns 0.016. A month outside 1..12 throws ArrayIndexOutOfBoundsException.
				return d.v[month-1];
			}
		}

		throw new IllegalArgumentException();

	}


}
