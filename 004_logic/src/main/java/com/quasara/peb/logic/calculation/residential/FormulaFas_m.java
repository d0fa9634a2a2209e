/*
 * Builds the monthly solar fraction of a thermal solar system: the part of a month's heat or
 * hot-water demand it covers, clamped to at most 1. The versioned entry checks what the system
 * feeds, may hand non-residential systems to the schools/offices formula, and returns 0 for
 * temporary certificates on unfinished systems. It then picks either the legacy fraction, which is
 * based on connection kinds, or the newer split into a heating and a water fraction. The newer
 * path caches per system, heating flag and month, validates the shared-system destination first,
 * and uses the panel-area sum as a threshold for heating.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

public class FormulaFas_m {

	/**
	 * Key for this formula's entries in FormulaResultHolder, shared by the per-month fraction and
	 * the panel-area sum.
	 */
	private static Class FORMULA_CLASS = FormulaFas_m.class;

	/**
	 * Dispatches through FormulaVersionHelper to the version-annotated implementation, getTreeV1
	 * for version V1.
	 */
	public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month, AbstractElement abstractElement) {

		return FormulaVersionHelper.invoke(FORMULA_CLASS, solarEnergySystem, month, abstractElement);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(SolarEnergySystem solarEnergySystem, int month, AbstractElement abstractElement){

		// Outside the PEN 2017 rules, non-residential systems use the schools/offices formula,
		// which ignores the target element.
		if (!VersionDependantValues.getInstance().isPEN2017() && solarEnergySystem.isNonResidential())
			return com.quasara.peb.logic.calculation.schoolsoffices.FormulaFas_m.getTree(solarEnergySystem, month);

		// The element must be an energetic sector or a water element; anything else raises a
		// ValidationException.
		if (!(abstractElement instanceof EnergeticSector || abstractElement instanceof WaterElement))
			throw new ValidationException("SolarEnergeticSystem cannot be connected to this abstractElement");

		// Water elements are replaced by their hot-water installation, so the functional-zone
		// lookup below goes through the installation.
		if (abstractElement instanceof WaterElement)
			abstractElement = ((WaterElement) abstractElement).getInstallationECS();

		// Under a temporary certificate, the solar system counts for nothing while the zone's unit
		// systems are incomplete and the system's state is not "done".
		if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CERTIFICATE_TEMPORARY) &&
				!abstractElement.getFunctionalZone().getAttribute(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED, Boolean.class) &&
				solarEnergySystem.getAdminSystemInfo().getAttribute(ElementAttributesExtend.SYSTEM_STATE, ElementAttributesExtend.class) != ElementAttributesExtend.SYSTEM_STATE_DONE) {
			return new ASTNumber(0.0);
		}

		// Under the PER/PEN 2018 text, a sector target gives the heating fraction and a water
		// target gives the hot-water fraction.
		if (VersionDependantValues.getInstance().isTextPERPEN2018()) {
			if (abstractElement instanceof EnergeticSector) {
				return getTree(solarEnergySystem, true, month);
			}
			else {
				return getTree(solarEnergySystem, false, month);
			}
		}
		else
			return getTree(solarEnergySystem, month);
	}


	/**
	 * Legacy fraction, chosen by what the system feeds; a null system or one feeding nothing gives
	 * 0.
	 */
	public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month){

		if (solarEnergySystem == null)
			return new ASTNumber(0.0);

		final ASTNode result;
		// Feeding both space heating (sectors or humidification) and water elements uses the
		// combined demand.
		if ((solarEnergySystem.getConnectedEnergeticSectors().size() > 0 || solarEnergySystem.getConnectedHumidificationSystems().size() > 0) && solarEnergySystem.getConnectedWaterElements().size() > 0) {
			final ASTNode Qas_m = FormulaQas_m.getTree(solarEnergySystem, month);
			ASTNode fact = new ASTNumber(0.0);

			final ASTNode Qdemand_as_sh_wh_m = FormulaQdemand_as_sh_wh_m.getTree(solarEnergySystem, month);
			// Zero demand counts as fully covered (1) and is checked before yield, so zero demand
			// with zero yield still gives 1.
			if (Qdemand_as_sh_wh_m.eval().doubleValue() == 0)
				fact = new ASTNumber(1.0);
			else if (Qas_m.eval().doubleValue() == 0)
				fact = new ASTNumber(0.0);
			else {
				final ASTNode div = new ASTDiv(Qas_m, Qdemand_as_sh_wh_m);
				final ASTNode nas_sh_wh_m = Formulanas_sh_wh_m.getTree(solarEnergySystem, month);
				fact = new ASTMul(nas_sh_wh_m, div);
			}
			// Capped at 1: for example 0.8 × 2000 / 1000 = 1.6 gives 1, and 0.8 × 500 / 1000 = 0.4
			// stays 0.4.
			result = new ASTMin(new ASTNumber(1.0), fact);
		} else if (solarEnergySystem.getInstallationECSs().size() > 0 || solarEnergySystem.getCombilusInstallations().size() > 0) {
			// Hot water only, via hot-water or combined installations: fraction = efficiency ×
			// yield / water demand, with zero demand giving 1.
			final ASTNode nas_water_m = Formulanas_water_m.getTree(solarEnergySystem);
			final ASTNode Qas_m = FormulaQas_m.getTree(solarEnergySystem, month);
			final ASTNode Qdemand_as_water_m = FormulaQdemand_as_water_m.getTree(solarEnergySystem, month);
			if (Qdemand_as_water_m.eval().doubleValue() == 0) {
				result = new ASTNumber(1.0);
			} else {
				result = new ASTMin(new ASTNumber(1.0), new ASTDiv(new ASTMul(nas_water_m, Qas_m), Qdemand_as_water_m));
			}
		} else {
			result = new ASTNumber(0.0);
		}

		return result;
	}

	/**
	 * Newer fraction for one month: heating when fasTypeHeating is true, hot water otherwise.
	 */
	public static ASTNode getTree(SolarEnergySystem solarEnergySystem, Boolean fasTypeHeating, int month) {

		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, solarEnergySystem, fasTypeHeating, month)) != null) {
			return new ASTNumber(val);
		}

		final AttributeDependency<SolarEnergySystem> solarEnergySystemAttributeDependency = AttributeDependency.attributeDependencyFactory(solarEnergySystem);
		// A residential system connected to a swimming pool, with that attribute visible,
		// contributes 0; this early return is not cached.
		if (solarEnergySystem.isResidential() && solarEnergySystemAttributeDependency.isVisible(ElementAttributesExtend.CONNECTED_TO_SWIMMING_POOL) && solarEnergySystem.getAttribute(ElementAttributesExtend.CONNECTED_TO_SWIMMING_POOL, Boolean.class)) {
			return new ASTNumber(0.0);
		}

		// May throw a ValidationException before any formula is evaluated.
		validationConnections(solarEnergySystem);

		final ASTNode fas_m;
		// The control factor scales the solar output in both branches.
		final ASTNode fControl = Formulaf_control.getTree(solarEnergySystem);

		if (fasTypeHeating) {
			final ASTNode Qas_demand_heat_m = FormulaQas_demand_heat_m.getTree(solarEnergySystem, month);
			final ASTNode Qas_out_heat_m = FormulaQas_out_heat_m.getTree(solarEnergySystem, month);

			// Heating needs more than 6 of total panel area plus non-zero demand and output;
			// failing any of these gives 0.
			if (getAas(solarEnergySystem).eval().doubleValue() <= 6d || Qas_demand_heat_m.eval().doubleValue() == 0d || Qas_out_heat_m.eval().doubleValue() == 0d) {
				fas_m = new ASTNumber(0.0);
			} else {

				// Clamped to [0, 1]; for example output 400 × control 0.9 / demand 600 = 0.6.
				final ASTNode fact = new ASTMax(0.0, new ASTDiv(new ASTMultiplication(Qas_out_heat_m, fControl), Qas_demand_heat_m));
				fas_m = new ASTMin(new ASTNumber(1.0), fact);
			}
		}else {
			// The water branch has no panel-area threshold, only the zero-demand and zero-output
			// checks.
			final ASTNode Qas_demand_water_m = FormulaQdemand_as_water_m.getTree(solarEnergySystem, month);
			final ASTNode Qas_out_water_m = FormulaQas_out_water_m.getTree(solarEnergySystem, month);

			if (Qas_demand_water_m.eval().doubleValue() == 0d || Qas_out_water_m.eval().doubleValue() == 0d) {
				fas_m = new ASTNumber(0.0);
			} else {
				final ASTNode fact = new ASTMax(0.0, new ASTDiv(new ASTMultiplication(Qas_out_water_m, fControl), Qas_demand_water_m));
				fas_m = new ASTMin(new ASTNumber(1.0), fact);
			}
		}

		// The value is cached under system, flag and month, so heating and water fractions for the
		// same month are kept apart.
		FormulaResultHolder.setResult(FORMULA_CLASS, fas_m, solarEnergySystem, fasTypeHeating, month);
		return fas_m;

	}



	/**
	 * Total collector area: the PANEL_AREA attribute of each panel is summed, then cached on the
	 * solar system alone, so later calls reuse the first sum.
	 */
	public static ASTNode getAas(SolarEnergySystem solarEnergySystem) {

		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, solarEnergySystem)) != null) {
			return new ASTNumber(val);
		}

		final List<ASTNode> Aas_list = new ArrayList<ASTNode>();
		for (final SolarPanel solarPanel : solarEnergySystem.getSolarPanels()) {
			Aas_list.add(new ASTNumber(solarPanel.getAttribute(ElementAttributesExtend.PANEL_AREA)));
		}

		final ASTSummation result = new ASTSummation(Aas_list);
		FormulaResultHolder.setResult(FORMULA_CLASS, result, solarEnergySystem);
		return result;
	}

	/**
	 * Applies only under the PER/PEN 2018 text and only to shared systems; other destination
	 * values are not checked.
	 */
	private static void validationConnections(SolarEnergySystem solarEnergySystem) {

		if(VersionDependantValues.getInstance().isTextPERPEN2018()) {
			if (solarEnergySystem.isShared()) {
				// An only-residential destination rejects any non-residential sector or water
				// element and any humidification connection, each with its own message key.
				if (solarEnergySystem.getAttribute(ElementAttributesExtend.SOLAR_ENERGY_SYSTEM_DESTINATION, ElementAttributesExtend.class) == ElementAttributesExtend.ONLY_PER) {
					for (EnergeticSector energeticSector : solarEnergySystem.getConnectedEnergeticSectors()) {
						if (!energeticSector.isResidential()) {
							throw new ValidationException(
									new ValidationError(solarEnergySystem, ElementAttributesExtend.SOLAR_ENERGY_SYSTEM_DESTINATION, "solarSystem.heating.onlyPer.error"));
						}
					}
					for (WaterElement waterElement : solarEnergySystem.getConnectedWaterElements()) {
						if (!waterElement.isResidential()) {
							throw new ValidationException(
									new ValidationError(solarEnergySystem, ElementAttributesExtend.SOLAR_ENERGY_SYSTEM_DESTINATION, "solarSystem.ecs.onlyPer.error"));
						}
					}
					if (solarEnergySystem.getConnectedHumidificationSystems().size() > 0) {
						throw new ValidationException(
								new ValidationError(solarEnergySystem, ElementAttributesExtend.SOLAR_ENERGY_SYSTEM_DESTINATION, "solarSystem.humidfication.onlyPer.error"));
					}
				}
				// An only-non-residential destination rejects residential sectors and water
				// elements; humidification connections are not checked here.
				if (solarEnergySystem.getAttribute(ElementAttributesExtend.SOLAR_ENERGY_SYSTEM_DESTINATION, ElementAttributesExtend.class) == ElementAttributesExtend.ONLY_PEN) {
					for (EnergeticSector energeticSector : solarEnergySystem.getConnectedEnergeticSectors()) {
						if (energeticSector.isResidential()) {
							throw new ValidationException(
									new ValidationError(solarEnergySystem, ElementAttributesExtend.SOLAR_ENERGY_SYSTEM_DESTINATION, "solarSystem.heating.onlyPen.error"));
						}
					}
					for (WaterElement waterElement : solarEnergySystem.getConnectedWaterElements()) {
						if (waterElement.isResidential()) {
							throw new ValidationException(
									new ValidationError(solarEnergySystem, ElementAttributesExtend.SOLAR_ENERGY_SYSTEM_DESTINATION, "solarSystem.ecs.onlyPen.error"));
						}
					}
				}
			}
		}
	}
}
