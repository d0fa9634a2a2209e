/*
 * Builds the supply ratio for a zone as the supply adjustment factor plus supply duct leakage
 * divided by the required mechanical supply flow, and stores its value on the zone. For example,
 * 0.2 + 5 / 100 = 0.25.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.util.Messages;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formular_mech_supply_zonez {

	private static Class FORMULA_CLASS = Formular_mech_supply_zonez.class;
	protected static Logger log = LogManager.getLogger(Formular_mech_supply_zonez.class);

	public static ASTNode getTree(VentilationZone ventilation_zone)
	{

		ASTNode term1 = Formular_adj_mech_supply_zonez.getTree(ventilation_zone);
		ASTNode sum = FormulaV_leak_supplyduct_zonez.getTree(ventilation_zone);
		ASTNode div = FormulaV_req_mech_supply_zonez.getTree(ventilation_zone);
		// The required flow is checked for zero before dividing, with the check labelled by a
		// message looked up by key.
		DivisionByZeroChecker.checkDivByZero(ventilation_zone.getVentilationSystems(), Messages.getString("Formular_mech_supply_zonez"), div, "V_req_mech_supply_zonez");
		ASTNode term2 = new ASTDiv(sum, div);

		ASTNode r_mech_supply_zonez = new ASTSum(term1, term2);
		// Evaluating here computes the whole tree, including a freshly built supply adjustment
		// factor, because that formula keeps no cache.
		ventilation_zone.setAttributeValue(ElementAttributesExtend.R_MECH_SUPPLY_ZONEZ, r_mech_supply_zonez.eval(), Source.CALCUL_RESULT);
		return r_mech_supply_zonez;
	}


}
