/*
 * Builds, for one functional zone and month, an expression tree for the primary energy of
 * cogenerators. Each cogenerator's FormulaWcogen_m_i term is multiplied by 3.6 and by the regional
 * fuel factor for cogenerator electricity, and the terms are summed. getTree hands off to
 * FormulaVersionHelper, and the annotated methods hold the two ways of finding cogenerators. Both
 * read and write FormulaResultHolder, keyed on this class, zone and month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Primary energy demand with cogeneration
 */
public class FormulaEp_cogen_m {
    private static final Logger log = LogManager.getLogger(FormulaEp_cogen_m.class);
    /**
     * The class that is passed to FormulaVersionHelper and used as the key for cached results and
     * traces.
     */
    private static Class FORMULA_CLASS = FormulaEp_cogen_m.class;

    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone, month);
    }

    /**
     * Any visible heat production system flagged as a cogenerator counts as one term, whichever
     * installation holds it.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(FunctionalZone functionalZone, int month) {
        Double val;
        // A cached value short-circuits the whole build and comes back as a bare number, so the
        // caller gets no sub-tree and no trace is written.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
            return new ASTNumber(val);
        }
        // The factor depends only on the region, so it is built once and shared by every
        // cogenerator term.
        ASTNode fp = Formulafp.getTree(ElementAttributes.FUEL_ELECTRICITY_FROM_COGENERATOR, functionalZone.getRegion());

        List<ASTNode> list = new ArrayList<>();

        for (HeatProductionSystem system : AbstractElementUtil.getAllVisibleElement(functionalZone, HeatProductionSystem.class)) {
            if (system.isCogenerator()) {
                // Example: a cogenerator whose FormulaWcogen_m_i term is 100, with fp 2, adds 3.6
                // × 100 × 2 = 720.
                list.add(new ASTMul(new ASTNumber(3.6), new ASTMul(FormulaWcogen_m_i.getTree(system, month), fp)));
            }
        }

        ASTNode Ep_cogen_m = new ASTSummation(list);

        // The CogenPrimaryNeeds concept innovation is applied last, before caching the result
        Ep_cogen_m = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, Ep_cogen_m, ElementAttributes.COGEN_PRIMARY_NEEDS);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Ep_cogen_m(" + month + ")", Ep_cogen_m, functionalZone);
        }

        // The result is cached after the concept innovation step, so a later cache hit returns the
        // value with the innovation already included.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Ep_cogen_m,
            ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);

        return Ep_cogen_m;
    }

    /**
     * Sums the cogenerators of the heating and ECS installations
     */
    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(FunctionalZone functionalZone, int month) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode fp = Formulafp.getTree(ElementAttributes.FUEL_ELECTRICITY_FROM_COGENERATOR, functionalZone.getRegion());

        List<ASTNode> list = new ArrayList<>();
        // Here, only cogenerators reached through the mixed production systems of visible heating
        // installations count, and the heating side of each system is passed on together with its
        // installation.
        for (InstallationHeating installationHeating : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationHeating.class)) {
            for (MixedProductionSystem mixedProductionSystem : installationHeating.getMixedProductionSystems()) {
                if (mixedProductionSystem.isCogenerator()) {
                    list.add(new ASTMul(new ASTNumber(3.6), new ASTMul(FormulaWcogen_m_i.getTree(mixedProductionSystem.getHeating(), month, installationHeating), fp)));
                }
            }
        }

        // A system can also appear under an ECS installation; it then adds a second term, computed
        // from its ECS side with that installation.
        for (InstallationECS installationECS : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationECS.class)) {
            for (MixedProductionSystem mixedProductionSystem : installationECS.getMixedProductionSystems()) {
                if (mixedProductionSystem.isCogenerator()) {
                    list.add(new ASTMul(new ASTNumber(3.6), new ASTMul(FormulaWcogen_m_i.getTree(mixedProductionSystem.getEcs(), month, installationECS), fp)));
                }
            }
        }

        ASTNode res = new ASTSummation(list);
        res = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, res, ElementAttributes.COGEN_PRIMARY_NEEDS);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaEp_cogen_m(" + month + ")", res, functionalZone);
        }

        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res,
            ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);

        return res;
    }
}
