/*
 * Holds twelve monthly values for each row. Five rows are named by depth up to 4, one row holds 10
 * in every month, and a Theta_precool_ref_max_mEVAP row is read only through getThetaValue.
 * getHorizontalValue builds a depth-to-value table for one month from the six depth rows and
 * interpolates at the clamped depth.
 */
package com.quasara.peb.model.ref;

public enum AnnexeBRefData {

	Theta_soil_mDEPTH0_5(4.2, 4.3, 5.8, 8.8, 12.1, 15.1, 16.8, 16.8, 15d, 12.1, 8.7, 5.9),
	Theta_soil_mDEPTH1(5.4, 5.0, 6.0, 8.2, 11d, 13.8, 15.5, 16.0, 14.9, 12.7, 9.8, 7.2),
	Theta_soil_mDEPTH2(7.5, 6.5, 6.6, 7.8, 9.6, 11.7, 13.5, 14.5, 14.3, 13.2, 11.3, 9.2),
	Theta_soil_mDEPTH3(9.0, 7.9, 7.6, 7.9, 9d, 10.5, 11.9, 13.1, 13.4, 13.1, 11.9, 10.5),
	Theta_soil_mDEPTH4(10d, 9d, 8.5, 8.4, 8.9, 9.8, 10.9, 11.9, 12.5, 12.6, 12.1, 11.2),
	/**
	 * This row is 10 in every month, so any depth of 5 or more gives 10.
	 */
	Theta_soil_mDEPTH5PLUS(10d, 10d, 10d, 10d, 10d, 10d, 10d, 10d, 10d, 10d, 10d, 10d),
	Theta_precool_ref_max_mEVAP(1.9, 1.7, 3d, 5.9, 9.3, 12.7, 14.6, 14.7, 12d, 9.7, 4.8, 2.3);

	/**
	 * The months are kept as separate fields rather than an array, which is why getThetaValue maps
	 * each month number to its field by hand.
	 */
	private Double janValue;
	private Double febValue;
	private Double marValue;
	private Double aprValue;
	private Double mayValue;
	private Double junValue;
	private Double julValue;
	private Double augValue;
	private Double sepValue;
	private Double octValue;
	private Double novValue;
	private Double decValue;

	AnnexeBRefData(Double janValue, Double febValue, Double marValue, Double aprValue, Double mayValue, Double junValue, Double julValue, Double augValue, Double sepValue,
			Double octValue, Double novValue, Double decValue) {
		this.janValue = janValue;
		this.febValue = febValue;
		this.marValue = marValue;
		this.aprValue = aprValue;
		this.mayValue = mayValue;
		this.junValue = junValue;
		this.julValue = julValue;
		this.augValue = augValue;
		this.sepValue = sepValue;
		this.octValue = octValue;
		this.novValue = novValue;
		this.decValue = decValue;
	}

	/**
	 * Months are numbered from 1, so January is 1 and December is 12; 0 or 13 throws
	 * IllegalArgumentException.
	 */
	public Double getThetaValue(int month) {

		switch (month) {
			case 1 :
				return this.janValue;
			case 2 :
				return this.febValue;
			case 3 :
				return this.marValue;
			case 4 :
				return this.aprValue;
			case 5 :
				return this.mayValue;
			case 6 :
				return this.junValue;
			case 7 :
				return this.julValue;
			case 8 :
				return this.augValue;
			case 9 :
				return this.sepValue;
			case 10 :
				return this.octValue;
			case 11 :
				return this.novValue;
			case 12 :
				return this.decValue;
			default :
				throw new IllegalArgumentException("Month index should be in range [1-12]");
		}
	}

	/**
	 * Each depth in xTab pairs with the row at the same index in yTab, and the depths ascend as
	 * LinearInterpolation's input. The month is checked before the depth is clamped, so a bad
	 * month throws even for a valid depth. For example, month 7 at depth 0.2 is raised to 0.5 and
	 * gives 16.8, while depth 8 is lowered to 5 and gives 10.
	 */
	public static Double getHorizontalValue(double depth, int month) {
		double[] xTab = { 0.5d, 1d, 2d, 3d, 4d, 5d };
		double[] yTab = { Theta_soil_mDEPTH0_5.getThetaValue(month), Theta_soil_mDEPTH1.getThetaValue(month), Theta_soil_mDEPTH2.getThetaValue(month), Theta_soil_mDEPTH3.getThetaValue(month),
				Theta_soil_mDEPTH4.getThetaValue(month), Theta_soil_mDEPTH5PLUS.getThetaValue(month) };

		if (depth < 0.5) {
			depth = 0.5;
		}
		if (depth > 5) {
			depth = 5;
		}

		LinearInterpolation linearInterpolation = new LinearInterpolation(xTab, yTab);
		return linearInterpolation.interpolate(depth);
	}
}
