/*
 * Holds per-month factor tables and piecewise formulas that turn a share value into a heating
 * factor. Each constant binds one month to eleven numbers: the first four serve getFHeatOther and
 * the last seven serve getFHeatPumpWKK. Both methods find the month with a linear scan that
 * matches its ordinal to m - 1. getFHeatCogen uses no table and computes its factor from xm, a
 * storage comparison and a residential flag.
 */
package com.quasara.peb.model.ref;

public enum HeatMPrefRefData {
	V1(
		MonthRefData.Month.Janvier,
		0.0, 0.44, 0.68, 1.0,
		0.0, 0.42, 0.69, 0.81, 0.85, 0.86, 1.0),

	V2(
		MonthRefData.Month.Fevrier,
		0.0, 0.46, 0.74, 1.0,
		0.0, 0.44, 0.73, 0.86, 0.9, 0.91, 1.0),

	V3(
		MonthRefData.Month.Mars,
		0.0, 0.55, 0.88, 1.0,
		0.0, 0.53, 0.86, 1.0, 1.0, 1.0, 1.0),

	V4(
		MonthRefData.Month.Avril,
		0.0, 0.72, 1.0, 1.0,
		0.0, 0.7, 1.0, 1.0, 1.0, 1.0, 1.0),

	V5(
		MonthRefData.Month.Mai,
		0.0, 1.0, 1.0, 1.0,
		0.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0),

	V6(
		MonthRefData.Month.Juin,
		0.0, 1.0, 1.0, 1.0,
		0.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0),

	V7 (
		MonthRefData.Month.Juilet,
		0.0, 1.0, 1.0, 1.0,
		0.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0),

	V8 (
			MonthRefData.Month.Aout,
			0.0, 1.0, 1.0, 1.0,
			0.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0),

	V9(
		MonthRefData.Month.Septembre,
		0.0, 1.0, 1.0, 1.0,
		0.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0),

	V10 (
		MonthRefData.Month.Octobre,
		0.0, 0.89, 1.0, 1.0,
		0.0, 0.86, 1.0, 1.0, 1.0, 1.0, 1.0),

	V11 (
		MonthRefData.Month.Novembre,
		0.0, 0.54, 0.87, 1.0,
		0.0, 0.52, 0.86, 1.0, 1.0, 1.0, 1.0),

	V12 (
		MonthRefData.Month.Decembre,
		0.0, 0.42, 0.67, 1.0,
		0.0, 0.4, 0.66, 0.78, 0.81, 0.82, 1.0);

	private MonthRefData.Month month;
	/**
	 * Indices 0-3 are the getFHeatOther bands (below 0.2, 0.2-0.3, 0.3-0.4, 0.4 and up) and
	 * indices 4-10 are the seven getFHeatPumpWKK bands, so every constant must supply all eleven
	 * values.
	 */
	private double[] fheat_values;

	HeatMPrefRefData(MonthRefData.Month month, final double... values) {
		this.month = month;
		this.fheat_values = values;
	}

	/**
	 * m is one-based and matches the constant whose month ordinal is m - 1; with no match the
	 * method returns null. The bands are half-open, so part 0.25 in V1 falls in [0.2, 0.3) and
	 * returns index 6, 0.69, while part 0.8 or more, and NaN, fall through to index 10.
	 */
	public static Double getFHeatPumpWKK(final int m, final double part) {
		for (HeatMPrefRefData current : values()) {
			if (current.month.ordinal() == m - 1) {
				if (part < 0.1) {
					return current.fheat_values[4];
				}

				if (part >= 0.1 && part < 0.2) {
					return current.fheat_values[5];
				}

				if (part >= 0.2 && part < 0.3) {
					return current.fheat_values[6];
				}

				if (part >= 0.3 && part < 0.4) {
					return current.fheat_values[7];
				}

				if (part >= 0.4 && part < 0.6) {
					return current.fheat_values[8];
				}

				if (part >= 0.6 && part < 0.8) {
					return current.fheat_values[9];
				}

				return current.fheat_values[10];
			}
		}

		return null;
	}

	/**
	 * Uses the same month lookup and null result as getFHeatPumpWKK but only four bands: for V12 a
	 * part of 0.35 selects index 2, 0.67, and anything from 0.4 up returns index 3.
	 */
	public static Double getFHeatOther(final int m, final double part) {
		for (HeatMPrefRefData current : values()) {
			if (current.month.ordinal() == m - 1) {
				if (part < 0.2) {
					return current.fheat_values[0];
				}

				if (part >= 0.2 && part < 0.3) {
					return current.fheat_values[1];
				}

				if (part >= 0.3 && part < 0.4) {
					return current.fheat_values[2];
				}

				return current.fheat_values[3];
			}
		}

		return null;
	}

	/**
	 * Chooses one of four piecewise curves by the residential flag and by whether vStorCogen is
	 * below vStor30Min, then evaluates it at xm. For example, residential with small storage and
	 * xm 0.6 gives 2/3 × 0.6 − 0.2 = 0.2. A negative or NaN xm matches no branch and reaches the
	 * null return.
	 */
	public static Double getFHeatCogen(final double xm, final double vStorCogen, final double vStor30Min, boolean isResidential) {
		if (isResidential) {
			if (vStorCogen < vStor30Min) {
				if (xm >= 0.0 && xm < 0.3) {
					return 0.0;
				} else if (xm >= 0.3 && xm < 0.9) {
					return 2.0 / 3 * xm - 0.2;
				} else if (xm >= 0.9 && xm < 1.3) {
					return 0.43 * xm + 0.013;
				} else if (xm >= 1.3 && xm < 8.9) {
					return (1.05 * xm - 0.245) / Math.pow(xm + 0.1, 2);
				} else if (xm >= 8.9) {
					return 1.0 / xm;
				}
			} else {
				if (xm >= 0.0 && xm < 0.05) {
					return 0.0;
				} else if (xm >= 0.05 && xm < 0.35) {
					return 1.66 * xm - 0.083;
				} else if (xm >= 0.35 && xm < 0.9) {
					return 0.36 * xm + 0.376;
				} else if (xm >= 0.9 && xm < 8.9) {
					return (1.05 * xm - 0.245) / Math.pow(xm + 0.1, 2);
				} else if (xm >= 8.9) {
					return 1.0 / xm;
				}
			}
		} else {
			if (vStorCogen < vStor30Min) {
				if (xm >= 0.0 && xm < 0.2) {
					return 0.0;
				} else if (xm >= 0.2 && xm < 0.6) {
					return 1.25 * xm - 0.25;
				} else if (xm >= 0.6 && xm < 0.92) {
					return 0.5;
				} else if (xm >= 0.92) {
					return 0.77 / (xm + 0.62);
				}
			} else {
				if (xm >= 0.0 && xm < 0.05) {
					return 0.0;
				} else if (xm >= 0.05 && xm < 0.25) {
					return 2.9 * xm - 0.145;
				} else if (xm >= 0.25 && xm < 0.42) {
					return 0.94 * xm + 0.345;
				} else if (xm >= 0.42) {
					return 0.77 / (xm + 0.62);
				}

			}
		}

		return null;
	}
}
