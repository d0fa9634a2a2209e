/*
 * Builds the monthly cooling generation efficiency tree for the non-preferential cold production
 * system of an energetic sector. A cached value for the same sector and month is returned first,
 * as a bare number. Otherwise the sector's cooling installation is looked up, the classifier picks
 * the most valuable non-preferential cold production system for that month, and FormulaNgen_cool
 * builds that system's tree. Only this built tree is traced and cached; the zero fallbacks are
 * returned without being stored.
 */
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

public class FormulaNgen_cool_npref {

	/**
	 * Key under which this formula's results are stored in and read from FormulaResultHolder.
	 */
	private static Class FORMULA_CLASS = FormulaNgen_cool_npref.class;

	protected static Logger log = LogManager.getLogger(FormulaNgen_cool_npref.class);

	public static ASTNode getTree(EnergeticSector energeticSector, int month){
		
		Double val = null;
		if( (val=FormulaResultHolder.getResult(FORMULA_CLASS,energeticSector,month))!=null ) {
			return new ASTNumber(val);
		}
		
		ASTNode ngen_npref = null;
		
		InstallationCooling installationCooling = energeticSector.getInstallation(InstallationCooling.class);
		if (installationCooling == null) {
			return new ASTNumber(0.);
		}
		
		ColdProductionSystem nPrefColdProductionSystem = SystemClassifier.getMostValuableNonPreferentialColdProductionSystem(installationCooling, month);

		if (nPrefColdProductionSystem != null) {
			ngen_npref = FormulaNgen_cool.getTree(nPrefColdProductionSystem, month);
		}

		if (ngen_npref == null) {
			return new ASTNumber(0.);
		}	
		
		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "FormulaNgen_cool_npref("+month+")", ngen_npref, energeticSector);

		FormulaResultHolder.setResult(FORMULA_CLASS,ngen_npref,energeticSector,month);
		return ngen_npref;
	}
}
