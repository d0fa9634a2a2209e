/*
 * Returns the cooling length factor of a VRF project system as a tree. It is the constant 0.7
 * unless the maximum segment length is flagged as known. In that case it becomes min(1, 1 −
 * 0.001·(L − 7)), with L taken from the system's stored segment length.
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
 * Class managing Formulaf_length_vrf_cool calculation.
 */
public class Formulaf_length_vrf_cool {

    /**
     * Gets the tree.
     *
     * @param coolingProjectSystem the ProjectSystem
     * @return The tree.
     */
    public static ASTNode getTree(final ProjectSystem coolingProjectSystem) {
        ASTNode fVRFlength_cool = new ASTNumber(0.7);
        // The known flag is unboxed as a boolean, and the length attribute is read only when this
        // flag is true.
        if (coolingProjectSystem.getAttribute(ElementAttributesExtend.VRF_MAX_SEGMENT_LENGTH_KNOWN, Boolean.class)) {
            // For L = 27 the tree gives 1 − 0.001·20 = 0.98. For L below 7 the inner value exceeds
            // 1, so the min caps it at 1.
            final Double vrfMaxSegmentLength = coolingProjectSystem.getAttribute(ElementAttributesExtend.VRF_MAX_SEGMENT_LENGTH,
                    Double.class);
            // fVRFlength_cool=min(1; 1-0.0010*(Lcl-7))
            fVRFlength_cool = new ASTMin(1.0,
                    new ASTSub(1.0, new ASTMul(new ASTSub(vrfMaxSegmentLength, 7), 0.001)));
        }
        // The result is either the 0.7 default node or the min tree, and it is left unevaluated
        // for the caller.
        return fVRFlength_cool;
    }
}
