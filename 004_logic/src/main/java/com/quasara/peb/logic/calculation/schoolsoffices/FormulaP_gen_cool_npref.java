/*
 * Builds, per energetic sector and month, the expression tree for the generation power of the
 * non-preferential cold production system. A cached numeric result is returned first if there is
 * one. Otherwise the cooling installation is looked up, the classifier picks a system for that
 * month, and that system's tree from FormulaP_gen_cool is traced, stored in the result holder and
 * returned. Sectors with no cooling installation or no selected system give a constant zero, which
 * is not cached.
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

public class FormulaP_gen_cool_npref {

	
	private static Class FORMULA_CLASS = FormulaP_gen_cool_npref.class; 
	protected static Logger log = LogManager.getLogger(FormulaP_gen_cool_npref.class);
	
	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		
		Double val;
		// A hit in the result holder is wrapped as a number node, so callers get the evaluated
		// value rather than the tree that produced it.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) return new ASTNumber(val);
		
		ASTNode res = new ASTNumber(0d);
		ASTNode p_gen_cool = null;
		
		InstallationCooling installationCooling = energeticSector.getInstallation(InstallationCooling.class);
				
		if(installationCooling == null){
			return new ASTNumber(0d);
		}
		
		// The chosen system can differ from month to month, so month goes to the classifier as
		// well as into the cache key.
		ColdProductionSystem nPrefColdProductionSystem = SystemClassifier.getMostValuableNonPreferentialColdProductionSystem(installationCooling, month);
		
		if(nPrefColdProductionSystem != null) p_gen_cool = FormulaP_gen_cool.getTree(nPrefColdProductionSystem);
		
		// Returning here skips both tracing and caching, so a later call repeats the lookup.
		if(p_gen_cool == null){
			return new ASTNumber(0d);
		}
		
	
		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "FormulaP_gen_cool_npref(" + month + ")", p_gen_cool, energeticSector);

		// The cache key is the class, the sector and the month.
		FormulaResultHolder.setResult(FORMULA_CLASS, p_gen_cool, energeticSector, month);
		return p_gen_cool;

	}

}
