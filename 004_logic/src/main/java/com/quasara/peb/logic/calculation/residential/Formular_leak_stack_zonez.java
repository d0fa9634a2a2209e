/*
 * Builds the stack leakage ratio for a zone: the stack leakage flow divided by the zone's required
 * exhaust flow, or 0.025 when the leakage evaluates to exactly zero. The value is written onto the
 * zone and then traced.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.VentilationZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formular_leak_stack_zonez {

	private static Class FORMULA_CLASS = Formular_leak_stack_zonez.class;
	protected static Logger log = LogManager.getLogger(Formular_leak_stack_zonez.class);

	public static ASTNode getTree(VentilationZone ventilation_zone)
	{
	  ASTNode sum = FormulaV_leak_stack_zonez.getTree(ventilation_zone);
		ASTNode r_leak_stack_zonez;
	  // The zero test evaluates the leakage tree immediately, so the required exhaust formula is
	  // built only when there is leakage to divide.
	  if(sum.eval() == 0d)
	    r_leak_stack_zonez = new ASTNumber(0.025); // fallback value when there is no stack leakage
	  else {
  	  ASTNode div = FormulaV_req_exh_zonez.getTree(ventilation_zone);
  		r_leak_stack_zonez  = new ASTDiv(sum, div);
	  }
		ventilation_zone.setAttributeValue(ElementAttributesExtend.R_LEAK_STACK_ZONEZ, r_leak_stack_zonez.eval(), Source.CALCUL_RESULT);
		if(FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "r_leak_stack_zonez", r_leak_stack_zonez, ventilation_zone);
		return r_leak_stack_zonez;
	}



}
