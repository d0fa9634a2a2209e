/*
 * Builds the expression tree for the renewable heat that electrical heat pumps give a functional
 * zone over a year, as the sum of twelve monthly contributions. Each month adds a space-heating
 * term for every electrical heat pump in a sector's heating installation. It then adds a hot-water
 * term for every electrical heat pump serving each water element. Each term is a renewable share
 * derived from generator efficiency, multiplied by the pump's weight, its preferential or
 * non-preferential fraction, the part not covered by active solar, and the gross monthly need. The
 * sum is cached per zone in FormulaResultHolder and traced when debugging is on.
 */
package com.quasara.peb.logic.calculation.residential.renewable;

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
import com.quasara.peb.logic.calculation.residential.FormulaFheat_m_npref;
import com.quasara.peb.logic.calculation.residential.FormulaQheat_gross_seci_m;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_gross_m;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_gross_m;
import com.quasara.peb.logic.calculation.residential.Formula_w_hp;
import com.quasara.peb.logic.calculation.residential.Formulafas_bathi_m;
import com.quasara.peb.logic.calculation.residential.Formulafas_seci_m;
import com.quasara.peb.logic.calculation.residential.Formulafas_sinki_m;
import com.quasara.peb.logic.calculation.residential.Formulafheat_m_pref;
import com.quasara.peb.logic.calculation.residential.Formulafwater_m_npref;
import com.quasara.peb.logic.calculation.residential.Formulafwater_m_pref;
import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.residential.Formulangen_water;
import com.quasara.peb.logic.calculation.residential.Formulanstor_water;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.FormulaVersion;

/**
 * Annual generated renewable thermal energy with heat pumps
 */
@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A1, formulaIds = 460)
public class FormulaQ_RE_th_HP {

    /**
     * Key under which this formula's result is cached and traced.
     */
    private static final Class<FormulaQ_RE_th_HP> FORMULA_CLASS = FormulaQ_RE_th_HP.class;

    public static ASTNode getTree(FunctionalZone functionalZone) {
        Double val;
        // A value already stored for this zone skips the rebuild and comes back as a plain number
        // node; what was stored is the sum before the fPErn factor.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }
        // A factor of 1, applied only to the returned tree, so it leaves the value unchanged.
        ASTNode fPErn = new ASTNumber(1.);
        ASTNode result = new ASTNumber(0.);
        for (int m = 1; m <= 12; m++) {
            for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
                // Restarts for each sector, so each sector's heat-pump terms join result as their
                // own node; a sector without a heating installation still adds a zero node.
                ASTNode qiRESHPEcsC = new ASTNumber(0.);
                if (es.getInstallationHeating() != null) {

                    for (HeatProductionSystem sys : es.getInstallationHeating().getHeatProductionSystems()) {
                        // Production systems that are not electrical heat pumps add nothing to the
                        // sector's sum.
                        if (sys.isElectricalHeatPump(new ServiceOptions[]{})) {
                            ASTNode eta_genH = Formulangen_heat.getTree(sys);
                            ASTNode wH = Formula_w_hp.getTree((ISystemContainer) es.getInstallationHeating(), sys);

                            ASTNode fAse = Formulafas_seci_m.getTree(es, m);
                            ASTNode qseci = FormulaQheat_gross_seci_m.getTree(es, m);

                            // Zero when the pump is neither the preferential nor a
                            // non-preferential generator.
                            ASTNode fHeat = getFHeat(es, sys, m);
                            // The share is max(0, 1 - 1/eta_genH): an efficiency of 4 gives 0.75,
                            // and an efficiency of 0.8 gives -0.25, clamped to 0. It is multiplied
                            // by wH, fHeat, the non-solar part (1 - fAse) and the gross monthly
                            // sector need qseci.
                            qiRESHPEcsC = new ASTSum(qiRESHPEcsC, new ASTMul(
                                    new ASTMax(0.0, new ASTSub(1., new ASTDiv(1., eta_genH))),
                                    new ASTMultiplication(wH, fHeat, new ASTSub(1., fAse), qseci)));
                        }
                    }
                }
                result = new ASTSummation(result, qiRESHPEcsC);
            }
            // Restarts each month, so all water elements of the month collapse into one term added
            // after the sector terms.
            ASTNode qiRESHPEcs = new ASTNumber(0.);
            for (WaterElement we : functionalZone.getWaterElements()) {
                ElementAttributes waterType = we.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);

                for (HeatProductionSystem sys : we.getInstallationECS().getHeatProductionSystems()) {
                    if (sys.isElectricalHeatPump(new ServiceOptions[]{})) {
                        ASTNode fwater = getFWater(we, sys, m);
                        ASTNode eta_genWH = Formulangen_water.getTree((ISystemContainer) we.getInstallationECS(), sys, m);
                        ASTNode wWH = Formula_w_hp.getTree((ISystemContainer) we.getInstallationECS(), sys);
                        // These stay zero for water types other than bath or sink, so such
                        // elements contribute a zero term.
                        ASTNode fAsw = new ASTNumber(0.0);
                        ASTNode qwater = new ASTNumber(0.0);

                        ASTNode fstor = Formulanstor_water.getTree(sys, m);

                        switch (waterType) {
                            case WATER_BATH:
                                fAsw = Formulafas_bathi_m.getTree(we, m);
                                qwater = FormulaQwater_bathi_gross_m.getTree(we, m);
                                break;
                            case WATER_SINK:
                                fAsw = Formulafas_sinki_m.getTree(we, m);
                                qwater = FormulaQwater_sinki_gross_m.getTree(we, m);
                                break;
                        }

                        // Here the efficiency is eta_genWH times fstor: 3 and 0.9 give 2.7, so the
                        // share is 1 - 1/2.7 ≈ 0.63. It is then multiplied by wWH, fwater, (1 -
                        // fAsw) and qwater.
                        qiRESHPEcs = new ASTSum(qiRESHPEcs, new ASTMul(
                                new ASTMax(0.0, new ASTSub(1.0, new ASTDiv(1., new ASTMul(eta_genWH, fstor)))),
                                new ASTMultiplication(wWH, fwater, new ASTSub(1., fAsw), qwater)));
                    }
                }
            }
            result = new ASTSummation(result, qiRESHPEcs);

        }
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_RE_th_HP", result, functionalZone);
        }
        // The cache gets the unweighted sum, while this call returns it wrapped in the fPErn
        // product.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        return new ASTMul(fPErn, result);


    }

    /**
     * Preferential is checked first, so a system matching both tests gets the preferential
     * fraction; a system that is neither gets 0.
     */
    private static ASTNode getFHeat(EnergeticSector es, HeatProductionSystem sys, int m) {
        ASTNode fheat = new ASTNumber(0.);

        if (PreferentialSystemServices.isPreferential((ISystemContainer) es.getInstallationHeating(), sys, true)) {
            fheat = Formulafheat_m_pref.getTree(es, m);

        } else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) es.getInstallationHeating(), sys, true)) {
            fheat = FormulaFheat_m_npref.getTree((ISystemContainer) es.getInstallationHeating(), sys, m);
        }
        return fheat;
    }

    /**
     * The same choice as for heating, made against the water element's hot-water installation;
     * only the non-preferential formula also takes the system.
     */
    private static ASTNode getFWater(WaterElement we, HeatProductionSystem sys, int m) {
        ASTNode fwater = new ASTNumber(0.);

        if (PreferentialSystemServices.isPreferential((ISystemContainer) we.getInstallationECS(), sys, true)) {
            fwater = Formulafwater_m_pref.getTree(we, m);
        } else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) we.getInstallationECS(), sys, true)) {
            fwater = Formulafwater_m_npref.getTree(we.getInstallationECS(), sys, m);
        }
        return fwater;
    }
}
