/*
 * Returns the monthly supply-air temperature for the comfort (day) period of a ventilation zone.
 * Only the first ventilation system is read, and its type picks one of two twelve-value tables.
 * The result is null when the zone has no ventilation system or the type matches none of the
 * listed cases.
 */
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
 * Température de l'air entré à travers les systèmes de ventilation en période de confort (day), (valeur mensuelle).
 * Modelisation du calcul de Theta_e,V;S;cool;day;m
 */
public class FormulaTheta_e_V_cool_day_m {
    
    private static Class FORMULA_CLASS = FormulaTheta_e_V_cool_day_m.class;
    
    protected static Logger log = LogManager.getLogger(FormulaTheta_e_V_cool_day_m.class);
    
    /**
     * Méthode à appeler pour les calculs.
     * 
     * @param ventilationZone
     * @param month
     * @return
     */
    public static ASTNode getTree(VentilationZone ventilationZone, int month) {

		// valeurs mensuelles, indexées par month - 1
		double[] ACvalue = { 4.2, 5.3, 7.0, 11.2, 15.4, 18.8, 19.3, 19.7, 17.5, 12.8, 7.2, 3.8 };
		// Both tables are indexed by month - 1, so month must lie in 1..12, or an
		// ArrayIndexOutOfBoundsException follows. In January, natural or extraction ventilation
		// gives 4.2, while supply or double flow gives 16.0.
		double[] BDvalue = { 16.0, 16.0, 16.0, 16.0, 16.0, 18.8, 19.3, 19.7, 17.4, 16.0, 16.0, 16.0 };

		ASTNode theta_e_V_cool_day_m = null;
		if (!ventilationZone.getVentilationSystems().isEmpty()) {

			VentilationSystem vclVentilationSystem = ventilationZone.getVentilationSystems().get(0);
			ElementAttributes ventilationType = vclVentilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
			FunctionalPart functionalPart = ventilationZone.getFunctionalParts().get(0);
            
			// A null ventilation type makes the enum switch throw a NullPointerException.
			switch (ventilationType) {
			case VENTILATION_NONE:
			case VENTILATION_NATURAL:
			case VENTILATION_NATURAL_PEN:
			case VENTILATION_SIMPLE_EXTRACTION:
			case VENTILATION_SIMPLE_EXTRACTION_PEN:
                theta_e_V_cool_day_m = new ASTNumber(ACvalue[month-1]);
				break;
			case VENTILATION_SIMPLE_INSUFLATION:
			case VENTILATION_SIMPLE_INSUFLATION_PEN:
			case VENTILATION_DOUBLE:
			case VENTILATION_DOUBLE_PEN:
                theta_e_V_cool_day_m = new ASTNumber(BDvalue[month-1]);
				break;
			}
		}
		// Null when no system exists or the type is not one of the nine listed.
		return theta_e_V_cool_day_m;
	}
}
