/*
 * Scales the monthly net humidification need by a fraction taken from FormulaFas_hum_m or
 * FormulaFas_m. It does this per humidifier, per energetic sector and per solar energy system.
 * Per-humidifier and solar results are cached in FormulaResultHolder under this class, while the
 * sector sum is evaluated at once and not cached. FormulaQhum_net_j_m_notFAS is its counterpart
 * and multiplies by 1 minus the same per-humidifier fraction.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

import java.util.ArrayList;
import java.util.List;

public class FormulaQhum_net_j_m_FAS {

    private static Class FORMULA_CLASS = FormulaQhum_net_j_m_FAS.class;

    public static ASTNode getTree(HumidificationSystem humidificationSystem, int month) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FormulaQhum_net_j_m_FAS.FORMULA_CLASS, humidificationSystem,
                month)) != null) {
            return new ASTNumber(val);
        }
        ASTNode q_hum_net_m = FormulaQhum_net_j_m.getTree(humidificationSystem, month);
        ASTNode fas_m = FormulaFas_hum_m.getTree(humidificationSystem, month);
        // Multiplies the net need by the humidifier's own fraction, e.g. 80 × 0.25 = 20. The
        // fraction is used as is, without the cap the solar overload applies.
        final ASTNode Qhum_net_j_m_FAS = new ASTMul(q_hum_net_m, fas_m);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FormulaQhum_net_j_m_FAS.FORMULA_CLASS, "Qhum_net_j_m_FAS(" + month + ")",
                    Qhum_net_j_m_FAS, humidificationSystem);
        }

        FormulaResultHolder.setResult(FormulaQhum_net_j_m_FAS.FORMULA_CLASS, Qhum_net_j_m_FAS, humidificationSystem,
                month);
        return Qhum_net_j_m_FAS;
    }

    /**
     * Evaluates each humidifier's tree at once and adds the numbers, so the returned ASTNumber
     * carries no subtree. A sector without matching systems yields 0.
     */
    public static ASTNode getTree(EnergeticSector energetic_sector, int month) {
        Double val = 0d;
        if (!energetic_sector.getSystems(HumidificationsSystem.class).isEmpty()) {
            for (HumidificationSystem humidificationSystem : energetic_sector.getSystems(HumidificationSystem.class)) {
                val += FormulaQhum_net_j_m_FAS.getTree(humidificationSystem, month).eval();
            }
        }

        return new ASTNumber(val);
    }

    /**
     * Builds the per-humidifier products itself rather than reusing the overload above. Each
     * humidifier in every connected sector is weighted by the solar system's monthly fraction
     * instead of FormulaFas_hum_m.
     */
    public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FormulaQhum_net_j_m_FAS.FORMULA_CLASS, solarEnergySystem,
                month)) != null) {

            return new ASTNumber(val);
        }

        List<ASTNode> listQhum_net_j_m_FAS = new ArrayList<>();

        for (EnergeticSector energeticSector : solarEnergySystem.getConnectedEnergeticSectors()) {

            if (!energeticSector.getSystems(HumidificationsSystem.class).isEmpty()) {
                for (HumidificationSystem humidificationSystem : energeticSector
                        .getSystems(HumidificationSystem.class)) {

                    ASTNode q_hum_net_m = FormulaQhum_net_j_m.getTree(humidificationSystem, month);
                    // Caps the solar fraction at 1, so Fas_m = 1.3 counts the full need while 0.4
                    // keeps 40 % of it.
                    ASTNode fas_m = new ASTMin(1d, FormulaFas_m.getTree(solarEnergySystem, month));

                    listQhum_net_j_m_FAS.add(new ASTMul(q_hum_net_m, fas_m));
                }
            }
        }

        // The summation and its cache entry are keyed by the solar system; the per-humidifier
        // products built in the loop are not stored on their own.
        final ASTNode Qhum_net_j_m_FAS = new ASTSummation(listQhum_net_j_m_FAS);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FormulaQhum_net_j_m_FAS.FORMULA_CLASS, "Qhum_net_j_m_FAS(" + month + ")",
                    Qhum_net_j_m_FAS, solarEnergySystem);
        }

        FormulaResultHolder.setResult(FormulaQhum_net_j_m_FAS.FORMULA_CLASS, Qhum_net_j_m_FAS, solarEnergySystem,
                month);
        return Qhum_net_j_m_FAS;
    }

}
