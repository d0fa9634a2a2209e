package com.quasara.peb.model.ref.energyClass;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.util.Messages;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base class for the Energy class
 */
public abstract class EnergyClass {
	private static final Logger log = LogManager.getLogger(EnergyClass.class);
	protected final FunctionalZone functionalZone;

	protected EnergyClass(FunctionalZone functionalZone) {
		this.functionalZone = functionalZone;
	}

	protected abstract String getMessagePrefix();

	protected abstract Double getEspec();

	protected abstract List<IEnergyClassEnum> getEnergyClassEnumValues();

	protected abstract boolean needsToShowEnergyLabel();

	/**
	 * Returns the Enum value to use by default by the Energy class in case of an
	 * error.
	 * 
	 * @return null default Enum value
	 */
	protected IEnergyClassEnum getErrorValue() {
		return null;
	}

	/**
	 * Picks the entry whose [min, max] range holds the rounded value, both ends inclusive; where
	 * ranges share a bound the first listed entry wins. An empty table gives null, a missing value
	 * gives getErrorValue(), and a value in no range gives null.
	 */
	public IEnergyClassEnum getEnum() {
		List<IEnergyClassEnum> enumValues = getEnergyClassEnumValues();
		if (!enumValues.isEmpty()) {
			Double value = getEspec();
			if (value != null) {
				// Rounding first lets a table leave small gaps between its ranges; with the
				// default rounding 33.5 becomes 34.
				Double valueRounded = getValueRounded(value);
				return enumValues.stream()
						.filter(enumValue -> valueRounded >= enumValue.getMin() && valueRounded <= enumValue.getMax())
						.findFirst()
						.orElse(null);
			} else {
				return getErrorValue();
			}
		}
		return null;
	}

	/**
	 * Round the Energy result
	 * 
	 * @param value the Energy value
	 * @return value rounded to the nearest integer by default
	 */
	protected Double getValueRounded(Double value) {
		return Double.valueOf(Math.round(value));
	}

	/**
	 * Return the name of the Text label (see Messages file)
	 * 
	 * @return class letter if applicable
	 */
	public String getLabel() {
		if (needsToShowEnergyLabel()) {
			IEnergyClassEnum energyClass = getEnum();
			if (energyClass != null) {
				return Messages.getString(getMessagePrefix() + energyClass.getClassLetter());
			}
		}

		return "?";
	}

	/**
	 * Return the name of the image
	 * 
	 * @return image name if applicable
	 */
	public String getImageName() {
		if (needsToShowEnergyLabel()) {
			IEnergyClassEnum energyClass = getEnum();
			if (energyClass != null) {
				return energyClass.getImageName();
			}
		}

		return null;
	}
}
