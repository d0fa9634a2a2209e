/*
 * Supplies the constant delta_e_m by calculation version: the method tagged V1 returns 2.0 and the
 * one tagged V2 returns 1.0, each marked with a CalculationVersion annotation.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ParagrapheTextuel
 * PEPPERv3: p15 - formule [05]
 */
public class FormulaDelta_e_m {
    private static Class<?> FORMULA_CLASS = FormulaDelta_e_m.class;

    protected static Logger log = LogManager.getLogger(FormulaDelta_e_m.class);

    public static ASTNode getTree() {
	// Neither versioned method is called here; the choice is left to FormulaVersionHelper.invoke,
	// which is given this class.
	return FormulaVersionHelper.invoke(FormulaDelta_e_m.class);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1() {
	return new ASTNumber(2.0);
    }

    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2() {
	return new ASTNumber(1.0);
    }

}
