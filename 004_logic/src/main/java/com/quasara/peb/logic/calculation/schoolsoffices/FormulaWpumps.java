/*
 * Returns a pump count for the cold production system that SystemClassifier picks for a sector's
 * cooling installation, month m and preferential flag. The count is 1 for a water-condensate
 * system with a cooling-tower condensor, 5 for a water-condensate system with any other condensor,
 * and 0 otherwise. Results are cached under (sector, isPreferential, m), so preferential and
 * non-preferential lookups are stored separately.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/************************************************************************************************************************
 Wpumps												 		[-]			Amount of pumps managed by the control unit					
--------------------------------------------------------------------------------------------------------------------------
= 	1 if the cold production system is water condensate with a cooling tower condensor
=	5 if the cold production system is water condensate with another condensor
=	0 otherwise
************************************************************************************************************************/

public class FormulaWpumps 
{
	private static Class FORMULA_CLASS =  FormulaWpumps.class;
	
	protected static Logger log = LogManager.getLogger(FormulaWpumps.class);

	public static ASTNode getTree (
			EnergeticSector 	energeticSector,
			boolean 		isPreferential,
			int				m)
	{
		Double val = null;
	    // The default of 0 stands when no system is found or the system is not water-condensate.
	    ASTNode result = new ASTNumber (0.0);
		if ((val = FormulaResultHolder.getResult (FORMULA_CLASS, energeticSector, isPreferential, m)) != null)  
		{
			return new ASTNumber (val);																					
		}

		//--------------------------------------------------------------------------------------------------------
		//		C O M P U T E		R E S U L T 
		//--------------------------------------------------------------------------------------------------------
	    InstallationCooling cooling = energeticSector.getInstallation(InstallationCooling.class);
	    // This early return skips both the trace and the cache store, so a sector without cooling
	    // is re-evaluated on every call.
	    if (cooling == null) return new ASTNumber (0.0);
        ColdProductionSystem coldProductionSystem = SystemClassifier.getColdProductionSystem (cooling, m, isPreferential);
        if (coldProductionSystem != null && coldProductionSystem.isWaterCondensate())
        {
            IElementAttributes condensorType = (IElementAttributes) coldProductionSystem.getAttribute(ElementAttributes.CONDENSOR_TYPE, ElementAttributes.class);
            // Identity comparison with the tower constant; a null or any other condensor type
            // yields 5. Example: a water-condensate system with a cooling tower gives 1.
            result = (condensorType == ElementAttributes.CONDENSOR_TYPE_TOWER) ? new ASTNumber (1.0) : new ASTNumber (5.0);
        }
		  
		  
		//--------------------------------------------------------------------------------------------------------
		//		D I S P L A Y
		//--------------------------------------------------------------------------------------------------------
		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace (FORMULA_CLASS,"FormulaWpumps_fans", result, energeticSector);
		}
		// Reached only when a cooling installation exists; keyed exactly as the lookup at the top.
		FormulaResultHolder.setResult (FORMULA_CLASS, result, energeticSector, isPreferential, m);
		return result;
	}
}
