/*
 * Builds the monthly slab cooling coverage of an energetic sector: the slab cooling term over the
 * month's net cooling divided by Formulatm for that month, capped at 1 and scaled by a 0.9 control
 * factor.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Taux de couverture mensuel du sous-secteur i en froid par la fraction de la surface au sol (slab).
 */
public class Formulafcool_geo_slab_seci_m {

    private static Class FORMULA_CLASS = Formulafcool_geo_slab_seci_m.class;

    protected static Logger log = LogManager.getLogger(Formulafcool_geo_slab_seci_m.class);

    public static ASTNode getTree(EnergeticSector energetic_sector, final int month) {

        ASTNode result = null;
        ASTNode f_slab_cool_control = new ASTNumber(0.9);

        ASTNode Qcool_building_m = new ASTDiv(FormulaQ_cool_net_princ_seci_m.getTree(energetic_sector, month), Formulatm.getTree(month));

        ASTNode Qslab_cool_m =  FormulaQslab_cool_m.getTree(energetic_sector, month);
        
        // The cooling tree is evaluated here, while the tree is built, so that a zero divisor is
        // never placed in the tree; a month with no cooling gives 0.
        if(Qcool_building_m.eval().doubleValue() == 0.0) {
			result = new ASTNumber(0d);
        }
        else {
			// Example: a slab term of 50 against 100 gives 0.5 × 0.9 = 0.45, while a slab term of
			// 150 is capped at 1 and gives 0.9.
			result = new ASTMul(new ASTMin(1.0, new ASTDiv(Qslab_cool_m, Qcool_building_m)), f_slab_cool_control);
        }
        return result;
    }

}
