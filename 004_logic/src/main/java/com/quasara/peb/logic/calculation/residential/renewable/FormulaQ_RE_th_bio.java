/*
 * Builds the yearly tree for renewable heat from biomass in a functional zone. Each month, every
 * heat production system of a sector's heating installation adds a product. So does every system
 * of a water element's hot-water installation. The product is the system's Formula_W_bio value,
 * times Formulafp for that month, times a final monthly energy need chosen by whether the system
 * is preferential or non-preferential. No system type is filtered out here. The tree is cached per
 * zone and traced in debug mode.
 */
package com.quasara.peb.logic.calculation.residential.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaQheat_final_seci_m_npref;
import com.quasara.peb.logic.calculation.residential.FormulaQheat_final_seci_m_pref;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_final_m_npref;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_final_m_pref;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_final_m_npref;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_final_m_pref;
import com.quasara.peb.logic.calculation.residential.Formulafp;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.FormulaVersion;

/**
 * Annual generated renewable thermal energy by biomass
 */
@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A1, formulaIds = 462)
public class FormulaQ_RE_th_bio {

    private static final Class<FormulaQ_RE_th_bio> FORMULA_CLASS = FormulaQ_RE_th_bio.class;


    public static ASTNode getTree(FunctionalZone functionalZone) {
        Double val;
        // A stored value for this zone is returned as a number node without rebuilding.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }
        ASTNode result = new ASTNumber(0.);

        for (int m = 1; m <= 12; m++) {

            for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
                // Restarts per sector, so each sector's systems join result as one node for that
                // month.
                ASTNode sumQRESthBio = new ASTNumber(0.);
                // Sectors without a heating installation are skipped and add no node at all.
                if (es.getInstallationHeating() == null) {
                    continue;
                }
                if (es.getInstallationHeating() != null) {
                    for (HeatProductionSystem sys : es.getInstallationHeating().getHeatProductionSystems()) {
                        ASTNode wBio = Formula_W_bio.getTree(sys);
                        ASTNode fp = Formulafp.getTree((AbstractSystem) sys, m);
                        ASTNode QS = getQHeatFinal(es, sys, m);

                        // Each term is wBio * fp * QS; for example 1, 0.5 and 1000 give 500.
                        sumQRESthBio = new ASTSum(sumQRESthBio, new ASTMultiplication(wBio, fp, QS));
                    }

                }
                result = new ASTSummation(result, sumQRESthBio);
            }
            for (WaterElement we : functionalZone.getWaterElements()) {
                // Restarts per water element, so each element adds one node per month even with no
                // production systems.
                ASTNode sumQRESbio = new ASTNumber(0.);
                ElementAttributes waterType = we.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);

                for (HeatProductionSystem sys : we.getInstallationECS().getHeatProductionSystems()) {
                    ASTNode wBio = Formula_W_bio.getTree(sys);
                    ASTNode fp = Formulafp.getTree((AbstractSystem) sys, m);
                    // The water type decides whether the bath or the sink final need is used.
                    ASTNode QW = getQWaterFinal(waterType, we, sys, m);


                    sumQRESbio = new ASTSum(sumQRESbio, new ASTMultiplication(wBio, fp, QW));

                }
                result = new ASTSummation(result, sumQRESbio);
            }
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_RE_th_bio", result, functionalZone);
        }
        // The stored tree is the same one returned, with no extra factor.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        return result;
    }

    /**
     * Preferential is tested first, then non-preferential; neither gives 0. The chosen formula
     * takes only the sector and month, so the system only decides which of the two applies.
     */
    private static ASTNode getQHeatFinal(EnergeticSector es, HeatProductionSystem system, int m) {
        ASTNode QS = new ASTNumber(0.);

        if (PreferentialSystemServices.isPreferential((ISystemContainer) es.getInstallationHeating(), system, true)) {
            QS = FormulaQheat_final_seci_m_pref.getTree(es, m);

        } else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) es.getInstallationHeating(), system, true)) {
            QS = FormulaQheat_final_seci_m_npref.getTree(es, m);
        }
        return QS;
    }

    /**
     * Uses the same preferential-first choice against the water element's installation, split by
     * bath or sink. Another water type, or a system that is neither, yields 0.
     */
    private static ASTNode getQWaterFinal(ElementAttributes waterType, WaterElement we, HeatProductionSystem sys, int m) {
        ASTNode QW = new ASTNumber(0.);

        switch (waterType) {
            case WATER_BATH:
                if (PreferentialSystemServices.isPreferential((ISystemContainer) we.getInstallationECS(), sys, true)) {
                    QW = FormulaQwater_bathi_final_m_pref.getTree(we, m);
                } else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) we.getInstallationECS(), sys, true)) {
                    QW = FormulaQwater_bathi_final_m_npref.getTree(we, m);
                }
                break;
            case WATER_SINK:
                if (PreferentialSystemServices.isPreferential((ISystemContainer) we.getInstallationECS(), sys, true)) {
                    QW = FormulaQwater_sinki_final_m_pref.getTree(we, m);
                } else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) we.getInstallationECS(), sys, true)) {
                    QW = FormulaQwater_sinki_final_m_npref.getTree(we, m);
                }
                break;
        }
        return QW;
    }
}
