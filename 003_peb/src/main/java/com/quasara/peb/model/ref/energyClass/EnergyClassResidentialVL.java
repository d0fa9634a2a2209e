/*
 * Residential VL bands with image files. EnergyClassVL returns ENERGY_LABEL_NULL when no E_LEVEL
 * value is present. A_PLUS and F reach the extreme double values, so any rounded value finds a
 * band before ENERGY_LABEL_NULL. Shared bounds go to the earlier band, so 60 is A.
 */
package com.quasara.peb.model.ref.energyClass;

import com.quasara.peb.util.PEBIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public enum EnergyClassResidentialVL implements IEnergyClassEnum {
	/**
	 * Because EnergyClassVL's message prefix is empty, these class letters serve directly as
	 * message keys.
	 */
	A_PLUS("label-A+.png", -Double.MAX_VALUE, 0d, "A_PLUS"), A("label-A.png", 0d, 60d, "A"),
	B("label-B.png", 60d, 100d, "B"), C("label-C.png", 100d, 150d, "C"), D("label-D.png", 150d, 200d, "D"),
	E("label-E.png", 200d, 300d, "E"), F("label-F.png", 300d, Double.MAX_VALUE, "F"),
	ENERGY_LABEL_NULL(PEBIcon.EX_ERROR.getId(), null, null, "");

	private static final Logger log = LogManager.getLogger(EnergyClassResidentialVL.class);
	private final String imageName;
	private final Double max;
	private final Double min;
	private final String classLetter;

	private EnergyClassResidentialVL(String imageName, Double min, Double max, String classLetter) {
		this.imageName = imageName;
		this.min = min;
		this.max = max;
		this.classLetter = classLetter;
	}

	@Override
	public String getImageName() {
		return this.imageName;
	}

	@Override
	public Double getMax() {
		return this.max;
	}

	@Override
	public Double getMin() {
		return this.min;
	}

	@Override
	public String getClassLetter() {
		return classLetter;
	}
}
