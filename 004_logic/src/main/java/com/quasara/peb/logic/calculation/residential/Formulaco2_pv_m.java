/*
 * Builds the monthly CO2 tree for photovoltaic electricity in a functional zone. Each photovoltaic
 * system's monthly output from FormulaWpv_m_i is multiplied by the regional CO2 factor for
 * photovoltaic electricity, the products are summed, and the sum is scaled by 3.6. getTree lets
 * FormulaVersionHelper choose V1 or V4 by the active calculation version.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <div class="ExcelDefinition">
 * CO2_pv = sum for any (photovoltaïc system i): Wpv_m_prox_i*co2_elec_pv
 * </div>
 */
public class Formulaco2_pv_m {
	private static Class FORMULA_CLASS = Formulaco2_pv_m.class;
	protected static Logger log = LogManager.getLogger(Formulaco2_pv_m.class);

	public static ASTNode getTree(final FunctionalZone functionalZone, final int month) {
		return FormulaVersionHelper.invoke(Formulaco2_pv_m.class, functionalZone, month);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(final FunctionalZone functionalZone, final int month) {
		ASTNode total = new ASTNumber(0.0);

		// V1 counts only the systems the zone returns from getSystems, each at its full output.
		for (final PhotovoltaicSystem photovoltaicSystem : functionalZone.getSystems(PhotovoltaicSystem.class)) {

			total = new ASTSum(total, new ASTMul(FormulaWpv_m_i.getTree(photovoltaicSystem, month, functionalZone),
					Formulaco2.getTree(ElementAttributes.FUEL_ELECTRICITY_FROM_PHOTOVOLTAIQUE,
							functionalZone.getRegion())));

		}
		total = new ASTMul(total, 3.6);
		return total;
	}

	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(final FunctionalZone functionalZone, final int month) {
		ASTNode total = new ASTNumber(0.0);

		// V4 gathers the visible photovoltaic systems through AbstractElementUtil. Copying them
		// into a HashSet drops duplicate entries, so the same system is not summed twice.
		final Set<PhotovoltaicSystem> photovoltaicSystemSet = new HashSet<>(
				AbstractElementUtil.getAllVisibleElement(functionalZone, PhotovoltaicSystem.class));

		for (final PhotovoltaicSystem photovoltaicSystem : photovoltaicSystemSet) {

			// Each system's term is scaled by its distribution factor for this zone. Example:
			// output 200, distribution factor 0.5 and CO2 factor 0.3 give 200 × 0.5 × 0.3 × 3.6 =
			// 108.
			final ASTNode distributionFactor = FormulaDistributionFactorPv.getTree(functionalZone,
					photovoltaicSystem);

			total = new ASTSum(total, new ASTMultiplication(distributionFactor,
					FormulaWpv_m_i.getTree(photovoltaicSystem, month, functionalZone),
					Formulaco2.getTree(ElementAttributes.FUEL_ELECTRICITY_FROM_PHOTOVOLTAIQUE,
							functionalZone.getRegion())));

		}
		total = new ASTMul(total, 3.6);
		return total;
	}
}
