/*
 * Builds the expression tree for one month m of a solar energy system: 0.9 times the sum, over
 * every solar panel, of area × shaded irradiation × IAM coefficient × efficiency, divided by the
 * sum of the system's water and heat demand for that month. Panel values come from the panel
 * attributes and from a SolarPanelPropertiesService made for each panel, while the irradiation and
 * demand subtrees come from other formula classes. Nothing is cached, so each call rebuilds the
 * whole tree.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Yas,SG,m
 *
 */
public class FormulaYas_heat_m {

    public FormulaYas_heat_m() {

    }

    /**
     * Yas,SR,m
     *
     * @param solarEnergySystem
     * @param m
     * @return
     */
    public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int m) {
        // Holds one product term per panel; a system without panels gives an empty summation here.
        List<ASTNode> astnodeList = new ArrayList<ASTNode>();

        for (SolarPanel pan : solarEnergySystem.getSolarPanels()) {
            // IAM and efficiency are read through the service, but the area is read straight from
            // the panel attribute.
            SolarPanelPropertiesService panService = new SolarPanelPropertiesService(pan);
            ASTNode aas = new ASTNumber(pan.getAttribute(ElementAttributesExtend.PANEL_AREA));
            ASTNode Iam = new ASTNumber(panService.getValue(ElementAttributesExtend.PANEL_COEFFICIENT_IAM));
            ASTNode n0 = new ASTNumber(panService.getValue(ElementAttributesExtend.PANEL_RENDEMENT));
            ASTNode Ias_m = FormulaIs_m_j_shad.getTree(pan, m);

            // Four-factor product, e.g. area 2 m², irradiation 100, IAM 0.95, efficiency 0.8 gives
            // 152 for this panel.
            astnodeList.add(new ASTMultiplication(aas, Ias_m, Iam, n0));
        }

        // The panel sum is scaled by the fixed factor 0.9 before the division.
        ASTNode num = new ASTMul(0.9, new ASTSummation(astnodeList));
        ASTNode Qas_demand_water_m = FormulaQdemand_as_water_m.getTree(solarEnergySystem, m);
        ASTNode Qas_demand_m = new ASTSum(Qas_demand_water_m, FormulaQas_demand_heat_m.getTree(solarEnergySystem, m));

        ASTNode result = null;
        // The demand subtree is evaluated here only to avoid a division by zero: with zero total
        // demand the result is the constant 0 rather than an ASTDiv.
        if (Qas_demand_m.eval() != 0) {
            result = new ASTDiv(num, Qas_demand_m);
        } else {
            result = new ASTNumber(0.0);
        }

        return result;
    }

}
