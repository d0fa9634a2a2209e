package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
* Outdoor air temperature at zmair level of the night pass hypothesis if other than natural ventilation (°C) 
*
* excel ref : Formules / Formule_Theta_e_cool_m
*/
public class FormulaTheta_e_cool_m {

	private static Class FORMULA_CLASS = FormulaTheta_e_cool_m.class;
	protected static Logger log = LogManager.getLogger(FormulaTheta_e_cool_m.class);
	
			/**
			 * Returns a fixed monthly value and is always non-null for months 1..12.
			 */
			public static ASTNode getTree(int month) {
				
				ASTNode theta_e_cool_m = null;
		
		switch (month) {
		case 1: // Calcul du mois Janvier
			theta_e_cool_m = new ASTNumber(3.9);
			break;
		case 2: // Calcul du mois Fevrier
			theta_e_cool_m = new ASTNumber(4.8);
			break;
		case 3: // Calcul du mois Mars
			theta_e_cool_m = new ASTNumber(6.1);
			break;
		case 4: // Calcul du mois Avril
			theta_e_cool_m = new ASTNumber(9.8);
			break;
		case 5: // Calcul du mois Mai
			theta_e_cool_m = new ASTNumber(13.8);
			break;
		case 6: // Calcul du mois Juin
			theta_e_cool_m = new ASTNumber(17.1);
			break;
		case 7: // Calcul du mois Juillet
			theta_e_cool_m = new ASTNumber(17.8);
			break;
		case 8: // Calcul du mois Aout
			theta_e_cool_m = new ASTNumber(18.1);
			break;
		case 9: // Calcul du mois Septembre
			theta_e_cool_m = new ASTNumber(16.3);
			break;
		case 10: // Calcul du mois Octobre
			theta_e_cool_m = new ASTNumber(11.9);
			break;
		case 11: // Calcul du mois Novembre
			theta_e_cool_m = new ASTNumber(6.7);
			break;
		case 12: // Calcul du mois Décembre
			theta_e_cool_m = new ASTNumber(3.5);
			break;
		// Any other month throws IllegalArgumentException without a message. FormulaTheta_e_m
		// returns null for the same input instead.
		default:
			throw new IllegalArgumentException();
		}
		return theta_e_cool_m;
		
	} 
	   
}
