/*
 * Builds the static loss S of a storage element: the stated value when known, else 31 +
 * 16.66·V^0.4 with the heating storage capacity V, or with a default V of 2000.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;

public class FormulaS {

    public static ASTNode getTree(final AbstractElement element) {

        ASTNode s;

        // The known-loss flag is tested first, so a stated loss wins even when the capacity is
        // also known.
        if (element.getAttribute(ElementAttributesExtend.STATIC_LOSS_KNOWN, Boolean.class)) { // valeur de
            // S connue
            s = new ASTNumber(element.getAttribute(ElementAttributesExtend.STATIC_LOSS));

        } else if (element
                .getAttribute(ElementAttributesExtend.STORAGE_CAPACITY_HEATING_KNOWN, Boolean.class)) {

            // capacite du ballon connue
            s = new ASTSum(
                    31d,
                    new ASTMul(16.66d, new ASTPow(element.getAttribute(ElementAttributes.STORAGE_CAPACITY_HEATING),
                            Double.valueOf(0.4d))));
        } else {
            // capacite inconnue : volume par defaut de 2000 litres
            s = new ASTSum(31d, new ASTMul(16.66d, new ASTPow(Double.valueOf(2000d), Double.valueOf(0.4d))));
        }

        // On the default branch S evaluates to 31 + 16.66·20.91 ≈ 379.4.
        return s;
    }

}
