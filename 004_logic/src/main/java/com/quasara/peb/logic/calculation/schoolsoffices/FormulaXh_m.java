/*
 * Returns a fixed monthly factor from a table as a constant node: 0.38 in January, falling to 0
 * from June to September, and rising again to 0.36 in December. A month outside 1 to 12 matches no
 * case and yields 0.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Facteur pour représenter la livraison de chaleur de préparation d’eau chaude sanitaire pour régime de chauffage d’un groupe de bâtiments.
 */
public class FormulaXh_m {

    private static Class FORMULA_CLASS = FormulaXh_m.class;
    protected static Logger log = LogManager.getLogger(FormulaXh_m.class);

    public static ASTNode getTree( int month ) {
        // Stays 0 for any month the switch does not match, so invalid months give a zero factor
        // rather than an error.
        double Xh_m = 0;

        switch (month){
            case 1 : Xh_m= 0.38; break;
            case 2 : Xh_m= 0.37; break;
            case 3 : Xh_m= 0.23; break;
            case 4 : Xh_m= 0.08; break;
            case 5 : Xh_m= 0.03; break;
            case 6 : Xh_m= 0   ; break;
            case 7 : Xh_m= 0   ; break;
            case 8 : Xh_m= 0   ; break;
            case 9 : Xh_m= 0   ; break;
            case 10: Xh_m= 0.02; break;
            case 11: Xh_m= 0.25; break;
            case 12: Xh_m= 0.36; break;
        }

        return new ASTNumber( Xh_m );
    }

}
