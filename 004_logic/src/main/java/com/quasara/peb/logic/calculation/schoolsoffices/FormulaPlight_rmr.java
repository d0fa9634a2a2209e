/*
 * Computes a room's lighting power: the nominal power from FormulaPnom_rmr, reduced by an
 * illuminance-dependent ratio when every light in the space is adjustable. getTree delegates to
 * FormulaVersionHelper.invoke beside the V1 and V3 methods. Those two differ only in the
 * illuminance they read, FormulaLrmr in V1 and FormulaL_design_rmr in V3. Results are cached per
 * space in FormulaResultHolder.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaPlight_rmr {

	private static Class FORMULA_CLASS = FormulaPlight_rmr.class;

	protected static Logger log = LogManager.getLogger(FormulaPlight_rmr.class);

	public static ASTNode getTree(Space space) {
		return FormulaVersionHelper.invoke(FormulaPlight_rmr.class, space);
	}

	@CalculationVersion(version=CalculationsVersion.V1)
	public static ASTNode getTreeV1(Space space) {

		Double val = null;
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
			return new ASTNumber(val);
		}

		// Starts true, so a space with no lights counts as adjustable; a single light whose
		// LIGHT_ECLAIREMENT_REGLABLE is false makes the whole space use the full nominal power.
		Boolean isLightingAdjustable = true;

		for(Light light : space.getSpaceLighting().getLights()) {
			if(!light.getAttribute(ElementAttributes.LIGHT_ECLAIREMENT_REGLABLE, Boolean.class)) {
				isLightingAdjustable = false;
				break;
			}
		}

		ASTNode res;
		if(!isLightingAdjustable) {
			res = FormulaPnom_rmr.getTree(space);
		}
		else {
			ASTNode Lrmr = FormulaLrmr.getTree(space);
			ASTNode Pnom_rmr = FormulaPnom_rmr.getTree(space);

			// Zero illuminance would divide by zero in the ratio below, so the nominal power is
			// returned directly; this return comes before setResult, so nothing is cached on this
			// path.
			if(Lrmr.eval() == 0d) {
				return Pnom_rmr;
			}

			ASTNode Ltresh = new ASTNumber(250d);
			ASTNode freduc = new ASTNumber(0.5);

			// Factor is min(1, (250 + 0.5*(L - 250)) / L). For L = 500 it is 375/500 = 0.75. For L
			// = 200 it is 225/200 = 1.125, which is capped to 1. Only illuminance above 250
			// reduces the power.
			res = new ASTMul(Pnom_rmr, new ASTMin(1., new ASTDiv(new ASTSum(Ltresh, new ASTMul(freduc, new ASTSub(Lrmr, Ltresh))), Lrmr)));
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, res, space);
		return res;
	}

	@CalculationVersion(version=CalculationsVersion.V3)
	public static ASTNode getTreeV3(Space space) {

		Double val = null;
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
			return new ASTNumber(val);
		}

		Boolean isLightingAdjustable = true;

		for(Light light : space.getSpaceLighting().getLights()) {
			if(!light.getAttribute(ElementAttributes.LIGHT_ECLAIREMENT_REGLABLE, Boolean.class)) {
				isLightingAdjustable = false;
				break;
			}
		}

		ASTNode res;
		if(!isLightingAdjustable) {
			res = FormulaPnom_rmr.getTree(space);
		}
		else {
			// V3 reads the design illuminance here; the rest matches V1, including the zero check
			// and the 250/0.5 reduction.
			ASTNode L_design_rmr = FormulaL_design_rmr.getTree(space);
			ASTNode Pnom_rmr = FormulaPnom_rmr.getTree(space);

			if(L_design_rmr.eval() == 0d) {
				return Pnom_rmr;
			}

			ASTNode Ltresh = new ASTNumber(250d);
			ASTNode freduc = new ASTNumber(0.5);

			res = new ASTMul(Pnom_rmr, new ASTMin(1., new ASTDiv(new ASTSum(Ltresh, new ASTMul(freduc, new ASTSub(L_design_rmr, Ltresh))), L_design_rmr)));
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, res, space);
		return res;
	}

}
