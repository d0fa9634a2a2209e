/*
 * Builds an unevaluated multiplication tree of Formulanue's tree for a volume and that volume's
 * VOLUME attribute, with no caching or tracing. For example, 0.5 × 200 = 100.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Volume;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulavue {

    private static Class FORMULA_CLASS = Formulavue.class;
    protected static Logger log = LogManager.getLogger(Formulavue.class);
    
    public static ASTNode getTree(Volume volume_ECN) {
        ASTNode nue = Formulanue.getTree(volume_ECN);
        ASTNode vu = new ASTNumber(volume_ECN.getAttribute(ElementAttributes.VOLUME));

        return new ASTMul(nue, vu);
    }
}
