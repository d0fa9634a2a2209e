/*
 * Builds an expression tree for a space's total nominal lighting power. Each light's fixture count
 * is multiplied by its fitting power, the products are summed over the space's lights, and the sum
 * is divided by 1000. The finished tree is cached per space in FormulaResultHolder, so a repeat
 * call for the same space gets back only the stored number.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.util.TabId;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaPnom_rmr {

    // ------------------------------------------------------------------------
    //  Constants
    // ------------------------------------------------------------------------

    private static Class FORMULA_CLASS=FormulaPnom_rmr.class;
    protected static Logger log = LogManager.getLogger(FormulaPnom_rmr.class);

    // ------------------------------------------------------------------------
    //  External access methods
    // ------------------------------------------------------------------------

    public static ASTNode getTree(Space space) {
        Double val= null;
        // On a cache hit the caller gets a single number node, not the original sum, so the
        // per-light terms no longer appear in the tree.
        if ((val=FormulaResultHolder.getResult(FORMULA_CLASS, space))!=null){
            return new ASTNumber(val);
        }

        // calcul la puissance totale nominal des luminaires
        // Pnom_rmr=SUM(p_fitting_k*number_of_light_fixtures_k*1/1000)
        ASTNode Pnom_rmr=new ASTNumber(0d);

        // A space with no lights is a validation error rather than a zero result; the error points
        // at the tab named from the Light class plus "s".
        if (space.getSpaceLighting().getLights().size()==0){
            throw new ValidationException(new ValidationError(space.getSpaceLighting(), new TabId(Light.class.getSimpleName() +"s"), "validation.error.lighting.lights.empty"));
        }

        // Each pass wraps the running total in a new sum, which gives a left-nested chain starting
        // from the 0 leaf. For example, 4 fixtures at 36 and 2 at 58 give 0+144+116 = 260, which
        // the division turns into 0.26.
        for (Light lightk:space.getSpaceLighting().getLights()) {
            Pnom_rmr=new ASTSum(
                    Pnom_rmr,
                    new ASTMul(lightk.getAttribute(ElementAttributes.LIGHT_NUMBER_OF_LIGHT_FIXTURES, Integer.class), lightk.getAttribute(ElementAttributes.LIGHT_PFITTING))
            );
        }

        ASTNode res=new ASTDiv(Pnom_rmr,new ASTNumber(1000d));
        FormulaResultHolder.setResult(FORMULA_CLASS, res, space);
        return res;
    }
}
