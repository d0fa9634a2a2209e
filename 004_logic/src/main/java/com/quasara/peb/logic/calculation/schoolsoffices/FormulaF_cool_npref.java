/*
 * Computes the weight of non-preferential cooling systems for an energetic sector and caches it
 * per sector. With no cooling installation the weight is 1. With cooling but no non-preferential
 * production systems it is 0. Otherwise it is 1 − f_cool_pref, so the preferential and
 * non-preferential weights add up to 1.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import java.util.List;

/**
 * Noeud AST modélisant le facteur de pondération des systèmes de refroidissement non préférentiels
 * pour le besoin de refroidissement de la zone énergétique testée.
 */
public class FormulaF_cool_npref {

	private static final Class<FormulaF_cool_npref> FORMULA_CLASS = FormulaF_cool_npref.class;

	public static ASTNode getTree(EnergeticSector energeticSector) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null)
			return new ASTNumber(val);

		ASTNode result;
		InstallationCooling installationCooling = energeticSector.getInstallation(InstallationCooling.class);


		if (installationCooling == null) {
			result = new ASTNumber(1.0);
		}
		else {
			// The installation is cast to ISystemContainer; a null list and an empty list both
			// count as having no non-preferential systems.
			List<ColdProductionSystem> list = PreferentialSystemServices.getNonPreferentialSystems((ISystemContainer) installationCooling);
			if (list == null || list.isEmpty()) {
				result = new ASTNumber(0.0);
			}
			else {
				// Example: f_cool_pref = 0.8 gives 1 − 0.8 = 0.2.
				result = new ASTSub(1.0,
						new ASTNumber(FormulaF_cool_pref.getTree(energeticSector)));
			}
		}

		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "F_cool_npref", result, energeticSector);

		FormulaResultHolder.setResult(FORMULA_CLASS, result, energeticSector);
		return result;

	}
}
