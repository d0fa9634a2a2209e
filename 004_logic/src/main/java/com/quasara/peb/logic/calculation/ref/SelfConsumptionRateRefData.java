/*
 * Gives the monthly self-consumption rate as an ASTNumber for the calculation trees. The rate
 * comes from a small table with one row per season and one column per Fdim_m breakpoint. Each
 * month maps to a season row, and the rate is interpolated between breakpoint columns. Above the
 * last breakpoint, it is extended by inverse proportion.
 */
package com.quasara.peb.logic.calculation.ref;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;

/**
 * Fscm, the monthly self-consumption rate of the photovoltaic production in %, by dimensioning
 * factor Fdim_m (PV production over electricity use) and month. The rate falls as Fdim_m grows and
 * is lower in the sunny months; it never exceeds 100 / Fdim_m, the share of the production that the
 * use can absorb.
 */
public final class SelfConsumptionRateRefData {

	/** Fdim_m breakpoints of the table columns. */
	private static final double[] FDIM = {0, 0.25, 0.5, 1, 2, 4};

	/** No regulation table in the tree: plain monotone rates (%) per season row (winter, mid-season, summer) and Fdim_m column. */
	private static final double[][] RATE = {
			{100, 95, 85, 65, 40, 22},
			{100, 92, 80, 58, 34, 18},
			{100, 90, 75, 52, 30, 16}};

	/** Season row of each month: November-February winter, March-April and September-October mid-season, May-August summer. */
	private static final int[] SEASON = {0, 0, 1, 1, 2, 2, 2, 2, 1, 1, 0, 0};

	private SelfConsumptionRateRefData() {
	}

	/**
	 * Interpolates linearly between the Fdim_m breakpoints; beyond the last one the rate keeps the
	 * 1 / Fdim_m trend. A negative Fdim_m counts as 0. Month is 1..12.
	 */
	public static ASTNode lookup(double fdim, int month) {
		// Month 6 maps to season 2, the third row. A month outside 1..12 throws
		// ArrayIndexOutOfBoundsException.
		double[] rates = RATE[SEASON[month - 1]];
		int last = FDIM.length - 1;
		if (fdim >= FDIM[last]) {
			// With the last breakpoint at 4, winter Fdim_m 8 gives 22 × 4 / 8 = 11. At exactly 4,
			// this gives 22, so the curve is continuous there.
			return new ASTNumber(rates[last] * FDIM[last] / fdim);
		}
		double f = Math.max(fdim, 0);
		int i = 1;
		// The loop stops at the first breakpoint at or above f. It ends within the table, because
		// f is below the last breakpoint here.
		while (f > FDIM[i]) {
			i++;
		}
		// The worked case is Fdim_m 0.75 in month 6. The loop ends at index 3, so t = (0.75 − 0.5)
		// / 0.5 = 0.5, and the rate is 75 + 0.5 × (52 − 75) = 63.5. An Fdim_m of 0 or below gives
		// t = 0 and a rate of 100.
		double t = (f - FDIM[i - 1]) / (FDIM[i] - FDIM[i - 1]);
		return new ASTNumber(rates[i - 1] + t * (rates[i] - rates[i - 1]));
	}
}
