/*
 * Builds the monthly CO2 tree for cooling in a functional zone. Each energetic sector's final
 * cooling need is multiplied by the regional electricity CO2 factor, and the sum is scaled by 3.6.
 * getTree hands the call to FormulaVersionHelper, which runs the getTreeV* method whose
 * CalculationVersion annotation fits the active calculation version. The versions differ in how
 * sectors are reached and in when a sector's cooling counts.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <div class="ExcelDefinition">
*CO2_cool = 
*	sum for any (installation_cooling i): Scool_i * Qcool_final-seci-m * co2_elec
 * </div>
 */
public class Formulaco2_cool_m {

	/**
	 * Logger
	 */
	private static final Logger log = LogManager.getLogger(Formulaco2_cool_m.class);

	private static final Class FORMULA_CLASS = Formulaco2_cool_m.class;

	public static ASTNode getTree(final FunctionalZone functionalZone, final int month) {
		return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone, month);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(final FunctionalZone functionalZone, final int month) {

		ASTNode total = new ASTNumber(0.0);

		for (final VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
			for (final EnergeticSector energetic_sector : ventilationZone.getEnergeticSectors()) {

				final boolean hasActiveCooling = energetic_sector
						.getAttribute(ElementAttributes.ENERGETIC_SECTOR_HAS_ACTIVE_COOLING_INSTALLED, Boolean.class);

				// Scool_i acts as a 0/1 switch, so a sector without active cooling installed still
				// adds a term, but that term evaluates to 0.
				final ASTNode Scool_i = hasActiveCooling ? new ASTNumber(1.0) : new ASTNumber(0.0);

				total = new ASTSum(total, new ASTMul(Scool_i, new ASTMul(
						FormulaQ_cool_final_seci_m.getTree(energetic_sector, month),
						Formulaco2.getTree(ElementAttributes.FUEL_ELECTRICITY, functionalZone.getRegion()))));

			}
		}

		// Example: one sector with cooling installed, a cooling need of 100 and a factor of 0.2
		// gives 100 × 0.2 × 3.6 = 72.
		total = new ASTMul(total, 3.6);
		return total;

	}

	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(final FunctionalZone functionalZone, final int month) {
		// V4 reads sectors straight from the functional zone instead of going through its
		// ventilation zones, and collects the terms in a list that is summed once at the end.
		final List<ASTNode> astNodeList = new ArrayList<>();

		// For RB zones under the MC2023 rules or later, the active-cooling switch is dropped and
		// every sector's cooling need counts. Other zones keep the 0/1 switch used in V1.
		if (functionalZone.isRB() && VersionDependantValues.getInstance().isEqualOrAfterMC2023()) {
			for (final EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
				astNodeList.add(new ASTMul(
						FormulaQ_cool_final_seci_m.getTree(energeticSector, month),
						Formulaco2.getTree(ElementAttributes.FUEL_ELECTRICITY, functionalZone.getRegion())));
			}
		}

		else {
			for (final EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {

				final boolean hasActiveCooling = energeticSector
						.getAttribute(ElementAttributes.ENERGETIC_SECTOR_HAS_ACTIVE_COOLING_INSTALLED, Boolean.class);

				final ASTNode Scool_i = hasActiveCooling ? new ASTNumber(1.0) : new ASTNumber(0.0);

				astNodeList.add(new ASTMul(Scool_i, new ASTMul(
						FormulaQ_cool_final_seci_m.getTree(energeticSector, month),
						Formulaco2.getTree(ElementAttributes.FUEL_ELECTRICITY, functionalZone.getRegion()))));
			}
		}
		final ASTNode total = new ASTMul(new ASTSummation(astNodeList), 3.6);

		return total;

	}
}
