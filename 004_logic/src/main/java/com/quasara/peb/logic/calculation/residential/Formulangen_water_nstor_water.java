/*
 * Builds the hot-water efficiency tree for a generator and month. It takes ngen_water alone, or
 * multiplies it by nstor_water when the generator's eco-design service says the nwh calculation
 * applies. One overload receives the generator directly. The other resolves the preferential or
 * non-preferential generator of the installation for that month first.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulangen_water_nstor_water {
    private static Class FORMULA_CLASS = Formulangen_water_nstor_water.class;

    protected static Logger log = LogManager.getLogger(Formulangen_water_nstor_water.class);

    /**
     *
     * @param installationECS Model element (ECS installation)
     * @param heatProductionSystem Model element for heat production system
     * @param month The considered month
     * @return The formula
     */
    public static ASTNode getTree(InstallationECS installationECS, HeatProductionSystem heatProductionSystem, int month) {
        // The eco-design service is taken with SOURCE_CALCULATION options. Its applicability flag
        // alone decides whether storage efficiency is multiplied in.
        EcoDesignService ecoDesignService = heatProductionSystem.getEcoDesignService(new ServiceOptions[]{ServiceOptions.SOURCE_CALCULATION});
        if(!ecoDesignService.isNwhCalculationApplicable()) {
            return Formulangen_water.getTree(installationECS, heatProductionSystem, month);
        } else {
            ASTNode ngen_water = Formulangen_water.getTree(installationECS, heatProductionSystem, month);
            ASTNode nstor_water = Formulanstor_water.getTree(installationECS, heatProductionSystem, month);
            // Example: with ngen_water 0.9 and nstor_water 0.95, the product node evaluates to
            // 0.855.
            return new ASTMul(ngen_water, nstor_water);
        }
    }

    /**
     * Calcul du \u03B7gen pour l'eau chaude pour une installation par mois.
     */
    public static ASTNode getTree(InstallationECS installationECS, int month, Boolean preferential) {
        // The preferential flag is unboxed, so it must not be null. It picks which generator of
        // the month is used.
        HeatProductionSystem system = SystemClassifier.getHeatProductionSystem(installationECS, preferential, month);
        if(system == null) {
            // The message names which kind of system is missing, for example "No non-preferential
            // system has been defined" when preferential is false.
            throw new ValidationException("No " +(preferential ? "": "non-")+"preferential system has been defined");
        }
        ASTNode node = null;
        EcoDesignService ecoDesignService = system.getEcoDesignService(new ServiceOptions[]{ServiceOptions.SOURCE_CALCULATION});
        if(!ecoDesignService.isNwhCalculationApplicable()) {
            return Formulangen_water.getTree(installationECS, system, month);
        } else {
            // Here ngen_water and nstor_water are both built for the same month and resolved
            // system.
            node = new ASTMul(Formulangen_water.getTree(installationECS, system, month), Formulanstor_water.getTree(installationECS, system, month));
        }
        return node;
    }
}
