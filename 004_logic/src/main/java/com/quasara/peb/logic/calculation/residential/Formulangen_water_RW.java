/*
 * Builds the expression tree for a generator's hot-water generation efficiency, picking a case in
 * a fixed order. Special generators return a stored efficiency. Combustion generators under the
 * CERTIFICATE_RW flag return a fixed value from getCertificateRWRendement. Other combustion
 * generators, and RW gas heat pumps before MC2021, use fp times ntot_water from MC2021 on, and
 * before that ntot_water or 0.5. Remaining types get a fixed or delegated value. Only results that
 * reach the end have 0.05 taken off when heat storage is found on the generator or on an ECS fed
 * by its combilus. The branches read the global CalculationContext and VersionDependantValues
 * singletons.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calcul du \u03B7gen pour l'eau chaude
 *
 */

public class Formulangen_water_RW {

    private static Class FORMULA_CLASS = Formulangen_water_RW.class;

    protected static Logger log = LogManager.getLogger(Formulangen_water_RW.class);

    /**
     * Calcul du \u03B7gen pour l'eau chaude.
     *
     * @param parentEcs
     *            l'ecs parent (traditionnelle ou combilus)
     */
    public static ASTNode getTree(HeatProductionSystem generator, ISystemContainer<HeatProductionSystem> parentEcs) {
        // The generator type is read first because special generators skip every other rule,
        // including the heat-storage deduction at the end.
        ElementAttributes genType = generator.getAttribute(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        CombilusInstallation contextParentCombilusInstallation = null;
        InstallationECS contextParentECS = null;
        // Either context holder may be null. A combilus holder, or an ECS holder linked to a
        // combilus, switches the special case to the ECS-specific efficiency, and a combilus
        // holder also widens the storage check at the end.
        contextParentCombilusInstallation = generator.getOneContextHolder(CombilusInstallation.class);
        contextParentECS = generator.getOneContextHolder(InstallationECS.class);

        if (genType == ElementAttributes.GENERATOR_SPECIAL) {
            ASTNumber node;
            // The combilus case covers both a generator held directly by a combilus and one whose
            // parent ECS is connected to a combilus.
            if (contextParentCombilusInstallation != null
                    || (contextParentECS != null && contextParentECS.isConnectedToCombilus())) {
                // cas combilus (meme directs)
                node = new ASTNumber(
                        generator.getAttribute(ElementAttributesExtend.RENDEMENT_PRODUCTION_ECS_SPECIAL));
            } else {
                node = new ASTNumber(generator.getAttribute(ElementAttributes.RENDEMENT_PRODUCTION));
            }
            // Returned as is, so a special generator never gets the 0.05 storage deduction.
            return node;
        }

        // Cas du certificat RW
        if(generator.isCombustion(new ServiceOptions[0]) && CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CERTIFICATE_RW)) {
            return getCertificateRWRendement(generator);
        }

        ASTNode node;
        // This branch covers all combustion generators, plus RW gas heat pumps, but only before
        // MC2021. From MC2021 on those heat pumps fall to the heat-pump branch below.
        if (generator.isCombustion(new ServiceOptions[0]) || (generator.isRW()
                && generator.isGazHeatPump(new ServiceOptions[]{ServiceOptions.SOURCE_CALCULATION})
                && !VersionDependantValues.getInstance().isEqualOrAfterMC2021())) {

            if (contextParentCombilusInstallation != null || (contextParentECS != null && (contextParentECS.isShared()
                    || contextParentECS.getAttributeValue(ElementAttributes.ECS_TYPE, ElementAttributes.class)
                    == ElementAttributes.ECS_TYPE_COLLECTIF))) {
                generator.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class);
                boolean is_generator_with_heat_storage = generator
                        .getAttribute(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class);
                if (is_generator_with_heat_storage) {
                    generator.getAttribute(ElementAttributes.STORAGE_CAPACITY_HEATING, Double.class);
                }
            }
            // From MC2021 the result is fp times ntot_water. It is returned straight away, so no
            // storage deduction applies.
            if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
                return new ASTMul(Formulafp.getTree(generator),
                        Formulantot_water.getTree(generator, parentEcs));
            } else if (generator.isTableUsedForPowerBigger70KWorStorageBigger300l(parentEcs)) {
                return Formulantot_water.getTree(generator, parentEcs);
            } else {
                // Only this fixed 0.5 falls through, so a generator with storage ends at 0.5 −
                // 0.05 = 0.45.
                node = new ASTNumber(0.5);
            }
        } else{

            // Without the certificate, electric resistance heating is 0.75, or 0.70 after the
            // storage deduction.
            if (genType == ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE){
                // cas du certificat  RW : 75% (ou correspondant au certificat)
                if(CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CERTIFICATE_RW)){
                    return getCertificateRWRendement(generator);
                }
                node = new ASTNumber(0.75);

            }else if (generator.isCogenerator(new ServiceOptions[0])) {
                // Cogenerators use their thermal epsilon as the generation efficiency.
                node = FormulaEpsilon_cogen_th.getTree(generator);

            } else if (genType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE) {
                // nequiv_dh
                node = Formulangen_heat_not_heat_pump.getAndValidateNequivDh(generator);

            } else if (generator.isHeatPump(new ServiceOptions[]{ServiceOptions.SOURCE_CALCULATION}) && VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
                return new ASTMul(Formulafp.getTree(generator),
                        Formulantot_water.getTree(generator, parentEcs));
            } else if (generator.isElectricalHeatPump(new ServiceOptions[]{ServiceOptions.SOURCE_CALCULATION})) {
                // Reached only before MC2021, since later heat pumps returned in the branch above.
                node = new ASTNumber(1.45);

            } else if (!generator.isRW() && generator.isGazHeatPump(new ServiceOptions[]{ServiceOptions.SOURCE_CALCULATION})) {
                // Non-RW gas heat pumps take their stored production efficiency.
                node = new ASTNumber(generator.getAttribute(ElementAttributes.RENDEMENT_PRODUCTION));
            } else {
                // Any other generator type is logged and rejected with an exception, so no tree is
                // built.
                log.error("Unsupported Generator Type : " + genType);
                throw new IllegalArgumentException("Unsupported Generator Type : " + genType);
            }
        }
        boolean generator_with_heat_storage = false;
        if (contextParentCombilusInstallation != null) {
            // The flag is OR-ed across every ECS connected to the combilus. One ECS with storage
            // after the combilus is enough to set it.
            for (InstallationECS installationECS : contextParentCombilusInstallation
                    .getAllConnectedSystem(InstallationECS.class)) {
                generator_with_heat_storage = generator_with_heat_storage || installationECS.getAttribute(
                        ElementAttributes.COMBILUS_TYPE_EXCHANGER,
                        ElementAttributes.class) == ElementAttributes.STORAGE_AFTER_COMBILUS;
            }

        }
        // The generator's own storage attribute is unboxed from Boolean, so it must hold a value
        // at this point.
        generator_with_heat_storage = generator_with_heat_storage
                || generator.getAttribute(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class);
        if (generator_with_heat_storage) {
            // The deduction is built as a subtraction node, not a computed number. For example,
            // electric resistance without certificate gives 0.75 − 0.05 = 0.70.
            return new ASTSub(node, new ASTNumber(0.05));
        } else {
            return node;
        }
    }

    /**
     * Returns a fixed certificate efficiency chosen from heat storage, machine type, constant
     * temperature and exchanger layout. For combustion machines, water heating scores highest
     * (0.80, or 0.75 with storage). Constant-temperature operation is 10 points lower than the
     * other case at each step, and a separate or external storage, or an exchanger that is not
     * INSIDE, is 5 points lower. Non-combustion generators get 0.95, or 0.80 with storage.
     */
    private static ASTNode getCertificateRWRendement(HeatProductionSystem heatProductionSystem) {
        ASTNode node = null;
        AttributeDependency<HeatProductionSystem> generatorAttributeDependency;
        boolean generator_with_heat_storage = heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class);
        if(heatProductionSystem.isCombustion(new ServiceOptions[0])) {
            if(generator_with_heat_storage) {
                if(heatProductionSystem.getAttribute(ElementAttributes.COMBUSTION_MACHINE_TYPE, ElementAttributes.class) == ElementAttributes.WATER_HEATING) {
                    //certificate : 75%
                    node = new ASTNumber(0.75);
                } else {
                    // The dependency object tells whether the storage-exchanger configuration
                    // applies to this generator. When it does not, the storage type attribute
                    // decides instead.
                    generatorAttributeDependency = AttributeDependency.attributeDependencyFactory(heatProductionSystem);
                    if(heatProductionSystem.getAttribute(ElementAttributes.CONSTANT_TEMEPERATURE, Boolean.class)) {
                        // Example: constant temperature with a visible configuration of
                        // BALLON_SEPARATE_OR_EXTERNAL gives 0.55, and any other configuration
                        // gives 0.60.
                        if(generatorAttributeDependency.isVisible(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION)) {
                            if(heatProductionSystem.getAttribute(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, IElementAttributes.class) == ElementAttributesExtend.BALLON_SEPARATE_OR_EXTERNAL) {
                                //certificate : 55%
                                node = new ASTNumber(0.55);
                            } else {
                                // certificate : 60%
                                node = new ASTNumber(0.60);
                            }
                        } else {
                            // With the configuration hidden, WITH_HEATPRODUCTION storage counts
                            // like an integrated one (0.60), and any other storage type like a
                            // separate one (0.55).
                            if(heatProductionSystem.getAttribute(ElementAttributes.STORAGE_TYPE, ElementAttributes.class) == ElementAttributes.WITH_HEATPRODUCTION) {
                                // certificate : 60%
                                node = new ASTNumber(0.60);
                            } else {
                                //certificta : 55%
                                node = new ASTNumber(0.55);
                            }
                        }
                    } else {
                        if(generatorAttributeDependency.isVisible(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION)) {
                            if(heatProductionSystem.getAttribute(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, IElementAttributes.class) == ElementAttributesExtend.BALLON_SEPARATE_OR_EXTERNAL) {
                                //certificate : 65%
                                node = new ASTNumber(0.65);
                            } else {
                                // certificate : 70%
                                node = new ASTNumber(0.7);
                            }
                        } else {
                            if(heatProductionSystem.getAttribute(ElementAttributes.STORAGE_TYPE, ElementAttributes.class) == ElementAttributes.WITH_HEATPRODUCTION) {
                                // certificate : 70%
                                node = new ASTNumber(0.7);
                            } else {
                                //certificta : 65%
                                node = new ASTNumber(0.65);
                            }
                        }
                    }
                }
            } else {
                if(heatProductionSystem.getAttribute(ElementAttributes.COMBUSTION_MACHINE_TYPE, ElementAttributes.class) == ElementAttributes.WATER_HEATING) {
                    //certificate : 80%
                    node = new ASTNumber(0.80);
                } else {
                    // Without storage, constant temperature gives 0.65 for an INSIDE exchanger and
                    // 0.60 otherwise. Without constant temperature the values are 0.75 and 0.70.
                    if(heatProductionSystem.getAttribute(ElementAttributes.CONSTANT_TEMEPERATURE, Boolean.class)) {
                        if(heatProductionSystem.getAttribute(ElementAttributes.EXCHANGER_TYPE, ElementAttributes.class) == ElementAttributes.INSIDE) {
                            //certificate : 65%
                            node = new ASTNumber(0.65);
                        } else {
                            //certificate : 60%
                            node = new ASTNumber(0.60);
                        }
                    } else {
                        if(heatProductionSystem.getAttribute(ElementAttributes.EXCHANGER_TYPE, ElementAttributes.class) == ElementAttributes.INSIDE) {
                            //certificate : 75%
                            node = new ASTNumber(0.75);
                        } else {
                            //certificate : 70%
                            node = new ASTNumber(0.70);
                        }
                    }
                }
            }
        } else {
            // Every branch assigns node, so the method never returns the initial null.
            if(generator_with_heat_storage) {
                // certificate : 80%
                node = new ASTNumber(0.80);
            } else {
                //certificate : 95%
                node = new ASTNumber(0.95);
            }
        }
        return node;
    }

}
