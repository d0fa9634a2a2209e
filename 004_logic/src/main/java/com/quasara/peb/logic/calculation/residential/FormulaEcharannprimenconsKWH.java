/*
 * Converts a functional zone's annual primary energy consumption from FormulaEcharannprimencons
 * from MJ to kWh through UnitConverterHelper. It adds no caching or tracing of its own, so the
 * inner formula's stored value is reused.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.UnitConverterHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Consommation annuelle d'énergie primaire convertie en kWh.
 */

public class FormulaEcharannprimenconsKWH {

	private static Class FORMULA_CLASS = FormulaEcharannprimenconsKWH.class;

	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);

	public static ASTNode getTree(FunctionalZone functionalZone) {

		final ASTNode EcharannprimenconsKWH;

		EcharannprimenconsKWH = UnitConverterHelper.convertMJTOkWh(FormulaEcharannprimencons.getTree(functionalZone));

		return EcharannprimenconsKWH;
	}


}
