/*
 * Gives the monthly tree for one energetic sector, or the sum over a functional zone's sectors.
 * The sector entry point hands off to FormulaVersionHelper, with the @CalculationVersion V1 and V2
 * methods as the variants. Both variants check and fill FormulaResultHolder under the same class
 * key, so only sector and month separate their stored values. The zone overload calls the sector
 * entry point for each sector, so every sector follows the same version handling.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQ_cool_net_seci_m {

	private static Class FORMULA_CLASS = FormulaQ_cool_net_seci_m.class;
	protected static Logger log = LogManager.getLogger(FormulaQ_cool_net_seci_m.class);

	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		return FormulaVersionHelper.invoke(FormulaQ_cool_net_seci_m.class, energeticSector, month);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector energeticSector, int month) {

		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		// V1 is the P_cool tree times the monthly Qexcess_cool tree.
		ASTNode res = new ASTMul(FormulaP_cool_seci.getTree(energeticSector), FormulaQexcess_cool_seci_m.getTree(energeticSector, month));

		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);

		return res;
	}

	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(EnergeticSector energeticSector, int month) {

		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		// V2 multiplies three factors: P_cool, the monthly principal net tree, and one minus
		// fcool_geo. Example: 0.5, 100 and an fcool_geo of 0.2 give 0.5 × 100 × 0.8 = 40.
		ASTNode res = new ASTMultiplication(FormulaP_cool_seci.getTree(energeticSector),
				FormulaQ_cool_net_princ_seci_m.getTree(energeticSector, month),
				new ASTSub(1.0, Formulafcool_geo_seci_m.getTree(energeticSector, month)));

		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);

		return res;
	}

	public static ASTNode getTree(FunctionalZone functionalZone, int month) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}

		List<ASTNode> list_sum = new ArrayList<>();

		// Each sector goes through getTree(EnergeticSector, int), so version dispatch and
		// per-sector stored values apply to every summand. A zone with no sectors yields an
		// ASTSummation over an empty list.
		for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
			list_sum.add(getTree(es, month));
		}

		ASTNode res = new ASTSummation(list_sum);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qcool_net_seci_m(" + month + ")", res, functionalZone);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone, month);

		return res;

	}

}
