/*
 * Holds the masking coefficient grid as enum constants keyed by orientation phi and slope theta,
 * and getTree interpolates bilinearly between the four grid points that surround the requested
 * angles. Only the magnitude of phi is used. The result is a plain ASTNumber, traced when
 * debugging and not cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;

/**
 * coefficient de masquage d'une fenêtre par la morphologie du terrain (IRCHAUFF)
 * phi = angle de l'horizontale du terrain par rapport à la facade de la fenetre
 * theta = inclinaison du terrain par rapport à l'horizontale
 */
public enum Formulacm {
	// 180: FAÇADE DOS AU TALUS
	// 0: FAÇADE COTE TALUS
	V1(0, 0, 1), V2(22.5, 0, 1), V3(45, 0, 1), V4(67.5, 0, 1), V5(90, 0, 1), V6(112.5, 0, 1), V7(135, 0, 1), V8(157.5, 0, 1), V9(
			180, 0, 1), V10(0, 22.5, 1.03), V11(22.5, 22.5, 1.03), V12(45, 22.5, 1.02), V13(67.5, 22.5, 1.01), V14(90, 22.5, 1), V15(
					112.5, 22.5, 0.99), V16(135, 22.5, 0.98), V17(157.5, 22.5, 0.97), V18(180, 22.5, 0.96), V19(0, 45, 1.05), V20(
							22.5, 45, 1.04), V21(45, 45, 1.03), V22(67.5, 45, 1.01), V23(90, 45, 0.99), V24(112.5, 45, 0.96),
	V25(135, 45, 0.94), V26(157.5, 45, 0.92), V27(180, 45, 0.92), V28(0, 67.5, 1.06), V29(22.5, 67.5, 1.05), V30(
			45, 67.5, 1.03), V31(67.5, 67.5, 0.99), V32(90, 67.5, 0.94), V33(112.5, 67.5, 0.9), V34(135, 67.5,
					0.86), V35(157.5, 67.5, 0.84), V36(180, 67.5, 0.83), V37(0, 90, 1.06), V38(22.5, 90, 1.04), V39(45, 90,
							1),	V40(67.5, 90, 0.94), V41(90, 90, 0.87), V42(112.5, 90, 0.81), V43(135, 90, 0.76), V44(157.5, 90,
									0.73), V45(180, 90, 0.71), V46(0, 112.5, 0.98), V47(22.5, 112.5, 0.97),
	V48(45, 112.5, 0.92), V49(67.5, 112.5, 0.85), V50(90, 112.5, 0.76), V51(112.5, 112.5, 0.68), V52(135,
			112.5, 0.63), V53(157.5, 112.5, 0.6), V54(180, 112.5, 0.6),
	V55(0, 135, 0.8), V56(22.5, 135, 0.78), V57(45, 135, 0.74), V58(67.5, 135, 0.67), V59(90, 135,
			0.59), V60(112.5, 135, 0.53), V61(135, 135, 0.49), V62(157.5, 135, 0.47), V63(180, 135,
					0.47), V64(0, 157.5, 0.58), V65(22.5, 157.5, 0.56), V66(45, 157.5, 0.51), V67(67.5, 157.5,
							0.48), V68(90, 157.5, 0.46), V69(112.5, 157.5, 0.43), V70(135, 157.5,
									0.41), V71(157.5, 157.5, 0.4), V72(180, 157.5, 0.34), V73(0, 180, 0),
	V74(22.5, 180, 0), V75(45, 180, 0), V76(67.5, 180, 0), V77(90, 180, 0), V78(112.5, 180, 0), V79(135, 180,
			0), V80(157.5, 180, 0), V81(180, 180, 0), V82(45, 40, 1.03), V83(
					Double.MIN_VALUE, Double.MIN_VALUE, 0);

	/**
	 * phi, theta and value are matched by exact equality in getTree, so table keys must be exactly
	 * the grid values.
	 */
	double phi;
	double theta;
	double value;

	Formulacm(double phi, double theta, double value) {
		this.phi = phi;
		this.theta = theta;
		this.value = value;
	}

	public static ASTNode getTree(double phi, double theta) {
		// Description: Itération le long de toutes les pentes et orientation pour trouver les bonnes valeur cm
		double phiBefore = 0,
				phiAfter = 0,
				thetaBefore = 0,
				thetaAfter = 0;
		// pente and orientation hold the same 0–180 grid in 22.5° steps; the loops start at index
		// 1 so that i − 1 is always a valid lower bound.
		double[] pente = new double[] { 0, 22.5, 45, 67.5, 90, 112.5, 135, 157.5, 180 };
		double[] orientation = new double[] { 0, 22.5, 45, 67.5, 90, 112.5, 135, 157.5, 180 };

		// Extraction des intervales de definitions du coeff de masquage
		for (int i = 1; i < pente.length; i++) {
			// An exact grid value collapses both bounds onto it. A value of 0 instead takes the
			// 0–22.5 interval with zero weight on 22.5. Angles above 180 match nothing and leave
			// both bounds at 0.
			if (theta == pente[i]) {
				thetaBefore = pente[i];
				thetaAfter = pente[i];
				break;
			}
			if (theta < pente[i]) {
				thetaBefore = pente[i - 1];
				thetaAfter = pente[i];
				break;
			}
		}

		for (int i = 1; i < orientation.length; i++) {
			if (Math.abs(phi) == orientation[i]) {
				phiBefore = orientation[i];
				phiAfter = orientation[i];
				break;
			}
			if (Math.abs(phi) < orientation[i]) {
				phiBefore = orientation[i - 1];
				phiAfter = orientation[i];
				break;
			}
		}

		double alphaBefore;
		double alphaAfter;
		// Calcul des coeff de ponderations selon l'interval de pente
		if (thetaAfter != thetaBefore) {
			// alphaBefore is the weight of the upper bound and alphaAfter the weight of the lower
			// one, as the final sum uses them; e.g. theta = 33.75, between 22.5 and 45, gives 0.5
			// and 0.5.
			alphaBefore = (theta - thetaBefore) / (thetaAfter - thetaBefore);
			alphaAfter = (thetaAfter - theta) / (thetaAfter - thetaBefore);
		} else {
			// With equal bounds the whole weight goes to that single point.
			alphaBefore = 1;
			alphaAfter = 0;
		}

		double betaBefore;
		double betaAfter;
		// Calcul des coeff de ponderations selon l'interval de l'orientation
		if (phiBefore != phiAfter) {
			betaBefore = (Math.abs(phi) - phiBefore) / (phiAfter - phiBefore);
			betaAfter = (phiAfter - Math.abs(phi)) / (phiAfter - phiBefore);
		} else {
			betaBefore = 1;
			betaAfter = 0;
		}

		// A corner with no matching entry keeps the default 1; for each corner, the first matching
		// entry wins.
		double cm1 = 1, cm2 = 1, cm3 = 1, cm4 = 1;
		for (Formulacm value : Formulacm.values()) {
			if (value.phi == phiBefore && value.theta == thetaBefore) {
				cm1 = value.value;
				break;
			}
		}
		for (Formulacm value : Formulacm.values()) {
			if (value.phi == phiBefore && value.theta == thetaAfter) {
				cm2 = value.value;
				break;
			}
		}
		for (Formulacm value : Formulacm.values()) {
			if (value.phi == phiAfter && value.theta == thetaBefore) {
				cm3 = value.value;
				break;
			}
		}
		for (Formulacm value : Formulacm.values()) {
			if (value.phi == phiAfter && value.theta == thetaAfter) {
				cm4 = value.value;
				break;
			}
		}
		// Bilinear sum. For example, phi = 90 and theta = 33.75 give betaBefore = 1 and betaAfter
		// = 0, so cm = 0.5 × V14 (1) + 0.5 × V23 (0.99) = 0.995.
		double cm = alphaAfter * betaAfter * cm1 + alphaBefore * betaAfter * cm2 + alphaAfter * betaBefore * cm3
				+ alphaBefore * betaBefore * cm4;

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(Formulacm.class, "cm", cm);
		}

		return new ASTNumber(cm);
	}
}
