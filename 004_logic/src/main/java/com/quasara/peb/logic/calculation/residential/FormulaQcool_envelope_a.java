/*
 * Builds, and caches per functional zone, the annual principal net cooling need of the zone's
 * sectors that contain outer-shell construction. It does this as one flat summation of monthly
 * sector trees.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.services.EnergeticSectorServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>
 * {@code
 * Qcool_envelope_a = sum over the sectors with outer shell construction and the 12 months of Qcool_net_princ_seci_m
 * }
 */
public class FormulaQcool_envelope_a
{
    private static final Class FORMULA_CLASS = FormulaQcool_envelope_a.class;
    protected static final Logger log = LogManager.getLogger(FormulaQcool_envelope_a.FORMULA_CLASS);

    public static ASTNode getTree(FunctionalZone functionalZone)
    {
        Double val;
        // On a cache hit, only the stored number comes back as a constant, so the caller sees no
        // subformula tree.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null)
        {
            return new ASTNumber(val);
        }

        List<ASTNode> astNodeList = new ArrayList<>();
        for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors())
        {
            // Sectors without outer-shell construction add nothing. A zone with two qualifying
            // sectors gives 2 × 12 = 24 terms.
            if (new EnergeticSectorServices(energeticSector).containsOuterShellConstruction())
            {
                for (int month = 1; month <= 12; month++)
                {
                    astNodeList.add(FormulaQ_cool_net_princ_seci_m.getTree(energeticSector, month));
                }
            }
        }

        ASTNode result = new ASTSummation(astNodeList);
        // The tree is stored so that later calls for the same zone take the cached path above.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);

        return result;
    }
}
