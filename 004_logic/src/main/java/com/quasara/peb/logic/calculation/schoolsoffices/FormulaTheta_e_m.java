package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;

/**
* Mean outdoor air temperature at zmair level (°C) 
*
* excel ref : Formules / Formule_Theta_e_m
*/
public class FormulaTheta_e_m {

	private static Class FORMULA_CLASS = FormulaTheta_e_m.class;
	
	/**
	 * Returns a fixed monthly value for months 1..12.
	 */
	public static ASTNode getTree(int month) {
		
		ASTNode tm = null;
		switch (month) {
		case 1: // Calcul du mois Janvier
			tm =  new ASTNumber(3.2);
			break;
		case 2: // Calcul du mois Fevrier
			tm =   new ASTNumber(3.9);
			break;
		case 3: // Calcul du mois Mars
			tm = new ASTNumber(5.9);
			break;
		case 4: // Calcul du mois Avril
			tm = new ASTNumber(9.2);
			break;
		case 5: // Calcul du mois Mai
			tm = new ASTNumber(13.3);
			break;
		case 6: // Calcul du mois Juin
			tm = new ASTNumber(16.2);
			break;
		case 7: // Calcul du mois Juillet
			tm = new ASTNumber(17.6);
			break;
		case 8: // Calcul du mois Aout
			tm = new ASTNumber(17.6);
			break;
		case 9: // Calcul du mois Septembre
			tm = new ASTNumber(15.2);
			break;
		case 10: // Calcul du mois Octobre
			tm = new ASTNumber(11.2);
			break;
		case 11: // Calcul du mois Novembre
			tm = new ASTNumber(6.3);
			break;
		case 12: // Calcul du mois Décembre
			tm = new ASTNumber(3.5);
			break;

		// Any other month leaves tm null, and null is returned, so callers must check for it
		// before eval.
		default:
			break;
		}
		return tm;
	}
   
}
