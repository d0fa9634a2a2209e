/*
 * Returns the free-chilling pump factor for the cold production system that SystemClassifier picks
 * for a sector's cooling installation, month m and preferential flag. Only systems accepted by
 * SystemClassifier.hasFreeChilling can score above 0. Open geo-cooling generators and condensate
 * systems with a heat-exchanger condensor get 1.54, and condensate systems with a cooling-tower
 * condensor get 1. Results are cached per (sector, isPreferential, m).
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/************************************************************************************************************************
 Wpumps_free												 		[-]
--------------------------------------------------------------------------------------------------------------------------
For a cold production system with free chilling:
= 	1.54 if open geo-cooling, or condensate with a heat exchanger condensor
=	1 if condensate with a cooling tower condensor
=	0 otherwise
************************************************************************************************************************/
public class FormulaWpumps_free 
{
	private static Class FORMULA_CLASS =  FormulaWpumps_free.class;
	
	protected static Logger log = LogManager.getLogger (FormulaWpumps_free.class);

	public static ASTNode getTree (
			EnergeticSector 	energeticSector,
			boolean 		isPreferential,
			int				m)
	{
		Double val = null;
	    // The default of 0 covers a missing system, a system without free chilling, and condensate
	    // systems with any other condensor type.
	    ASTNode result = new ASTNumber (0.0);
		if ((val = FormulaResultHolder.getResult (FORMULA_CLASS, energeticSector, isPreferential, m)) != null)  
		{
			return new ASTNumber (val);
		}
			
		
		//--------------------------------------------------------------------------------------------------------
		//		C O M P U T E		R E S U L T 
		//--------------------------------------------------------------------------------------------------------
	    InstallationCooling cooling = energeticSector.getInstallation(InstallationCooling.class);
	    // No cooling installation gives 0 without the trace or the cache store.
	    if (cooling == null) return new ASTNumber (0.0);
        ColdProductionSystem coldProductionSystem = SystemClassifier.getColdProductionSystem (cooling, m, isPreferential);
        if (coldProductionSystem != null && SystemClassifier.hasFreeChilling (coldProductionSystem))
        {
        		// The geo-cooling test comes first and ignores the condensor, so an open
        		// geo-cooling generator gets 1.54 whatever its condensor type.
        		if (coldProductionSystem.getAttribute(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class) == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING
        			||
        			(coldProductionSystem.isCondensate() && coldProductionSystem.getAttribute(ElementAttributes.CONDENSOR_TYPE, ElementAttributes.class) == ElementAttributes.CONDENSOR_TYPE_HEAT_EXCHANGER))
        		{
        			result = new ASTNumber (1.54);
        		}
        		else
        		if (coldProductionSystem.isCondensate() && coldProductionSystem.getAttribute(ElementAttributes.CONDENSOR_TYPE, ElementAttributes.class) == ElementAttributes.CONDENSOR_TYPE_TOWER)
        		{
        			// Reached only for condensate systems with a tower condensor that failed the
        			// first test. Example: a free-chilling condensate system with a cooling tower
        			// gives 1.
        			result = new ASTNumber (1.0);
        		}
        }
		  
		//--------------------------------------------------------------------------------------------------------
		//		D I S P L A Y
		//--------------------------------------------------------------------------------------------------------
		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace (FORMULA_CLASS,"FormulaWpumps_free", result, energeticSector);
		}
		// Stored under the same key as the lookup, after the optional trace.
		FormulaResultHolder.setResult (FORMULA_CLASS, result, energeticSector, isPreferential, m);
		return result;
	}
}
