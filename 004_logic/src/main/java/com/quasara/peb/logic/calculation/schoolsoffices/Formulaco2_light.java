/*
 * Builds the CO2 emission tree for lighting in a functional zone: the CO2 factor of electricity
 * for the zone's region times 3.6 times the lighting energy from FormulaWlight. V1 uses the yearly
 * FormulaWlight value directly, while V2 sums twelve monthly terms from the unversioned month
 * overload. Nothing here is cached.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulaco2;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulaco2_light {

	private static Class<?> FORMULA_CLASS = Formulaco2_light.class;

	protected static Logger log = LogManager.getLogger(Formulaco2_light.class);

	public static ASTNode getTree(FunctionalZone functionalzone) {
		// Dispatches on the zone alone; the two-argument getTree further down is a separate
		// overload, not a version.
		return FormulaVersionHelper.invoke(Formulaco2_light.class, functionalzone);
	}

	/**
	 * Version V1 is the historical initial implementation
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(FunctionalZone functionalZone) {
		// Example: a Wlight of 1000 gives 3.6 × 1000 = 3600, which is then multiplied by the
		// electricity CO2 factor.
		ASTNode a = new ASTMul(new ASTNumber(3.6), FormulaWlight.getTree(functionalZone));
		ASTNode co2 = Formulaco2.getTree(ElementAttributes.FUEL_ELECTRICITY, functionalZone.getRegion());
		return new ASTMul(co2, a);
	}

	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(FunctionalZone functionalzone) {
		List<ASTNode> list = new ArrayList<ASTNode>();
		// Months run from 1 to 12 inclusive. The month overload is called directly, so this does
		// not loop back through the version dispatch.
		for (int i = 1; i <= 12; i++) {
			list.add(getTree(functionalzone, i));
		}
		return new ASTSummation(list);
	}

	/**
	 * Monthly term, built the same way as V1 but with FormulaWlight for the given month.
	 */
	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		ASTNode a = new ASTMul(new ASTNumber(3.6), FormulaWlight.getTree(functionalZone, month));
		ASTNode co2 = Formulaco2.getTree(ElementAttributes.FUEL_ELECTRICITY, functionalZone.getRegion());
		return new ASTMul(co2, a);
	}

}
