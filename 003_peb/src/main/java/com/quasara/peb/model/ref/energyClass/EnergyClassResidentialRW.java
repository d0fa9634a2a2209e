/*
 * Residential RW bands with one image per class, matched against the value rounded to a whole
 * number. Neighbouring bands share a bound, and getEnum's first-match scan gives that bound to the
 * earlier band: 45 is CLASS_A_P, and 85 is CLASS_A.
 */
package com.quasara.peb.model.ref.energyClass;

public enum EnergyClassResidentialRW implements IEnergyClassEnum {
	/**
	 * Rounded values below -10000 or above 100000 match no band.
	 */
	CLASS_A_PP(-10000, 0.0, "A++", "peb_aplusplus.png"), 
	CLASS_A_P(0.0, 45.0, "A+", "peb_aplus.png"), 
	CLASS_A(45.0, 85.0, "A", "peb_a.png"), 
	CLASS_B(85.0, 170.0, "B", "peb_b.png"), 
	CLASS_C(170.0, 255.0, "C", "peb_c.png"),
	CLASS_D(255.0, 340.0, "D", "peb_d.png"), 
	CLASS_E(340.0, 425.0, "E", "peb_e.png"), 
	CLASS_F(425.0, 510.0, "F", "peb_f.png"), 
	CLASS_G(510.0, 100000, "G", "peb_g.png");

	private final Double min;
	private final Double max;
	private final String classLetter;
	private final String imageName;

	private EnergyClassResidentialRW(double min, double max, String classLetter, String imageName) {
		this.min = min;
		this.max = max;
		this.classLetter = classLetter;
		this.imageName = imageName;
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
	
	@Override
	public String getImageName() {
		return imageName;
	}
}
