/*
 * Returns the heating length factor of a VRF project system as a tree. It defaults to 0.9 when the
 * maximum segment length is not flagged as known. Otherwise it becomes min(1, 1 − 0.00035·(L −
 * 7)), using the stored segment length L.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems2017.ProjectSystem;

/**
 * Class managing Formulaf_length_vrf_heat calculation.
 */
public class Formulaf_length_vrf_heat {

    /**
     * Gets the tree.
     *
     * @param heatingProjectSystem the ProjectSystem
     * @return The tree.
     */
    public static ASTNode getTree(final ProjectSystem heatingProjectSystem) {
        ASTNode fVRFlength_cool = new ASTNumber(0.9);
        if (heatingProjectSystem.getAttribute(ElementAttributesExtend.VRF_MAX_SEGMENT_LENGTH_KNOWN, Boolean.class)) {
            final Double vrfMaxSegmentLength = heatingProjectSystem.getAttribute(ElementAttributesExtend.VRF_MAX_SEGMENT_LENGTH,
                    Double.class);
            // For L = 27 the tree gives 1 − 0.00035·20 = 0.993. Any L at or below 7 yields at
            // least 1 inside, so the result is capped at 1.
            fVRFlength_cool = new ASTMin(1.0,
                new ASTSub(1.0, new ASTMul(new ASTSub(vrfMaxSegmentLength, 7), 0.00035)));
        }
        // This is the 0.9 node when the length is unknown and the min tree otherwise.
        return fVRFlength_cool;
    }
}
