/*
 * Builds the monthly expression tree for a solar energy system: 0.9 times the summed panel
 * products (area × shaded irradiation × IAM × efficiency), divided by a demand that depends on
 * collector size. The water demand subtree is always built. The heat demand subtree is built only
 * when the total area from FormulaFas_m.getAas is above 6. The demand is evaluated before the
 * division so that zero demand yields the constant 0, and no result is cached.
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
 * Yas,SW,m
 *
 */
public class FormulaYas_water_m {

    public FormulaYas_water_m() {

    }

    /**
     * Yas,SW,m
     *
     * @param solarEnergySystem
     * @param m
     * @return
     */
    public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int m) {
        //Qas,demand,W,m
        ASTNode Qas_demand_water_m = FormulaQdemand_as_water_m.getTree(solarEnergySystem, m);

        //Aas,total +sum(Apv,i,j)
        ASTNode aas_total = FormulaFas_m.getAas(solarEnergySystem);
        // Denominator chosen by total collector area: e.g. 5 m² gives water demand only, 8 m²
        // gives water plus heat demand; exactly 6 still counts as small.
        ASTNode denom;
        //if(Aas,total+sum(Apv,i,j)<=6)//en m²
        if (aas_total.eval() <= 6) {
            //  then Qas,demand,Wt,m
            denom = Qas_demand_water_m;
        } else {
            //  else Qas,demand,W,m+Qas,demand,H,m
            denom = new ASTSum(Qas_demand_water_m, FormulaQas_demand_heat_m.getTree(solarEnergySystem, m));
        }

        //sum(Aas,i,j*Is,i,j,m(shad)*Iam*η0)
        List<ASTNode> astnodeList = new ArrayList<ASTNode>();

        // Same per-panel product as the heat variant; the area comes from the panel attribute, IAM
        // and efficiency from the properties service.
        for (SolarPanel pan : solarEnergySystem.getSolarPanels()) {
            SolarPanelPropertiesService panService = new SolarPanelPropertiesService(pan);
            ASTNode aas = new ASTNumber(pan.getAttribute(ElementAttributesExtend.PANEL_AREA));
            ASTNode Iam = new ASTNumber(panService.getValue(ElementAttributesExtend.PANEL_COEFFICIENT_IAM));
            ASTNode n0 = new ASTNumber(panService.getValue(ElementAttributesExtend.PANEL_RENDEMENT));
            ASTNode Ias_m = FormulaIs_m_j_shad.getTree(pan, m);

            astnodeList.add(new ASTMultiplication(aas, Ias_m, Iam, n0));
        }

        // The panel sum is scaled by 0.9, as in the heat variant.
        ASTNode num = new ASTMul(0.9, new ASTSummation(astnodeList));
        ASTNode result = null;
        // Evaluating the chosen denominator guards the division; zero demand returns the constant
        // 0 instead of an ASTDiv.
        if (denom.eval() != 0) {
            result = new ASTDiv(num, denom);
        } else {
            result = new ASTNumber(0.0);
        }

        return result;
    }

}
