/*
 * Builds a functional zone's yearly gross primary energy as one sum tree. It adds the twelve
 * monthly heating, cooling and auxiliary terms, plus monthly hot water from calculation version V3
 * on, then the zone's yearly lighting term; the tree is traced in debug mode and cached per zone.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.residential.FormulaEp_water_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class FormulaEcharGross {

	/**
	 * Formula identifier used as result cache key
	 */
	@SuppressWarnings("unused")
	private static Class FORMULA_CLASS=FormulaEcharGross.class;
	
	public static ASTNode getTree(FunctionalZone functionalZone){
		Double val = null;
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone))!=null)
		{
			return new ASTNumber(val);
		}
		ASTNode sum=new ASTNumber(Double.valueOf(0.0));
		for (int month=1;month<=12;month++)
		{
			sum=new ASTSum(sum,FormulaEp_heat_m.getTree(functionalZone, month));
			sum=new ASTSum(sum,FormulaEp_cool_m.getTree(functionalZone, month));
			sum=new ASTSum(sum,FormulaEp_aux_m.getTree(functionalZone, month));
			// Checked on every month, but the current version applies to all twelve; before V3,
			// water is left out.
			if(VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V3)){
				sum=new ASTSum(sum,FormulaEp_water_m.getTree(functionalZone, month));
			}
		}
		// Lighting is added once for the whole year, not per month.
		ASTNode res=new ASTSum(sum,FormulaEp_light.getTree(functionalZone));
		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS, "EcharGross", res, functionalZone);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone);
		return res;
	}

}
