/*
 * Dispatches by the active calculation version to V1 or V4, which differ only in how the
 * cogenerated electricity term is obtained. Both pass that term to co2, which multiplies it by 3.6
 * and by the regional factor for cogenerated electricity, then traces the result when debug
 * tracing is on.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulaco2;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds the monthly CO2 tree of the electricity produced by the cogenerators of a functional
 * zone: 3.6 × Wcogen × the CO2 factor of cogenerated electricity in the zone's region. The
 * cogenerated electricity is taken as in FormulaEp_cogen_m for the same version.
 */
public class Formulaco2_cogen_m {

	/**
	 * Used by FormulaVersionHelper to find the version methods, and by FormulaTracer as the trace
	 * source.
	 */
	private static final Class<?> FORMULA_CLASS = Formulaco2_cogen_m.class;

	protected static Logger log = LogManager.getLogger(Formulaco2_cogen_m.class);

	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		// The month is boxed because the helper takes its arguments as objects before running the
		// matching getTreeVn.
		return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone, Integer.valueOf(month));
	}

	/**
	 * V1 sums Wcogen over every visible cold and heat production system flagged as cogenerator.
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(FunctionalZone functionalZone, int month) {
		List<ASTNode> list = new ArrayList<>();
		// Cold and heat production systems are scanned separately, and only the zone's visible
		// elements are considered. Each flagged system adds its own Wcogen term.
		for (ColdProductionSystem system : AbstractElementUtil.getAllVisibleElement(functionalZone, ColdProductionSystem.class)) {
			if (system.isCogenerator()) {
				list.add(FormulaWcogen_m.getTree(system, month));
			}
		}
		for (HeatProductionSystem system : AbstractElementUtil.getAllVisibleElement(functionalZone, HeatProductionSystem.class)) {
			if (system.isCogenerator()) {
				list.add(FormulaWcogen_m.getTree(system, month));
			}
		}
		// With no cogenerator, the list passed to the summation is empty.
		return co2(functionalZone, month, new ASTSummation(list));
	}

	/**
	 * V4 takes the zone-level Wcogen term: the used part for new non-residential or IER units in
	 * Flanders from 2027, the sum otherwise.
	 */
	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(FunctionalZone functionalZone, int month) {
		// The choice is made per zone, so two zones under the same version can use different
		// Wcogen terms.
		ASTNode wcogen = VersionDependantValues.getInstance().isVLNonResidentialNewOrIERFrom2027(functionalZone)
				? FormulaWcogen_util_m.getTree(functionalZone, month)
				: FormulaWcogen_sum_m.getTree(functionalZone, month);
		return co2(functionalZone, month, wcogen);
	}

	private static ASTNode co2(FunctionalZone functionalZone, int month, ASTNode wcogen) {
		// Uses the cogenerated electricity fuel, not the plain electricity fuel used for auxiliary
		// CO2.
		ASTNode fco2 = Formulaco2.getTree(ElementAttributes.FUEL_ELECTRICITY_FROM_COGENERATOR, functionalZone.getRegion());
		// Example: with Wcogen = 50 and fco2 = 0.4, the node evaluates to 3.6 × 50 × 0.4 = 72.
		ASTNode res = new ASTMultiplication(new ASTNumber(3.6), wcogen, fco2);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "co2_cogen_m(" + month + ")", res, functionalZone);
		}
		return res;
	}
}
