/*
 * Gives a light's PHISk value as a constant number tree. The sum starts at 0 and adds only the
 * light's LIGHT_PHI attribute, so the result equals that attribute and nothing is cached.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.Light;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaPHISk {

    private static Class FORMULA_CLASS = FormulaPHISk.class;

    protected static Logger log = LogManager.getLogger(FormulaPHISk.class);

    public static ASTNode getTree(Light light) {

        double PHISk = 0.;
        
        double PHIm = light.getAttribute(ElementAttributes.LIGHT_PHI);
        PHISk += PHIm;

        return new ASTNumber(PHISk);
    }
    
}
