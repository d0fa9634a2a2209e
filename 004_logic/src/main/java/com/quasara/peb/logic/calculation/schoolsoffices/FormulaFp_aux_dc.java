/*
 * Builds the auxiliaries factor for cold distribution as 0.04 times the electricity factor of the
 * element's region. It takes the CO2 factor instead when the calculation context is in CO2 mode.
 * getTree goes through FormulaVersionHelper, and getTreeV4 builds the product.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.Formulaco2;
import com.quasara.peb.logic.calculation.residential.Formulafp;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Kind of factor for primary energy at level of the cold distribution .
 * (Facteur d'énergie primaire au niveau de la distribution collective)
 *
 * 4% of the electricity factor (primary energy or CO2).
 */

public class FormulaFp_aux_dc
{

    private static Class FORMULA_CLASS = FormulaFp_aux_dc.class;
    protected static Logger log = LogManager.getLogger(FormulaFp_aux_dc.class);

    public static ASTNode getTree(IElement element)
    {
        return FormulaVersionHelper.invoke(FORMULA_CLASS,element);
    }

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(IElement element)
    {
        ASTNode fp;
        // The shared CalculationContext flag decides whether the same tree measures primary energy
        // or CO2, so it has to be set before the tree is built.
        if(CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CO2_CALCULATION))
        {
            fp = Formulaco2.getTree(ElementAttributes.FUEL_ELECTRICITY,element.getRegion());
        }else
        {
            fp = Formulafp.getTree(ElementAttributes.FUEL_ELECTRICITY,element.getRegion());
        }
        // The regional factor stays a subtree rather than a number, so it is evaluated along with
        // the rest of the tree; a factor of 2.5 would give 0.04 × 2.5 = 0.1.
        return new ASTMul(new ASTNumber(0.04),fp);

    }

}
