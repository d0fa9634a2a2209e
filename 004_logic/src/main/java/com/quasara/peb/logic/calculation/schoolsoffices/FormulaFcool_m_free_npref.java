package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Free-cooling factor of the best non-preferential cold production system, cached per sector and
 * month.
 */
public class FormulaFcool_m_free_npref {

	private static Class FORMULA_CLASS = FormulaFcool_m_free_npref.class;

	/** Logger */
	protected static Logger log = LogManager.getLogger(FormulaFcool_m_free_npref.class);

	/**
	 * Facteur de free cooling du meilleur système de production de froid non préférentiel.
	 * 
	 * @param month
	 * 
	 * @return Fcool_m_free du système non préférentiel, 0 s'il n'y en a pas
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, int month) {

		ASTNode Fcool_m_free_npref;

		// ----- Check for already calculated value

		Double val;
		// A cache hit returns only the stored number as a leaf, so later callers get the value,
		// not the traced formula tree.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		// ----- Get cooling installation

		Fcool_m_free_npref = null;

		InstallationCooling installationCooling = energeticSector
				.getInstallation(InstallationCooling.class);
		if (installationCooling == null) {
			Fcool_m_free_npref = new ASTNumber(0.0);
		} else {

			// ----- Best non preferential Cold production system

			ColdProductionSystem nPrefColdProductionSystem = SystemClassifier.getMostValuableNonPreferentialColdProductionSystem(
					installationCooling, month);

			if (nPrefColdProductionSystem != null) {
				Fcool_m_free_npref = FormulaFcool_m_free.getTree(installationCooling, nPrefColdProductionSystem, month);
			}
			// Covers both the case of no non-preferential system and a null tree from
			// FormulaFcool_m_free, so a non-null node is always traced and cached.
			if (Fcool_m_free_npref == null) {
				Fcool_m_free_npref = new ASTNumber(0.0);
			}
		}

		// ----- Tracing

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "f_cool_m_free_npref(" + month + ")", Fcool_m_free_npref, energeticSector);
		}

		// ----- Set result into cache

		FormulaResultHolder.setResult(FORMULA_CLASS, Fcool_m_free_npref, energeticSector, month);

		// ----- Return the generated formula

		return Fcool_m_free_npref;

	}

}
