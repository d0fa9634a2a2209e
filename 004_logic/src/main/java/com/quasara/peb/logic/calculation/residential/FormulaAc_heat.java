/*
 * Produces one numeric factor for a window solar protection and a heating type, wrapped as a
 * constant ASTNumber for the calculation tree. getTree passes its arguments, with this class, to
 * FormulaVersionHelper.invoke, and @CalculationVersion tags the two variants as V1 and V2. Both
 * variants start from 1 and change the value only for mobile protections. They choose the value by
 * the functional zone class, reached through the protection's EnergeticSector, and by whether the
 * command is manual, then clamp the value and trace it when debugging is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.ref.FactorCService;
import com.quasara.peb.model.ref.FactorCService.Factor;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaAc_heat {

	private static Class FORMULA_CLASS = FormulaAc_heat.class;
	protected static Logger log = LogManager.getLogger(FormulaAc_heat.class);
	
	public static ASTNode getTree(Protection protection, HeatingType heatingType,
			int month) {
		return FormulaVersionHelper.invoke(FORMULA_CLASS, protection,
				heatingType, month);
	}

	/**
	 * Fixed-table variant: month is accepted for the common signature but never read.
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(Protection protection,
			HeatingType heatingType, int month) {
		EnergeticSector energeticSector = protection
				.getOneContextHolder(EnergeticSector.class);

		// Stays 1 for fixed protections, for zone classes not listed below and for heating types
		// outside the inner switches.
		double val_i = 1;
		
		if (protection
				.getAttribute(ElementAttributes.WINDOW_SOLAR_PROTECTION_TYPE, ElementAttributes.class) == ElementAttributes.WINDOW_SOLAR_PROTECTION_MOBILE) {

			boolean cmdMan = protection
					.getAttribute(ElementAttributes.WINDOW_SOLAR_PROTECTION_COMMAND_TYPE, ElementAttributes.class) == ElementAttributes.WINDOW_SOLAR_PROTECTION_COMMAND_MANUAL;

            switch (energeticSector.getVentilationZone()
					.getFunctionalZone().getAttribute(
							ElementAttributes.FUNCTIONALZONE_CLASS_TYPE, ElementAttributes.class)) {

			case FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL:
			case FUNCTIONALZONE_CLASS_SCHOOL:
			case FUNCTIONALZONE_CLASS_OFFICE:
			case FUNCTIONALZONE_CLASS_SERVICES:

				// Only checks whether a cooling installation is attached to the sector; with a
				// manual command it lowers the cooling or overheat factor from 0.5 to 0.4.
				boolean coolingPresent = energeticSector
						.getInstallation(InstallationCooling.class) != null;

				switch (heatingType) {
				case HEATING:
					val_i = 0.4;
					break;
				case OVERHEAT:
				case COOLING:
					if (cmdMan) {
						val_i = coolingPresent ? 0.4 : 0.5;
					} else {
						// Automatic command: 0.7 when the protection is flagged to remain closed
						// in special cases, otherwise 0.6.
						val_i = protection
								.getAttribute(
										ElementAttributes.WINDOW_SOLAR_PROTECTION_REMAIN_CLOSED_SPECIAL_CASES,
										Boolean.class) ? 0.7 : 0.6;
					}

					break;
				default:
					break;
				}

				break;
			case FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE:
				switch (heatingType) {
				case HEATING:
					val_i = 0;
					break;
				case OVERHEAT:
					val_i = cmdMan ? 0.5 : 0.6;
					break;
				case COOLING:
					val_i = cmdMan ? 0.2 : 0.5;
					break;
				default:
					break;
				}

				break;
			default:
				break;
			}
		}

		final Double val;

		// Heating is floored at 0 and the other types are capped at 1; every table value here
		// already lies between 0 and 1, so the result equals val_i.
		if (heatingType == HeatingType.HEATING) {
			val = Math.max(0, val_i);
		} else {
			val = Math.min(1, val_i);
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Ac_heat(" + protection
					+ ", " + heatingType + ")", val, protection);
		}
		
		return new ASTNumber(val);
	}

	/**
	 * Interpolated variant with the same branch structure as V1, but most values come from
	 * FactorCService, looked up by the wall's PHI and THETA and the month, so the result can
	 * change month by month.
	 */
	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(Protection protection,
			HeatingType heatingType, int month) {
		
		EnergeticSector energeticSector = protection
				.getOneContextHolder(EnergeticSector.class);

		double val_i = 1;

		if (protection
				.getAttribute(ElementAttributes.WINDOW_SOLAR_PROTECTION_TYPE, ElementAttributes.class) == ElementAttributes.WINDOW_SOLAR_PROTECTION_MOBILE) {

			boolean cmdMan = protection
					.getAttribute(ElementAttributes.WINDOW_SOLAR_PROTECTION_COMMAND_TYPE, ElementAttributes.class) == ElementAttributes.WINDOW_SOLAR_PROTECTION_COMMAND_MANUAL;

			// Each interpolation below reads the angles of the Paroi that holds this protection;
			// they are read even on branches that end up not using them.
			Paroi paroi = protection
					.getOneContextHolder(Paroi.class);

			// Orientation and inclination of the wall drive the interpolated C factors
			Double orientation = paroi
					.getAttribute(ElementAttributes.PHI, Double.class);

			Double inclinaison = paroi
					.getAttribute(ElementAttributes.THETA, Double.class);

			switch (energeticSector.getVentilationZone()
					.getFunctionalZone().getAttribute(
							ElementAttributes.FUNCTIONALZONE_CLASS_TYPE, ElementAttributes.class)) {

			case FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL:
			case FUNCTIONALZONE_CLASS_SCHOOL:
			case FUNCTIONALZONE_CLASS_OFFICE:
			case FUNCTIONALZONE_CLASS_SERVICES:

				// Unlike V1, whether a cooling installation exists plays no part here.
				switch (heatingType) {
				case HEATING:
					val_i = FactorCService.getInstance().getInterpolateValue(
							orientation, inclinaison, month, Factor.C1);

					break;
				case OVERHEAT:
				case COOLING:
					if (cmdMan) {
						// Manual command: C1 minus 0.1, clipped at 0; for example, an interpolated
						// 0.05 gives -0.05 and ends as 0.
						val_i = FactorCService.getInstance()
								.getInterpolateValue(orientation, inclinaison,
										month, Factor.C1) - 0.1;
						val_i = val_i < 0 ? 0 : val_i;
					} else {
						// When the special-case closed flag is set, C3PEN is taken as is;
						// otherwise C3PEN minus 0.1, clipped at 0, is used, so 0.45 becomes 0.35.
						if (protection
								.getAttribute(ElementAttributes.WINDOW_SOLAR_PROTECTION_REMAIN_CLOSED_SPECIAL_CASES,
										Boolean.class)) {
							val_i = FactorCService.getInstance()
									.getInterpolateValue(orientation,
											inclinaison, month,
											Factor.C3PEN);
						} else {
							val_i = FactorCService.getInstance()
									.getInterpolateValue(orientation,
											inclinaison, month,
											Factor.C3PEN) - 0.1;
							val_i = val_i < 0 ? 0 : val_i;
						}
					}

					break;
				default:
					break;
				}

				break;
			case FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE:
				switch (heatingType) {
				case HEATING:
					val_i = 0;
					break;
				case OVERHEAT:
					if (cmdMan) {
						val_i = FactorCService.getInstance()
								.getInterpolateValue(orientation, inclinaison,
										month, Factor.C1);
					} else {
						val_i = FactorCService.getInstance()
								.getInterpolateValue(orientation, inclinaison,
										month, Factor.C2PER);
					}

					break;
				// A manual command keeps V1's fixed 0.2; only the automatic case is interpolated,
				// as C2PER minus 0.1 clipped at 0.
				case COOLING:
					if (cmdMan) {
						val_i = 0.2;
					} else {
						val_i = FactorCService.getInstance()
								.getInterpolateValue(orientation, inclinaison,
										month, Factor.C2PER) - 0.1;

						val_i = val_i < 0 ? 0 : val_i;
					}

					break;
				default:
					break;
				}

				break;
			default:
				break;
			}
		}

		final Double val;

		// Here the cap can bite: an interpolated overheat or cooling factor of 1.08 is reduced to
		// 1.
		if (heatingType == HeatingType.HEATING) {
			val = Math.max(0, val_i);
		} else {
			val = Math.min(1, val_i);
		}

		// Month is added to the trace label because this variant's result depends on it.
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Ac_heat(" + protection
					+ ", " + heatingType + ", " + month + ")", val,
					protection);
		}

		return new ASTNumber(val);
	}
}
