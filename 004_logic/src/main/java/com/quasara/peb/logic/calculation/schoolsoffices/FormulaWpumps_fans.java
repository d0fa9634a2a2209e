/*
 * Returns 1 when the cold production system that SystemClassifier picks for the sector's cooling
 * installation, month m and preferential flag is condensate, and 0 otherwise. It follows the same
 * sequence as FormulaWpumps: cache lookup, compute, optional trace, then a store keyed by (sector,
 * isPreferential, m).
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/************************************************************************************************************************
 Wpumps_fans												 		[-]
--------------------------------------------------------------------------------------------------------------------------
= 	1 if the cold production system is condensate
=	0 otherwise
************************************************************************************************************************/
public class FormulaWpumps_fans 
{
	private static Class FORMULA_CLASS =  FormulaWpumps_fans.class;
	
	protected static Logger log = LogManager.getLogger(FormulaWpumps_fans.class);

	public static ASTNode getTree (
			EnergeticSector 	energeticSector,
			boolean 		isPreferential,
			int				m)
	{
		Double val = null;
	    // Stays 0 when the classifier returns no system.
	    ASTNode result = new ASTNumber (0.0);
		if ((val = FormulaResultHolder.getResult (FORMULA_CLASS, energeticSector, isPreferential, m)) != null)  
		{
			return new ASTNumber (val);																					
		}

        ASTNode Wfan = new ASTNumber (0.0);
		//--------------------------------------------------------------------------------------------------------
		//		C O M P U T E		R E S U L T 
		//--------------------------------------------------------------------------------------------------------
	    InstallationCooling cooling = energeticSector.getInstallation(InstallationCooling.class);
	    // Returns 0 without tracing or caching when the sector has no cooling installation, so
	    // such sectors are recomputed on each call.
	    if (cooling == null) return new ASTNumber (0.0);
        ColdProductionSystem coldProductionSystem = SystemClassifier.getColdProductionSystem (cooling, m, isPreferential);
        if (coldProductionSystem != null)
        {
            // Only isCondensate() decides here; unlike FormulaWpumps, the condensor type plays no
            // part.
            result = (coldProductionSystem.isCondensate()) ?  new ASTNumber (1.0) : new ASTNumber (0.0);
        }
		  
		  
		//--------------------------------------------------------------------------------------------------------
		//		D I S P L A Y
		//--------------------------------------------------------------------------------------------------------
		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace (FORMULA_CLASS,"FormulaWpumps_fans", result, energeticSector);
		}
		// Stored only on the path that found a cooling installation.
		FormulaResultHolder.setResult (FORMULA_CLASS, result, energeticSector, isPreferential, m);
		return result;
	}
}
