/*
 * Computes one energetic sector's monthly cooling-tower auxiliary term when the detailed auxiliary
 * method flag is set, and zero otherwise. The flag is read from the project system or from the
 * installation, depending on the 2017 systems setting and on whether cooling is local. When the
 * flag is set, the gross cooling demand divided by 3.6 multiplies a preferential product. A second
 * product, weighted by one minus the preferential share, is added when the non-preferential Wct is
 * non-zero. Results are read from and written to FormulaResultHolder per sector and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula for Waux,ct,seci,m.
 */
public class FormulaWaux_ct_seci_m {

	@SuppressWarnings("rawtypes")
	private static Class FORMULA_CLASS = FormulaWaux_ct_seci_m.class;

	protected static Logger log = LogManager
			.getLogger(FormulaWaux_ct_seci_m.class);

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
		
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null)
			return new ASTNumber(val);
		
		InstallationCooling installationCooling = energeticSector.getInstallation(InstallationCooling.class);
		
		boolean returnZero;
		
		if (installationCooling != null)
		{
			// Under the 2017 systems rules with non-local cooling the flag belongs to the project
			// system; in the other cases it is read from the installation itself.
			if (VersionDependantValues.getInstance().isSystems2017() && !installationCooling.isCoolingTypeLocal())
			{
				if (installationCooling.getProjectSystem() != null)
				{
					returnZero = !installationCooling.getProjectSystem().getAttribute(ElementAttributes.AUXILAIR_COOLING_PRODUCTION_DETAILED_METHOD, Boolean.class);
				}
				else
				{
					returnZero = true; //cannot do calculation CT without the defined system
				}
			}
			else
			{
				returnZero = !installationCooling.getAttribute(ElementAttributes.AUXILAIR_COOLING_PRODUCTION_DETAILED_METHOD, Boolean.class);
			}
		}
		else
		{
			returnZero = true;
		}
		
		// The zero leaf is returned before tracing and before setResult, so this case is neither
		// traced nor stored in the cache.
		if (returnZero)
		{
			return new ASTNumber(0.0);
		}
		
		ASTNode qcool_gross_seci_m = FormulaQ_cool_gross_seci_m.getTree(energeticSector, month);
		ASTNode wct_pref = FormulaWct.getTree(energeticSector, true, month);
		ASTNode wct_npref = FormulaWct.getTree(energeticSector, false, month);
		ASTNode fct_pref_m = FormulaFct_m.getTree(energeticSector, true, month);
		ASTNode fcool_pref = FormulaF_cool_pref.getTree(energeticSector); 
		ASTNode fcool_m_free_pref = FormulaFcool_m_free_pref.getTree(energeticSector, month);
		ASTNode ngen_cool_pref	= FormulaNgen_cool_pref.getTree(energeticSector, month);
		
		// Preferential product: Wct × Fct × fcool_pref × (1 − free-cooling fraction) × (ngen + 1)
		// / ngen. With ngen = 2 the last factor is 1.5, and with fcool_pref = 0 the whole product
		// is zero.
		ASTNode rightPart = new ASTMultiplication(
				wct_pref,
				fct_pref_m,
				fcool_pref,
				new ASTSub(new ASTNumber(1.0), fcool_m_free_pref),
				new ASTDiv(new ASTSum(ngen_cool_pref, new ASTNumber(1.0)), ngen_cool_pref));
		
		// The non-preferential subtrees are fetched only when its Wct evaluates non-zero, since a
		// zero Wct would zero that product anyway.
		if (wct_npref.eval() != 0.0)
		{
			ASTNode fct_npref_m = FormulaFct_m.getTree(energeticSector, false, month);
			ASTNode fcool_m_free_npref = FormulaFcool_m_free_npref.getTree(energeticSector, month);
			ASTNode ngen_cool_npref	= FormulaNgen_cool_npref.getTree(energeticSector, month);
			
			rightPart = new ASTSum(
					rightPart, 
					new ASTMultiplication(
							wct_npref,
							fct_npref_m,
							new ASTSub(new ASTNumber(1.0), fcool_pref),
							new ASTSub(new ASTNumber(1.0), fcool_m_free_npref),
							new ASTDiv(new ASTSum(ngen_cool_npref, new ASTNumber(1.0)), ngen_cool_npref)));
		}
		
		// Example: a gross demand of 36 gives 36 / 3.6 = 10, which then scales the summed right
		// part.
		ASTNode result = new ASTMultiplication(new ASTDiv(qcool_gross_seci_m, new ASTNumber(3.6)), rightPart);
		
		if (FormulaTracer.isDebugEnabled())
		{	
			FormulaTracer.trace(FORMULA_CLASS, "FormulaWaux_ct_seci_m("+month+")", result, energeticSector);
		}
		
		FormulaResultHolder.setResult(FORMULA_CLASS, result, energeticSector, month);

		return result;
	}
}
