/*
 * Gives the monthly fraction of heat assigned to one non-preferential production system of an
 * installation. The fraction is zero when there are no non-preferential systems, and the full
 * complement of the preferential fraction when there is exactly one. With several, that complement
 * is split in proportion to generator power. Results are cached per installation, system and month
 * in FormulaResultHolder.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaFheat_m_npref {
	private static final Logger log = LogManager.getLogger(FormulaFheat_m_npref.class);
	private static final Class<FormulaFheat_m_npref> FORMULA_CLASS = FormulaFheat_m_npref.class;

	/**
	 * Fraction mensuelle f_heat_m_npref attribuée à un système de production de chaleur non préférentiel
	 */
	public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation, HeatProductionSystem heatProductionSystem, int month) {
		Double val;
		// A cache hit returns the stored number as a constant, skipping both the recomputation and
		// the trace.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, parentInstallation, heatProductionSystem, month)) != null) {
			return new ASTNumber(val);
		}

		EnergeticSector energeticSector = parentInstallation.getOneContextHolder(EnergeticSector.class);

		List<HeatProductionSystem> list = PreferentialSystemServices.getNonPreferentialSystems(parentInstallation);

		ASTNode result;

		if (list == null || list.isEmpty()) {
			result = new ASTNumber(0.0);
		} else {
			if (list.size() == 1) {
				// With a single non-preferential system it takes 1 − f_pref, for example 1 − 0.7 =
				// 0.3.
				result = new ASTSub(1.0, new ASTNumber(Formulafheat_m_pref.getTree(energeticSector, month)));
			} else {
				// GENERATOR_POWER must be present on this system and on every listed system, since
				// each Double is unboxed.
				double pgen_heat_npref = heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class).doubleValue();

				double sum_pgen_heat_npref = sum_pgen_heat_npref(list);

				// With f_pref = 0.7 and powers of 20 and 30, the 20-power system gets 0.3 · 20 /
				// 50 = 0.12.
				result = new ASTMul(new ASTSub(1.0, new ASTNumber(Formulafheat_m_pref.getTree(energeticSector, month))),
								new ASTDiv(pgen_heat_npref, sum_pgen_heat_npref));
			}
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "F_heat_m_npref", result, heatProductionSystem);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, result, parentInstallation, heatProductionSystem, month);

		return result;
	}

	private static double sum_pgen_heat_npref(List<HeatProductionSystem> list) {
		double toReturn = 0.0;
		for (HeatProductionSystem heatProductionSystem : list) {
			double pgen_heat_npref = heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class);
			toReturn += pgen_heat_npref;
		}
		return toReturn;
	}
}
