/*
 * Builds the reference power tree for a hot water circulation pump from the segments of its
 * circulation pipe network, with a floor of 25.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.auxiliary;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulatheta_amb_m_j;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.ref.Rl_j_refData;

import java.util.ArrayList;
import java.util.List;

/**
 * Ppumps,dis,instal,water,l,ref
 */
public class FormulaP_pumps_dis_instal_water_l_ref {
    private static final Class<?> FORMULA_CLASS = FormulaP_pumps_dis_instal_water_l_ref.class;

    /**
     * Result = max(25, (Σ lengths / 13940) × Σ l·(60 − θ_amb) / Rl_min(DI_J)), where θ_amb is
     * taken for month 1 only.
     */
    public static ASTNode getTree(CirculatorPump pump) {
        ASTNode Rl_l_ref = new ASTNumber(13940);
        ASTNode minValue = new ASTNumber(25.0);

        PipeNetwork circulationPipe = pump.getCirculationPipe();

        List<ASTNode> astNodeList = new ArrayList<>();
        List<ASTNode> l_circk_lList = new ArrayList<>();

        for (Segment segment : circulationPipe.getSegments()) {
            // Each length goes into its own loss term and into the total-length list, so the two
            // lists grow together.
            ASTNode l_circk_l = new ASTNumber(segment.getAttribute(ElementAttributes.SEGMENT_LENGTH, Double.class));
            ASTNode Theta_amb_january_l = Formulatheta_amb_m_j.getTree(segment, 1);

            // The reference resistance comes from the Rl_j_refData minimum lookup on the segment's
            // DI_J value.
            ASTNode Rl_j_ref = new ASTNumber(Rl_j_refData.getRl_min(segment.getAttribute(ElementAttributes.DI_J).doubleValue()));

            astNodeList.add(new ASTDiv(new ASTMul(l_circk_l, new ASTSub(60.0, Theta_amb_january_l)), Rl_j_ref));
            l_circk_lList.add(l_circk_l);
        }

        // Example: one segment of length 10 at θ_amb 15 with Rl 2 gives 10 × 45 / 2 = 225; times
        // 10 / 13940 this is about 0.16, so the floor of 25 wins.
        ASTNode result = new ASTMax(minValue, new ASTMultiplication(new ASTDiv(new ASTSummation(l_circk_lList), Rl_l_ref), new ASTSummation(astNodeList)));
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "P_pumps_dis_instal_water_l_ref", result, pump);
        }

        return result;
    }
}
