/*
 * Turns the compactness factor C of a K volume into a fixed delta_Ub number node.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.VolumeK;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ParagrapheTextuel 4.8.1
 */

public class FormulaDelta_Ub {
	private static Class<?> FORMULA_CLASS= FormulaDelta_Ub.class;
	protected static Logger log = LogManager.getLogger(FormulaDelta_Ub.class);

    public static  ASTNode getTree(final VolumeK volumeK) {
      // delta_Ub is the overheating
        // [W/m2·K]
        // depends on the buildings compactness factor, C
        final double C = FormulaC.getTree(volumeK).eval();
        double delta_Ub;

        // The three pieces meet at the joins: 0.1 up to C = 1, a straight rise to 0.2 at C = 4,
        // then 0.2 beyond. For example, C = 2.5 gives 0.1 × 4.5 / 3 = 0.15.
        if (C <= 1.0) {
            delta_Ub = 0.1;
        } else if (C < 4.0) {
            delta_Ub = 0.1 * (C + 2.0) / 3.0;
        } else {
            delta_Ub = 0.2;
        }

        return new ASTNumber(delta_Ub);
    }



}
