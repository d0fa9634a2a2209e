/*
 * Builds the bath tubing factor of a water element as an expression tree k / (k + l / r), where l
 * is the summed segment length to the element and r comes from FormulaRwater_bathi_net. getTree
 * hands the class and element to FormulaVersionHelper, and three variants carry CalculationVersion
 * V1, V2 and V3. They differ in the constant k, in when a default applies and in how l is
 * obtained. Longer tubing or a smaller r pushes the factor further below 1.
 */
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

public class Formulantubing_bathi {

    private static final Logger log = LogManager.getLogger(Formulantubing_bathi.class);
    private static final Class<?> FORMULA_CLASS = Formulantubing_bathi.class;

    public static ASTNode getTree(WaterElement water_element) {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, water_element);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(WaterElement water_element) {
        log.debug("Formulantubing_bathi-v1");

        // This default is returned unchanged when segment lengths are not marked known or there
        // are no segments. The known flag is unboxed, so it must be set.
        ASTNode ntubing_bathi = new ASTNumber(0.72);

        if(water_element.getAttribute(ElementAttributes.SEGMENT_LENGTH_KNOWN, Boolean.class) && !water_element.getSegments().isEmpty()){
            ASTNode ltubing_bathi = new ASTNumber(0.0);
            for(Segment s: water_element.getSegments()){
                ltubing_bathi = new ASTSum(ltubing_bathi, new ASTNumber(s.getAttribute(ElementAttributes.SEGMENT_LENGTH_TO_WATER_ELEMENT)));
            }

            ASTNode rwater_bathi_net;
            // For an RB element r is fixed at 1, so only length counts: segments of 3 and 2 give
            // 25 / (25 + 5) ≈ 0.83.
            if(!water_element.isRB()){
                rwater_bathi_net = FormulaRwater_bathi_net.getTree(water_element);
            }else{
                rwater_bathi_net = new ASTNumber(1.0);
            }

            ASTNode node = new ASTNumber(25.0);
            ASTNode div = new ASTDiv(ltubing_bathi, rwater_bathi_net);

            ntubing_bathi = new ASTDiv(node, new ASTSum(node, div));

            log.debug("ntubing_bathi : [{}], ltubing_bathi : [{}], rwater_bathi_net : [{}], !water_element.isRB() : [{}], node : [{}]",
                    ntubing_bathi, ltubing_bathi, rwater_bathi_net, !water_element.isRB(), node);
        }

        return ntubing_bathi;
    }

    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2(WaterElement water_element) {
        log.debug("Formulantubing_bathi-v2");

        ASTNode ltubing_bathi = new ASTNumber(0.0);

        // With no segments, l stays 0 and the factor is exactly 25 / 25 = 1. V2 has no 0.72
        // default and always calls FormulaRwater_bathi_net, even for RB elements.
        if(!water_element.getSegments().isEmpty()){
            for(Segment s: water_element.getSegments()){
                ltubing_bathi = new ASTSum(ltubing_bathi, new ASTNumber(s.getAttribute(ElementAttributes.SEGMENT_LENGTH_TO_WATER_ELEMENT)));
            }
        }

        ASTNode rwater_bathi_net = FormulaRwater_bathi_net.getTree(water_element);
        ASTNode node = new ASTNumber(25.0);
        ASTNode div = new ASTDiv(ltubing_bathi, rwater_bathi_net);
        ASTNode ntubing_bathi = new ASTDiv(node, new ASTSum(node, div));

        log.debug("ntubing_bathi : [{}], ltubing_bathi : [{}], rwater_bathi_net : [{}], !water_element.isRB() : [{}], node : [{}]",
                ntubing_bathi, ltubing_bathi, rwater_bathi_net, !water_element.isRB(), node);

        return ntubing_bathi;
    }

    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(WaterElement water_element) {
        log.debug("Formulantubing_bathi-v3");

        ASTNode ltubing_bathi;
        // Elements outside take a fixed length of 5, and their segments are ignored.
        if(water_element.isOutSideWaterElement()){
            ltubing_bathi = new ASTNumber(5);
        }else{
            ltubing_bathi = new ASTNumber(0.0);
            if(!water_element.getSegments().isEmpty()){
                for(Segment s: water_element.getSegments()){
                    ltubing_bathi = new ASTSum(ltubing_bathi, new ASTNumber(s.getAttribute(ElementAttributes.SEGMENT_LENGTH_TO_WATER_ELEMENT)));
                }
            }
        }

        ASTNode rwater_bathi_net = FormulaRwater_bathi_net.getTree(water_element);
        // The constant rises to 100, so the same length weighs less: l = 10 with r = 2 gives 100 /
        // 105 ≈ 0.95.
        ASTNode node = new ASTNumber(100);
        ASTNode div = new ASTDiv(ltubing_bathi, rwater_bathi_net);
        ASTDiv ntubing_bathi = new ASTDiv(node, new ASTSum(node, div));

        log.debug("ntubing_bathi : [{}], ltubing_bathi : [{}], rwater_bathi_net : [{}], !water_element.isRB() : [{}], node : [{}]",
                ntubing_bathi, ltubing_bathi, rwater_bathi_net, !water_element.isRB(), node);

        return ntubing_bathi;
    }

}
