/*
 * Non-residential bands used when VersionDependantValues reports the RBC regulation as before July
 * 2017. EnergyClassRBC picks this table or the after-July-2017 one on each call. Bounds step by
 * 0.01 after two-decimal rounding, so 124.495 becomes 124.50 and falls in CLASS_B_M.
 */
package com.quasara.peb.model.ref.energyClass;

public enum EnergyClassNonResidentialBeforeJuly2017RBC implements IEnergyClassEnum {
	/**
	 * The A++ floor here is -10000, not the -100000 of the after-July-2017 table.
	 */
	CLASS_A_PP(-10000, -0.5, "A++"), 
	CLASS_A_P(-0.49, 20.49, "A+"), 
	CLASS_A(20.5, 41.49, "A"),
	CLASS_A_M(41.5, 62.49, "A-"), 
	CLASS_B_P(62.5, 93.49, "B+"), 
	CLASS_B(93.5, 124.49, "B"), 
	CLASS_B_M(124.5, 155.49, "B-"),
	CLASS_C_P(155.5, 186.49, "C+"),	
	CLASS_C(186.5, 217.49, "C"), 
	CLASS_C_M(217.5, 248.49, "C-"),
	CLASS_D_P(248.5, 279.49, "D+"), 
	CLASS_D(279.5, 310.49, "D"), 
	CLASS_D_M(310.5, 341.49, "D-"), 
	CLASS_E_P(341.5, 372.49, "E+"), 
	CLASS_E(372.5, 403.49, "E"), 
	CLASS_E_M(403.5, 434.49, "E-"), 
	CLASS_F(434.5, 527.49, "F"), 
	CLASS_G(527.5, 100000, "G");

	private final Double min;
	private final Double max;
	private final String classLetter;

	private EnergyClassNonResidentialBeforeJuly2017RBC(double min, double max, String classLetter) {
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
