/*
 * Builds the yearly heat-pump renewable-heat expression for a functional zone. For each of the
 * twelve months it walks every energetic sector's heating and humidification heat production
 * systems, then every water element's hot-water systems. Only systems reporting
 * isElectricalHeatPump contribute. Each contributes max(0, 1 − 1/efficiency) × w_hp × share
 * fraction × (1 − fas) × energy need. getFHeat and getFWater choose the share fraction for each
 * system, and the total is cached per zone and traced under debug.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_gross_m;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_gross_m;
import com.quasara.peb.logic.calculation.residential.Formula_w_hp;
import com.quasara.peb.logic.calculation.residential.Formulafas_bathi_m;
import com.quasara.peb.logic.calculation.residential.Formulafas_seci_m;
import com.quasara.peb.logic.calculation.residential.Formulafas_sinki_m;
import com.quasara.peb.logic.calculation.residential.Formulafwater_m_npref;
import com.quasara.peb.logic.calculation.residential.Formulafwater_m_pref;
import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.residential.Formulangen_water;
import com.quasara.peb.logic.calculation.residential.Formulanstor_water;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFas_hum_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFheat_m_npref;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFheat_pref;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQhum_net_j_m;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.FormulaVersion;

@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A3, formulaIds = {431})
public class FormulaQ_RE_th_HP {
    private static final Class<FormulaQ_RE_th_HP> FORMULA_CLASS = FormulaQ_RE_th_HP.class;

    public static ASTNode getTree(final FunctionalZone functionalZone) {
        //caching

        Double val;
        // A cached value skips the whole month/sector/system walk and returns a plain number node.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }

        // Fixed at 1 and applied only to the returned tree, so it leaves the numeric result
        // unchanged.
        final ASTNode fPEnv = new ASTNumber(1d);

        ASTNode sum = new ASTNumber(0d);

        // Months run 1 to 12 inclusive. Each month appends its sector totals and then its water
        // total to sum, so the tree nests deeper with every addition.
        for (int month = 1; month <= 12; month++) {

            for (final EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {

                // These accumulators restart at zero for every sector in every month and are
                // merged into sum at the end of the sector's pass.
                ASTNode sumHeaters = new ASTNumber(0d);
                ASTNode sumHumidificationSystems = new ASTNumber(0d);

                // A sector without a heating installation adds no heater terms, but its
                // humidification systems are still processed below.
                if (energeticSector.getInstallationHeating() != null) {

                    for (final HeatProductionSystem heater : energeticSector.getInstallationHeating().getHeatProductionSystems()) {

                        // Systems that are not electrical heat pumps add nothing, not even a zero
                        // node.
                        if (heater.isElectricalHeatPump()) {
                            final ASTNode nGenHeat = Formulangen_heat.getTree(heater);
                            final ASTNode elecHeatPumpEfficiencyWinter = Formula_w_hp.getTree(energeticSector.getInstallationHeating(), heater);
                            final ASTNode fAs = Formulafas_seci_m.getTree(energeticSector, month);
                            final ASTNode qHeatGross = FormulaQheat_gross_seci_m.getTree(energeticSector, month);
                            final ASTNode fHeat = getFHeat(energeticSector, heater, month, false);
                            // Example: nGenHeat 4 gives 1 − 0.25 = 0.75. With w_hp 1, fHeat 1, fAs
                            // 0.2 and gross need 1000, the term is 0.75 × 1 × 1 × 0.8 × 1000 =
                            // 600. An nGenHeat of 1 or below makes the first factor max(0, ≤0) =
                            // 0.
                            sumHeaters = new ASTSum(
                                    sumHeaters,
                                    new ASTMul(new ASTMax(0, new ASTSub(1, (new ASTDiv(1, nGenHeat)))),
                                            new ASTMultiplication(
                                                    elecHeatPumpEfficiencyWinter,
                                                    fHeat,
                                                    new ASTSub(1, fAs),
                                                    qHeatGross
                                            )
                                    ));
                        }

                    }

                }
                // The collection is iterated without a null check, so it must be non-null, though
                // it may be empty. Humidification terms have the same shape but use
                // FormulaFas_hum_m and the net humidification need.
                for (final HumidificationSystem humidificationSystem : energeticSector.getHumidificationSystem()) {
                    for (final HeatProductionSystem humidificationHeatingSystem : humidificationSystem.getHeatProductionSystems()) {
                        if (humidificationHeatingSystem.isElectricalHeatPump()) {
                            final ASTNode nGenHum = Formulangen_heat.getTree(humidificationHeatingSystem);
                            final ASTNode elecHeatPumpEfficiencyWinterHum = Formula_w_hp.getTree(humidificationSystem, humidificationHeatingSystem);
                            final ASTNode fAsHum = FormulaFas_hum_m.getTree(humidificationSystem, month);
                            final ASTNode qHumNet = FormulaQhum_net_j_m.getTree(humidificationSystem, month);
                            // The true flag reaches only the preferential formula inside getFHeat;
                            // the preferential checks still use the sector's heating installation.
                            final ASTNode fHeatHeating = getFHeat(energeticSector, humidificationHeatingSystem, month, true);
                            sumHumidificationSystems = new ASTSum(sumHumidificationSystems,
                                    new ASTMul(
                                            new ASTMax(0, new ASTSub(1, (new ASTDiv(1, nGenHum)))),
                                            new ASTMultiplication(
                                                    elecHeatPumpEfficiencyWinterHum, fHeatHeating, new ASTSub(1, fAsHum), qHumNet)
                                    ));
                        }
                    }

                }

                // Heater and humidification totals for this sector and month are added in one
                // ASTSummation node.
                sum = new ASTSummation(sum, sumHeaters, sumHumidificationSystems);
            }

            // Hot water is totalled once per month for the whole zone, outside the sector loop, so
            // water systems are not counted per sector.
            ASTNode sumHeatPumps = new ASTNumber(0d);
            for (final WaterElement waterElement : functionalZone.getWaterElements()) {
                final ElementAttributes waterType = waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);

                for (final HeatProductionSystem heatProductionSystem : waterElement.getInstallationECS().getHeatProductionSystems()) {
                    if (heatProductionSystem.isElectricalHeatPump()) {
                        final ASTNode fWater = getFWater(waterElement, heatProductionSystem, month);
                        final ASTNode nGenWater = Formulangen_water.getTree(waterElement.getInstallationECS(), heatProductionSystem, month);
                        final ASTNode elecHeatPumpEfficiencyWinterWater = Formula_w_hp.getTree(waterElement.getInstallationECS(), heatProductionSystem);
                        ASTNode fAsWater = new ASTNumber(0d);
                        ASTNode qWaterGross = new ASTNumber(0d);
                        // The storage efficiency multiplies the generation efficiency in the
                        // denominator of the first factor below.
                        final ASTNode NstorWater = Formulanstor_water.getTree(heatProductionSystem, month);

                        // A null waterType throws NullPointerException in this switch. Types other
                        // than the three listed keep fAsWater and qWaterGross at 0, so the term
                        // for that system evaluates to zero.
                        switch (waterType) {
                            case WATER_BATH:
                                fAsWater = Formulafas_bathi_m.getTree(waterElement, month);
                                qWaterGross = FormulaQwater_bathi_gross_m.getTree(waterElement, month);
                                break;
                            case WATER_KITCHEN_SINK:
                            case WATER_OTHER:
                                fAsWater = Formulafas_sinki_m.getTree(waterElement, month);
                                qWaterGross = FormulaQwater_sinki_gross_m.getTree(waterElement, month);
                                break;
                        }
                        // Example: nGenWater 3 and NstorWater 0.8 give 2.4, so the first factor is
                        // 1 − 1/2.4 ≈ 0.583. If the product is 1 or less, the factor is 0.
                        sumHeatPumps = new ASTSum(sumHeatPumps,
                                new ASTMul(
                                        new ASTMax(0, new ASTSub(1, new ASTDiv(1, new ASTMul(nGenWater, NstorWater)))),
                                        new ASTMultiplication(elecHeatPumpEfficiencyWinterWater, fWater, new ASTSub(1, fAsWater), qWaterGross)
                                )
                        );
                    }
                }
            }

            sum = new ASTSummation(sum, sumHeatPumps);
        }
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(
                    FORMULA_CLASS,
                    "Q_RE_th_HP",
                    sum,
                    functionalZone
            );

        }
        // The accumulated sum is what gets stored per zone; later cache hits return its evaluated
        // number.
        FormulaResultHolder.setResult(FORMULA_CLASS, sum, functionalZone);
        return new ASTMul(fPEnv, sum);
    }

    // Heating fraction of the system: preferential, non-preferential, otherwise zero
    private static ASTNode getFHeat(final EnergeticSector energeticSector, final HeatProductionSystem heatProductionSystem,
            final int month, final boolean isHumidification) {
        // The preferential test runs first, so a system that satisfies both checks gets the
        // preferential fraction. The isHumidification flag affects only that preferential formula.
        ASTNode fHeat = new ASTNumber(0d);
        if (PreferentialSystemServices.isPreferential(energeticSector.getInstallationHeating(), heatProductionSystem, true)) {
            fHeat = FormulaFheat_pref.getTree(energeticSector, month, isHumidification);
        } else if (PreferentialSystemServices.isNonPreferential(energeticSector.getInstallationHeating(), heatProductionSystem, true)) {
            fHeat = FormulaFheat_m_npref.getTree(energeticSector.getInstallationHeating(), heatProductionSystem, month);
        }
        return fHeat;
    }

    // Hot water fraction of the system: preferential, non-preferential, otherwise zero
    private static ASTNode getFWater(final WaterElement waterElement, final HeatProductionSystem heatProductionSystem,
            final int month) {
        // The preferential fraction depends only on the water element and month, while the
        // non-preferential one also depends on the specific system. A system matching neither gets
        // zero, which zeroes its whole term.
        ASTNode fWater = new ASTNumber(0d);
        if (PreferentialSystemServices.isPreferential(waterElement.getInstallationECS(), heatProductionSystem, true)) {
            fWater = Formulafwater_m_pref.getTree(waterElement, month);
        } else if (PreferentialSystemServices.isNonPreferential(waterElement.getInstallationECS(), heatProductionSystem, true)) {
            fWater = Formulafwater_m_npref.getTree(waterElement.getInstallationECS(), heatProductionSystem, month);
        }
        return fWater;
    }

}
