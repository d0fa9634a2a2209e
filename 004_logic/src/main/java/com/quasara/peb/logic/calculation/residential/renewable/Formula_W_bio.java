/*
 * Yields a 0-or-1 weight for a heat production system: 1 when QualitativeRequirementServices
 * reports it as biomass, else 0. The weight is cached per system in FormulaResultHolder and traced
 * under the name W_bio when debug tracing is on.
 */
package com.quasara.peb.logic.calculation.residential.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.QualitativeRequirementServices;

/**
 * Stub formula implemented as function of qualitative requirements ({@link QualitativeRequirementServices}).
 */
public class Formula_W_bio {

	private final static Class<Formula_W_bio> FORMULA_CLASS = Formula_W_bio.class;

	public static ASTNode getTree(HeatProductionSystem heatProductionSystem) {

		Double val;
		// A cached value comes back as a new number leaf without asking the qualitative services
		// again.
		if ( (val = FormulaResultHolder.getResult(FORMULA_CLASS, heatProductionSystem)) != null )
			return new ASTNumber(val);

		ASTNode result;

		// if "biomasse" --> 1
		if( QualitativeRequirementServices.getInstance().isBiomass((AbstractSystem) heatProductionSystem) )
			result = new ASTNumber(1.0);
		else
			result = new ASTNumber(0.0);

		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "W_bio", result, heatProductionSystem);

		FormulaResultHolder.setResult(FORMULA_CLASS, result, heatProductionSystem);

		return result;
	}
}
