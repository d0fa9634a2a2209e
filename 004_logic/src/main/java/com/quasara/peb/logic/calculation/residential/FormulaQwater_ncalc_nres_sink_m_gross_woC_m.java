/*
 * Builds the monthly tree Af_sink * 30.53 * tm / ntubing_ncalc_nres_sinkm, taking Af_sink from the
 * element's OUTSIDE_AF_SINK attribute.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.WaterElement;

/**
 *
 * Formula <b>Qwater_ncalc_nres_sink_m_gross_woC_m</b> : Af_sink * 30.53 * tm / ntubing_ncalc_nres_sink_m
 *
 */
	public class FormulaQwater_ncalc_nres_sink_m_gross_woC_m {
	
	
	public static ASTNode getTree(WaterElement water_element, int month) {
	
	
		ASTNode ntubing_ncalc_nres_sinkm = Formulantubing_ncalc_nres_sinkm.getTree();

		ASTNode tm = Formulatm.getTree(month);
		//Af_sink
		ASTNode Af_sink = new ASTNumber((Number)water_element.getAttribute(ElementAttributesExtend.OUTSIDE_AF_SINK,Double.class));
				
		// For example, Af_sink 2, tm 30 and a factor of 1 give 2 * 30.53 * 30 = 1831.8.
		return new ASTDiv(new ASTMultiplication(Af_sink,new ASTNumber ( 30.53 ),tm), ntubing_ncalc_nres_sinkm);
	}
}
