/*
 * Builds the monthly electricity expression for a functional zone as the sum of two parts. The
 * first part is the final energy of electric heating, humidification, cooling and hot-water
 * producers, divided by 3.6. The second part is the zone's auxiliary, fan, precooling and lighting
 * terms. getTree first looks up a cached value keyed by this class, the zone and the month, and
 * returns it as a plain number when found; otherwise it builds the tree, traces it when debugging
 * is on, and caches it. The private add helpers append to one list owned by
 * computeTotalFinalEnergy, and each uses a preferential or a non-preferential formula depending on
 * the producer's role.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_final_m_npref_k;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_final_m_pref;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_final_m_npref_k;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_final_m_pref;
import com.quasara.peb.logic.calculation.residential.FormulaWaux_as_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.FuelTypeClassifier;
import com.quasara.peb.model.versionning.FormulaVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Formula 334
 * Appendix VI.
 *
 */
@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.VI, formulaIds = 334)
public class FormulaWelec_m {

    /**
     * Shared key for the result cache lookup, the cache store and the tracer, so all three refer
     * to the same formula.
     */
    private static final Class<?> FORMULA_CLASS = FormulaWelec_m.class;

    public static ASTNode getTree(final FunctionalZone functionalZone, final int month) {
        // On a cache hit the caller gets a single ASTNumber instead of the full subtree, so no
        // nested terms are visible in that case.
        Double resultValue = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month);
        if (resultValue != null) {
            return new ASTNumber(resultValue);
        }

        // The final-energy and auxiliary parts are built independently and combined only by the
        // ASTSum below.
        ASTNode totalFinalEnergy = computeTotalFinalEnergy(functionalZone, month);
        ASTNode totalAux = computeTotalAuxiliaryAndLighting(functionalZone, month);
        ASTNode result = new ASTSum(totalFinalEnergy, totalAux);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "W_elec_m", result, functionalZone);
        }

        // Stored under the same class, zone and month key read at the top, so a later call for
        // this zone and month takes the early return.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, month);
        return result;
    }

    /**
     * Heating, humidification and cooling are gathered once per energetic sector, while hot water
     * is gathered once per zone after the loop because it is reached through the zone's water
     * elements rather than through its sectors.
     */
    private static ASTNode computeTotalFinalEnergy(final FunctionalZone functionalZone, final int month) {
        List<ASTNode> listFinalEnergy = new ArrayList<>();
        for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {

            // Q_heat_final_seci_m
            addElectricHeatingFinalEnergy(listFinalEnergy, energeticSector, month);

            // Q_hum_final_j_m
            addElectricHumidificationFinalEnergy(listFinalEnergy, energeticSector, month);

            // Q_cool_final_seci_m
            addElectricCoolingFinalEnergy(listFinalEnergy, energeticSector, month);
        }
        // Q_water_final_j_m
        addElectricWaterFinalEnergy(listFinalEnergy, functionalZone, month);
        // Only the final-energy sum is scaled: terms of 20 and 16 give 36 / 3.6 = 10, and the
        // auxiliary and lighting terms added in getTree are not divided.
        return new ASTDiv(new ASTSummation(listFinalEnergy), 3.6);
    }

    /**
     * All eight terms are added unconditionally, with no electricity filter, unlike the
     * final-energy terms; fans, distribution auxiliaries and lighting use explicitly versioned
     * entry points.
     */
    private static ASTNode computeTotalAuxiliaryAndLighting(final FunctionalZone functionalZone, final int month) {
        List<ASTNode> listMonthlyAux = new ArrayList<>();
        listMonthlyAux.add(FormulaWfans_m.getTreeV3(functionalZone, month));
        listMonthlyAux.add(FormulaWaux_dis_m.getTreeV4(functionalZone, month));
        listMonthlyAux.add(FormulaWaux_gen_m.getTree(functionalZone, month));
        listMonthlyAux.add(FormulaWaux_as_m.getTree(functionalZone, month));
        listMonthlyAux.add(FormulaWaux_cool_m.getTree(functionalZone, month));
        listMonthlyAux.add(FormulaWaux_free_m.getTree(functionalZone, month));
        listMonthlyAux.add(FormulaWprecool_m.getTree(functionalZone, month));
        listMonthlyAux.add(FormulaWlight.getTreeV3(functionalZone, month));

        return new ASTSummation(listMonthlyAux);
    }

    /**
     * A sector without a heating installation contributes nothing; otherwise each electric
     * producer adds at most one term, because the preferential test is tried first and a producer
     * matching neither test is skipped.
     */
    private static void addElectricHeatingFinalEnergy(final List<ASTNode> list, final EnergeticSector energeticSector, final int month) {
        InstallationHeating installationHeating = energeticSector.getInstallationHeating();
        if (installationHeating == null) {
            return;
        }

        for (HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems()) {
            // The fuel type is read through the SOURCE_CALCULATION service, and non-electric
            // producers are skipped before any preferential test runs.
            if (!heatProductionSystem.getService(ServiceOptions.SOURCE_CALCULATION).isElectricalFuelType()) {
                continue;
            }

            if (PreferentialSystemServices.isPreferential((ISystemContainer) installationHeating, heatProductionSystem, true)) {
                // The preferential formula takes only the sector and month, whereas the
                // non-preferential one below also receives the producer.
                list.add(FormulaQheat_final_seci_m_pref.getTree(energeticSector, month));
            } else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) installationHeating, heatProductionSystem, true)) {
                list.add(FormulaQheat_final_seci_m_npref_k.getTree(energeticSector, heatProductionSystem, month));
            }
        }
    }

    /**
     * An empty humidification collection returns at once; otherwise every producer of every
     * humidification system goes through the same electric, then preferential, then
     * non-preferential chain as heating.
     */
    private static void addElectricHumidificationFinalEnergy(final List<ASTNode> list, final EnergeticSector energeticSector, final int month) {
        if (energeticSector.getHumidificationSystem().isEmpty()) {
            return;
        }

        for (HumidificationSystem humidificationSystem : energeticSector.getHumidificationSystem()) {
            for (HeatProductionSystem heatProductionSystem : humidificationSystem.getHeatProductionSystems()) {
                if (!heatProductionSystem.getService(ServiceOptions.SOURCE_CALCULATION).isElectricalFuelType()) {
                    continue;
                }

                if (PreferentialSystemServices.isPreferential((ISystemContainer) humidificationSystem, heatProductionSystem, true)) {
                    list.add(FormulaQhum_final_j_m_pref.getTree(energeticSector, humidificationSystem, month));
                } else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) humidificationSystem, heatProductionSystem, true)) {
                    // This formula receives the humidification system and the producer rather than
                    // the sector.
                    list.add(FormulaQhum_final_j_m_npref_k.getTree(humidificationSystem, heatProductionSystem, month, true));
                }
            }
        }
    }

    /**
     * Cooling does not loop over producers. SystemClassifier picks one preferential and one
     * non-preferential cold producer for the month. Each is tested for electricity separately, so
     * a sector adds zero, one or two cooling terms.
     */
    private static void addElectricCoolingFinalEnergy(final List<ASTNode> list, final EnergeticSector energeticSector, final int month) {
        InstallationCooling installationCooling = energeticSector.getInstallationCooling();
        if (installationCooling == null) {
            return;
        }

        // The boolean argument selects the role: true asks for the preferential producer here,
        // false below.
        ColdProductionSystem prefCool = SystemClassifier.getColdProductionSystem(installationCooling, month, true);
        // The null check covers a month where the classifier returns no producer, and the fuel
        // type is resolved through FuelTypeClassifier instead of the service's own electrical
        // check.
        if (prefCool != null && SystemServices.isFuelTypeElectricity(FuelTypeClassifier.getFuelType((AbstractSystem) prefCool, ServiceOptions.SOURCE_CALCULATION))) {
            list.add(FormulaQ_cool_final_seci_m_pref.getTree(energeticSector, month));
        }
        ColdProductionSystem nprefCool = SystemClassifier.getColdProductionSystem(installationCooling, month, false);
        if (nprefCool != null && SystemServices.isFuelTypeElectricity(FuelTypeClassifier.getFuelType((AbstractSystem) nprefCool, ServiceOptions.SOURCE_CALCULATION))) {
            list.add(FormulaQ_cool_final_seci_m_npref.getTree(energeticSector, month));
        }
    }

    /**
     * A zone with no InstallationsECS systems adds no water terms; otherwise each water element is
     * handled with its WATER_TYPE attribute.
     */
    private static void addElectricWaterFinalEnergy(final List<ASTNode> list, final FunctionalZone functionalZone, final int month) {
        if (functionalZone.getSystems(InstallationsECS.class).isEmpty()) {
            return;
        }

        for (WaterElement waterElement : functionalZone.getWaterElements()) {

            ElementAttributes waterType = waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);
            addElectricWaterFinalEnergyForElement(list, waterElement, waterType, month);
        }
    }

    /**
     * Water types are compared by identity. Bath uses the bath formulas, and sink, kitchen sink
     * and other share the sink formulas. Any other type, including a missing one, adds nothing
     * even for electric producers.
     */
    private static void addElectricWaterFinalEnergyForElement(final List<ASTNode> list, final WaterElement waterElement, final ElementAttributes waterType, final int month) {
        for (HeatProductionSystem heatProductionSystem : waterElement.getInstallationECS().getHeatProductionSystems()) {
            if (!heatProductionSystem.getService(ServiceOptions.SOURCE_CALCULATION).isElectricalFuelType()) {
                continue;
            }

            if (waterType == ElementAttributes.WATER_BATH) {
                // The preferential container is the element's own ECS installation, so two
                // elements on different installations are judged separately.
                if (PreferentialSystemServices.isPreferential((ISystemContainer) waterElement.getInstallationECS(), heatProductionSystem, true)) {
                    list.add(FormulaQwater_bathi_final_m_pref.getTree(waterElement, month));
                } else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) waterElement.getInstallationECS(), heatProductionSystem, true)) {
                    list.add(FormulaQwater_bathi_final_m_npref_k.getTree(waterElement, heatProductionSystem, month, true));
                }
            } else if (waterType == ElementAttributes.WATER_SINK || waterType == ElementAttributes.WATER_KITCHEN_SINK || waterType == ElementAttributes.WATER_OTHER) {
                if (PreferentialSystemServices.isPreferential((ISystemContainer) waterElement.getInstallationECS(), heatProductionSystem, true)) {
                    list.add(FormulaQwater_sinki_final_m_pref.getTree(waterElement, month));
                } else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) waterElement.getInstallationECS(), heatProductionSystem, true)) {
                    list.add(FormulaQwater_sinki_final_m_npref_k.getTree(waterElement, heatProductionSystem, month, true));
                }
            }
        }
    }
}
