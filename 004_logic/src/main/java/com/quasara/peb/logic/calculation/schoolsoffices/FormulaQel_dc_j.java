/*
 * Supplies the annual delivered cold amount of a cold demander, and sums it over all demanders of
 * a mixed production system's cooling part. The per-demander value goes through
 * FormulaVersionHelper, and the V4 variant reads the amount straight from an element attribute;
 * nothing here is cached.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.elements.ColdDemander;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQel_dc_j {

    private static Class FORMULA_CLASS = FormulaQel_dc_j.class;

    protected static Logger log = LogManager.getLogger(FormulaQel_dc_j.class);

    public static ASTNode getTree(ColdDemander coldDemander) {
        // Passes this class and the demander to FormulaVersionHelper, which chooses the variant to
        // call; getTreeV4 is the variant annotated for V4.
        return FormulaVersionHelper.invoke(FORMULA_CLASS, coldDemander);
    }
    
    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(ColdDemander coldDemander) {
        // The V4 value is the demander's COLD_DEMANDER_ANNUAL_DELIVERY_COLD_AMOUNT attribute,
        // wrapped as a constant node.
        return new ASTNumber(coldDemander.getAttribute(ElementAttributesExtend.COLD_DEMANDER_ANNUAL_DELIVERY_COLD_AMOUNT));
    }

    /**
     * Goes through getTree rather than getTreeV4, so each demander's term follows the version
     * selection.
     */
    public static ASTNode summationOfColdDemanders(MixedProductionSystem mixedProductionSystem) {

        ColdProductionSystem coldProductionSystem = mixedProductionSystem.getCooling();
        List<ASTNode> qdel_dc = new ArrayList<>();
        // The demanders come from the cooling system returned by getCooling; the sum has one term
        // per demander.
        for (ColdDemander coldDemander : coldProductionSystem.getColdDemanders()) {
            qdel_dc.add(FormulaQel_dc_j.getTree(coldDemander));
        }
        return new ASTSummation(qdel_dc);

    }

}
