/*
 * Converts the zone's yearly primary energy consumption from MJ to kWh by wrapping the dispatched
 * yearly tree of FormulaEchar_ann_prim_en_cons with UnitConverterHelper. It caches nothing itself,
 * so repeated calls rely on the wrapped formula's cache.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.UnitConverterHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaEchar_ann_prim_en_cons_kWh {
	
	/**
	 * Formula identifier
	 */
	@SuppressWarnings("unused")
	private static Class FORMULA_CLASS=FormulaEchar_ann_prim_en_cons_kWh.class;
		 
	/** Class logger */
	protected static Logger log =
				   LogManager.getLogger(FormulaEchar_ann_prim_en_cons_kWh.FORMULA_CLASS);

	public static ASTNode getTree(final FunctionalZone functionalZone)
	{		
		return UnitConverterHelper.convertMJTOkWh(FormulaEchar_ann_prim_en_cons.getTree(functionalZone));
	}
}
