package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulantubing_sinki {
    private static final Logger log = LogManager.getLogger(Formulantubing_sinki.class);
    private static final Class<?> FORMULA_CLASS = Formulantubing_sinki.class;

    public static ASTNode getTree(final WaterElement water_element) {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, water_element);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(final WaterElement water_element) {
        /*
        Le rendement du dispositif d'affectation du courant d'eau ecs du sinki, avec dispositif de régulation en énergie (cas résidentiel)
         */

        ASTNode ntubing_sinki = new ASTNumber(0.24); // valeur par défaut si les longueurs de segments ne sont pas connues
        // The cast unboxes the attribute, so a missing SEGMENT_LENGTH_KNOWN value throws instead
        // of keeping 0.24. Both conditions must hold for the length-based formula to replace the
        // default.
        if ((boolean) water_element.getAttribute(ElementAttributes.SEGMENT_LENGTH_KNOWN, Boolean.class) && !water_element.getSegments().isEmpty()) {
            ASTNode ltubing_sinki = new ASTNumber(0.0);
            for (Segment s : water_element.getSegments()) {
                // The lengths are chained as sum nodes on a 0.0 start, so a traced tree shows each
                // segment's length.
                ltubing_sinki = new ASTSum(ltubing_sinki, new ASTNumber(s.getAttribute(ElementAttributes.SEGMENT_LENGTH_TO_WATER_ELEMENT)));
            }

            ASTNode rwater_sinki_net = new ASTNumber(1.0); // définir la valeur par défaut qui n'est pas indiquée dans la formule.
            ASTNode node = new ASTNumber(9.5);
            ASTNode div = new ASTDiv(ltubing_sinki, rwater_sinki_net);
            // This is 9.5 / (9.5 + L / 1.0). For L = 9.5 it gives 0.5, and for L = 0 it gives 1.0.
            ntubing_sinki = new ASTDiv(node, new ASTSum(node, div));
        }

        return ntubing_sinki;
    }


    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2(final WaterElement water_element) {
   /*
        Le rendement du dispositif d'affectation du courant d'eau ecs du sinki, avec dispositif de régulation en température (cas non-résidentiel)
    */

        ASTNode ltubing_sinki = new ASTNumber(0.0);

        // With no segments the length stays 0, so the result is 9.5 / 9.5 = 1.0 rather than the
        // 0.24 default used in V1.
        if (!water_element.getSegments().isEmpty()) {
            for (Segment s : water_element.getSegments()) {
                ltubing_sinki = new ASTSum(ltubing_sinki, new ASTNumber(s.getAttribute(ElementAttributes.SEGMENT_LENGTH_TO_WATER_ELEMENT)));
            }
        }

        ASTNode rwater_sinki_net = new ASTNumber(1.0); // définir la valeur par défaut qui n'est pas indiquée dans la formule.
        ASTNode node = new ASTNumber(9.5);
        ASTNode div = new ASTDiv(ltubing_sinki, rwater_sinki_net);
        ASTNode ntubing_sinki = new ASTDiv(node, new ASTSum(node, div));

        return ntubing_sinki;
    }


    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(final WaterElement water_element) {
   /*
        Le rendement du dispositif d'affectation du courant d'eau ecs du sinki, avec dispositif de régulation en température (cas non-résidentiel)
        Pour un élément d'eau extérieur, la longueur est fixée à 5
   */

        ASTNode ltubing_sinki = new ASTNumber(0.0);

        // An outside element ignores its segments and uses a fixed length of 5, giving 20 / (20 +
        // 5) = 0.8.
        if (water_element.isOutSideWaterElement())
            ltubing_sinki = new ASTNumber(5);
        else if (!water_element.getSegments().isEmpty()) {
            for (Segment s : water_element.getSegments()) {
                ltubing_sinki = new ASTSum(ltubing_sinki, new ASTNumber(s.getAttribute(ElementAttributes.SEGMENT_LENGTH_TO_WATER_ELEMENT)));
            }
        }

        ASTNode rwater_sinki_net = new ASTNumber(1.0); // définir la valeur par défaut qui n'est pas indiquée dans la formule.
        // The constant is 20 here, not 9.5, so the same length gives a higher rate. For example, L
        // = 20 gives 0.5.
        ASTNode node = new ASTNumber(20);
        ASTNode div = new ASTDiv(ltubing_sinki, rwater_sinki_net);
        return new ASTDiv(node, new ASTSum(node, div));
    }

}
