/*
 * Builds an unevaluated tree for one zone and month that sums, over the zone's connected solar
 * energy systems, pump power × distribution factor × the month's share of yearly shaded
 * irradiation × 7.20 / 3.6. The monthly share divides the area-weighted shaded irradiation of the
 * system's panels for this month by the total over months 1 to 12. Systems connected to a swimming
 * pool add zero.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Auxiliary electricity consumption to support the solar panels (Waux_as_m).
 */
public class FormulaWaux_as_m {

    /**
     * Used only as the numerator of the last factor, giving 7.20 / 3.6 = 2.0 per system.
     */
    private static final double T_ON_AS_A = 7.20d;

    public static ASTNode getTree(FunctionalZone fz, int month) {
        List<ASTNode> resultList = new ArrayList<ASTNode>();
        // The connected systems are copied into a HashSet, so a system returned more than once
        // counts once. The term order follows the set's iteration.
        Set<SolarEnergySystem> solarEnergySystems = new HashSet<>();
        solarEnergySystems.addAll(AbstractElementUtil.getConnectedSolarEnergySystems(fz));
        for (SolarEnergySystem solarEnergySystem : solarEnergySystems) {
            if (solarEnergySystem.getService(ServiceOptions.SOURCE_CALCULATION).isConnectedToSwimmingPool()) {
                // An explicit zero term keeps swimming pool systems in the summation without
                // changing its value.
                resultList.add(new ASTNumber(0d));
            } else {
                // Across the twelve months the shares add up to 1. For example, a month value of
                // 50 against a yearly total of 600 gives 1/12, so the term is pumps × factor ×
                // 0.0833 × 2.
                ASTDiv term2 = new ASTDiv(getAas_Ias_m_shad(month, solarEnergySystem),
                        getAnnualAas_Ias_shad(solarEnergySystem));
                ASTDiv term3 = new ASTDiv(T_ON_AS_A, 3.6d);
                resultList.add(new ASTMultiplication(getPpumps_distributionFactor(solarEnergySystem, fz), term2, term3));
            }
        }
        return new ASTSummation(resultList);
    }

    private static ASTNode getPpumps_distributionFactor(SolarEnergySystem solarEnergySystem, FunctionalZone functionalZone) {
        ASTNode p_pumps_as = FormulaPpumps_as.getTree(solarEnergySystem);
        ASTNode distributionFactor = FormulaFactor_Aux_Distribution.getTree(solarEnergySystem, functionalZone);
        return new ASTMul(p_pumps_as, distributionFactor);
    }

    /**
     * The loop runs over i = 1 to 12 inclusive and reuses the monthly helper, so the divisor is
     * built from the same per-panel terms as the dividend.
     */
    private static ASTNode getAnnualAas_Ias_shad(SolarEnergySystem solarEnergySystem) {
        List<ASTNode> divisor = new ArrayList<ASTNode>();
        for (int i = 1; i < 13; i++) {
            divisor.add(getAas_Ias_m_shad(i, solarEnergySystem));
        }
        return new ASTSummation(divisor);
    }

    /**
     * Each panel contributes PANEL_AREA × shaded irradiation for the month. A system without
     * panels gives an empty summation.
     */
    private static ASTNode getAas_Ias_m_shad(int month, SolarEnergySystem solarEnergySystem) {
        List<ASTNode> dividend = new ArrayList<ASTNode>();
        for (SolarPanel solarPanel : solarEnergySystem.getSolarPanels()) {
            dividend.add(new ASTMul(
                    solarPanel.getAttribute(ElementAttributesExtend.PANEL_AREA, Double.class).doubleValue(),
                    FormulaIs_m_j_shad.getTree(solarPanel, month)));
        }
        return new ASTSummation(dividend);
    }
}
