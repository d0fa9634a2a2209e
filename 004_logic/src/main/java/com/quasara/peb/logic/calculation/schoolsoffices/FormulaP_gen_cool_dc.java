/*
 * Gives a cold production system's generator power as the sum of the FormulaP_gen_cool_k power of
 * each of its cold suppliers. Only a V4 variant exists, reached through FormulaVersionHelper, and
 * the sum is left as an unevaluated tree.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

public class FormulaP_gen_cool_dc {

    private static Class FORMULA_CLASS = FormulaP_gen_cool_dc.class;

    public static ASTNode getTree(ColdProductionSystem coldProductionSystem) {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, coldProductionSystem);
    }

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(ColdProductionSystem coldProductionSystem) {

        List<ASTNode> genCools = new ArrayList<ASTNode>();
        // Suppliers are added in the order the system returns them, one term each.
        for (ColdSupplier coldSupplier : coldProductionSystem.getColdSuppliers()) {
            genCools.add(FormulaP_gen_cool_k.getTree(coldSupplier));
        }

        return new ASTSummation(genCools);
    }
}
