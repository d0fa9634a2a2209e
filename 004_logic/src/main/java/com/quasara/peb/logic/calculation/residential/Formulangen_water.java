/*
 * Builds the domestic hot water generation efficiency (ngen_water) as an AST expression tree,
 * starting from a water element, an ECS installation or a single generator. Monthly values per
 * installation come from the heat production system that SystemClassifier selects for that month
 * and preference, with 0.0 when there is none. Yearly values keep the month whose tree evaluates
 * lowest. Per-generator work goes through FormulaVersionHelper to the version-tagged getTreeV1,
 * which validates the setup and then either multiplies n_wh, cc and a storage factor under
 * eco-design rules or falls back to a region-specific formula. Results are cached in
 * FormulaResultHolder under the call's arguments, and a cache hit returns a bare ASTNumber of the
 * stored value instead of the full tree.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.AbstractEcoDesignService;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.FuelTypeClassifier;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.energeticmodel.HeatProductionSystemValidator;
import com.quasara.peb.model.validation.energeticmodel.MixedProductionSystemValidator;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulangen_water {

    /**
     * Key shared by the result cache, the tracer and FormulaVersionHelper to identify this
     * formula.
     */
    private static Class FORMULA_CLASS = Formulangen_water.class;

    protected static Logger log = LogManager.getLogger(Formulangen_water.class);

    /**
     * ngen_water for a given month
     */
    public static ASTNode getTree(WaterElement water_element, Boolean preferential, int month) {
        //Optimization
        Double val;
        // The cache key is the element, the preference flag and the month, so each of the twelve
        // months is stored separately.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, water_element, preferential, month)) != null) {
            return new ASTNumber(val);
        }

        // The installation-level call keeps its own cache entry, so this value is cached both
        // under the water element and under its installation.
        ASTNode result = Formulangen_water.getTree(water_element.getInstallationECS(), preferential, month);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "ngen_water(" + water_element + "," + preferential + ")", result, water_element);
        }

        //Optimization
        FormulaResultHolder.setResult(FORMULA_CLASS, result, water_element, preferential, month);
        return result;
    }

    /**
     * Yearly value for an installation, taken as the smallest of the twelve monthly values.
     */
    public static ASTNode getTree(InstallationECS installationECS, Boolean preferential) {
        //Optimization
        Double val;
        // This key has no month, so it is separate from the monthly entries stored under the same
        // installation and flag.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installationECS, preferential)) != null) {
            return new ASTNumber(val);
        }
        //Optimization

        ASTNode astNodeResult = getTree(installationECS, preferential, 1);
        // the minimum is valid
        for (int i = 2; i < 13; i++) {
            ASTNode astNodeTemp = getTree(installationECS, preferential, i);
            // The comparison is strict, so on a tie the earlier month's tree is kept. For example,
            // if months 1 to 12 evaluate to 0.80 except month 7 at 0.75, the month 7 tree is
            // returned.
            if (astNodeResult.eval() > astNodeTemp.eval()) {
                astNodeResult = astNodeTemp;
            }
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, astNodeResult, installationECS, preferential);
        return astNodeResult;
    }

    private static ASTNode getTree(InstallationECS installationECS, Boolean preferential, int month) {
        //Optimization
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installationECS, preferential, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode result = new ASTNumber(0.0);
        // Picks the preferential or non-preferential generator active in this month. When none
        // exists the result stays 0.0, and that zero becomes the yearly minimum in the method
        // above.
        HeatProductionSystem system = SystemClassifier.getHeatProductionSystem(installationECS, preferential, month);
        if (system != null) {
            result = Formulangen_water.getTree(installationECS, system, month);
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "ngen_water(" + installationECS + "," + preferential + ")", result, installationECS);
        }

        //Optimization
        FormulaResultHolder.setResult(FORMULA_CLASS, result, installationECS, preferential, month);
        return result;
    }

    /**
     * Yearly minimum for one generator, using its ECS context holder as the container. It is not
     * cached at this level, although the region-specific step below is.
     */
    public static ASTNode getTree(HeatProductionSystem generator) {
        InstallationECS parentECS = generator.getOneContextHolder(InstallationECS.class);

        ASTNode astNodeResult = getTree(parentECS, generator, 1);
        // the minimum is valid
        for (int i = 2; i < 13; i++) {
            ASTNode astNodeTemp = getTree(parentECS, generator, i);
            if (astNodeResult.eval() > astNodeTemp.eval()) {
                astNodeResult = astNodeTemp;
            }
        }

        return astNodeResult;
    }

    public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentEcs, HeatProductionSystem generator, int month) {
        // Hands the call to the method tagged for the active CalculationVersion, such as getTreeV1
        // for CalculationsVersion.V1.
        return FormulaVersionHelper.invoke(FORMULA_CLASS, parentEcs, generator, month);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(ISystemContainer<HeatProductionSystem> parentEcs, HeatProductionSystem generator, int month) {
        ISystemContainer parentInstallation;
        // Under the 2017 systems rules the container passed in acts as the installation. Otherwise
        // the generator's own parent installation is used.
        if(VersionDependantValues.getInstance().isSystems2017()) {
            parentInstallation = parentEcs;
        } else {
            parentInstallation = generator.getParentInstallation();
        }

        // For a generator inside a mixed production system, the heat network id and the connection
        // are checked before any value is computed. When there is no context holder, the
        // replicator's reference system is used for the connection check.
        if (generator.isFromMixedProductionSystem()) {
            MixedProductionSystem mixedProductionSystem = generator.getOneContextHolder(MixedProductionSystem.class);
            ((MixedProductionSystemValidator) ValidationFactory.getCommonValidator(MixedProductionSystem.class)).validateHeatNetworkId(mixedProductionSystem);
            if (mixedProductionSystem == null) {
                mixedProductionSystem = generator.getReplicator().getReference();
            }
            Formulangen_heat.getMixProductionConnectionException(mixedProductionSystem);
        }
        // Under PEN2017, a cogenerator may not be the non-preferential generator when its parent
        // installation holds more than one system. The error is attached to the preference-type
        // attribute.
        if ((parentInstallation != null)
                && (generator.isCogenerator())
                && (VersionDependantValues.getInstance().isPEN2017())
                && (PreferentialSystemServices.isNonPreferential(parentInstallation, generator, true))
                && (generator.getParentInstallation().getSystems().size() > 1)) {
            throw new ValidationException(
                    new ValidationError(
                            SystemClassifier.getObjectToValidate(parentInstallation, generator),
                            ElementAttributes.GENERATOR_PREFERENCE_TYPE,
                            "validation.error.heatSystem.systemPreferentiel.cogen"
                    )
            );
        }
        // Before the 2017 systems rules, a combilus whose whole-year-heating answer is no and
        // whose net heating need is not positive in this month gets the constant 0.7. That return
        // skips all the eco-design and region logic below. The Boolean answer is unboxed, so it
        // must be set once the question is visible.
        if (!VersionDependantValues.getInstance().isSystems2017()) {
            CombilusInstallation combilusInstallation = generator.getOneContextHolder(CombilusInstallation.class);
            if (SystemServices.isWholeYearHeatingQuestionVisible(combilusInstallation)) {
                Boolean heating_whole_year = combilusInstallation.getAttribute(ElementAttributesExtend.HEATING_WHOLE_YEAR, Boolean.class);
                if (!heating_whole_year && !(FormulaQheat_net_seci_m.getTree(combilusInstallation, month).eval() > 0)) {
                    // In case last question is no, then add the constant value of 0.7
                    return new ASTNumber(0.7);
                }
            }
        }
        ////////////////////
        // Eco-design regulations
        // ecs calculation
        ////////////////////
        EcoDesignService ecoDesignService = generator.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);
        InstallationECS contextParentECS = generator.getOneContextHolder(InstallationECS.class);
        if (generator.getInstallationECSOrCombilus() != null
                && VersionDependantValues.getInstance().isECSEcoDesignApplicable()) {
            // The && operators bind before ||, so this is true either when the context ECS is
            // connected to a combilus, or when the 2017 systems rules are off and a combilus
            // context holder exists.
            boolean combilusLinked = contextParentECS != null && contextParentECS.isConnectedToCombilus()
                    || !VersionDependantValues.getInstance().isSystems2017()
                    && null != generator.getOneContextHolder(CombilusInstallation.class);

            if (!combilusLinked && !VersionDependantValues.getInstance().isPEN2017()) {
                generator.getInstallationECSOrCombilus().getAttribute(ElementAttributes.SAME_GENERATORS_USE_IN_HEATING, Boolean.class);
            }

            AttributeDependency<HeatProductionSystem> generatorDependency = AttributeDependency.attributeDependencyFactory(generator);
            if (generatorDependency.isVisible(ElementAttributes.GENERATOR_POWER)) {
                generator.getAttribute(ElementAttributes.GENERATOR_POWER);
            }
            // The storage flag is unboxed, so it must be set whenever this block runs.
            Boolean generator_has_storage = generator.getAttribute(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class);
            if (generator_has_storage && generatorDependency.isVisible(ElementAttributes.STORAGE_CAPACITY_HEATING)) {
                generator.getAttribute(ElementAttributes.STORAGE_CAPACITY_HEATING);
            }
            if (generatorDependency.isVisible(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015)) {
                generator.getAttribute(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015, Boolean.class);
            }
            if (generatorDependency.isVisible(ElementAttributesExtend.FUEL_MAINLY_BIOMASS)) {
                generator.getAttribute(ElementAttributesExtend.FUEL_MAINLY_BIOMASS, Boolean.class);
            }
            if (generatorDependency.isVisible(ElementAttributesExtend.SOLID_FUEL)) {
                generator.getAttribute(ElementAttributesExtend.SOLID_FUEL, Boolean.class);
            }
        }
        ASTNode n_wh;
        ASTNode cc;
        ASTNode f_stor_gen_water;
        // Runs before both branches, so a bad encoded resistance fails whichever formula would
        // apply.
        HeatProductionSystemValidator.validateEncodedResistance(parentEcs, generator);

        // The eco-design path needs three things: an ECS or combilus installation, a version where
        // ECS eco-design applies, and a service that allows the nwh calculation. The result is
        // n_wh × cc × f_stor_gen_water. For example, an electric generator with n_wh 0.4, cc 2.5
        // and a factor of 1.0 gives 1.0.
        if (generator.getInstallationECSOrCombilus() != null
                && VersionDependantValues.getInstance().isECSEcoDesignApplicable()
                && ecoDesignService.isNwhCalculationApplicable()) {
            AttributeDependency<HeatProductionSystem> generatorDependency = AttributeDependency.attributeDependencyFactory(generator);
            // With the special 2016 exception, a visible energy-efficiency question answered no is
            // rejected, so the user has to supply nwh.
            if (ecoDesignService.getECSEcoDesignException() == AbstractEcoDesignService.EcoDesignExceptions.NO_EXCEPTION_SPECIAL_2016
                    && generatorDependency.isVisible(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN)
                    && !generator.getAttribute(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN, Boolean.class)) {
                throw new ValidationException(new ValidationError(generator, "heatProductionSystem", "should.introduce.nwh"));
            }
            n_wh = Formulan_wh.getTree(generator);
            // heating/ecs => same cc as heating
            cc = getCC(generator);
            // heating/ecs => same f_stor_gen_water as heating
            f_stor_gen_water = Formulafstor_genwater.getTree(generator, generatorDependency);
            return new ASTMultiplication(
                    n_wh,
                    cc,
                    f_stor_gen_water
            );
        } else {
            // Every other case uses the region formula, which does not depend on the month.
            ASTNode ngen_water = getRegionSpecificNgenWater(parentEcs, generator);

            if (FormulaTracer.isDebugEnabled()) {
                FormulaTracer.trace(FORMULA_CLASS, "ngen_water(" + generator + ")", ngen_water, generator);
            }

            return ngen_water;
        }
    }

    /**
     * Rendement de production SDC
     */
    public static ASTNode getRegionSpecificNgenWater(
            ISystemContainer<HeatProductionSystem> parentEcs,
            HeatProductionSystem generator) {
        //Optimization
        Double val;
        // Keyed only by container and generator, so all months share one cached region result.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, parentEcs, generator)) != null) {
            return new ASTNumber(val);
        }
        //Optimization

        ElementAttributes region = generator.getRegion();
        ASTNode ngen_water;
        // Only WALLONIE, BRUXELLES and VLAANDEREN are handled. Any other region throws, and a null
        // region fails at the switch.
        switch (region) {
            case WALLONIE:
                ngen_water = Formulangen_water_RW.getTree(generator, parentEcs);
                break;
            case BRUXELLES:
                ngen_water = Formulangen_water_RB.getTree(generator);
                break;
            case VLAANDEREN:
                ngen_water = Formulangen_water_VL.getTree(generator, parentEcs);
                break;
            default:
                throw new IllegalArgumentException("Unknown Region : " + region);
        }
        //Optimization
        FormulaResultHolder.setResult(FORMULA_CLASS, ngen_water, parentEcs, generator);
        //Optimization

        return ngen_water;
    }

    /**
     * Returns 2.5 for the two electricity fuel types and 1.0 for any other fuel. When no fuel type
     * is classified, it reads the generator's fuel-type attribute and still returns 1.0.
     */
    private static ASTNode getCC(HeatProductionSystem generator) {
        ElementAttributes fuelType;
        if ((fuelType = FuelTypeClassifier.getFuelType(generator, ServiceOptions.SOURCE_CALCULATION)) != null) {
            switch (fuelType) {
                case FUEL_ELECTRICITY:
                case FUEL_ELECTRICITY_FROM_COGENERATOR:
                    return new ASTNumber(2.5);
                default:
                    return new ASTNumber(1.0);
            }
        } else {
            generator.getAttribute(ElementAttributes.GENERATOR_FUEL_TYPE, IElementAttributes.class);
            return new ASTNumber(1.0);
        }
    }

}
