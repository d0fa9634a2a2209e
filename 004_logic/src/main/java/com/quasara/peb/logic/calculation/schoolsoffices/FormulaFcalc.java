/*
 * Computes a monthly cooling factor for an energetic sector as an expression tree, in two versions
 * selected through FormulaVersionHelper. Both versions subtract an internal-gains term from a
 * cooling-demand term, divide by the fan factor from FormulaRfans_seci, then divide by the value
 * from FormulaP. Results are cached in FormulaResultHolder, keyed by this class, the sector and
 * the month, so repeated calls for the same sector and month return a plain number. A zero
 * FormulaP value stops the calculation with a validation error attached to the sector's
 * ventilation system.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaFcalc {

	/**
	 * Cache key for FormulaResultHolder; getTree uses the class literal directly, which is the
	 * same value.
	 */
	private static Class FORMULA_CLASS = FormulaFcalc.class;
	protected static Logger log = LogManager.getLogger(FormulaFcalc.class);
	
	
	/**
	 * m is the month index handed to every monthly sub-formula.
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, int m) {
		return FormulaVersionHelper.invoke(FormulaFcalc.class, energeticSector, m);
	}

	/**
	 * First version, where lighting gains use a fixed divisor of 8.76 instead of one that depends
	 * on the month.
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector energeticSector, int m) {

		Double val = null;
		// A cached result short-circuits the whole tree, including the validation checks below.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, m)) != null) {
			return new ASTNumber(val);
		}

		ASTNode Ql_cool = FormulaQL_cool_seci_m.getTree(energeticSector, m);
		ASTNode Qs_cool = FormulaQs_cool_seci_m.getTree(energeticSector, m);
		ASTNode tm = Formulatm.getTree(m);
		// term1 = (Ql_cool - 1.5 * Qs_cool) / (1.5 * tm), kept as a tree so that its parts stay
		// traceable.
		ASTNode term1 = new ASTDiv(
				new ASTSub(Ql_cool, new ASTMul(1.5, Qs_cool)),
				new ASTMul(1.5, tm)
				);


		double f_real_sec_i = 0.3;
		double f_pres_sec_i = 0.3;

		double n_design_sec_i = 0;
		// Spaces of the residual "other" utilization type add no design occupancy to
		// n_design_sec_i.
		for(Space space : energeticSector.getSpaces()){
			if(space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL){
				continue;
			}
			n_design_sec_i += FormulaN_design_rmr.getTree(space).eval();
		}

		double qi_app = 3;
		double Af_seci = com.quasara.peb.logic.calculation.schoolsoffices.FormulaAf.getTree(energeticSector).eval();
		double rlight_seci = FormulaRlight_seci.getTree(energeticSector).eval();
		double Wlight_seci = FormulaWlight_seci.getTree(energeticSector).eval();
		// Evaluated at once into a number. Example: n_design 10, Af 200, rlight 0.5 and Wlight 876
		// give 0.3*0.3*10*100 + 3*200 + 0.5*876/8.76 = 90 + 600 + 50 = 740.
		ASTNode term2 = new ASTNumber (
				f_real_sec_i * f_pres_sec_i * n_design_sec_i * 100 + qi_app * Af_seci + rlight_seci * Wlight_seci / 8.76
				);

		ASTNode rfans_cool_seci = FormulaRfans_seci.getTree(energeticSector);
		// Checked before the tree is built, because the division below only runs when the tree is
		// evaluated.
		DivisionByZeroChecker.checkDivByZero(energeticSector, "FormulaFcalc", rfans_cool_seci, "rfans_cool_seci");

		ASTNode mainTerm = new ASTDiv(
				new ASTSub(term1, term2),
				rfans_cool_seci
				);

		ASTNode P = FormulaP.getTree(energeticSector);
		// The sector's ventilation zone must hold at least one ventilation system, because
		// iterator().next() picks the first one to attach the error to.
		if(P.eval().doubleValue() == 0){
			VentilationSystem ventilationSystem = energeticSector.getVentilationZone().getVentilationSystems().iterator().next();
			throw new ValidationException(new ValidationError(ventilationSystem, null, "validation.error.ventilation.missingVsupply", new Object[]{energeticSector.getName()}));
		}
		ASTNode res = new ASTDiv(mainTerm, P);
		// Stored after all checks pass, so a sector that fails validation never gets a cached
		// value.
		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, m);
		return res;
	}
	
	/**
	 * Second version: the same structure as V1, but the lighting gains depend on the month, and
	 * FormulaP also goes through the division-by-zero checker.
	 */
	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(EnergeticSector energeticSector, int m) {

		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, m)) != null) {
			return new ASTNumber(val);
		}

		ASTNode Ql_cool = FormulaQL_cool_seci_m.getTree(energeticSector, m);
		ASTNode Qs_cool = FormulaQs_cool_seci_m.getTree(energeticSector, m);
		ASTNode tm = Formulatm.getTree(m);
		ASTNode term1 = new ASTDiv(
				new ASTSub(Ql_cool, new ASTMul(1.5, Qs_cool)),
				new ASTMul(1.5, tm)
				);


		double f_real_sec_i = 0.3;
		double f_pres_sec_i = 0.3;

		double n_design_sec_i = 0;
		for(Space space : energeticSector.getSpaces()){
			if(space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL){
				continue;
			}
			n_design_sec_i += FormulaN_design_rmr.getTree(space).eval();
		}

		double qi_app = 3;
		double Af_seci = com.quasara.peb.logic.calculation.schoolsoffices.FormulaAf.getTree(energeticSector).eval();
		double rlight_seci = FormulaRlight_seci.getTree(energeticSector).eval();
		// Wlight is taken per month here, and its gain is scaled by 3.6 / tm instead of / 8.76.
		double Wlight_seci = FormulaWlight_seci.getTree(energeticSector, m).eval();
		// The same month factor as the tm tree above, evaluated to a number because term2 is a
		// plain number.
		double tmEval = Formulatm.getTree(m).eval();
		ASTNode term2 = new ASTNumber (
				f_real_sec_i * f_pres_sec_i * n_design_sec_i * 100 + qi_app * Af_seci + rlight_seci * Wlight_seci * 3.6  / tmEval
				);

		ASTNode rfans_cool_seci = FormulaRfans_seci.getTree(energeticSector);
		DivisionByZeroChecker.checkDivByZero(energeticSector, "FormulaFcalc", rfans_cool_seci, "rfans_cool_seci");

		ASTNode mainTerm = new ASTDiv(
				new ASTSub(term1, term2),
				rfans_cool_seci
				);

		ASTNode P = FormulaP.getTree(energeticSector);
		if(P.eval().doubleValue() == 0){
			VentilationSystem ventilationSystem = energeticSector.getVentilationZone().getVentilationSystems().iterator().next();
			throw new ValidationException(new ValidationError(ventilationSystem, null, "validation.error.ventilation.missingVsupply", new Object[]{energeticSector.getName()}));
		}
		// Runs after the explicit zero test, so a zero value is reported as the missing-supply
		// validation error rather than by this checker.
		DivisionByZeroChecker.checkDivByZero(energeticSector, "FormulaFcalc", P, "Ventilator_effective_power");
		ASTNode res = new ASTDiv(mainTerm, P);
		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, m);
		return res;
	}
}
