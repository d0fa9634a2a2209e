/*
 * Builds the monthly Hv_overh_seci tree for one energetic sector, and the sum of that tree over a
 * functional zone's sectors. The sector entry point passes this class and its arguments to
 * FormulaVersionHelper.invoke, and the V1 and V2 methods carry CalculationVersion annotations.
 * Each path traces its result when FormulaTracer debugging is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaHv_overh_seci_m {
	protected static Logger log = LogManager.getLogger(FormulaHv_overh_seci_m.class);

	private static Class FORMULA_CLASS = FormulaHv_overh_seci_m.class;

	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		return FormulaVersionHelper.invoke(FormulaHv_overh_seci_m.class, energeticSector, month);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector es, int month) {
		// Example: an isVL() sector with VOLUME 250 yields the constant 0.34 × 250 = 85. The
		// product is computed now, so the tree is a single number node, and month appears only in
		// the trace label.
		if (es.isVL()) {

			double volume = es.getAttribute(ElementAttributes.VOLUME);
			ASTNode result = new ASTNumber(0.34 * volume);
			if (FormulaTracer.isDebugEnabled()) {
				FormulaTracer.trace(FORMULA_CLASS, "Hv_overh_seci_m(" + month + ")", result, es);
			}
			return result;
		} else {
			// Under V1, sectors for which isVL() is false still get the V2 four-term sum.
			return getTreeV2(es, month);
		}
	}

	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(EnergeticSector es, int month) {

		ASTNode HVin_exfilt_overh_seci = FormulaHv_in_exfilt_overh_seci.getTree(es);

		ASTNode HV_hyg_overh_seci = FormulaHv_hyg_overh_seci.getTree(es, month);

		ASTNode HV_over_overh_seci = FormulaHv_over_overh_seci.getTree(es);

		ASTNode HV_free_nat_overh_seci = FormulaHv_free_nat_overh_seci.getTree(es);

		// Only FormulaHv_hyg_overh_seci receives the month; the other three terms depend on the
		// sector alone and are identical in every month.
		ASTNode Hv_overh_seci = new ASTSummation(HVin_exfilt_overh_seci, HV_hyg_overh_seci, HV_over_overh_seci,
				HV_free_nat_overh_seci);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Hv_overh_seci_m(" + month + ")", Hv_overh_seci, es);
		}
		return Hv_overh_seci;
	}

	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		List<ASTNode> list = new ArrayList<ASTNode>();
		// Each sector goes through the versioned getTree, so the V1/V2 choice and the isVL()
		// branch are applied per sector before summing.
		for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
			list.add(getTree(energeticSector, month));
		}
		ASTNode result = new ASTSummation(list);
		if (FormulaTracer.isDebugEnabled()) {
			// The label reads Hv_overh_upeb_m rather than Hv_overh_seci_m, which keeps zone totals
			// apart from sector results in the trace output.
			FormulaTracer.trace(FORMULA_CLASS, "Hv_overh_upeb_m(" + month + ")", result, functionalZone);
		}
		return result;
	}

}
