/*
 * Residential RBC bands, looked up by EnergyClass.getEnum after EnergyClassRBC rounds the value to
 * two decimals. Each max sits 0.01 below the next min, so 15.495 rounds to 15.50 and lands in
 * CLASS_A. No image names are set, so getImageName returns the interface default, an empty string.
 */
package com.quasara.peb.model.ref.energyClass;

public enum EnergyClassResidentialRBC implements IEnergyClassEnum {
	CLASS_A_PP(-10000, -0.5, "A++"),
	CLASS_A_P(-0.49, 15.49, "A+"),
	CLASS_A(15.5, 30.49, "A"),
	CLASS_A_M(30.5, 45.49, "A-"),
	CLASS_B_P(45.5, 62.49, "B+"),
	CLASS_B(62.5, 78.49, "B"),
	CLASS_B_M(78.5, 95.49, "B-"),
	CLASS_C_P(95.5, 113.49, "C+"),
	CLASS_C(113.5, 132.49, "C"),
	CLASS_C_M(132.5, 150.49, "C-"),
	CLASS_D_P(150.5, 170.49, "D+"),
	CLASS_D(170.5, 190.49, "D"),
	CLASS_D_M(190.5, 210.49, "D-"),
	CLASS_E_P(210.5, 232.49, "E+"),
	CLASS_E(232.5, 253.49, "E"),
	CLASS_E_M(253.5, 275.49, "E-"),
	CLASS_F(275.5, 345.49, "F"),
	CLASS_G(345.5, 100000, "G");

	private final Double min;
	private final Double max;
	private final String classLetter;

	private EnergyClassResidentialRBC(double min, double max, String classLetter) {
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
