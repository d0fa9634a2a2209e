/*
 * Builds, per energetic sector and month, the generation power tree for the preferential cold
 * production system of the cooling installation, delegating to FormulaP_gen_cool. It checks the
 * result holder first and returns zero without caching when there is no cooling installation.
 * Otherwise it traces the tree and stores it under the class, sector and month.
 */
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

public class FormulaP_gen_cool_pref {
	private static Class FORMULA_CLASS = FormulaP_gen_cool_pref.class;
	protected static Logger log = LogManager.getLogger(FormulaP_gen_cool_pref.class);
	
	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		Double val;
		// A cached value comes back as a plain number node instead of the full tree.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) return new ASTNumber(val);
		
		InstallationCooling installationCooling = energeticSector.getInstallation(InstallationCooling.class);
		
		if (installationCooling == null) return new ASTNumber(0d);
		
		ASTNode p_gen_cool = null;
		
		// Unlike the non-preferential variant, this choice does not take the month, so month only
		// affects the cache key and the trace label.
		ColdProductionSystem prefColdProductionSystem = PreferentialSystemServices.getPreferentialColdProductionSystem(installationCooling);
		
		// When no preferential system is found, p_gen_cool stays null and that null is what gets
		// traced, stored and returned.
		if(prefColdProductionSystem != null) p_gen_cool = FormulaP_gen_cool.getTree(prefColdProductionSystem);
					
		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "FormulaP_gen_cool_pref(" + month + ")", p_gen_cool, energeticSector);

		FormulaResultHolder.setResult(FORMULA_CLASS, p_gen_cool, energeticSector, month);

		return p_gen_cool;

	}
}
