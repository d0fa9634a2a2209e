/*
 * Computes the monthly factor for one non-preferential heat production system of a container. It
 * returns 0 when the container has no non-preferential systems and 1 − Fheat_pref when it has
 * exactly one. With several, it splits 1 − Fheat_pref in proportion to this system's
 * GENERATOR_POWER over the summed power of all of them. Fheat_pref comes from FormulaFheat_pref
 * for the owning sector, flagged as humidification when the container is a HumidificationSystem,
 * and results are cached per container, system and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import java.util.List;

public class FormulaFheat_m_npref {
	private static final Class<FormulaFheat_m_npref> FORMULA_CLASS = FormulaFheat_m_npref.class;

	public static ASTNode getTree(ISystemContainer<HeatProductionSystem> abstractSystem, HeatProductionSystem heatProductionSystem, int month) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, abstractSystem, heatProductionSystem, month)) != null) {
			return new ASTNumber(val);
		}

		List<HeatProductionSystem> list = PreferentialSystemServices.getNonPreferentialSystems(abstractSystem);
		EnergeticSector energeticSector = abstractSystem.getOneContextHolder(EnergeticSector.class);

		ASTNode toReturn = null ;
		boolean humidification = abstractSystem instanceof HumidificationSystem ;
		if ( list == null || list.isEmpty() )
		{
			toReturn = new ASTNumber(0.0);
		}
		else
		{
			if ( list.size() == 1)
			{
				// With a single non-preferential system the heatProductionSystem argument is not
				// read: for example, Fheat_pref 0.6 gives 0.4.
				toReturn = new ASTSub(1.0 ,FormulaFheat_pref.getTree(energeticSector, month, humidification));
			}
			else
			{
				// Example: with powers 20 and 30 and Fheat_pref 0.6, the 20 system gets (1 − 0.6)
				// × 20 / 50 = 0.16.
				double pgen_heat_npref = heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class) ;

				double sum_pgen_heat_npref = sum_pgen_heat_npref(list);

				toReturn = new ASTMul(new ASTSub(1.0 ,new ASTNumber(FormulaFheat_pref.getTree(energeticSector, month, humidification))), new ASTDiv(pgen_heat_npref, sum_pgen_heat_npref)) ;
			}
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Fheat_m_npref", toReturn, abstractSystem);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, toReturn, abstractSystem, heatProductionSystem, month);

		return toReturn;
	}

	/**
	 * Adds GENERATOR_POWER over the list; it is reached only with two or more systems, and a null
	 * attribute fails when unboxed.
	 */
	private static double sum_pgen_heat_npref(List<HeatProductionSystem> list) {
		double toReturn = 0.0;

		for ( HeatProductionSystem nextHeatProductionSystem : list)
		{
			double pgen_heat_npref = nextHeatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class);

			toReturn = toReturn + pgen_heat_npref ;
		}

		return toReturn;
	}

}
