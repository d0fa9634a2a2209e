/*
 * Builds the month-specific AST nodes used by the combined-generator efficiency formulas, and each
 * static method returns a subtree for a caller to put together. The two f methods choose between a
 * preferential and a non-preferential share formula, the two divisor methods choose between a
 * plain generator efficiency and one multiplied by a combi storage efficiency, and the last two
 * pick a gross heat or water demand formula. The methods keep no state and share none, so they can
 * be called in any order. The two f methods return null when no preference case applies.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

abstract class AbstractFormulaNGenCombiM {

    /**
     * Reads the generator preference attribute from the project connection of the mixed production
     * system and compares it by identity with the two preference constants. The preferential
     * formula needs only the installation's energetic sector, while the non-preferential one also
     * takes the installation as a system container and the heat production system. If the
     * attribute matches neither constant, the result stays null and the caller must handle that.
     */
    public static ASTNode getFHeat(ProjectConnectionsService connectionsService, MixedProductionSystem mixedProductionSystem, HeatProductionSystem heatProductionSystem, InstallationHeating installationHeating, int month) {
        ASTNode res = null;
        if (connectionsService.getConnectionWith(mixedProductionSystem).getAttribute(ElementAttributes.GENERATOR_PREFERENCE_TYPE, IElementAttributes.class) == ElementAttributes.GENERATOR_PREFERENTIAL) {
            res = Formulafheat_m_pref.getTree(installationHeating.getEnergeticSector(), month);
        } else if (connectionsService.getConnectionWith(mixedProductionSystem).getAttribute(ElementAttributes.GENERATOR_PREFERENCE_TYPE, IElementAttributes.class) == ElementAttributes.GENERATOR_NON_PREFERENTIAL) {
            res = FormulaFheat_m_npref.getTree((ISystemContainer) installationHeating, heatProductionSystem, month);
        }
        return res;
    }

    /**
     * Unlike getFHeat, the branch here comes from PreferentialSystemServices, queried for the ECS
     * installation and the system with the flag set to true. The result is null when the system is
     * neither preferential nor non-preferential.
     */
    public static ASTNode getFWater(HeatProductionSystem heatProductionSystem, InstallationECS installationECS, int month) {
        ASTNode res = null;
        if (PreferentialSystemServices.isPreferential((ISystemContainer) installationECS, heatProductionSystem, true)) {
            res = Formulafwater_m_pref.getTree(installationECS, month);
        } else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) installationECS, heatProductionSystem, true)) {
            res = Formulafwater_m_npref.getTree(installationECS, heatProductionSystem, month);
        }
        return res;
    }

    /**
     * The eco-design check runs on stockageSys, not on sys. When stockageSys is under the
     * regulation, the divisor is nGenHeat times the combi storage water efficiency for the
     * installation's combilus, so for example 0.9 × 0.95 = 0.855. Otherwise the divisor is
     * nGenHeat alone.
     */
    public static ASTNode getNgenHeatDivisor(InstallationHeating installationHeating, HeatProductionSystem sys, HeatProductionSystem stockageSys, int month) {
        ASTNode res = null;
        EcoDesignService<HeatProductionSystem> ecoDesignService = stockageSys.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);
        if (ecoDesignService.isECSUnderEcoDesignRegulation()) {
            ASTNode nCombiStorWater = Formulancombistor_water_m.getTree(installationHeating.getCombilus(), stockageSys, month);
            ASTNode nGenHeat = Formulangen_heat.getTree((ISystemContainer) installationHeating, sys, month);
            res = new ASTMul(nGenHeat, nCombiStorWater);
        } else {
            res = Formulangen_heat.getTree((ISystemContainer) installationHeating, sys, month);
        }
        return res;
    }

    /**
     * Follows the same pattern as the heating divisor, but the eco-design check runs on sysECS
     * itself. The non-regulated branch uses one combined ngen_water_nstor_water tree instead of
     * ngen_water on its own.
     */
    public static ASTNode getNgenWaterDivisor(InstallationECS installationECS, HeatProductionSystem sysECS, int month) {
        ASTNode res = null;
        EcoDesignService<HeatProductionSystem> ecoDesignService = sysECS.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);
        if (ecoDesignService.isECSUnderEcoDesignRegulation()) {
            ASTNode nCombiStorWater = Formulancombistor_water_m.getTree(installationECS.getCombilus(), sysECS, month);
            ASTNode nGenWater = Formulangen_water.getTree((ISystemContainer) installationECS, sysECS, month);
            res = new ASTMultiplication(nGenWater, nCombiStorWater);
        } else {
            res = Formulangen_water_nstor_water.getTree(installationECS, sysECS, month);
        }
        return res;
    }

    /**
     * Residential installations use this package's formula; all others use the schools-and-offices
     * formula with the same sector and month.
     */
    protected static ASTNode getQHeatGrossSecIM(InstallationHeating installationHeating, int month) {
        ASTNode res;
        if (installationHeating.isResidential()) {
            res = FormulaQheat_gross_seci_m.getTree(installationHeating.getEnergeticSector(), month);
        } else {
            res = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci_m.getTree(installationHeating.getEnergeticSector(), month);
        }
        return res;
    }

    protected static ASTNode getQWaterGrossWaterElementM(WaterElement waterElement, int month) {
        // Starts at the constant 0, so an element with no water type, or a type other than bath or
        // one of the three sink-like types, adds nothing to the demand.
        ASTNode qWaterGrossWaterElementM = new ASTNumber(0d);
        ElementAttributes waterType = waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);
        if (waterType == ElementAttributes.WATER_BATH) {
            qWaterGrossWaterElementM = FormulaQwater_bathi_gross_m.getTree(waterElement, month);
        } else if (waterType == ElementAttributes.WATER_SINK || waterType == ElementAttributes.WATER_KITCHEN_SINK || waterType == ElementAttributes.WATER_OTHER) {
            qWaterGrossWaterElementM = FormulaQwater_sinki_gross_m.getTree(waterElement, month);
        }
        return qWaterGrossWaterElementM;
    }

}
