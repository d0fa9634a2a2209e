/*
 * Adds up a humidifier's monthly net humidification need over the year and caches the total keyed
 * by the humidifier alone, with no month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.systems.HumidificationSystem;

public class FormulaQhumid_net {

    private static Class FORMULA_CLASS = FormulaQhumid_net.class;

    public static ASTNode getTree(HumidificationSystem humidificationSystem) {

        Double val = null;
        if ((val = FormulaResultHolder.getResult(FormulaQhumid_net.FORMULA_CLASS, humidificationSystem)) != null) {
            return new ASTNumber(val);
        }

        ASTNode sum = new ASTNumber(0d);
        // Months 1 to 12 each go through the versioned FormulaQhum_net_j_m entry and are folded
        // into a left-nested ASTSum that starts from 0.
        for (int month = 1; month <= 12; month++) {

            sum = new ASTSum(sum, FormulaQhum_net_j_m.getTree(humidificationSystem, month));
        }

        FormulaResultHolder.setResult(FormulaQhumid_net.FORMULA_CLASS, sum, humidificationSystem);

        return sum;
    }
}
