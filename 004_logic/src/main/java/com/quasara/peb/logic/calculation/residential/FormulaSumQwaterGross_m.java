/*
 * Sums the monthly gross hot-water need of each water element across a list of ECS installations.
 * Each element is routed by its water type: bath elements go to the bath formula, while sink,
 * kitchen sink and other go to the sink formula.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;

import java.util.ArrayList;
import java.util.List;

/**
 * Class FormulaSumQwaterGross_m
 */
public class FormulaSumQwaterGross_m {

    /**
     * Sum : ∑  ( $Q_{water;gross;i;m}$ )
     *
     * @param installationECSList
     * @param month
     * @return
     */
    public static ASTNode getTree(List<InstallationECS> installationECSList, int month) {
        List<ASTNode> listQwater_gross_m = new ArrayList<>();

        for (InstallationECS instECS : installationECSList) {
            // Every water element of every installation is visited, in list order.
            for (WaterElement water_element : instECS.getWaterElements()) {

                ElementAttributes waterType = water_element.getAttribute(
                        ElementAttributes.WATER_TYPE, ElementAttributes.class);
                // Elements of any other water type, or with no type, add no term and so count as
                // zero in the sum.
                if (waterType == ElementAttributes.WATER_BATH) {
                    listQwater_gross_m.add(FormulaQwater_bathi_gross_m.getTree(water_element, month));
                } else if (waterType == ElementAttributes.WATER_SINK || waterType == ElementAttributes.WATER_KITCHEN_SINK
                        || waterType == ElementAttributes.WATER_OTHER) {
                    listQwater_gross_m.add(FormulaQwater_sinki_gross_m.getTree(water_element, month));
                }
            }
        }

        // The summation holds one term per matched element. With no matches, it has no terms.
        return new ASTSummation(listQwater_gross_m);
    }
}
