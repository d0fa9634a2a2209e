/*
 * Returns a fixed monthly day temperature as a constant AST node, read from a twelve-entry table
 * indexed by month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
* tm1 temperature (°C) of atmosphere on the day of the korr addition 
*
* excel ref : Formules / Formule_Theta_e_add_cool_day_m
*/
public class FormulaTheta_e_add_cool_day_m {

	private static Class FORMULA_CLASS = FormulaTheta_e_add_cool_day_m.class;
	protected static Logger log = LogManager.getLogger(FormulaTheta_e_add_cool_day_m.class);
	
	public static ASTNode getTree(int month) {
		
		// The index is month minus one, so month must be 1 to 12: month 7 gives 19.3, and a month
		// outside that range throws ArrayIndexOutOfBoundsException rather than returning null.
		double[] value = {4.2, 5.3, 7.0, 11.2, 15.4, 18.8, 19.3, 19.7, 17.5, 12.8, 7.2, 3.8};
		
		ASTNode theta_e_add_cool_day_m = null;
		
	
			theta_e_add_cool_day_m = new ASTNumber( value[month-1] );
					
		return theta_e_add_cool_day_m;
	}
   
}
