/*
 * Builds the extract ratio for a zone as the extract adjustment factor plus extract duct leakage
 * divided by the required mechanical extract flow, and stores its value on the zone. For example,
 * 0.1 + 6 / 120 = 0.15.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.VentilationZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formular_mech_extr_zonez {

	private static Class FORMULA_CLASS = Formular_mech_extr_zonez.class;
	protected static Logger log = LogManager.getLogger(Formular_mech_extr_zonez.class);

	public static ASTNode getTree(VentilationZone ventilation_zone)
	{

		// As a side effect, this call caches the extract adjustment factor and writes it onto the
		// zone.
		ASTNode term1 = Formular_adj_mech_extr_zonez.getTree(ventilation_zone);
		ASTNode sum = FormulaV_leak_extrduct_zonez.getTree(ventilation_zone);
		ASTNode div = FormulaV_req_mech_extr_zonez.getTree(ventilation_zone);
		ASTNode term2 = new ASTDiv(sum, div);

		ASTNode r_mech_extr_zonez = new ASTSum(term1, term2);
		ventilation_zone.setAttributeValue(ElementAttributesExtend.R_MECH_EXTR_ZONEZ, r_mech_extr_zonez.eval(), Source.CALCUL_RESULT);
		return r_mech_extr_zonez;
	}



}
