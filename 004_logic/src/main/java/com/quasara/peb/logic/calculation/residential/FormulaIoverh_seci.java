/*
 * Totals twelve monthly values into a yearly Ioverh_seci tree. One overload works on an energetic
 * sector and uses FormulaQexcessnorm_seci_m; the other works on a functional zone and uses
 * FormulaQexcessnorm_per_m. Both overloads consult FormulaResultHolder first, keyed on this class
 * plus the sector or zone, and store their result after building. Repeat calls therefore return
 * one cached number node. The two overloads share the class key and differ only in the second key
 * object.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaIoverh_seci {

	private static Class FORMULA_CLASS = FormulaIoverh_seci.class;
	
	protected static Logger log = LogManager.getLogger(FormulaIoverh_seci.class);

	public static ASTNode getTree(EnergeticSector energeticSector) {
		
		final Double val; 
		// A cached value returns at once, skipping the monthly loop and the trace.
		if ( ( val = FormulaResultHolder.getResult( FORMULA_CLASS, energeticSector ) ) != null )
			return new ASTNumber( val );

		
		ASTNode node = null;

		ASTNode Qexcessnorm_seci_m = null;
		List<ASTNode> list = new ArrayList<ASTNode>();

		// Months run from 1 to 12, because the bound 13 is exclusive. The summation therefore
		// always holds exactly twelve terms, one per month.
		for (int month = 1; month < 13; month++) {

			Qexcessnorm_seci_m = FormulaQexcessnorm_seci_m.getTree(energeticSector, month);
			list.add(Qexcessnorm_seci_m);

		}
		
		node = new ASTSummation(list);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Ioverh_seci(" + energeticSector + ")", node, energeticSector );
		}
		
		// The result is stored after tracing, so a later cached return produces no trace line.
		FormulaResultHolder.setResult( FORMULA_CLASS, node, energeticSector );

		return node;
	}

	public static ASTNode getTree(FunctionalZone functionalZone) {
		
		final Double val; 
		if ( ( val = FormulaResultHolder.getResult( FORMULA_CLASS, functionalZone ) ) != null )
			return new ASTNumber( val );

		ASTNode node = null;

		ASTNode Qexcessnorm_seci_m;
		List<ASTNode> list = new ArrayList<ASTNode>();

		// Same twelve-month loop, but each month comes from the per-zone formula. It does not sum
		// the sector results of the overload above.
		for (int month = 1; month < 13; month++) {

			Qexcessnorm_seci_m = FormulaQexcessnorm_per_m.getTree(functionalZone, month);
			list.add(Qexcessnorm_seci_m);

		}
		
		node = new ASTSummation(list);
		
		if (FormulaTracer.isDebugEnabled()) {
			// The label says Ioverh_seci here as well, with the zone's string form in parentheses.
			FormulaTracer.trace(FORMULA_CLASS, "Ioverh_seci(" + functionalZone + ")", node, functionalZone );
		}
		
		FormulaResultHolder.setResult( FORMULA_CLASS, node, functionalZone );

		return node;
	}

}
