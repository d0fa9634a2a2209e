/*
 * Builds the monthly primary-energy tree for electricity from cogeneration in a functional zone.
 * Both versions first return a cached value from FormulaResultHolder when one exists. Otherwise
 * they multiply cogenerated electricity by 3.6 and by the fp factor for
 * FUEL_ELECTRICITY_FROM_COGENERATOR in the zone's region. The product is then adjusted for
 * COGEN_PRIMARY_NEEDS, traced when debug is on, and stored back, so later calls for the same zone
 * and month hit the cache.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulafp;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaEp_cogen_m {

    /**
     * Key under which results of this formula are cached and traced.
     */
    private static final Class<?> FORMULA_CLASS = FormulaEp_cogen_m.class;

    protected static Logger log = LogManager.getLogger(FormulaEp_cogen_m.class);

    /**
     * Dispatch goes through FormulaVersionHelper to the V1 or V4 variant.
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        return FormulaVersionHelper.invoke(FormulaEp_cogen_m.class, functionalZone, Integer.valueOf(month));
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(FunctionalZone functionalZone, int month) {
        Double val = null;
        // A non-null cached Double short-circuits the build and is returned as a plain number
        // node, so the tree structure is lost on cache hits.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
            return new ASTNumber(val);
        }

        // The fp tree is built once and shared by every cogenerator term.
        ASTNode fp = Formulafp.getTree(ElementAttributes.FUEL_ELECTRICITY_FROM_COGENERATOR,
                functionalZone.getRegion());

        List<ASTNode> list = new ArrayList<>();

        // V1 looks at both cold and heat production systems, taking only cogenerators; each one
        // adds 3.6 × (Wcogen_m × fp) as its own term. With no cogenerator the summation has no
        // terms.
        for (ColdProductionSystem system : AbstractElementUtil.getAllVisibleElement(functionalZone,
                ColdProductionSystem.class)) {
            if (system.isCogenerator()) {
                list.add(new ASTMul(new ASTNumber(3.6), new ASTMul(FormulaWcogen_m.getTree(system, month), fp)));
            }
        }

        for (HeatProductionSystem system : AbstractElementUtil.getAllVisibleElement(functionalZone,
                HeatProductionSystem.class)) {
            if (system.isCogenerator()) {
                list.add(new ASTMul(new ASTNumber(3.6), new ASTMul(FormulaWcogen_m.getTree(system, month), fp)));
            }
        }

        ASTNode res = new ASTSummation(list);
        res = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, res,
                ElementAttributes.COGEN_PRIMARY_NEEDS);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaEp_cogen_m(" + month + ")", res, functionalZone);
        }

        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res,
                ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);

        return res;
    }

    /**
     * V4 no longer iterates systems here; one zone-level Wcogen tree replaces the per-system
     * terms.
     */
    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(FunctionalZone functionalZone, int month) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode fp = Formulafp.getTree(ElementAttributes.FUEL_ELECTRICITY_FROM_COGENERATOR,
                functionalZone.getRegion());

        ASTNode wcogenTerm;
        // The zone's regulation context picks the Wcogen_util_m tree when it is VL non-residential
        // new or IER from 2027, and the Wcogen_sum_m tree otherwise.
        if (VersionDependantValues.getInstance()
                .isVLNonResidentialNewOrIERFrom2027(functionalZone)) {
            wcogenTerm = FormulaWcogen_util_m.getTree(functionalZone, month);
        } else {
            wcogenTerm = FormulaWcogen_sum_m.getTree(functionalZone, month);
        }

        // Same factoring as each V1 term: 3.6 × (Wcogen × fp).
        ASTNode res = new ASTMul(3.6, new ASTMul(wcogenTerm, fp));
        return finalizeCogenResult(res, functionalZone, month);
    }

    /**
     * Shared tail for V4; it repeats V1's steps in the same order: adjust, trace, then store the
     * adjusted tree with the concept-innovation value read after the adjustment.
     */
    private static ASTNode finalizeCogenResult(ASTNode res, FunctionalZone functionalZone, int month) {
        res = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, res,
                ElementAttributes.COGEN_PRIMARY_NEEDS);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaEp_cogen_m(" + month + ")", res, functionalZone);
        }

        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res,
                ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);

        return res;
    }
}
