/*
 * Computes the total resistance of a layered element as the sum of surface resistances Rs and the
 * layer resistance R from FormulaR. As side effects it writes R to PAROI_RT and the sum to
 * PAROI_RT_WITH_RES_INT_EXT on the element's paroi. It rejects an element whose R is zero and
 * which has no layers.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * determine Rt (Total resistance) of a paroi taking in to account
 * tabular values and explicit setted values by user
 */
public class FormulaRT {

	private static final Class FORMULA_CLASS = FormulaRT.class;
    
    protected static Logger log = LogManager.getLogger(FormulaRT.class);
    
    public static ASTNode getTree(AbstractLayeredElement layeredElement){
        ASTNode node = null;
        
        // add result to paroi
        ASTNode Rt = FormulaR.getTree(layeredElement);
        // Written before validation, so the paroi already holds the value when the exception below
        // is thrown.
        layeredElement.getParoi().setAttributeValue(ElementAttributes.PAROI_RT, Rt.eval(), Source.CALCUL_RESULT);
        
        // validation if R = 0 : at least one layer
        if(Rt.eval() == 0d && layeredElement.getLayers().isEmpty()){
            throw new ValidationException(new ValidationError(layeredElement.getParoi(), null, "layered_element_needs_to_have_a_layer", layeredElement.getParoi().getName()));
        }
        ASTNode Rs = null;
        // Opaque panels get panel-specific surface resistances; other elements use those of their
        // paroi.
        if(layeredElement instanceof OpaquePanel) {
            Rs = FormulaRs.getTree((OpaquePanel) layeredElement);
        } else {
            Rs = FormulaRs.getTree(layeredElement.getParoi());
        }
        
        // Example: Rs 0.17 and R 2.5 give a stored and returned total of 2.67.
        node = new ASTSum(Rs, Rt);
        layeredElement.getParoi().setAttributeValue(ElementAttributes.PAROI_RT_WITH_RES_INT_EXT,  node.eval(), Source.CALCUL_RESULT);        
        
        if(FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Rt", node, layeredElement.getParoi(), layeredElement);
        }        
        
        return node;
    }
}
