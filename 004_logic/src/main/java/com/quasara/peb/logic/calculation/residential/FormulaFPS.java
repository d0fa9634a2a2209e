package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula implementation.<br/> 
 * [FPS] = [ftheta]*[fdeltatheta]*[fpumps]*[fAHU]*[fCOPtest]<br/>
 */
public class FormulaFPS {
	
	    /***************************************************************************************/
	    /************************ ALL CONST DEFINITION ****************************************/
	    /***************************************************************************************/
	
	    /**
	     * The heating production system class, for trace and cache.
	     */
	    private static Class FORMULA_CLASS = FormulaFPS.class;

	    /**
	     * Log4j.
	     */
	    protected static Logger log = LogManager.getLogger(FormulaFPS.class);

	    

	    /***************************************************************************************/
	    /************************************* LOGIC ******************************************/
	    /***************************************************************************************/
	    
	    /**	
	     * Calculate FPS for a heat pump of an installation.
	     * @param parentInstallation the installation of the heat pump
	     * @param heatPump the heat pump
	     * @return Tree (FPS)
	     */
	    public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation, HeatProductionSystem heatPump) {
			// The cast selects the IGenerator overload. Without it, this call would resolve to
			// this same method and recurse endlessly. A heat pump that is not an IGenerator throws
			// ClassCastException.
			return getTree(parentInstallation, (IGenerator) heatPump);
		}
	    
	    /**	
	     * Calculate FPS for a heat production system.
	     * @param heatPump the heat production system
	     * @return Tree (FPS)
	     */
	    public static ASTNode getTree(ET_HeatProductionSystem heatPump) {
	    	// FPS = 0 unless central heating by an electrical heat pump
	    	if (heatPump.getAttribute(ElementAttributesExtend.ET_HEATING_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL && 
	    			heatPump.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION)) {
	    		// Only central heating by an electrical heat pump gets a real FPS, and it is
	    		// computed with no parent installation (null).
	    		return getTree(null, heatPump);
	    	} else {
	    		// Every other heating type or generator contributes 0.
	    		return new ASTNumber(0.);
	    	}
	    }
	    
		public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation, IGenerator heatPump) {
			// FPS = 0 (prescriptive requirements of ecodesign does not apply)
	    	if (heatPump.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION).isHeatingUnderEcoDesignRegulation()) {
				// Checked before any factor is built, so an ecodesign-regulated unit gives 0
				// without needing the sub-formula inputs.
				return new ASTNumber(0.);
			}

	        ASTNode ftheta = Formulaftheta.getTree(parentInstallation, heatPump);
	        ASTNode fdelta_theta = Formulafdelta_theta.getTree(parentInstallation, heatPump);
	        ASTNode fpumps = Formulafpumps.getTree(parentInstallation, heatPump);
	        ASTNode fAHU = FormulafAHU.getTree(heatPump);
	        // The COP test attribute enters the product unchanged. The nesting below only shapes
	        // the traced tree; the value is the product of the five factors, e.g. 1.0 * 0.95 * 1.0
	        // * 1.0 * 1.1 = 1.045.
	        ASTNode COPtest = new ASTNumber(heatPump.getAttribute(ElementAttributes.PUMPING_SYSTEM_COP_TEST));
	        
	        // [fCOPtest]*[fAHU]
	        ASTNode term3 = new ASTMul(fAHU, COPtest);
	        // [fpumps]*([fCOPtest]*[fAHU])
	        ASTNode term2 = new ASTMul(fpumps, term3);
	        // [fdeltatheta]*([fpumps]*([fCOPtest]*[fAHU])
	        ASTNode term1 = new ASTMul(fdelta_theta, term2);
	        // [ftheta]*([fdeltatheta]*([fpumps]*([fCOPtest]*[fAHU])
	        ASTNode FPS = new ASTMul(ftheta, term1);
	        
	        // Unlike Ew_req and Ew_VP, FPS is not cached and is rebuilt on every call.
	        if (FormulaTracer.isDebugEnabled()) {
	            FormulaTracer.trace(FORMULA_CLASS,"FPS",FPS, heatPump);
	        }
	        return FPS;
	    
    }

}
