package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.FormulaFunctionalZoneArea;
import com.quasara.peb.model.core.FunctionalZone;

/**
 * Divides the full renewable subamount of Formula_q_RE_subamount by the area of the functional
 * zone, giving it per unit of floor area.
 */
public class Formula_q_RE_subamount_surface {

    public static ASTNode getTree(FunctionalZone functionalZone) {
        return new ASTDiv(Formula_q_RE_subamount.getTree(functionalZone), FormulaFunctionalZoneArea.getTree(functionalZone));
    }

}
