/*
 * Bands that EnergyClass.getEnum scans in declaration order, taking the first whose inclusive min
 * and max enclose the value rounded to two decimals by EnergyClassRBC; each max sits 0.01 below
 * the next min, so 16.495 rounds to 16.50 and lands in CLASS_A.
 */
package com.quasara.peb.model.ref.energyClass;

public enum EnergyClassNonResidentialAfterJuly2017RBC implements IEnergyClassEnum {
	/**
	 * A rounded value below -100000 or above 100000 matches no band, so getEnum returns null.
	 */
	CLASS_A_PP(-100000, -0.5, "A++"), 
	CLASS_A_P(-0.49, 16.49, "A+"), 
	CLASS_A(16.5, 33.49, "A"),
	CLASS_A_M(33.5, 50.49, "A-"), 
	CLASS_B_P(50.5, 67.16, "B+"), 
	CLASS_B(67.17, 83.82, "B"), 
	CLASS_B_M(83.83, 100.49, "B-"),
	CLASS_C_P(100.5, 117.16, "C+"), 
	CLASS_C(117.17, 133.82, "C"), 
	CLASS_C_M(133.83, 150.49, "C-"),
	CLASS_D_P(150.5, 167.16, "D+"), 
	CLASS_D(167.17, 183.82, "D"), 
	CLASS_D_M(183.83, 200.49, "D-"), 
	CLASS_E_P(200.5, 217.16, "E+"), 
	CLASS_E(217.17, 233.82, "E"), 
	CLASS_E_M(233.83, 250.49, "E-"), 
	CLASS_F(250.5, 300.49, "F"), 
	CLASS_G(300.5, 100000, "G");

	private final Double min;
	private final Double max;
	private final String classLetter;

	private EnergyClassNonResidentialAfterJuly2017RBC(double min, double max, String classLetter) {
		this.min = min;
		this.max = max;
		this.classLetter = classLetter;
	}

	@Override
	public Double getMin() {
		return min;
	}

	@Override
	public Double getMax() {
		return max;
	}
	
	@Override
	public String getClassLetter() {
		return classLetter;
	}
}
