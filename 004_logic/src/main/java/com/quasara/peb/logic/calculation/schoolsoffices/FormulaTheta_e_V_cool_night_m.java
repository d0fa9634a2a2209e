package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
* T. outdoor air temperature at the z100 altitude of the night pass hypothesis for ventilated systems only (°C); if Tau_cool_int_fctf_m < Tau_v_cont_zone_m 
*
* excel ref : Formules / Formule_Theta_e_V_cool_night_m
*/
public class FormulaTheta_e_V_cool_night_m {

	private static Class FORMULA_CLASS = FormulaTheta_e_V_cool_night_m.class;
	protected static Logger log = LogManager.getLogger(FormulaTheta_e_V_cool_night_m.class);
	
	/**
	 * Returns a fixed monthly outdoor temperature chosen by the ventilation type of the zone's
	 * first ventilation system. The month is 1-based, so January reads index 0, and a month
	 * outside 1..12 throws ArrayIndexOutOfBoundsException.
	 */
	public static ASTNode getTree(VentilationZone ventilationZone, int month) {
		double[] ACvalue = { 3.4, 4.0, 4.7, 7.8, 11.2, 14.4, 15.4, 15.6, 14.6, 10.6, 6.0, 3.1 };
		double[] BDvalue = { 16.0, 16.0, 16.0, 16.0, 16.0, 16.0, 16.0, 16.0, 16.0, 16.0, 16.0, 16.0 };

		ASTNode theta_e_V_cool_m = null;

		// With no ventilation system, or a type that matches no case, the result stays null, so
		// callers must check for null before eval.
		if (!ventilationZone.getVentilationSystems().isEmpty()) {

			ElementAttributes ventilationType = ventilationZone.getVentilationSystems().get(0)
					.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
			FunctionalPart functionalPart = ventilationZone.getFunctionalParts().get(0);
			
			// A null ventilation type throws NullPointerException here.
			switch (ventilationType) {
			// These cases fall through to one shared assignment. Natural and simple-extraction
			// types read ACvalue, so July gives 15.4.
			case VENTILATION_NONE:
				// Ventilation_type = None Aucune ventilation !
			case VENTILATION_NATURAL:
				// Ventilation_type = Natural
			case VENTILATION_NATURAL_PEN:
				// Ventilation_type = Natural with pen
			case VENTILATION_SIMPLE_EXTRACTION:
				// Ventilation_type = Simple Extraction
			case VENTILATION_SIMPLE_EXTRACTION_PEN:
				// Ventilation_type = Simple extraction with pen
				theta_e_V_cool_m = new ASTNumber(ACvalue[month - 1]);
				break;

			// Insufflation and double-flow types read BDvalue, which is 16.0 for every month.
			case VENTILATION_SIMPLE_INSUFLATION:
				// Ventilation_type = Simple insuflation
			case VENTILATION_SIMPLE_INSUFLATION_PEN:
				// Ventilation_type = Simple insuflation with pen
			case VENTILATION_DOUBLE:
				// Ventilation_type = Double or Double HR
			case VENTILATION_DOUBLE_PEN:
				// Ventilation_type = Double or Double HR with pen
				theta_e_V_cool_m = new ASTNumber(BDvalue[month - 1]);
				break;
			default:
				break;
			}
		}
		return theta_e_V_cool_m;
	}
}
