package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.systems.IGenerator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula implementation.<br/> 
 * [F_dim_gen,heat] = 1
 */
public class FormulaF_dim_gen_heat {
	
	    /***************************************************************************************/
	    /************************ ALL CONST DEFINITION ****************************************/
	    /***************************************************************************************/
	
	    /**
	     * The heating production system class, for trace and cache.
	     */
	    private static Class FORMULA_CLASS = FormulaF_dim_gen_heat.class;

	    /**
	     * Log4j.
	     */
	    protected static Logger log = LogManager.getLogger(FormulaF_dim_gen_heat.class);

	    

	    /***************************************************************************************/
	    /************************************* LOGIC ******************************************/
	    /***************************************************************************************/

	    
	    /**
	     * Calculate F_dim_gen,heat
	     * 
	     * @param heatProductionSystem heat production system
	     * @return Tree (F_dim_gen,heat), always 1
	     */
	    public static ASTNode getTree(IGenerator heatProductionSystem) {
	        // The generator is ignored, so any argument, null included, yields 1. As a
	        // multiplicative factor it leaves the product unchanged. The value is neither traced
	        // nor cached, and a new node is built on each call.
	        return new ASTNumber(1.);
	    }

}
