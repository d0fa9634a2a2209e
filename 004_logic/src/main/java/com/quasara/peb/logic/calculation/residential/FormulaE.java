package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.FormulaVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Niveau E : rapport pour 100 entre la consommation d'énergie primaire et sa valeur de référence.
 */

@FormulaVersion(
		annexVersion = FormulaVersion.AnnexVersion.V,
		formulaIds = {1}
)
public class FormulaE {

	private static final Logger log = LogManager.getLogger(FormulaE.class);
	private static final Class<FormulaE> FORMULA_CLASS = FormulaE.class;

	/**
	 * Methode permettant de Modelier la formule n°1,annexe :V intitulé (E).
	 *
	 * @param functionalZone : la zone fonctionnelle.
	 * @return ASTNode : le niveau E
	 */

	public static ASTNode getTree(FunctionalZone functionalZone) {

		Double val;
		// A cache hit returns only the stored value as a number node, not the tree.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}

		ASTMul E;

		ASTNode Echarannprimencons = FormulaEcharannprimencons.getTree(functionalZone);
		ASTNode Echarannprimencons_ref = FormulaEcharannprimencons_ref.getTree(functionalZone);

		// Rapport des besoins d'énergie primaire pour 100
		E = new ASTMul(new ASTNumber(100.0), new ASTDiv(Echarannprimencons, Echarannprimencons_ref));

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "E", E, functionalZone);
		}

		// Cached after tracing, so a later call returns the number without tracing again.
		FormulaResultHolder.setResult(FORMULA_CLASS, E, functionalZone);

		return E;
	}
}
