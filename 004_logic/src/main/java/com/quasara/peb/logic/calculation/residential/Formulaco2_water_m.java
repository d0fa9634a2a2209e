/*
 * Builds the expression tree for a functional zone's monthly CO2 from domestic hot water. It sums
 * a bath total and a sink total over every hot-water installation of the zone and every water
 * element in it. Each version first asks FormulaResultHolder for a value stored under this class,
 * zone and month, and returns it as a plain number if found. Otherwise it builds the tree, traces
 * it when debugging is on, stores it and returns it. V1 weights preferential and non-preferential
 * final energy by generator CO2 factors; V3 adds a combilus path and otherwise sums one product
 * per heat production system.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulaco2_water_m {
    private static final Logger log = LogManager.getLogger(Formulaco2_water_m.class);

    /**
     * Key for results in FormulaResultHolder and for traces, so both versions share one cache
     * entry per zone and month.
     */
    private static final Class<Formulaco2_water_m> FORMULA_CLASS = Formulaco2_water_m.class;

    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone, month);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(FunctionalZone functionalZone, int month) {
        // A stored value for this zone and month skips the whole build, and the caller then gets a
        // single number node instead of the tree built on the first call.
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
            return new ASTNumber(val);
        }

        // Zero by default, so a side with no generator adds nothing to an element's sum.
        ASTNode term1 = new ASTNumber(0d);
        ASTNode term2 = new ASTNumber(0d);
        List<ASTNode> totalCostBath = new ArrayList<>();
        List<ASTNode> totalCostSink = new ArrayList<>();

        for (InstallationECS installationECS : functionalZone.getInstallationECS()) {
            // Generators are picked once per installation, and the non-preferential one also
            // depends on the month. Either may be null, in which case its product stays zero.
            HeatProductionSystem prefGenerator = PreferentialSystemServices
                    .getPreferentialHeatProductionSystem(installationECS);
            HeatProductionSystem nprefGenerator = SystemClassifier
                    .getMostValuableNonPreferentialHeatProductionSystem(installationECS, month);
            for (WaterElement waterElement : installationECS.getWaterElements()) {
                // Reset for each element so that one element's products are not carried into the
                // next element's sum.
                term1 = new ASTNumber(0d);
                term2 = new ASTNumber(0d);
                // V1 counts only bath and sink elements; any other water type matches neither test
                // and adds nothing.
                if (waterElement.getAttribute(ElementAttributes.WATER_TYPE,
                        ElementAttributes.class) == ElementAttributes.WATER_BATH) {
                    ASTNode Qwater_bath_i_final_m_pref = FormulaQwater_bathi_final_m_pref.getTree(waterElement, month);
                    ASTNode Qwater_bath_i_final_m_npref = FormulaQwater_bathi_final_m_npref.getTree(waterElement,
                            month);
                    if (prefGenerator != null) {
                        term1 = new ASTMul(Formulaco2.getTree(prefGenerator), Qwater_bath_i_final_m_pref);
                    }
                    if (nprefGenerator != null) {
                        term2 = new ASTMul(Formulaco2.getTree(nprefGenerator), Qwater_bath_i_final_m_npref);
                    }
                    // Example: preferential factor 0.2 with 100 of preferential energy and
                    // non-preferential factor 0.3 with 50 give 20 + 15 = 35 for this bath.
                    totalCostBath.add(new ASTSum(term1, term2));

                }

                if (waterElement.getAttribute(ElementAttributes.WATER_TYPE,
                        ElementAttributes.class) == ElementAttributes.WATER_SINK) {
                    ASTNode Qwater_sink_i_final_m_pref = FormulaQwater_sinki_final_m_pref.getTree(waterElement, month);
                    ASTNode Qwater_sink_i_final_m_npref = FormulaQwater_sinki_final_m_npref.getTree(waterElement,
                            month);
                    if (prefGenerator != null) {
                        term1 = new ASTMul(Formulaco2.getTree(prefGenerator), Qwater_sink_i_final_m_pref);
                    }
                    if (nprefGenerator != null) {
                        term2 = new ASTMul(Formulaco2.getTree(nprefGenerator), Qwater_sink_i_final_m_npref);
                    }
                    totalCostSink.add(new ASTSum(term1, term2));
                }
            }

        }
        // Zone total is the sum of all bath terms plus the sum of all sink terms.
        ASTNode result = new ASTSum(new ASTSummation(totalCostBath), new ASTSummation(totalCostSink));

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "CO2_water_m", result, functionalZone);
        }
        // Stored under class, zone and month, so a repeated call returns at the cache check at the
        // top.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, month);
        return result;
    }

    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(FunctionalZone functionalZone, int month) {
        Double val = null;
        // Same cache check as V1, with the same key.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
            return new ASTNumber(val);
        }

        List<ASTNode> totalCostBath = new ArrayList<>();
        List<ASTNode> totalCostSink = new ArrayList<>();

        for (InstallationECS installationECS : functionalZone.getInstallationECS()) {

            for (WaterElement waterElement : installationECS.getWaterElements()) {
                // Read once per element; the type drives both the combilus path and the
                // per-generator path.
                ElementAttributes waterType = waterElement.getAttribute(ElementAttributes.WATER_TYPE,
                        ElementAttributes.class);

                // Zero defaults, overwritten only by the branches that pick a final-energy term.
                ASTNode Qwater_bath_i_final_m_k = new ASTNumber(0d);
                ASTNode Qwater_sink_i_final_m_k = new ASTNumber(0d);

                // The combilus path applies only when the version flag reports MC2021 or later and
                // the element's own installation is connected to a combilus; otherwise the
                // per-generator path below is used.
                if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()
                        && waterElement.getInstallationECS().isConnectedToCombilus()) {
                    ICombilus combilus = waterElement.getInstallationECS().getCombilus();

                    if (waterType == ElementAttributes.WATER_BATH) {
                        // Gross energy through the combilus is used when there is no combilus
                        // object, when it heats all year, or when its net heating need this month
                        // evaluates above zero. Only a combilus that does not heat all year and
                        // has a need of zero or less this month sends the element to the
                        // electricity branch.
                        if (combilus == null
                                || combilus
                                        .getAttribute(ElementAttributesExtend.HEATING_WHOLE_YEAR, Boolean.class)
                                || !(FormulaQheat_net_seci_m.getTree(combilus, month).eval() <= 0)) {
                            // Share not covered by fas, clipped at zero: fas 0.3 gives 0.7, and
                            // fas 1.2 gives 0 rather than -0.2.
                            ASTNode one_minus_fas_water = new ASTMax(0d,
                                    new ASTSub(new ASTNumber(1d),
                                            Formulafas_bathi_m.getTree(waterElement, month)));
                            ASTNode Qwater_bathi_gross_m = FormulaQwater_bathi_gross_m.getTree(waterElement, month);
                            ASTNode co2_gen_combi_m = Formulan_co2_gen_combi_m.getTree(combilus, month);
                            // A combilus term that evaluates to zero makes the element add
                            // nothing, instead of dividing by zero. Example: 0.7 × 200 of gross
                            // energy over 2 gives 70.
                            if (co2_gen_combi_m.eval().doubleValue() != 0) {
                                totalCostBath.add(new ASTDiv(new ASTMul(one_minus_fas_water, Qwater_bathi_gross_m),
                                        co2_gen_combi_m));
                            }

                        } else {
                            // Electricity CO2 factor for the zone's region, times the preferential
                            // final energy.
                            ASTNode Fco2 = Formulaco2.getTree(ElementAttributes.FUEL_ELECTRICITY,
                                    functionalZone.getRegion());
                            Qwater_bath_i_final_m_k = FormulaQwater_bathi_final_m_pref.getTree(waterElement, month);
                            totalCostBath.add(new ASTMul(Fco2, Qwater_bath_i_final_m_k));
                        }
                    } else if ((waterType == ElementAttributes.WATER_SINK
                            || waterType == ElementAttributes.WATER_KITCHEN_SINK
                            || waterType == ElementAttributes.WATER_OTHER)) {
                        // Sink, kitchen-sink and other elements follow the same rules as baths,
                        // but with the sink formulas; any other type adds nothing on this path.
                        if (combilus == null
                                || combilus
                                        .getAttribute(ElementAttributesExtend.HEATING_WHOLE_YEAR, Boolean.class)
                                || !(FormulaQheat_net_seci_m.getTree(combilus, month).eval() <= 0)) {
                            ASTNode one_minus_fas_water = new ASTMax(0d,
                                    new ASTSub(new ASTNumber(1d),
                                            Formulafas_sinki_m.getTree(waterElement, month)));
                            ASTNode Qwater_sinki_gross_m = FormulaQwater_sinki_gross_m.getTree(waterElement, month);
                            ASTNode co2_gen_combi_m = Formulan_co2_gen_combi_m.getTree(combilus, month);
                            if (co2_gen_combi_m.eval().doubleValue() != 0) {
                                totalCostSink.add(new ASTDiv(new ASTMul(one_minus_fas_water, Qwater_sinki_gross_m),
                                        co2_gen_combi_m));
                            }

                        } else {
                            ASTNode Fco2 = Formulaco2.getTree(ElementAttributes.FUEL_ELECTRICITY,
                                    functionalZone.getRegion());
                            Qwater_sink_i_final_m_k = FormulaQwater_sinki_final_m_pref.getTree(waterElement, month);
                            totalCostSink.add(new ASTMul(Fco2, Qwater_sink_i_final_m_k));
                        }
                    }
                } else {

                    // Without the combilus path, each heat production system of the installation
                    // adds its own CO2 factor times the final energy it carries. That energy is
                    // the preferential amount if the system is preferential, or otherwise its own
                    // non-preferential share.
                    if (waterType == ElementAttributes.WATER_BATH) {
                        for (HeatProductionSystem heatProductionSystem : installationECS
                                .getHeatProductionSystems()) {
                            ASTNode Fco2 = Formulaco2.getTree(heatProductionSystem);
                            if (PreferentialSystemServices.isPreferential(installationECS, heatProductionSystem, true)) {
                                Qwater_bath_i_final_m_k = FormulaQwater_bathi_final_m_pref.getTree(waterElement, month);
                            } else if (PreferentialSystemServices.isNonPreferential(installationECS,
                                    heatProductionSystem, true)) {
                                Qwater_bath_i_final_m_k = FormulaQwater_bathi_final_m_npref_k.getTree(waterElement,
                                        heatProductionSystem, month, true);
                            }
                            // Example: a preferential system with factor 0.2 and 100 of energy,
                            // plus a non-preferential one with factor 0.3 and 40, add 20 and 12.
                            totalCostBath.add(new ASTMultiplication(Fco2, Qwater_bath_i_final_m_k));
                        }
                    }
                    // Unlike V1, kitchen sinks and other water elements are counted with sinks
                    // here.
                    if (waterType == ElementAttributes.WATER_SINK
                            || waterType == ElementAttributes.WATER_KITCHEN_SINK
                            || waterType == ElementAttributes.WATER_OTHER) {
                        for (HeatProductionSystem heatProductionSystem : installationECS
                                .getHeatProductionSystems()) {
                            ASTNode Fco2 = Formulaco2.getTree(heatProductionSystem);
                            if (PreferentialSystemServices.isPreferential(installationECS, heatProductionSystem, true)) {
                                Qwater_sink_i_final_m_k = FormulaQwater_sinki_final_m_pref.getTree(waterElement, month);
                            } else if (PreferentialSystemServices.isNonPreferential(installationECS,
                                    heatProductionSystem, true)) {
                                Qwater_sink_i_final_m_k = FormulaQwater_sinki_final_m_npref_k.getTree(waterElement,
                                        heatProductionSystem, month, true);
                            }
                            totalCostSink.add(new ASTMultiplication(Fco2, Qwater_sink_i_final_m_k));
                        }
                    }
                }
            }

        }
        // Zone total, as in V1: all bath terms plus all sink terms.
        ASTNode result = new ASTSum(new ASTSummation(totalCostBath), new ASTSummation(totalCostSink));

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "CO2_water_m", result, functionalZone);
        }
        // Stored for this zone and month so that later calls return at the cache check.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, month);
        return result;
    }
}
