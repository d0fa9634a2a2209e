/*
 * Builds one energetic sector's monthly cooling-production auxiliary tree and picks the simplified
 * or detailed formula from a Boolean method attribute. Its inputs come from separate formula
 * classes: gross cooling need, preferential share, the two free-cooling fractions, the Wint
 * weights and, in the detailed case, generator powers. The finished tree is cached in
 * FormulaResultHolder by class, sector and month, and the zone-level sum in FormulaWaux_int_m
 * collects it.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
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
 * <pre>
 * 
 * Consommation énergétique des auxiliaires liés au refroidissement de locaux orienté usage
 * (incluse pompes et ventilateurs prévues spécifiquement pour la boucle de refroidissement liée à la production de froid)
 * 
 * Faux_int_seci_m=(0.014/3.6)*Qcool_gross_seci_m*(Wint_pref*F cool_pref_m*(1-Fcool_m_free_pref_seci) + Wint_npref*(1-F'cool_pref)*(1-Fcool_m_free_npref_seci))
 * 
 * if detailed methode is used
 * 
 * Faux_int_seci_m=(0.46/3.6)*Qcool_gross_seci_m*(Wint_pref*F cool_pref_m*(1-Fcool_m_free_pref_seci)*MAX(320;P_gen_cool_pref)^(-0.606) + Wint_npref*(1-F'cool_pref)*(1-Fcool_m_free_npref_seci)*MAX(320;P_gen_cool_npref)^-0.606)
 * </pre>
 */
public class FormulaWaux_int_seci_m {

	private static Class<FormulaWaux_int_seci_m> FORMULA_CLASS = FormulaWaux_int_seci_m.class;
	protected static Logger log = LogManager.getLogger(FormulaWaux_int_seci_m.class);

	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		Double val;
		// On a hit the stored value comes back as a bare number node, so the sub-terms no longer
		// appear in the tree or the trace.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode tree;

		InstallationCooling cooling = energeticSector.getInstallation(InstallationCooling.class);
		// Without a cooling installation, or without a project system under the 2017 systems
		// rules, the result is zero; these early returns skip both tracing and caching.
		if (cooling == null) {
			return new ASTNumber(0.0);
		}
		if (VersionDependantValues.getInstance().isSystems2017() && cooling.getProjectSystem() == null) {
			return new ASTNumber(0.0);
		}

		ASTNode qcool_gross_seci_m = FormulaQ_cool_gross_seci_m.getTree(energeticSector, month);
		ASTNode fcool_pref = FormulaF_cool_pref.getTree(energeticSector);
		ASTNode fcool_pref_m_free = FormulaFcool_m_free_pref.getTree(energeticSector, month);
		ASTNode fcool_npref_m_free = new ASTNumber(0.0);
		ASTNode w_int_pref = FormulaWint.getTree(energeticSector, true, month);
		ASTNode w_int_npref = FormulaWint.getTree(energeticSector, false, month);
		// The non-preferential free-cooling fraction is only fetched when its Wint weight
		// evaluates to non-zero; otherwise it stays the zero node from above.
		if (w_int_npref.eval().doubleValue() != 0.0) {
			fcool_npref_m_free = FormulaFcool_m_free_npref.getTree(energeticSector, month);
		}

		Boolean isDetailedMethod;
		// Under the 2017 systems rules a non-local cooling installation takes the method flag from
		// its project system, which the check above guarantees exists; in every other case the
		// installation's own attribute decides.
		if (VersionDependantValues.getInstance().isSystems2017() && !cooling.isCoolingTypeLocal()) {
			isDetailedMethod = cooling.getProjectSystem().getAttribute(ElementAttributes.AUXILAIR_COOLING_PRODUCTION_DETAILED_METHOD, Boolean.class);
		} else {
			isDetailedMethod = cooling.getAttribute(ElementAttributes.AUXILAIR_COOLING_PRODUCTION_DETAILED_METHOD, Boolean.class);
		}

		if (!isDetailedMethod) { // SIMPLIFIED METHOD
			// The simplified factor is 0.014/3.6 ≈ 0.00389; with Qcool 1000, Wint_pref 1,
			// Fcool_pref 1 and no free cooling the result is about 3.89.
			ASTNode tree_right = new ASTMultiplication(w_int_pref, fcool_pref, new ASTSub(1, fcool_pref_m_free));
			if (w_int_npref.eval().doubleValue() != 0.0) {
				tree_right = new ASTSum(tree_right, new ASTMultiplication(w_int_npref, new ASTSub(1, fcool_pref), new ASTSub(1, fcool_npref_m_free)));
			}
			tree = new ASTMultiplication(new ASTDiv(0.014, 3.6), qcool_gross_seci_m, tree_right);
		} else { // DETAILED METHOD
			// Generator power is looked up only for a non-zero weight. MAX(320, …) lifts any
			// smaller power, including the zero placeholder, to 320, so the size factor never
			// exceeds 320^-0.606 ≈ 0.0303.
			ASTNode p_gen_cool_pref = w_int_pref.eval().doubleValue() == 0.0 ? new ASTNumber(0.0) : FormulaP_gen_cool_pref.getTree(energeticSector, month);
			ASTNode power_ = new ASTNumber(-0.606);
			// Example: a generator power of 1000 gives 1000^-0.606 ≈ 0.0152; times 0.46/3.6 ≈
			// 0.128 that is about 0.00194 per unit, against about 0.00387 at 320 or below.
			ASTNode tree_right = new ASTMultiplication(w_int_pref, fcool_pref, new ASTSub(1, fcool_pref_m_free), new ASTPow(new ASTMax(320, p_gen_cool_pref), power_));
			if (w_int_npref.eval().doubleValue() != 0.0) {
				ASTNode p_gen_cool_npref = w_int_npref.eval().doubleValue() == 0.0 ? new ASTNumber(0.0) : FormulaP_gen_cool_npref.getTree(energeticSector, month);
				tree_right = new ASTSum(tree_right, new ASTMultiplication(w_int_npref, new ASTSub(1, fcool_pref), new ASTSub(1, fcool_npref_m_free),
						new ASTPow(new ASTMax(320, p_gen_cool_npref), power_)));
			}
			tree = new ASTMultiplication(new ASTDiv(0.46, 3.6), qcool_gross_seci_m, tree_right);
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaWaux_int_seci_m(" + month + ")", tree, energeticSector);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, tree, energeticSector, month);

		return tree;
	}

}
