/*
 * Gives the installed heating power at outdoor temperature tj by scaling the generator's nominal
 * power by (16 − tj)/26.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.IGenerator;

/**
 * [kW] Puissance de chauffage installée
 */

public class FormulaPh {
    /**
     * For example, tj = 3 gives Pnom·13/26 = 0.5·Pnom, and tj = 16 gives zero.
     */
    public static ASTNode getTree(IGenerator generator, int tj) {
        ASTNumber Pnom=new ASTNumber((Number)generator.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class));
        return new ASTMul(Pnom,new ASTDiv(new ASTSub(Integer.valueOf(16),Integer.valueOf(tj)),26.0));
    }
}
