package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.services.SpaceServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This formula calculates the total extraction flow, including transfer and recycling, of a space or ventilation zone.
 */
public class FormulaV_extract_with_transfer_and_recycle {

	private static Class FORMULA_CLASS = FormulaV_extract_with_transfer_and_recycle.class;
	protected static Logger log = LogManager.getLogger(FormulaV_extract_with_transfer_and_recycle.class);


	/***
	 * This formula is used to calculate the extraction flow of a given Space.
	 * Non-residential spaces add the transfer and recycled extraction to the new extraction.
	 *
	 * @param space -
	 * @return an ast node which is a sum
	 */
	public static ASTNode getTree(final Space space) {

		// Only spaces that SpaceServices marks as non-residential add transfer and recycled
		// extraction. Others use the new extraction alone. Nothing is cached at this level;
		// caching comes from the called formulas.
		if (SpaceServices.isEspaceNonResidentiel(space)) {
			return new ASTSummation(FormulaV_extract_new.getTree(space), FormulaV_extract_transfer.getTree(space),FormulaV_extract_recycled.getTree(space));
		}
		else
			return FormulaV_extract_new.getTree(space);
	}

	/**
	 * Sums over ventilationZone.getSpaces(), unlike FormulaV_extract_recycled, which walks the
	 * energetic sectors of the zone.
	 */
	public static ASTNode getTree(final VentilationZone ventilationZone) {
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilationZone)) != null) {
			return new ASTNumber(val);
		}

		final List<ASTNode> lst = new ArrayList<ASTNode>();
		for (final Space space : ventilationZone.getSpaces()) {
			lst.add(getTree(space));
		}

		ASTNode extract = new ASTSummation(lst);

		// The zone sum is rounded again, on top of any rounding already done in the per-space
		// values.
		if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
			extract = FormulaResultHolder.getRoundedVentilationValue(extract);
		}

		// Cached per zone, so later calls return the stored number.
		FormulaResultHolder.setResult(FORMULA_CLASS, extract, ventilationZone);
		if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "FormulaV_extract_with_transfer_and_recycle(" + ventilationZone + ")", extract, ventilationZone);
		return extract;
	}




}
