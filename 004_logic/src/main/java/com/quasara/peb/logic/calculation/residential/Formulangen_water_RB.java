/*
 * Computes the Brussels-region ngen_water for one generator. It validates N30, picks a formula by
 * generator type, then subtracts 0.05 when heat storage applies. Special generators return their
 * encoded efficiency straight away and are never reduced for storage.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.validation.energeticmodel.GeneratorN30Validator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulangen_water_RB {

    private static Class FORMULA_CLASS = Formulangen_water_RB.class;

    protected static Logger log = LogManager.getLogger(Formulangen_water_RB.class);

    /**
     * Rendement de production SDC en Région de Bruxelles Capitale
     */
    public static ASTNode getTree(HeatProductionSystem generator) {
        // The N30 check runs before any type dispatch, so invalid N30 data throws before a value
        // is built.
        GeneratorN30Validator.getInstance(HeatProductionSystem.class).validate(generator, null);
        ElementAttributes genType = generator.getAttribute(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);

        ASTNode ngen_water = null;
        if (genType == ElementAttributes.GENERATOR_SPECIAL) {
            InstallationECS contextParentECS = generator.getOneContextHolder(InstallationECS.class);
            CombilusInstallation contextParentCombilusInstallation = generator.getOneContextHolder(CombilusInstallation.class);

            // The ECS-specific efficiency is used when the generator sits under a combilus, or
            // under an ECS installation connected to one. Otherwise the general production
            // efficiency is used.
            if(contextParentCombilusInstallation != null ||
                    (contextParentECS != null && contextParentECS.isConnectedToCombilus())) {
                ngen_water = new ASTNumber(generator.getAttribute(ElementAttributesExtend.RENDEMENT_PRODUCTION_ECS_SPECIAL));
            } else {
                ngen_water = new ASTNumber(generator.getAttribute(ElementAttributes.RENDEMENT_PRODUCTION));
            }

            return ngen_water;
        }

        // ng = Formulafl(h)*[n30+0,003*(Tgen30-30)]
        else if (genType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION) {
            ASTNode fl_h = Formulafl_h.getTree(generator);
            ASTNode n30 = new ASTNumber(generator.getAttribute(ElementAttributes.GENERATOR_N30));
            ASTNode theta30 = new ASTNumber(generator.getAttribute(ElementAttributes.GENERATOR_THETA_30));
            ASTNode theta_ave_boiler = new ASTNumber(30.0);
            // ng = fl_h × (n30 + 0.003 × (theta30 − 30)). For example, fl_h 1.0, n30 0.98 and
            // theta30 35 give 0.98 + 0.015 = 0.995.
            ngen_water = new ASTMul(fl_h, new ASTSum(n30, new ASTMul(new ASTNumber(0.003), new ASTSub(theta30, theta_ave_boiler))));
        } else if (genType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION) {
            ASTNode fl_h = Formulafl_h.getTree(generator);
            ASTNode n30 = new ASTNumber(generator.getAttribute(ElementAttributes.GENERATOR_N30));
            ngen_water = new ASTMul(fl_h, n30);
        } else if (genType == ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE) {
            ngen_water = new ASTNumber(1.0);
        } else if (generator.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION)) {
            ngen_water = new ASTNumber(1.45);
        } else if (generator.isGazHeatPump(ServiceOptions.SOURCE_CALCULATION)) {
            ngen_water = new ASTNumber(generator.getAttribute(ElementAttributes.RENDEMENT_PRODUCTION));
        } else if (generator.isCogenerator()) {
            ASTNode epsilon_cogen_th = FormulaEpsilon_cogen_th.getTree(generator);
            ngen_water = new ASTNumber(epsilon_cogen_th);
        } else if (genType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE) {
            ngen_water = Formulangen_heat_not_heat_pump.getAndValidateNequivDh(generator);
        } else {
            log.error("Unsupported Generator Type : " + genType);
            throw new IllegalArgumentException("Unsupported Generator Type : " + genType);
        }

        // Storage applies when any ECS installation connected to the generator's combilus uses
        // STORAGE_AFTER_COMBILUS, or when the generator has its own heat storage.
        Boolean generator_with_heat_storage = false;

        CombilusInstallation combilusInstallation = generator.getOneContextHolder(CombilusInstallation.class);
        if(combilusInstallation != null) {
            for (InstallationECS installationECS : combilusInstallation.getAllConnectedSystem(InstallationECS.class)) {
                generator_with_heat_storage = generator_with_heat_storage ||
                        installationECS.getAttribute(ElementAttributes.COMBILUS_TYPE_EXCHANGER, ElementAttributes.class) == ElementAttributes.STORAGE_AFTER_COMBILUS;
            }
        }
        // Unboxed, so the generator's storage flag must be set even when a combilus already made
        // the result true.
        generator_with_heat_storage = generator_with_heat_storage || generator.getAttribute(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class);

        // Storage lowers the efficiency by a flat 0.05. For example, the condensing-boiler value
        // 0.995 becomes 0.945.
        return generator_with_heat_storage ? new ASTSub(ngen_water, new ASTNumber(0.05)) : ngen_water;
    }

}
