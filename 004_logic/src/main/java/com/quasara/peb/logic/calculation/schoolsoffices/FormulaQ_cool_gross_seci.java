/*
 * Sums the twelve monthly gross cooling needs of a sector into one annual expression tree and
 * caches it per sector.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

/**
 * 
 * <pre>
 * Annual gross energy need for cooling
 * </pre>
 *
 */
public class FormulaQ_cool_gross_seci {
    private static Class<?> FORMULA_CLASS = FormulaQ_cool_gross_seci.class;

    public static ASTNode getTree(EnergeticSector energetic_sector) {
        Double val;

        // check if already calculated

        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector)) != null) {
            // The annual value is cached under the sector alone, since it has no month.
            return new ASTNumber(val);
        }

        ASTNode sum = new ASTNumber((0.0)); // initialize with 0
        // Months run from 1 to 12, and each term comes from the versioned monthly formula, so
        // monthly values already cached appear as number leaves in the sum.
        for (int month = 1; month <= 12; ++month) {
            sum = new ASTSum(sum, FormulaQ_cool_gross_seci_m.getTree(energetic_sector, month));
        }
        // Stored with setResult and no innovation tag, since no concept innovation is applied at
        // the annual level.
        FormulaResultHolder.setResult(FORMULA_CLASS, sum, energetic_sector);
        return sum;
    }
}
