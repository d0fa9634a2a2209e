/*
 * Builds the expression tree for a space's lighting energy consumption, either for one month or as
 * the sum of twelve months. Each builder first looks up FormulaResultHolder under this class plus
 * its own arguments. On a hit it returns the stored value as a single number node. Otherwise it
 * builds the tree and stores it under the same key. When the lighting installation exists and
 * Formula_LightInstalledPower.getTree returns false, the tree is usage area times default lighting
 * power times day plus night duration; in every other case the builder defers to
 * FormulaWlight_rmr.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulat_day;
import com.quasara.peb.logic.calculation.residential.Formulat_day_m;
import com.quasara.peb.logic.calculation.residential.Formulat_night;
import com.quasara.peb.logic.calculation.residential.Formulat_night_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/************************************************************************************************************************
 Wlight_space_m			O	[kWh]	Monthly energy consumption of the lights installed in the space.
--------------------------------------------------------------------------------------------------------------------------
- If a lighting installation is present and Formula_LightInstalledPower does not apply, the energy consumption is
	Af_rmr * plight_def * (tday + tnight).
- Otherwise the energy consumption is Wlight_rmr.
--------------------------------------------------------------------------------------------------------------------------
Input
  - Af_rmr 			Area defined by the usage of the space
  - plight_def		Default lighting power
  - tday, tnight	Day and night durations
  - Wlight_rmr		Monthly reference energy need
************************************************************************************************************************/

public class FormulaWlight_space_m
{
	/**
	 * Cache key shared by every builder here; the arguments that follow it (sector or functional
	 * part, optional month, space) keep annual and monthly entries apart.
	 */
	private static Class FORMULA_CLASS =  FormulaWlight_space_m.class;
	
	protected static Logger log = LogManager.getLogger(FormulaWlight_space_m.class);
	
	/**
	 * Entry point for the sector-based annual value: FormulaVersionHelper is handed this class and
	 * the arguments, and getTreeV1 and getTreeV2 below are the variants tagged V1 and V2 for that
	 * helper.
	 */
	public static ASTNode getTree (EnergeticSector energeticSector, Space space)
	{
		return FormulaVersionHelper.invoke (FormulaWlight_space_m.class, energeticSector, space);
	}
	
	/**
	 * V1 variant: a single annual product using the yearly durations from Formulat_day and
	 * Formulat_night, cached under (sector, space) with no month.
	 */
	@CalculationVersion (version = CalculationsVersion.V1)
	public static ASTNode getTreeV1 (EnergeticSector energeticSector, Space space)
	{
		Double val = null;
		if ((val = FormulaResultHolder.getResult (FORMULA_CLASS, energeticSector, space)) != null)  
		{
			return new ASTNumber (val);																					
		}
		
		ASTNode result;
		// The installation is read from the sector's reference functional part, not from the
		// space's own functional part.
		InstallationsLighting lighting = 
		energeticSector.getFunctionalPartReference().getInstallation(InstallationsLighting.class);
		// Both conditions must hold for the default-power product; a missing installation or a
		// true result from Formula_LightInstalledPower sends the calculation to the reference need
		// instead.
		if (lighting != null && !Formula_LightInstalledPower.getTree(lighting))
		{
		    double Af_rmr 		= space.getAttribute(ElementAttributes.USAGE_SURFACE);
			ASTNode plight_def	= FormulaP_light_def.getTree(lighting, space.getFunctionalPart());
			ASTNode tday_m		= Formulat_day.getTree();
			ASTNode tnight_m	= Formulat_night.getTree();

		  	// Example: an area of 100 with a default power of 0.01 and durations of 300 and 400
		  	// gives 100 * 0.01 * (300 + 400) = 700.
		  	result = new ASTMultiplication (new ASTNumber(Af_rmr), new ASTNumber (plight_def), new ASTSum(tday_m, tnight_m)); 
		}
		else
		{
			// The sector passed here comes from the space's functional part rather than the
			// energeticSector argument that keys the cache.
			result = FormulaWlight_rmr.getTree (space.getFunctionalPart().getEnergeticSector(), space);
		}
		
		FormulaResultHolder.setResult (FORMULA_CLASS, result, energeticSector, space);
		return result;
	}
	
	/**
	 * V2 variant: sums the twelve monthly trees. The sum itself is not stored, but each month is
	 * cached by the monthly builder, so a repeated call rebuilds only the summation.
	 */
	@CalculationVersion (version = CalculationsVersion.V2)
	public static ASTNode getTreeV2 (EnergeticSector energeticSector, Space space)
	{
		List<ASTNode>listMonths = new ArrayList<ASTNode> ();
		for (int i = 1 ; i <= 12 ; i ++)
		{
			listMonths.add (getTree(energeticSector, i, space));
		}
		return new ASTSummation (listMonths);
	}
	
	/**
	 * Monthly builder for month m (1 to 12 in the loops here): same rule as V1 but with
	 * month-specific durations and the monthly reference need.
	 */
	public static ASTNode getTree (EnergeticSector energeticSector, int m, Space space)
	{
		Double val = null;
		if ((val = FormulaResultHolder.getResult (FORMULA_CLASS, energeticSector, m, space)) != null)  
		{
			return new ASTNumber (val);																					
		}
		
		ASTNode result;
		InstallationsLighting lighting = energeticSector.getFunctionalPartReference().getInstallation(InstallationsLighting.class);
		if (lighting != null && !Formula_LightInstalledPower.getTree(lighting))
		{
		    double Af_rmr 		= space.getAttribute(ElementAttributes.USAGE_SURFACE);
			ASTNode plight_def	= FormulaP_light_def.getTree(lighting, space.getFunctionalPart());
			ASTNode tday_m		= Formulat_day_m.getTree(m);
			ASTNode tnight_m	= Formulat_night_m.getTree(m);

			result = new ASTMultiplication (new ASTNumber(Af_rmr), new ASTNumber (plight_def), new ASTSum(tday_m, tnight_m)); 
		}
		else
		{
			result = FormulaWlight_rmr.getTree (space.getFunctionalPart().getEnergeticSector(), space, m);
		}
		
		FormulaResultHolder.setResult (FORMULA_CLASS, result, energeticSector, m, space);
		return result;
	}

	/**
	 * Functional-part variant of the annual value; unlike getTreeV2, the twelve-month sum is
	 * itself cached under (functionalPart, space).
	 */
	public static ASTNode getTree (FunctionalPart functionalPart, Space space)
	{
		Double val = null;
		if ((val = FormulaResultHolder.getResult (FORMULA_CLASS, functionalPart, space)) != null)  
		{
			return new ASTNumber (val);																					
		}
		
		List<ASTNode>listMonths = new ArrayList<ASTNode> ();
		for (int i = 1 ; i <= 12 ; i ++)
		{
			listMonths.add (getTree(functionalPart, i, space));
		}
		ASTNode astNode = new ASTSummation(listMonths); 
		
		FormulaResultHolder.setResult (FORMULA_CLASS, astNode, functionalPart, space);
		return astNode;
	}

	/**
	 * Monthly value keyed by functional part; the installation, the default power and the day and
	 * night durations all come from functionalPart rather than from a sector.
	 */
	public static ASTNode getTree (FunctionalPart functionalPart, int m, Space space)
	{
		Double val = null;
		if ((val = FormulaResultHolder.getResult (FORMULA_CLASS, functionalPart, m, space)) != null)  
		{
			return new ASTNumber (val);																					
		}

		ASTNode result;
		InstallationsLighting lighting = functionalPart.getInstallation(InstallationsLighting.class);
		if (lighting != null && !Formula_LightInstalledPower.getTree(lighting))
		{
		    double Af_rmr 		= space.getAttribute(ElementAttributes.USAGE_SURFACE);
			ASTNode plight_def	= FormulaP_light_def.getTree(lighting, functionalPart);
			ASTNode tday_m		= Formulat_day_m.getTree(functionalPart, m);
			ASTNode tnight_m	= Formulat_night_m.getTree(functionalPart, m);

			result = new ASTMultiplication (new ASTNumber(Af_rmr), new ASTNumber (plight_def), new ASTSum(tday_m, tnight_m)); 
		}
		else
		{
			// The fallback uses space.getFunctionalPart(), not the functionalPart argument that
			// keys the cache.
			result = FormulaWlight_rmr.getTree (space.getFunctionalPart(), space, m);
		}
		
		FormulaResultHolder.setResult (FORMULA_CLASS, result, functionalPart, m, space);
		return result;
	}
}
