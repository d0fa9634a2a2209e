/*
 * Builds annual primary energy consumption in one of two ways. For one functional zone it sums
 * twelve monthly trees; for a protected volume it sums over the zones subject to the E-level
 * requirement. In the volume case, residential zones reuse the zone overload and other zones use
 * the schools and offices formula. Both overloads store their tree in FormulaResultHolder under
 * this class and the zone or volume, and return the stored number on later calls.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEchar_ann_prim_en_cons;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.versionning.FormulaVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Consommation annuelle d'énergie primaire, somme des valeurs mensuelles.
 */
@FormulaVersion(
		annexVersion = FormulaVersion.AnnexVersion.V,
		formulaIds = {132}
)
public class FormulaEcharannprimencons {

	private static Class FORMULA_CLASS = FormulaEcharannprimencons.class;

	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);

	public static ASTNode getTree(FunctionalZone functionalZone) {

		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}

		List<ASTNode> list = new ArrayList<>();

		for (int month = 1 ; month <= 12 ; month++) {
			// Months 1 to 12 inclusive are taken from FormulaEcharannprimencons_m, and this class
			// caches only the annual total.
			list.add(FormulaEcharannprimencons_m.getTree(functionalZone, month));
		}
		ASTNode Echarannprimencons = new ASTSummation(list);
		FormulaResultHolder.setResult(FORMULA_CLASS, Echarannprimencons, functionalZone);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Echarannprimencons(", Echarannprimencons, functionalZone);
		}

		return Echarannprimencons;
	}

	public static ASTNode getTree(ProtectedVolume protectedVolume) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, protectedVolume)) != null) {
			return new ASTNumber(val);
		}

		List<ASTNode> list = new ArrayList<>();

		for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
			// Zones where the E-level requirement does not apply add nothing; if none apply, the
			// summation receives an empty list.
			if (functionalZone.isExigenceApplicable(Exigence.E_LEVEL)) {
				if (functionalZone.isResidential()) {
					// Going through the zone overload means a zone total that was already computed
					// is reused from the cache.
					list.add(getTree(functionalZone));
				} else {
					list.add(FormulaEchar_ann_prim_en_cons.getTree(functionalZone));
				}
			}
		}
		ASTNode Echarannprimencons = new ASTSummation(list);
		FormulaResultHolder.setResult(FORMULA_CLASS, Echarannprimencons, protectedVolume);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Echarannprimencons(", Echarannprimencons, protectedVolume);
		}

		return Echarannprimencons;
	}
}
