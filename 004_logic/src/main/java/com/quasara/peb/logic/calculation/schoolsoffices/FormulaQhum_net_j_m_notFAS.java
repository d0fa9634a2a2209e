/*
 * Applies the complement of FormulaFas_hum_m to the monthly net humidification need, per
 * humidifier with caching and per energetic sector as an immediate numeric sum. It mirrors
 * FormulaQhum_net_j_m_FAS, so for each humidifier the two results add up to the net need.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;

public class FormulaQhum_net_j_m_notFAS {

    private static Class FORMULA_CLASS = FormulaQhum_net_j_m_notFAS.class;

    public static ASTNode getTree(HumidificationSystem humidificationSystem, int month) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FormulaQhum_net_j_m_notFAS.FORMULA_CLASS, humidificationSystem,
                month)) != null) {
            return new ASTNumber(val);
        }
        ASTNode q_hum_net_m = FormulaQhum_net_j_m.getTree(humidificationSystem, month);
        ASTNode fas_m = FormulaFas_hum_m.getTree(humidificationSystem, month);
        // Multiplies by 1 − fas with no cap; net need 80 and fas 0.25 give 80 × 0.75 = 60.
        final ASTNode Qhum_net_j_m_notFAS = new ASTMul(q_hum_net_m, new ASTSub(1d,
                fas_m));

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FormulaQhum_net_j_m_notFAS.FORMULA_CLASS, "Qhum_net_j_m_notFAS(" + month + ")",
                    Qhum_net_j_m_notFAS, humidificationSystem);
        }

        FormulaResultHolder.setResult(FormulaQhum_net_j_m_notFAS.FORMULA_CLASS, Qhum_net_j_m_notFAS, humidificationSystem,
                month);
        return Qhum_net_j_m_notFAS;
    }

    /**
     * Sums the evaluated per-humidifier numbers, so the result is a flat ASTNumber with no subtree
     * and is not cached. With no matching systems it stays 0.
     */
    public static ASTNode getTree(EnergeticSector energetic_sector, int month) {
        Double val = 0d;
        if (!energetic_sector.getSystems(HumidificationsSystem.class).isEmpty()) {
            for (HumidificationSystem humidificationSystem : energetic_sector.getSystems(HumidificationSystem.class)) {
                val += FormulaQhum_net_j_m_notFAS.getTree(humidificationSystem, month).eval();
            }
        }

        return new ASTNumber(val);
    }

}
