/*
 * Returns a fixed monthly night temperature as a constant AST node, read from a twelve-entry table
 * indexed by month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
* tm2 temperature (°C) of atmosphere on the night of the korr addition 
*
* excel ref : Formules / Formule_Theta_e_add_cool_night_m
*/
public class FormulaTheta_e_add_cool_night_m {

	private static Class FORMULA_CLASS = FormulaTheta_e_add_cool_night_m.class;
	protected static Logger log = LogManager.getLogger(FormulaTheta_e_add_cool_night_m.class);
	
	public static ASTNode getTree(int month) {
		
		// The values match the ACvalue table in FormulaTheta_e_V_cool_night_m, and the index is
		// month minus one: month 1 gives 3.4, and month 12 gives 3.1.
		double[] value = {3.4,4.0,4.7,7.8,11.2,14.4,15.4,15.6,14.6,10.6,6.0,3.1};
		
		ASTNode theta_e_add_cool_night_m = null;

			theta_e_add_cool_night_m = new ASTNumber( value[month-1] );
					
		return theta_e_add_cool_night_m;
	}
   
}
