/*
 * Returns the air-tightness loss coefficient nUe of a heated volume as a constant AST node, chosen
 * from the volume's ETANCHEITE_VOLUME_ECN attribute. Types 2 to 5 give 0.5, 1.0, 3.0 or 10.0, and
 * any other value, or a missing volume, gives 0.1.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Volume;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Caoluler le coefficient de perte liee à l'étanchéité à l'air du volume chauffé.
 */
public class Formulanue {

    /**
     * Key passed to FormulaTracer so traced values are labelled with this formula.
     */
    private static Class FORMULA_CLASS = Formulanue.class;
    protected static Logger log = LogManager.getLogger(Formulanue.class);

    /**
     * @param volume_ECN
     * @return le coefficient de perte liee à l'étanchéité à l'air du volume chauffé
     */
    public static ASTNode getTree(Volume volume_ECN) {
        ASTNode re;
        if (volume_ECN == null) {
            // With no volume the coefficient falls back to 0.1 and returns early, so nothing is
            // traced.
            return new ASTNumber(0.1);
        } else {
            volume_ECN.getAttribute(ElementAttributes.VOLUME_TYPE, ElementAttributes.class);
            ElementAttributes type = volume_ECN.getAttribute(ElementAttributes.ETANCHEITE_VOLUME_ECN, ElementAttributes.class);
            switch (type) {
                case ETANCHEITE_VOLUME_ECN_TYPE_2:
                    re = new ASTNumber(0.5);
                    break;
                case ETANCHEITE_VOLUME_ECN_TYPE_3:
                    re = new ASTNumber(1.0);
                    break;
                case ETANCHEITE_VOLUME_ECN_TYPE_4:
                    re = new ASTNumber(3.0);
                    break;
                case ETANCHEITE_VOLUME_ECN_TYPE_5:
                    re = new ASTNumber(10.0);
                    break;
                // Type 1 and any unlisted type share the 0.1 value used for a missing volume.
                default:
                    re = new ASTNumber(0.1);
                    break;
            }
            if (FormulaTracer.isDebugEnabled()) {
                FormulaTracer.trace(FORMULA_CLASS, "nUe", re, volume_ECN);
            }
        }

        return re;
    }
}
