/*
 * One band: inclusive min and max, a class letter, and an optional image name.
 */
package com.quasara.peb.model.ref.energyClass;

public interface IEnergyClassEnum {

	default public String getImageName() {
		return "";
	}

	public String getClassLetter();

	public Double getMin();

	public Double getMax();
}
