package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.WaterElement;

/**
 * méthode :
 * Fas,sinki,m: solar fraction for sink i for monthly period m, same as for bath i
 */

public class Formulafas_sinki_m {

    private static Class FORMULA_CLASS = Formulafas_sinki_m.class;

    /**
     * Sinks reuse the bath formula, so any change to Formulafas_bathi_m also applies to sinks.
     */
    public static ASTNode getTree(WaterElement water_element, final int month) {
        return Formulafas_bathi_m.getTree(water_element, month);
    }
}
