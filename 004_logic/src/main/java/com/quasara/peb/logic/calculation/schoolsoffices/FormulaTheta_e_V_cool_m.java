/*
 * Returns the monthly supply-air temperature for the cooling period of a ventilation zone. getTree
 * lets FormulaVersionHelper pick the V1, V2 or V3 variant through their annotations. V1 uses one
 * table for every zone. V2 and V3 choose between two tables by the ventilation type of the zone's
 * first ventilation system. They return null when the zone has no system or the type is not
 * listed.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Température de l'air entré à travers les systèmes de ventilation en période de refroidissement (valeur mensuelle).
 * Modelisation du calcul de Theta_e,V;S;cool;m
 */
public class FormulaTheta_e_V_cool_m {
	
	private static Class FORMULA_CLASS = FormulaTheta_e_V_cool_m.class;
	
	protected static Logger log = LogManager.getLogger(FormulaTheta_e_V_cool_m.class);
	
	/**
	 * Méthode à appeler pour les calculs : délègue à la version de calcul active.
	 * @param ventilationZone
	 * @param month
	 * @return
	 */
	public static ASTNode getTree(VentilationZone ventilationZone, int month) {
		return FormulaVersionHelper.invoke(FORMULA_CLASS, ventilationZone, month);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(VentilationZone ventilationZone, int month) {
		// V1 ignores the zone entirely; month must be 1..12, and month 6 gives 18.2.
		double[] V1value = { 16.0, 16.0, 16.0, 16.0, 16.0, 18.2, 19.6, 19.6, 17.2, 16.0, 16.0, 16.0 };
		return new ASTNumber(V1value[month-1]);
	}

	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(VentilationZone ventilationZone, int month) {

		// In V2 the supply and double-flow table equals the other table raised to at least 16.0.
		// For example, October gives 13.2 against 16.0, while July gives 19.6 in both.
		double[] ACvalue = { 5.2, 5.9, 7.9, 11.2, 15.3, 18.2, 19.6, 19.6, 17.2, 13.2, 8.3, 5.5 };
		double[] BDvalue = { 16.0, 16.0, 16.0, 16.0, 16.0, 18.2, 19.6, 19.6, 17.2, 16.0, 16.0, 16.0 };
		// Stays null when the zone has no ventilation system or the type matches no case; a null
		// type throws in the switch.
		ASTNode theta_e_V_cool_m = null;
		if (!ventilationZone.getVentilationSystems().isEmpty()) {
			VentilationSystem vclVentilationSystem = ventilationZone.getVentilationSystems().get(0);
			ElementAttributes ventilationType = vclVentilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
			switch (ventilationType) {
			case VENTILATION_NONE:
			case VENTILATION_NATURAL:
			case VENTILATION_NATURAL_PEN:
			case VENTILATION_SIMPLE_EXTRACTION:
			case VENTILATION_SIMPLE_EXTRACTION_PEN:
				theta_e_V_cool_m = new ASTNumber(ACvalue[month - 1]);
				break;
			case VENTILATION_SIMPLE_INSUFLATION:
			case VENTILATION_SIMPLE_INSUFLATION_PEN:
			case VENTILATION_DOUBLE:
			case VENTILATION_DOUBLE_PEN:
				theta_e_V_cool_m = new ASTNumber(BDvalue[month - 1]);
				break;
			}
		}
		return theta_e_V_cool_m;
	}
	
	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(VentilationZone ventilationZone, int month) {

		// V3 keeps the V2 selection logic with new values, and again each BD entry is the larger
		// of 16.0 and the AC entry, for example 18.1 in August for both.
		double[] ACvalue = { 3.9, 4.8, 6.1, 9.8, 13.8, 17.1, 17.8, 18.1, 16.3, 11.9, 6.7, 3.5 };
		double[] BDvalue = { 16.0, 16.0, 16.0, 16.0, 16.0, 17.1, 17.8, 18.1, 16.3, 16.0, 16.0, 16.0 };
		ASTNode theta_e_V_cool_m = null;
		if (!ventilationZone.getVentilationSystems().isEmpty()) {
			VentilationSystem vclVentilationSystem = ventilationZone.getVentilationSystems().get(0);
			ElementAttributes ventilationType = vclVentilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
			switch (ventilationType) {
			case VENTILATION_NONE:
			case VENTILATION_NATURAL:
			case VENTILATION_NATURAL_PEN:
			case VENTILATION_SIMPLE_EXTRACTION:
			case VENTILATION_SIMPLE_EXTRACTION_PEN:
				theta_e_V_cool_m = new ASTNumber(ACvalue[month - 1]);
				break;
			case VENTILATION_SIMPLE_INSUFLATION:
			case VENTILATION_SIMPLE_INSUFLATION_PEN:
			case VENTILATION_DOUBLE:
			case VENTILATION_DOUBLE_PEN:
				theta_e_V_cool_m = new ASTNumber(BDvalue[month - 1]);
				break;
			}
		}
		return theta_e_V_cool_m;
	}

}
