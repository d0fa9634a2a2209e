/*
 * Computes one energetic sector's monthly free-cooling cooling-tower auxiliary term: the gross
 * cooling demand times a sum of preferential and non-preferential parts. Each part multiplies a
 * factor from getTheta_evFactor, the Wct term, the preferential share fcool_pref (or 1 minus it)
 * and that side's monthly free-cooling fraction. A subtree is built only when the values gating it
 * evaluate non-zero, so gates that fail leave out their subtrees. getTheta_evFactor picks the cold
 * production system for each side and converts its FormulaTheta_evrefData value into the factor.
 * Results are cached per class, sector and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula for Waux,ct,free,seci,m.
 */
public class FormulaWaux_ct_free_seci_m {

	private static final Class<?> FORMULA_CLASS = FormulaWaux_ct_free_seci_m.class;

	protected static Logger log = LogManager.getLogger(FormulaWaux_ct_free_seci_m.class);

	/**
	 * Gets the tree.
	 *
	 * @param energeticSector
	 *            the energetic sector
	 * @param month
	 *            the month
	 * @return the ast tree
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		
		Double val;
		
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector,
				month)) != null) {
			return new ASTNumber(val);
		}

		// Both accumulators start at zero, so a sector where every gate fails yields a zero leaf.
		ASTNode rightPart = new ASTNumber(0.0);
		
		ASTNode result = new ASTNumber(0.0);
		
		ASTNode fcool_pref;
		fcool_pref = FormulaF_cool_pref.getTree(energeticSector);
		// The preferential part is built only when fcool_pref is non-zero, and the
		// non-preferential part below only when it differs from 1. A share of 1 builds only the
		// first part, 0 only the second, and 0.6 builds both, weighted 0.6 and 0.4.
		if (fcool_pref.eval() != 0.0) 
		{		
			ASTNode fcool_m_free_pref = FormulaFcool_m_free_pref.getTree(energeticSector, month);
			
			if (fcool_m_free_pref.eval() != 0.0)
			{
				ASTNode wct_pref = FormulaWct.getTree(energeticSector, true, month);
				
				if (wct_pref.eval() != 0)
				{
					ASTNode theta_ev_factor_pref = getTheta_evFactor(energeticSector, true, month);
					
					rightPart = new ASTMultiplication(theta_ev_factor_pref, wct_pref, fcool_pref, fcool_m_free_pref);
				}
			}
		}
		
		if (fcool_pref.eval() != 1.0)
		{
			ASTNode fcool_m_free_npref = FormulaFcool_m_free_npref.getTree(energeticSector, month);
			
			if (fcool_m_free_npref.eval() != 0.0)
			{
				ASTNode wct_npref = FormulaWct.getTree(energeticSector, false, month);
				
				if (wct_npref.eval() != 0)
				{
					ASTNode theta_ev_factor_npref = getTheta_evFactor(energeticSector, false, month);
					
					// The non-preferential product is added to whatever the preferential branch
					// left in rightPart, with 1 - fcool_pref as its weight.
					rightPart = new ASTSum(rightPart, new ASTMultiplication(theta_ev_factor_npref, wct_npref, new ASTSub(1.0, fcool_pref), fcool_m_free_npref));
				}
			}
		}
		
		// The gross cooling demand subtree is requested only when the combined factor is non-zero.
		// Otherwise result stays the zero leaf, which is still traced and cached.
		if (rightPart.eval()!= 0.0)
		{
			ASTNode qcool_gross_seci_m = FormulaQ_cool_gross_seci_m.getTree(energeticSector, month);
			
			result = new ASTMultiplication(qcool_gross_seci_m, rightPart);	
		}
		
		if (FormulaTracer.isDebugEnabled())
		{	
			FormulaTracer.trace(FORMULA_CLASS, "FormulaWaux_ct_free_seci_m("+month+")", result, energeticSector);
		}
		
		FormulaResultHolder.setResult(FORMULA_CLASS, result, energeticSector, month);
				
		return result;
	}
	
	/**
	 * Returns zero when the sector has no cooling installation or no cold production system is
	 * found for that month and side, which zeroes the product it enters.
	 */
	private static ASTNode getTheta_evFactor(EnergeticSector energeticSector, boolean isPreferential, int month)
	{	
		InstallationCooling installationCooling = energeticSector.getInstallation(InstallationCooling.class);
		if (installationCooling == null)
		{
			return new ASTNumber(0.0);
		}
		
		ASTNode result = new ASTNumber(0.0);
		
		ColdProductionSystem coldProductionSystem = SystemClassifier.getColdProductionSystem(installationCooling, month, isPreferential);		
		
		//preferential open geo-cooling machine: use the non-preferential system instead
		if (coldProductionSystem != null && isPreferential && !coldProductionSystem.isExternalColdSystem())
		{
			ElementAttributes genType = coldProductionSystem.getAttribute(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);				
			// If the non-preferential lookup finds no system, coldProductionSystem becomes null
			// and the factor stays zero.
			if (genType == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING)
			{				
				coldProductionSystem = SystemClassifier.getColdProductionSystem(installationCooling, month, false);
			}
		}
		
		if (coldProductionSystem != null)
		{
			ASTNode theta_ev = FormulaTheta_evrefData.getTree(coldProductionSystem);
			
			// Factor = (0.1 + 0.003 × theta_ev) / 3.6; for theta_ev = 5 that is 0.115 / 3.6 ≈
			// 0.0319.
			result = new ASTDiv(new ASTSum(0.1, new ASTMul(0.003, theta_ev)),3.6);
		}
		
		return result;
	}
}
