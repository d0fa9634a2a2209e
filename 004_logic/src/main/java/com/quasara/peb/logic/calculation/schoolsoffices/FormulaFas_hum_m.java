/*
 * Builds, for one humidification system and one month, the solar fraction that covers
 * humidification: the sum of the Fas_m fractions of every connected solar energy system, capped at
 * 1. Results are cached per system and month and traced when debugging is on.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaFas_hum_m
{
	private static Class FORMULA_CLASS = FormulaFas_hum_m.class;
	protected static Logger log = LogManager.getLogger(FormulaFas_hum_m.class);
	
	public static ASTNode getTree(HumidificationSystem humidificationSystem, int month)
	{
		Double val = null;
		// A cached value for this system and month is returned as a plain number node, without
		// rebuilding the sum.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, humidificationSystem, month)) != null)
			return new ASTNumber(val);
		
		ASTNode ast;
		
		List<SolarEnergySystem> solar = AbstractElementUtil.getConnectedSolarEnergySystems(humidificationSystem);
		// With no connected solar system, whether the list is null or empty, the fraction is 0.
		if (solar == null || solar.isEmpty())
		{
			ast = new ASTNumber(0.0);
		}
		else
		{
			List<ASTNode> listFas = new ArrayList<>();
			for (SolarEnergySystem sys : solar)
				listFas.add(FormulaFas_m.getTree(sys, month));
			
			// Example: two solar systems at 0.4 and 0.7 sum to 1.1, which the min brings down to
			// 1.
			ast = new ASTMin(1.0, new ASTSummation(listFas));
		}
		
		if (FormulaTracer.isDebugEnabled()) 
			FormulaTracer.trace(FORMULA_CLASS, "fas_hum_m("+month+")", ast, humidificationSystem);
		
		FormulaResultHolder.setResult(FORMULA_CLASS, ast, humidificationSystem, month);
		
		return ast;
	}
}
