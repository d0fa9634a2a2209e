/*
 * Builds the surface area of a sphere whose volume equals the zone's volume, A =
 * 4π·(3V/(4π))^(2/3). There are two overloads, one for a functional zone and one for a VolumeK.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VolumeK;

public class FormulaA_bol {

    public static ASTNode getTree(FunctionalZone functionalZone) {
        ASTNode V_EPW = FormulaVolume.getTree(functionalZone);
        ASTMul four_pi = new ASTMul(4.0, Math.PI);
        // Worked example: for V = 4π/3 ≈ 4.189, the inner term 3V/(4π) is 1, so the result is 4π ≈
        // 12.566.
        return new ASTMul(four_pi, new ASTPow(new ASTMul(3.0, new ASTDiv(V_EPW, four_pi)), new ASTDiv(2.0, 3.0)));
    }

    public static ASTNode getTree(VolumeK volumeK) {
        ASTNode V_EPW = FormulaVolume.getTree(volumeK);
        ASTMul four_pi = new ASTMul(4.0, Math.PI);
        return new ASTMul(four_pi, new ASTPow(new ASTMul(3.0, new ASTDiv(V_EPW, four_pi)), new ASTDiv(2.0, 3.0)));
    }
}
