/*
 * Builds the monthly cooling generation efficiency tree for the preferential cold production
 * system of an energetic sector, reusing a cached per-sector, per-month value when one exists.
 * Unlike the non-preferential variant, this path has no zero fallback. The system found through
 * PreferentialSystemServices, or null, is always handed to FormulaNgen_cool, and whatever comes
 * back is traced and cached.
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

public class FormulaNgen_cool_pref {

	private static Class FORMULA_CLASS = FormulaNgen_cool_pref.class;

	protected static Logger log = LogManager.getLogger(FormulaNgen_cool_pref.class);

	public static ASTNode getTree(EnergeticSector energeticSector, int month){
		

		Double val;
		if( (val=FormulaResultHolder.getResult(FORMULA_CLASS,energeticSector, month))!=null ) {
			return new ASTNumber(val);
		}
		

		// Stays null when the sector has no cooling installation, and in that case is passed on to
		// FormulaNgen_cool as is.
		ColdProductionSystem prefColdProductionSystem = null;
		InstallationCooling installationCooling = energeticSector.getInstallation(InstallationCooling.class);
		
		if (installationCooling != null) {
			prefColdProductionSystem = PreferentialSystemServices.getPreferentialColdProductionSystem(installationCooling);
		}
		
		ASTNode ngen_cool_pref = FormulaNgen_cool.getTree(prefColdProductionSystem, month);
		

		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "FormulaNgen_cool_pref("+month+")", ngen_cool_pref, energeticSector);

		FormulaResultHolder.setResult(FORMULA_CLASS,ngen_cool_pref,energeticSector,month);
				
		return ngen_cool_pref;
	}
}
