/*
 * Gives the monthly running-time tree of a heating circulator pump in a residential sector, chosen
 * by the pump's regulation type. Depending on that type, the result is capped by half the month,
 * derived from the sector heating time, or equal to the whole month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.libraries.systems.CirculatorPump;

/**
 * t_on_dis_heat_j_m
 */
public class Formulat_on_dis_heat_j_m {
    public static ASTNode getTree(final EnergeticSector es, final CirculatorPump pump, final int month) {
        ASTNode result = new ASTNumber(0.0);
        // Both trees are built before the switch, even for branches that ignore them, so
        // Formulat_heat_seci_m caches its value for this sector and month.
        final ASTNode t_heat_seci_m = Formulat_heat_seci_m.getTree(es, month);
        final ASTNode tm = Formulatm.getTree(month);
        // A null regulation type makes the enum switch throw a NullPointerException; an unmatched
        // type leaves the result at zero.
        switch (pump.getAttribute(ElementAttributesExtend.REGULATION_TYPE, ElementAttributesExtend.class)) {
            case REGULATION_TYPE_ROTOR:
                if (pump.getAttribute(ElementAttributesExtend.EEI_KNOW, Boolean.class)) {
                    final Double EEI = pump.getAttribute(ElementAttributesExtend.EEI, Double.class);
                    // The factor is computed as a plain double, so an EEI of 0.23 gives 0.6 +
                    // 0.625 = 1.225. EEI_KNOW is unboxed, so it must be set.
                    result = new ASTMin(new ASTMul(t_heat_seci_m, 0.6 + 0.625d * EEI / 0.23), new ASTDiv(tm, 2));
                } else {
                    result = new ASTMul(tm, 0.5);
                }
                break;
            case REGULATION_TYPE_MOTOR_VENTILED:
                result = new ASTMin(t_heat_seci_m, new ASTDiv(tm, 2));
                break;
            case REGULATION_TYPE_ON_OFF:
                result = new ASTMul(tm, 0.5);
                break;
            case REGULATION_TYPE_OTHER:
                result = tm;
                break;
            default:
                break;
        }
        return result;
    }
}
