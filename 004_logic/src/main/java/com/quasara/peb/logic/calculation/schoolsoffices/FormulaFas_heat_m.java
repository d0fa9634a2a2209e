package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formule Fas_heat_m : Fractions solaires de l’énergie solaire satisfaisant le besoin de chauffage du mois m sur les systèmes chauffants d’un système de contrôle qui sont alimentés par des installations solaires
 */
public class FormulaFas_heat_m
{
	private static Class FORMULA_CLASS = FormulaFas_heat_m.class;
	protected static Logger log = LogManager.getLogger(FormulaFas_heat_m.class);
	
	public static ASTNode getTree(EnergeticSector energeticSector, int month)
	{
		Double val = null;
		// The cache key is the sector together with the month; the system overload below shares
		// FORMULA_CLASS but keys on the system.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null)
			return new ASTNumber(val);
		
		ASTNode ast;
		// On récupère la liste de toutes les ESS de l'ES
		List<SolarEnergySystem> solar = AbstractElementUtil.getConnectedSolarEnergySystems(energeticSector);
		// With no connected solar system the fraction is 0.
		if (solar == null || solar.isEmpty())
		{
			ast = new ASTNumber(0.0);
		}
		else
		{
			// On commence par calculer toutes les fractions FAs,m des installations solaires
			List<ASTNode> listFas = new ArrayList<>();
			for (SolarEnergySystem sys : solar)
				listFas.add(FormulaFas_m.getTree(sys, month));
			
			// Puis le min avec 1
			ast = new ASTMin(1.0, new ASTSummation(listFas));
		}
		
		if (FormulaTracer.isDebugEnabled()) 
			FormulaTracer.trace(FORMULA_CLASS, "fas_heat_m("+month+")", ast, energeticSector);
		
		// The capped value is what gets cached for this sector and month.
		FormulaResultHolder.setResult(FORMULA_CLASS, ast, energeticSector, month);
		
		return ast;
	}
	
	public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month)
	{
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, solarEnergySystem, month)) != null)
			return new ASTNumber(val);
		
		// A single system's fraction is also capped at 1.
		ASTNode ast = new ASTMin(1.0, FormulaFas_m.getTree(solarEnergySystem, month));
		
		if (FormulaTracer.isDebugEnabled()) 
			FormulaTracer.trace(FORMULA_CLASS, "fas_heat_m("+month+")", ast, solarEnergySystem);
		
		FormulaResultHolder.setResult(FORMULA_CLASS, ast, solarEnergySystem, month);
		
		return ast;
	}
}
