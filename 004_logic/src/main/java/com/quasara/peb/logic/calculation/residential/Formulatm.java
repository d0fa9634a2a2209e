/*
 * Returns the length of a calendar month in megaseconds as a number leaf, with February always
 * taken as 28 days.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;

public class Formulatm {

    private static Class FORMULA_CLASS = Formulatm.class;
    
    // Durée du mois en mégasecondes
    public static ASTNode getTree(int month) {
        // A month outside 1 to 12 matches no case, so the method returns null.
        ASTNode tm = null;
        switch (month) {
            case 1:
                // 31 days × 86 400 s = 2 678 400 s, which is 2.6784 Ms. A 30-day month gives 2.592
                // and February's 28 days give 2.4192.
                tm = new ASTNumber(2.6784);
                break;
            case 2:
                // There is no leap-year value, since the month alone selects the length.
                tm = new ASTNumber(2.4192);
                break;
            case 3:
                tm = new ASTNumber(2.6784);
                break;
            case 4:
                tm = new ASTNumber(2.592);
                break;
            case 5:
                tm = new ASTNumber(2.6784);
                break;
            case 6:
                tm = new ASTNumber(2.592);
                break;
            case 7:
                tm = new ASTNumber(2.6784);
                break;
            case 8:
                tm = new ASTNumber(2.6784);
                break;
            case 9:
                tm = new ASTNumber(2.592);
                break;
            case 10:
                tm = new ASTNumber(2.6784);
                break;
            case 11:
                tm = new ASTNumber(2.592);
                break;
            case 12:
                tm = new ASTNumber(2.6784);
                break;
        }
        return tm;
    }
}
