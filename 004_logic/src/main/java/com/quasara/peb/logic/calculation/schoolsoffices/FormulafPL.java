/*
 * Works out the part-load factor fPL of a cooling generator. When the nominal EER uses the
 * detailed method and the SEER is known, fPL is 2.64 minus 1.19 times SEER / EERnom. From MC2019
 * that value is kept within 0.5 to 1.25. Otherwise fPL comes from the NgencoolRefData table for
 * the generator's sub-type. Results are cached per generator in FormulaResultHolder and traced in
 * debug mode.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.ref.NgencoolRefData;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulafPL {

	private static Class<?> FORMULA_CLASS = FormulafPL.class;

	protected static Logger log = LogManager.getLogger(FormulafPL.class);

	public static ASTNode getTree(ColdProductionSystem coolingSystem) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, coolingSystem)) != null) {
			return new ASTNumber(val);
		}

		ASTNode res;
		// The measured formula needs both conditions; if either fails, the reference table is
		// used.
		if (coolingSystem.getAttribute(ElementAttributes.EER_NOM_METHODE, ElementAttributes.class) == ElementAttributes.EER_NOM_DETAILS_METHOD
				&& coolingSystem.getAttribute(ElementAttributes.SEER_KNOWN, Boolean.class)) {

			ASTNode EERnom = new ASTNumber(((Number) coolingSystem.getAttribute(ElementAttributes.EER_NOM, Double.class)));
			ASTNode SEER = new ASTNumber(((Number) coolingSystem.getAttribute(ElementAttributes.SEER, Double.class)));
			
			if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {// MC 2019
				// Example: SEER 4 and EERnom 3 give 2.64 − 1.19 × 1.333 ≈ 1.053, which stays as
				// is. SEER 6 and EERnom 3 give 0.26, which the clamp raises to 0.5.
				res = new ASTMin(1.25, new ASTMax(0.5, new ASTSub(2.64, new ASTMul(1.19, new ASTDiv(SEER, EERnom)))));
			} else {
				// Before MC2019 no clamp applies, so SEER 6 and EERnom 3 give 0.26 here.
				res = new ASTSub(2.64, new ASTMul(1.19, new ASTDiv(SEER, EERnom)));
			}
		} else {

			// The sub-type is read with the SOURCE_CALCULATION option before it is looked up in
			// the reference table.
			res = new ASTNumber(NgencoolRefData.getFpl(coolingSystem.getSubGeneratorType(ServiceOptions.SOURCE_CALCULATION)));
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "fPL", res, coolingSystem);
		}

		// The cache key is the generator alone, so every later call for that generator returns
		// this value as a number node.
		FormulaResultHolder.setResult(FORMULA_CLASS, res, coolingSystem);

		return res;
	}
}
