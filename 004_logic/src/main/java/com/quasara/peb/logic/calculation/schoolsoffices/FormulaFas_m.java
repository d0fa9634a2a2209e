/*
 * Builds the monthly solar energy contribution of a solar energy system as a constant expression
 * node for the schools and offices calculation. getTree hands the system and month to
 * FormulaVersionHelper with this class as key, and the annotated getTreeV1 and getTreeV3 methods
 * are the versioned variants. V1 reads one stored attribute per month, subject to a renewable-only
 * guard held in the shared CalculationContext. V3 returns zero for systems without domestic hot
 * water installations and otherwise may delegate to the residential formula, depending on the
 * regulation text flagged in VersionDependantValues.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaFas_m {

	/**
	 * Class key passed to FormulaVersionHelper when choosing the versioned method.
	 */
	private static Class FORMULA_CLASS = FormulaFas_m.class;
	protected static Logger log = LogManager.getLogger(FormulaFas_m.class);

	/**
	 * Entry point for callers; the month is passed through unchanged to whichever versioned method
	 * is chosen.
	 */
	public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month) {
		return FormulaVersionHelper.invoke(FORMULA_CLASS, solarEnergySystem, month);
	}

	/**
	 * Returns the stored external solar contribution for the given month as a plain number, with
	 * no sub-expression to trace.
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(SolarEnergySystem solarEnergySystem, int month) {

		// Stays 0 when the guard below fails or when month is outside 1 to 12, so callers get a
		// zero node instead of an error.
		double contrib = 0d;

		if (solarEnergySystem.isVL() && CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY)) {
			// Panel attributes are read but their values are not used here
			solarEnergySystem.getAttribute(ElementAttributes.THETA_PANELS, Double.class);
			solarEnergySystem.getAttribute(ElementAttributes.PHI_PANELS, Double.class);
		}

		// The contribution counts either when the renewable-only mode is off, or when it is on and
		// the system meets its qualitative requirements; otherwise the result stays 0.
		if ((!CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY) || QualitativeRequirementServices.getInstance().isRespected(solarEnergySystem))) {
			// Months are 1-based: 1 selects the _1 attribute and 12 selects the _12 attribute.
			switch (month) {
			case 1:
				contrib = solarEnergySystem.getAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_1);
				break;
			case 2:
				contrib = solarEnergySystem.getAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_2);
				break;
			case 3:
				contrib = solarEnergySystem.getAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_3);
				break;
			case 4:
				contrib = solarEnergySystem.getAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_4);
				break;
			case 5:
				contrib = solarEnergySystem.getAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_5);
				break;
			case 6:
				contrib = solarEnergySystem.getAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_6);
				break;
			case 7:
				contrib = solarEnergySystem.getAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_7);
				break;
			case 8:
				contrib = solarEnergySystem.getAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_8);
				break;
			case 9:
				contrib = solarEnergySystem.getAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_9);
				break;
			case 10:
				contrib = solarEnergySystem.getAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_10);
				break;
			case 11:
				contrib = solarEnergySystem.getAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_11);
				break;
			case 12:
				contrib = solarEnergySystem.getAttribute(ElementAttributes.SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_12);
				break;
			default:
				break;
			}
		}
		return new ASTNumber(contrib);
	}

	/**
	 * Chooses between the residential formula and V1 for systems linked to at least one hot water
	 * installation.
	 */
	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(SolarEnergySystem solarEnergySystem, int month) {

		// A system with no hot water installations contributes nothing, whatever the month.
		if (solarEnergySystem.getInstallationECSs().size() == 0) {
			return new ASTNumber(0.0d);
		}

		// The 2018 text is checked before 2017, so if both flags were true the residential variant
		// with the extra true argument would win.
		if(VersionDependantValues.getInstance().isTextPERPEN2018()){
			return com.quasara.peb.logic.calculation.residential.FormulaFas_m.getTree(solarEnergySystem, true, month);
		}else if(VersionDependantValues.getInstance().isPEN2017()){
			return com.quasara.peb.logic.calculation.residential.FormulaFas_m.getTree(solarEnergySystem, month);
		} else {
			return getTreeV1(solarEnergySystem, month);
		}
	}
}
