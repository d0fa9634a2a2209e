/*
 * Builds the monthly expression for the CO2 charged to a functional zone's auxiliary electricity,
 * with one builder per calculation version. Each builder sums monthly auxiliary energy terms from
 * other formula classes, scales them by 3.6 and multiplies them by the electricity CO2 coefficient
 * of the zone's region. The first version also adds a term for the pilot flames of heat producers.
 * Nothing here is cached, and only the first version traces its result.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulaco2_aux_m  {

	private static Class FORMULA_CLASS = Formulaco2_aux_m.class;

	protected static Logger log = LogManager.getLogger(Formulaco2_aux_m.class);

	public static ASTNode getTree(final FunctionalZone functionalZone, int month) {
		// Delegates to FormulaVersionHelper, which picks among the builders below that are marked
		// with @CalculationVersion, so callers never name a version themselves.
		return FormulaVersionHelper.invoke(Formulaco2_aux_m.class, functionalZone, month);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(final FunctionalZone functionalZone, int month) {
		ASTNode Waux_fans_m = FormulaWaux_fans_m.getTree(functionalZone, month);
		ASTNode Waux_heat_m = FormulaWaux_heat_m.getTree(functionalZone, month);
		ASTNode co2_fans = new ASTSum(Waux_fans_m, Waux_heat_m);

		// Electricity coefficient for the zone's region. A region other than the three handled by
		// Formulaco2 makes this throw IllegalArgumentException.
		ASTNode fco2 = Formulaco2.getTree(ElementAttributes.FUEL_ELECTRICITY, functionalZone.getRegion());

		// The factor 3600 / 1000 = 3.6 is applied to the summed fan and heating auxiliary energy
		// before the coefficient, which gives fco2 × 3.6 × (Waux_fans_m + Waux_heat_m).
		co2_fans = new ASTMul( new ASTNumber( 3600.00 / 1000 ), co2_fans);
		co2_fans = new ASTMul( fco2, co2_fans);

		// pilot lights of the heating systems, per energetic sector
		ASTNode co2_pilot = new ASTNumber(0.0);
		for (VentilationZone vz : functionalZone.getVentilationZones()) {
			for (EnergeticSector e : vz.getEnergeticSectors()) {
				for(InstallationHeating installationHeating : e.getSystems(InstallationHeating.class)) {
					// local systems are not taken into account
					if (installationHeating.isHeatingTypeLocalOrNone()) {
						// Installations with local or no heating are skipped entirely, so pilots
						// on their producers add nothing. The hot water loop below has no such
						// filter.
						continue;
					}
					for(HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems()) {
						if(heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_HAS_PILOT, Boolean.class)) {
							// Each producer with a pilot adds its own CO2 tree × 80 × tm(month).
							// For example, a coefficient of 0.056 gives 4.48 × tm(month).
							ASTNode p = new ASTMul(Formulaco2.getTree(heatProductionSystem), new ASTNumber(80.0));
							co2_pilot = new ASTSum(co2_pilot, new ASTMul(p, Formulatm.getTree(month)));
						}
					}
				}
			}
		}

		// Ajout des pilotes ECS :
		for (InstallationECS installationECS : functionalZone.getInstallationECS()) {
			// Hot water producers with a pilot get the same 80 × tm(month) term, added for every
			// listed producer.
			for(HeatProductionSystem heatProductionSystem : installationECS.getHeatProductionSystems()) {
				if(heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_HAS_PILOT, Boolean.class)) {
					ASTNode p = new ASTMul(Formulaco2.getTree(heatProductionSystem), new ASTNumber(80.0));
					co2_pilot = new ASTSum(co2_pilot, new ASTMul(p, Formulatm.getTree(month)));
				}
			}
		}

		ASTNode res = new ASTSum(co2_pilot, co2_fans);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "co2_aux_m", res, functionalZone);
		}

		return res;
	}

	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(final FunctionalZone functionalZone, int month) {
		ASTNode Waux_fans_m = FormulaWaux_fans_m.getTree(functionalZone, month);
		ASTNode Waux_dis_m = FormulaWaux_dis_m.getTree(functionalZone, month);
		ASTNode Waux_gen_m = FormulaWaux_gen_m.getTree(functionalZone, month);
		ASTNode Wprecool_m = FormulaWprecool_m.getTree(functionalZone, month);
		// From this version on, pilot lights are no longer added, and distribution, generation and
		// precooling auxiliary energy join the fan term.
		ASTNode co2_fans = new ASTSummation(Waux_fans_m, Waux_dis_m, Waux_gen_m, Wprecool_m);

		ASTNode fco2 = Formulaco2.getTree(ElementAttributes.FUEL_ELECTRICITY, functionalZone.getRegion());
		return new ASTMultiplication(fco2, new ASTNumber(3600.00 / 1000), co2_fans);
	}

	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(final FunctionalZone functionalZone, int month) {
		ASTNode Waux_fans_m = FormulaWaux_fans_m.getTree(functionalZone, month);
		ASTNode Waux_dis_m = FormulaWaux_dis_m.getTree(functionalZone, month);
		ASTNode Waux_gen_m = FormulaWaux_gen_m.getTree(functionalZone, month);
		ASTNode Wprecool_m = FormulaWprecool_m.getTree(functionalZone, month);

		ASTNode fco2 = Formulaco2.getTree(ElementAttributes.FUEL_ELECTRICITY, functionalZone.getRegion());
		ASTNode factor;
		// Only zones where isRB() holds, under a version at or after MC2023, add the two extra
		// auxiliary terms. In every other case the sum matches the V3 builder.
		if(functionalZone.isRB() && VersionDependantValues.getInstance().isEqualOrAfterMC2023()) {
			ASTNode Waux_as_m = FormulaWaux_as_m.getTree(functionalZone, month);
			ASTNode Waux_cool_geo_ngeo_m = FormulaWaux_cool_geo_ngeo_m.getTree(functionalZone, month);
			factor = new ASTSummation(Waux_fans_m, Waux_dis_m, Waux_gen_m, Wprecool_m, Waux_as_m, Waux_cool_geo_ngeo_m);
		} else {
			factor = new ASTSummation(Waux_fans_m, Waux_dis_m, Waux_gen_m, Wprecool_m);
		}
		return new ASTMultiplication(fco2, new ASTNumber(3600.00 / 1000), factor);
	}
}
