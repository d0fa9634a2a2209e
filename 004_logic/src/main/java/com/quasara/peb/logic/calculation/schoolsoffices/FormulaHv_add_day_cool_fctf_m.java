/*
 * Builds the monthly additional daytime mechanical ventilation coefficient for cooling of a
 * functional part. When the part's VENTILATION_ADD_MECA_DAY attribute is false the value is 0.0.
 * Otherwise it is the product of 0.34, the Rpreh_cool factor, the B_V_add_day and F_V_add_day
 * monthly factors, and a flow term. A Rprecool factor is appended when the CONSIDER_PRECOOLING
 * context flag is set. The result is traced under debugging and cached per part and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class FormulaHv_add_day_cool_fctf_m {

	private static Class FORMULA_CLASS = FormulaHv_add_day_cool_fctf_m.class;

	public static ASTNode getTree(FunctionalPart functionalPart, int month) {
		Double val;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
			return new ASTNumber(val);
		}
		
		ASTNode result = new ASTNumber(0.0);

		if ((boolean) functionalPart.getAttribute(ElementAttributesExtend.VENTILATION_ADD_MECA_DAY, Boolean.class)) {

			List<ASTNode> multiList = new ArrayList<ASTNode>();
			// From MC2021 on, a simplified calculation type on the zone's first ventilation system
			// returns 0.0 at once. That early return skips both tracing and caching, so the check
			// runs again on every call.
			if(VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
				//MC2021 and later
				VentilationSystem ventilationSystem = functionalPart.getEnergeticSector().getVentilationZone().getVentilationSystems().iterator().next();
				if(ventilationSystem != null) {
					ElementAttributes calculationType = ventilationSystem.getAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
					if(calculationType == ElementAttributes.SIMPLIFIED_CALCUL) {
						//If the field is simple calculation, then the value of Hv_add_fctf is 0.
						return new ASTNumber(0.0);
					}
				}

			}

			ASTNode multFact = new ASTNumber(0.34);
			ASTNode freduc_vent_cool_fctf = FormulaF_reduc_vent_cool_seci.getTree(functionalPart);
			ASTNode rpreh_cool_fctf = FormulaRpreh_cool_sec_i.getTree(functionalPart);
			ASTNode b_V_add_day_cool_fctf_m = FormulaB_V_add_day_cool_fctf_m.getTree(functionalPart, month);
			ASTNode f_V_add_day_cool_fctf_m = FormulaF_V_add_day_cool_fctf_m.getTree(functionalPart, month);
			ASTNode Vhyg_fctf = FormulaVsupply_seci.getTree(functionalPart);
			ASTNode Vadd_fctf = FormulaVsupply_seci.getTree(functionalPart);

			multiList.add(multFact);
			multiList.add(rpreh_cool_fctf);
			multiList.add(b_V_add_day_cool_fctf_m);
			multiList.add(f_V_add_day_cool_fctf_m);
			multiList.add(new ASTSub(Vadd_fctf, new ASTMul(freduc_vent_cool_fctf, Vhyg_fctf)));
			// The precooling factor is built from the sector's ventilation zone and the month, so
			// parts in the same zone get a factor from the same inputs.
			if(CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CONSIDER_PRECOOLING)) {
				// add precooling effect
				ASTNode rprecool_fctf_m = FormulaRprecool_zonez_m.getTree(functionalPart.getEnergeticSector().getVentilationZone(), month);
				multiList.add(rprecool_fctf_m);
			}

			// ASTMultiplication multiplies the whole list, so precooling is just one more factor;
			// for example, 0.34·1·1·0.5·100 = 17 without it.
			result = new ASTMultiplication(multiList);
		}

		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Hv_add_day_cool_fctf_m(" + month + ")", result, functionalPart);
		}
		// Also caches the 0.0 of the disabled case, so later calls skip the attribute test.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart, month);

		return result;
	}
}
