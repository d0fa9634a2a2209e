/*
 * Computes the monthly fraction of a water heating installation's demand covered by its
 * preferential generator, as an expression node. The WaterElement overload delegates to the
 * installation overload. That overload returns 1 for a single generator and otherwise picks
 * between a water-only case and a case where generators are shared with space heating. Each case
 * dispatches through FormulaVersionHelper to a variant annotated with @CalculationVersion and a
 * discriminator. The V1 variants work from the preferential share of installed power, while the V3
 * variants read reference tables or reuse the heating preferential factor. Results are cached in
 * FormulaResultHolder per element and month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFheat_pref;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.HeatMPrefRefData;
import com.quasara.peb.model.ref.WaterFPrefResRefData;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.List;

public class Formulafwater_m_pref {
    private static final Class<Formulafwater_m_pref> FORMULA_CLASS = Formulafwater_m_pref.class;

    /**
     * The class holds only static formulas, so it cannot be instantiated.
     */
    private Formulafwater_m_pref() {
    }

    public static ASTNode getTree(final WaterElement waterelement, final int month) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, waterelement, month)) != null) {
            return new ASTNumber(val);
        }

        // The same value is cached twice, once under the installation by the call below and once
        // under the water element, so either lookup hits next time.
        final ASTNode res = getTree(waterelement.getInstallationECS(), month);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "fwater_m_pref(" + month + ")", res, waterelement);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, waterelement, month);
        return res;
    }

    /**
     * "Division limit factor of the useful heat demand in a system"
     */
    public static ASTNode getTree(final InstallationECS installationECS, final int month) {

        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installationECS, month)) != null) {
            return new ASTNumber(val);
        }

        final ASTNode res;
        // in case of only 1 generator
        if (installationECS.getHeatProductionSystems().size() == 1) {
            res = new ASTNumber(1.0);
        } else if (Boolean.TRUE.equals(onlyWaterGenerators(installationECS))) {
            res = parallelGeneratorsWaterOnly(installationECS, month);
        } else {
            res = parallelGeneratorsWithHeating(installationECS, month);
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "fwater_m_pref(" + month + ")", res, installationECS);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, installationECS, month);
        return res;
    }

    /**
     * Whether the water heating installation only has generators that are not also used for heating.
     */
    private static Boolean onlyWaterGenerators(final InstallationECS installationECS) {
        // A connection to a combilus makes the generators count as shared with heating.
        if (installationECS.isConnectedToCombilus()) {
            return false;
        } else {
            // Before PEN2017 the attribute is read directly
            if (!VersionDependantValues.getInstance().isPEN2017()) {
                // The attribute is unboxed, so it must be set on the installation in versions
                // before PEN2017.
                return !installationECS.getAttribute(ElementAttributes.SAME_GENERATORS_USE_IN_HEATING, Boolean.class).booleanValue();
            }
            else {
                // Otherwise the preferential heating ratios of the heating installations are compared
                return !sameGeneratorsUseInHeating(installationECS);
            }
        }

    }

    /**
     * Returns TRUE only when SystemServices reports shared generators and every visible heating
     * installation of the functional zone yields the same non-empty fHeatPref list. Installations
     * inside a cold production system are skipped. The caller negates the result, so an
     * undetermined or differing ratio sends the installation down the water-only path. With no
     * heating installations the loop does not run and the result is TRUE.
     */
    private static Boolean sameGeneratorsUseInHeating(final InstallationECS installationECS) {
    	if ( !SystemServices.sameGeneratorsUseInHeating(installationECS) ) {
            return Boolean.FALSE;
        }

        //Calcul différent suivant le type de systèmes de chauffage scolaire et tertiaire
        List<Double> fHeatPrefTemp = null;
        List<Double> fHeatPref;
        final boolean isResidential = installationECS.isResidential();

        for (final InstallationHeating installationHeating : AbstractElementUtil.getAllVisibleElement(installationECS.getFunctionalZone(), InstallationHeating.class)) {
            if(installationHeating.isInsideColdProductionSystem()){
                continue;
            }
            // Residential installations use the residential fheat_m_pref formula and others use
            // the schools and offices one, each given the heating installation's energetic sector.
            fHeatPref = isResidential ? Formulafheat_m_pref.getTree(installationHeating.getEnergeticSector()) : FormulaFheat_pref.getTree(installationHeating.getEnergeticSector());

            //Si on a le fHeatPref indéterminé
            if (fHeatPref.isEmpty()) {
                return Boolean.FALSE;
            }
            //On regarde si les ratios changent d'un système à l'autre, donc si les générateurs diffèrent
            if (fHeatPrefTemp != null) {
                // List.equals compares element by element in order, so the same ratios in another
                // order count as different.
                if (!fHeatPref.equals(fHeatPrefTemp)) {
                    return Boolean.FALSE;
                }
            }
            fHeatPrefTemp = fHeatPref;
        }
        return Boolean.TRUE;
    }

    private static ASTNode parallelGeneratorsWaterOnly(final InstallationECS installationECS, final int month) {
        // FormulaVersionHelper picks the method annotated with DISCRIMINATOR_1 for the active
        // calculation version and passes the array as its arguments, so each variant keeps the
        // (InstallationECS, int) parameters.
        return FormulaVersionHelper.invoke(Formulafwater_m_pref.class, Discriminator.DISCRIMINATOR_1,
                new Object[] { installationECS, month });
    }

    @CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.DISCRIMINATOR_1)
    public static ASTNode parallelGeneratorsWaterOnlyV1(final InstallationECS installationECS, final int month) {
        // The V1 fraction is preferential power over total power; for example, 6 kW preferential
        // out of 24 kW gives 0.25.
        double powerTotal = 0;
        double powerPossiblyPreferential = 0;
        final List<HeatProductionSystem> generators = installationECS.getHeatProductionSystems();
        // One loop to get both the total power and the preferential power
        for (final HeatProductionSystem original : generators) {
            final Double powerOfWWaterGenerator = original.getAttribute(ElementAttributes.GENERATOR_POWER);
            powerTotal += powerOfWWaterGenerator.doubleValue();
            // If the generator is located in the original installation (not heating)
            if (original.getOneContextHolder(InstallationECS.class) != null) {
                // Consider it if it is also preferential
                if(PreferentialSystemServices.isPreferential((ISystemContainer) installationECS, original, true)){
                    powerPossiblyPreferential += powerOfWWaterGenerator.doubleValue();
                }
            }
        }
        final double betagen;
        // Avoid a division by zero when no power is set
        if (powerTotal != 0) {
            betagen = powerPossiblyPreferential / powerTotal;
        } else {
            // With zero total power the fraction is 0 rather than a division by zero.
            betagen = 0;
        }

        return new ASTNumber(Double.valueOf(betagen));
    }

    /**
     * "Division limit factor of the useful heat demand in a system with only
     * water heating production generators"
     */
    @CalculationVersion(version = CalculationsVersion.V3, discriminator = Discriminator.DISCRIMINATOR_1)
    public static ASTNode parallelGeneratorsWaterOnlyV3(final InstallationECS installationECS, final int month) {
        // Validation runs before the preferential generator is looked up, and the fraction is read
        // from the reference table using that generator's monthly Xm.
        SystemClassifier.validateGeneratorPreference((ISystemContainer) installationECS);
        final HeatProductionSystem heatProductionSystem = PreferentialSystemServices
                .getPreferentialHeatProductionSystem(installationECS);

        final ASTNode xm = FormulaXm.getTree(heatProductionSystem, month);
        final WaterFPrefResRefData refData = new WaterFPrefResRefData();

        return new ASTNumber(refData.getFHeatOther(xm.eval()));
    }

    private static ASTNode parallelGeneratorsWithHeating(final InstallationECS installationECS, final int month) {
        return FormulaVersionHelper.invoke(Formulafwater_m_pref.class, Discriminator.DISCRIMINATOR_2,
                new Object[] { installationECS, month });
    }

    @CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.DISCRIMINATOR_2)
    public static ASTNode parallelGeneratorsWithHeatingV1(final InstallationECS installationECS, final int month) {
        // Same power loop as the water-only V1, and it also keeps the preferential generator; if
        // several qualify, the last one in list order is used for the table choice.
        final List<HeatProductionSystem> generatorHeatProductionSystems = installationECS.getHeatProductionSystems();

        double powerTotal = 0;
        double powerPossiblyPreferential = 0;
        HeatProductionSystem preferentialHeatProductionSystem = null;

        // One loop to get both the preferential power and the preferential generator

        for (final HeatProductionSystem original : generatorHeatProductionSystems) {
            final Double powerOfWWaterGenerator = original.getAttribute(ElementAttributes.GENERATOR_POWER);
            powerTotal += powerOfWWaterGenerator.doubleValue();
            if (original.getOneContextHolder(InstallationECS.class) != null) {
                if(PreferentialSystemServices.isPreferential((ISystemContainer) installationECS, original, true)) {
                    preferentialHeatProductionSystem = original;
                    powerPossiblyPreferential += powerOfWWaterGenerator.doubleValue();
                }
            }

        }

        // No preferential generator in the water heating installation

        if (preferentialHeatProductionSystem == null) {
            // Without a preferential generator the installation gets no preferential share.
            return new ASTNumber(0.);
        }

        final double betagen = powerPossiblyPreferential / powerTotal;

        // The reference function depends on the generator type: heat pumps and other generators
        // use the month and the power ratio, while cogenerators use Xm and the storage volumes
        // instead of the power ratio.
        if (preferentialHeatProductionSystem.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION)) {
            return new ASTNumber(HeatMPrefRefData.getFHeatPumpWKK(month, betagen));
        } else if (preferentialHeatProductionSystem.isCogenerator()) {
            final ASTNode xm = FormulaXm.getTree(preferentialHeatProductionSystem, month);
            final ASTNode vStorCogen = new ASTNumber((Number) preferentialHeatProductionSystem.getAttribute(ElementAttributes.V_STOR_COGEN, Double.class));
            final ASTNode vStor30min = FormulaVStor30Min.getTree(preferentialHeatProductionSystem);
            return new ASTNumber(HeatMPrefRefData.getFHeatCogen(xm.eval(), vStorCogen.eval(), vStor30min.eval(), true));
        } else {
            return new ASTNumber(HeatMPrefRefData.getFHeatOther(month, betagen));
        }
    }

    /**
     * "Division limit factor of the useful heat demand in a system with
     * generators also used for heating"
     */
    @CalculationVersion(version = CalculationsVersion.V3, discriminator = Discriminator.DISCRIMINATOR_2)
    public static ASTNode parallelGeneratorsWithHeatingV3(final InstallationECS installationECS, final int month) {
        final boolean isResidential = installationECS.isResidential();
        // Only the first energetic sector of the installation's functional zone is used, and its
        // heating preferential factor is returned unchanged as the water factor.
        final EnergeticSector energeticSector = installationECS.getFunctionalZone().getEnergeticSectors().getFirst();
        ASTNode fHeat_pref;
        if (isResidential) {
            fHeat_pref = Formulafheat_m_pref.getTree(energeticSector, month);
        } else {
            fHeat_pref = FormulaFheat_pref.getTree(energeticSector, month, false);
        }
        return fHeat_pref;
    }

}
