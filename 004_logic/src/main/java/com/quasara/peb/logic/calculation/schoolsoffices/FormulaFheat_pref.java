/*
 * Computes the monthly Fheat_pref factor for the preferential heat production system of a heating
 * installation or humidification system. The sector and functional-part overloads take the
 * sector's first InstallationHeating or HumidificationSystem and route through
 * FormulaVersionHelper to getTreeV1 or getTreeV3. Both versions return 1 when the container has a
 * null list or exactly one generator. Otherwise V1 uses a cogeneration table or a beta_gen_heat
 * band table, and V3 chooses a reference table by generator kind using the month's Xm. Results are
 * cached per container, month and humidification flag, and a twelve-month form evaluates the
 * heating variant.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.FormulaVStor30Min;
import com.quasara.peb.logic.calculation.residential.FormulaX_HP;
import com.quasara.peb.logic.calculation.residential.FormulaXm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.SystemAdapterService;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.HeatMPrefRefData;
import com.quasara.peb.model.ref.HeatOtherFPrefNonResRefData;
import com.quasara.peb.model.ref.HeatPumpFPrefNonResRefData;
import com.quasara.peb.model.services.EnergeticSectorServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class FormulaFheat_pref {
	private static final Class<FormulaFheat_pref> FORMULA_CLASS = FormulaFheat_pref.class;

	public static ASTNode getTree(FunctionalPart functionalPart, int month, boolean humidification) {
		return getTree(functionalPart.getEnergeticSector(), month, humidification);
	}

	/**
	 * The flag decides which system type is fetched, and only the first system of that type is
	 * used.
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, int month, boolean humidification) {
		if (humidification) {
			HumidificationSystem installationHumidification = energeticSector.getSystems(HumidificationSystem.class).getFirst();
			return getTree(installationHumidification, month, true);
		}
		InstallationHeating installationHeating = energeticSector.getSystems(InstallationHeating.class).getFirst();
		return getTree(installationHeating, month, false);
	}



	/**
	 * The annotated getTreeV1 and getTreeV3 below are the implementations this dispatch can reach.
	 */
	public static ASTNode getTree(ISystemContainer<?> installation, int month, boolean humidification) {
		return FormulaVersionHelper.invoke(FORMULA_CLASS, installation, month, humidification);
	}


	/**
	 * @param installation humidification system or heating installation
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(ISystemContainer<?> installation, int m, boolean humidification) {
		Double val;
		// The humidification flag is part of the cache key, so each flag value gets its own cached
		// entry for the same container and month.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installation, m, humidification)) != null) {
			return new ASTNumber(val);
		}

		HumidificationSystem installationHumidification = null;
		InstallationHeating installationHeating = null;
		List<HeatProductionSystem> heatProductionSystems = null;
		HeatProductionSystem genPreferential = null;
		if (humidification) {
			// The cast relies on the flag matching the container's real type; a mismatch throws
			// ClassCastException.
			installationHumidification = (HumidificationSystem) installation;
			heatProductionSystems = installationHumidification.getHeatProductionSystems();
			genPreferential = PreferentialSystemServices.getPreferentialHeatProductionSystem(installationHumidification);
		} else {
			installationHeating = (InstallationHeating) installation;
			heatProductionSystems = installationHeating.getHeatProductionSystems();
			genPreferential = PreferentialSystemServices.getPreferentialHeatProductionSystem(installationHeating);
		}

		ASTNode toReturn = null;
		// One generator covers the whole load, so the factor is 1.0; a null generator list takes
		// the same branch.
		if (heatProductionSystems == null || heatProductionSystems.size() == 1) {
			toReturn = new ASTNumber(1.0);
		} else {

			// beta_gen_heat is built before the generator kind is known, although only the
			// non-cogenerator branch uses it.
			ASTNode beta_gen_heat;
			if (humidification) {
				beta_gen_heat = FormulaBeta_gen_heat.getTree(installationHumidification);
			} else {
				beta_gen_heat = FormulaBeta_gen_heat.getTree(installationHeating);
			}

			// For a cogenerator, the reference table is read with the month's Xm, the V_STOR_COGEN
			// attribute and FormulaVStor30Min, always with a false final flag.
			if (genPreferential != null && genPreferential.isCogenerator()) {
				ASTNode xm = FormulaXm.getTree(genPreferential, m);
				ASTNode vStorCogen = new ASTNumber(genPreferential.getAttribute(ElementAttributes.V_STOR_COGEN, Double.class));
				ASTNode vStor30min = FormulaVStor30Min.getTree(genPreferential);

				toReturn = new ASTNumber(HeatMPrefRefData.getFHeatCogen(xm.eval(), vStorCogen.eval(), vStor30min.eval(), false));
			} else {
				toReturn = getFheat(beta_gen_heat.eval(), genPreferential);
			}

		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Fheat_pref", toReturn, installation);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, toReturn, installation, m, humidification);

		return toReturn;
	}


	/**
	 * Looks up a band table. The bands are [0,0.1), [0.1,0.2), [0.2,0.3), [0.3,0.4), [0.4,0.6),
	 * [0.6,0.8) and from 0.8 upward. Each band has one value for cogenerators, one for electrical
	 * heat pumps and one for other generators. For example, beta 0.35 gives 0.93 for a heat pump
	 * and 0.8 for other generators. A negative beta fails the first test and lands in the 0.1–0.2
	 * band.
	 */
	private static ASTNode getFheat(double betagen_heat, HeatProductionSystem generatorPref) {

		ASTNode Fheat_pref = null;

		if (0 <= betagen_heat && betagen_heat < 0.1) {
			if (generatorPref.isCogenerator()) {
				Fheat_pref = new ASTNumber(0.15);
			} else if (generatorPref.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION)) {
				Fheat_pref = new ASTNumber(0.0);
			} else {
				Fheat_pref = new ASTNumber(0.0);
			}

		} else if (betagen_heat < 0.2) {
			if (generatorPref.isCogenerator()) {
				Fheat_pref = new ASTNumber(0.45);
			} else if (generatorPref.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION)) {
				Fheat_pref = new ASTNumber(0.48);
			} else {
				Fheat_pref = new ASTNumber(0.0);
			}

		} else if (betagen_heat < 0.3) {
			if (generatorPref.isCogenerator()) {
				Fheat_pref = new ASTNumber(0.6);
			} else if (generatorPref.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION)) {
				Fheat_pref = new ASTNumber(0.79);
			} else {
				Fheat_pref = new ASTNumber(0.5);
			}

		} else if (betagen_heat < 0.4) {
			if (generatorPref.isCogenerator()) {
				Fheat_pref = new ASTNumber(0.6);
			} else if (generatorPref.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION)) {
				Fheat_pref = new ASTNumber(0.93);
			} else {
				Fheat_pref = new ASTNumber(0.8);
			}

		} else if (betagen_heat < 0.6) {
			if (generatorPref.isCogenerator()) {
				Fheat_pref = new ASTNumber(0.6);
			} else if (generatorPref.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION)) {
				Fheat_pref = new ASTNumber(0.97);
			} else {
				Fheat_pref = new ASTNumber(1.0);
			}

		} else if (betagen_heat < 0.8) {
			if (generatorPref.isCogenerator()) {
				Fheat_pref = new ASTNumber(0.6);
			} else if (generatorPref.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION)) {
				Fheat_pref = new ASTNumber(0.98);
			} else {
				Fheat_pref = new ASTNumber(1.0);
			}

		} else {
			if (generatorPref.isCogenerator()) {
				Fheat_pref = new ASTNumber(0.6);
			} else if (generatorPref.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION)) {
				Fheat_pref = new ASTNumber(1.0);
			} else {
				Fheat_pref = new ASTNumber(1.0);
			}
		}
		return Fheat_pref;
	}


	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(ISystemContainer installation, int m, boolean humidification) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installation, m, humidification)) != null) {
			return new ASTNumber(val);
		}

		// The owning sector is resolved from the container's context and is used only for the
		// constant-need lookups below.
		EnergeticSector energeticSector = installation.getOneContextHolder(EnergeticSector.class);

		HumidificationSystem installationHumidification = null;
		InstallationHeating installationHeating = null;
		List<HeatProductionSystem> heatProductionSystems = null;
		HeatProductionSystem genPreferential = null;
		if (humidification) {
			installationHumidification = (HumidificationSystem) installation;
			heatProductionSystems = installationHumidification.getHeatProductionSystems();
			genPreferential = PreferentialSystemServices.getPreferentialHeatProductionSystem(installationHumidification);
		} else {
			installationHeating = (InstallationHeating) installation;
			heatProductionSystems = installationHeating.getHeatProductionSystems();
			genPreferential = PreferentialSystemServices.getPreferentialHeatProductionSystem(installationHeating);
		}

		ASTNode toReturn = null;
		if (heatProductionSystems == null || heatProductionSystems.size() == 1) {
			toReturn = new ASTNumber(1.0);
		} else {

			// With several generators but no preferential one, the factor is 0.0.
			if (genPreferential == null) {
				toReturn = new ASTNumber(0.0);
			} else {

				// Xm is computed once for the month and shared by all three generator branches.
				ASTNode xm = FormulaXm.getTree(genPreferential, m);

				// Branch order matters: an electrical heat pump with outside air as its source is
				// matched first, then cogenerators, and everything else falls to the generic
				// table.
				if (genPreferential.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION) && isAirNewAsSource(genPreferential)) {

					boolean hasConstantNeed = EnergeticSectorServices.isConstandNeed(energeticSector);

					// The regulation type is read from whatever SystemAdapterService returns for
					// this installation and generator pair.
					ElementAttributes regulationType = SystemAdapterService.getHeatProductionOrConnection(installation, genPreferential).getAttribute(ElementAttributes.POWER_PEAK_REGULATION_TYPE, ElementAttributes.class);

					// The heat-pump table combines Xm, this generator's FormulaX_HP value, the
					// constant-need flag and the regulation type.
					toReturn = new ASTNumber(HeatPumpFPrefNonResRefData.getFHeatPumpAirFromExt(xm.eval(), FormulaX_HP.getTree(installation, genPreferential).eval(), hasConstantNeed, regulationType));

				} else if (genPreferential.isCogenerator()) {

					ASTNode vStorCogen = new ASTNumber(genPreferential.getAttribute(ElementAttributes.V_STOR_COGEN, Double.class));
					ASTNode vStor30min = FormulaVStor30Min.getTree(genPreferential);

					toReturn = new ASTNumber(HeatMPrefRefData.getFHeatCogen(xm.eval(), vStorCogen.eval(), vStor30min.eval(), false));

				} else {
					// Other generators use a table keyed on Xm, the constant-need flag and the
					// regulation type only.
					ElementAttributes regulationType = SystemAdapterService.getHeatProductionOrConnection(installation, genPreferential).getAttribute(ElementAttributes.POWER_PEAK_REGULATION_TYPE, ElementAttributes.class);

					boolean hasConstantNeed = EnergeticSectorServices.isConstandNeed(energeticSector);
					toReturn = new ASTNumber(HeatOtherFPrefNonResRefData.getFHeatOther(xm.eval(), hasConstantNeed, regulationType));
				}

			}

		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Fheat_pref", toReturn, installation);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, toReturn, installation, m, humidification);

		return toReturn;
	}

	/**
	 * When DEFAULT_EFFICIENCY is true, eco-design applicability decides whether the source is read
	 * from SOURCE_CHALLEUR or from the HEATPUMP_SOURCE_AIR_NEW_EXTERIEUR Boolean. Otherwise
	 * SOURCE_CHALLEUR is always compared. A null Boolean attribute fails when unboxed.
	 */
	private static boolean isAirNewAsSource(HeatProductionSystem generator) {
		if (generator.getAttribute(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class)) {
			if (VersionDependantValues.getInstance().isHeatEcoDesignApplicable())
				return generator.getAttribute(ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.class) == ElementAttributes.AIR_NEW_EXTERIEUR;
			else
				return generator.getAttribute(ElementAttributes.HEATPUMP_SOURCE_AIR_NEW_EXTERIEUR, Boolean.class);
		}

		return (generator.getAttribute(ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.class) == ElementAttributes.AIR_NEW_EXTERIEUR);
	}


	/**
	 * Computes the formula for each of the 12 months, without humidification.
	 */
	public static List<Double> getTree(EnergeticSector energeticSector) {
		// Index 0 holds month 1. Each month goes through version dispatch with humidification
		// false, and the list keeps only evaluated numbers, not trees.
		List<Double> toReturn = new ArrayList<>();

		for (int i = 1; i <= 12; i++) {
			toReturn.add(getTree(energeticSector, i, false).eval());
		}
		return toReturn;

	}

}
