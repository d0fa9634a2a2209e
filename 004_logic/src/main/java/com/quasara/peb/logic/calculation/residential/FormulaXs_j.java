/*
 * Computes an angle in degrees for a surface with azimuth phi and tilt teta, given a month and a
 * latitude omega. It combines the month's declination with sines and cosines of these angles into
 * a weighted sum. That sum is clamped to [−1, 1] and passed through acos. The result is a constant
 * node rather than a tree of its inputs, and it is cached per (phi, teta, month, omega).
 */
package com.quasara.peb.logic.calculation.residential;

import static java.lang.Math.acos;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaXs_j {
	
	private static Class FORMULA_CLASS = FormulaXs_j.class;
	
	/**
	 * Logger for this class
	 */
	protected static Logger log = LogManager.getLogger(FormulaXs_j.class);

	public FormulaXs_j() {
	}

	/**
	 * This function gives the related value of X s_j .
	 * Output in degrees
	 * 
	 * @param teta
	 *            theta j
	 * 
	 * @return the related value
	 * @see FormulaY2
	 */
	public static ASTNode getTree(double phi,double teta,int month, double omega) {
		Double val = null;
		// A cached value for the same four arguments short-circuits the whole calculation and is
		// wrapped in a new number node.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, phi, teta, month, omega)) != null) {
			return new ASTNumber(val);
		}

		ASTNode Xs_j;

		ASTNode Phi_j = new ASTNumber(phi);
		ASTNode Teta_j = new ASTNumber(teta);
		
		ASTNode delta = Formuladelta.getTree(month);

		// From the MC2019 version on, the azimuth sign is reversed. Only its cosine and sine are
		// used, so this flips the sign of zPart alone.
		ASTNode angleToUse = VersionDependantValues.getInstance().isEqualOrAfterMC2019() ? new ASTMul(-1, Phi_j) : Phi_j; 
		
		// All angles arrive in degrees and are converted to radians before each trigonometric
		// call.
		double xPart = sin(toRadians(delta.eval())) * cos(toRadians(Teta_j.eval())) + cos(toRadians(delta.eval())) * sin(toRadians(Teta_j.eval())) * cos(toRadians(angleToUse.eval())) * cos(toRadians(omega));
		double yPart = sin(toRadians(delta.eval())) * sin(toRadians(Teta_j.eval())) * cos(toRadians(angleToUse.eval())) - cos(toRadians(delta.eval())) * cos(toRadians(Teta_j.eval())) * cos(toRadians(omega)); 
		double zPart = cos(toRadians(delta.eval())) * sin(toRadians(Teta_j.eval())) * sin(toRadians(angleToUse.eval())) * sin(toRadians(omega));
		
		// The three parts are weighted 0.775, −0.632 and 1 before summing.
		ASTNode xPartTree = new ASTMul(new ASTNumber(0.775), new ASTNumber(xPart)); 
		ASTNode yPartTree = new ASTMul(new ASTNumber(-0.632), new ASTNumber(yPart)); 
		ASTNode zPartTree = new ASTNumber(zPart); 
		
		ASTNode sumXYParts = new ASTSum(xPartTree, yPartTree);
		ASTNode sumXYZParts = new ASTSum(sumXYParts, zPartTree);
		
		// Clamping keeps rounding overshoot, such as 1.0000001, from making acos return NaN; it
		// becomes 1 and gives 0°.
		sumXYZParts = new ASTMin(1., new ASTMax(-1., sumXYZParts));
		
		// For example, a clamped sum of 0 gives acos(0) = 90°.
		Xs_j = new ASTNumber(toDegrees(acos(sumXYZParts.eval())));

		double value = Xs_j.eval();
		// Caching
		FormulaResultHolder.setResult(FORMULA_CLASS, value, phi, teta, month, omega);

		return Xs_j;
	}
}
