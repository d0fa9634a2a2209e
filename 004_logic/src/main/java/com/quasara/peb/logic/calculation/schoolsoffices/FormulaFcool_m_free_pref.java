package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Free-cooling factor of the preferential cold production system, if there is one, cached per
 * sector and month.
 */
public class FormulaFcool_m_free_pref {

	private static Class FORMULA_CLASS = FormulaFcool_m_free_pref.class;

	/** Logger */
	protected static Logger log = LogManager.getLogger(FormulaFcool_m_free_pref.class);

	/**
	 * Facteur de free cooling du système de production de froid préférentiel éventuel.
	 * 
	 * @param month
	 * 
	 * @return Fcool_m_free du système préférentiel, 0 s'il n'y en a pas
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, int month) {

		ASTNode res;

		// ----- Check for already calculated value

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		// Defaults to 0, so a sector without a cooling installation or without a preferential
		// system still gets a cached value.
		res = new ASTNumber(0.0);
		InstallationCooling installationCooling = energeticSector.getInstallation(InstallationCooling.class);
		if (installationCooling != null) {

			// ----- Preferential Cold production system

			ColdProductionSystem PrefColdProductionSystem = PreferentialSystemServices
					.getPreferentialColdProductionSystem(installationCooling);

			// The choice of preferential system does not depend on the month; only the
			// free-cooling tree built from it does.
			if (PrefColdProductionSystem != null) {
				res = FormulaFcool_m_free.getTree(installationCooling, PrefColdProductionSystem, month);
			}
		}

		// ----- Tracing

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "f_cool_m_free_pref(" + month + ")", res, energeticSector);
		}

		// ----- Set result into cache

		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);

		// ----- Return the generated formula

		return res;

	}

}
