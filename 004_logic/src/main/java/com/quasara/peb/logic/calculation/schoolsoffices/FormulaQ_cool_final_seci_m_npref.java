/*
 * Builds the monthly final cooling energy of the non-preferential cold production as an expression
 * tree, either for the whole sector or for one cold production system. Each public getTree hands
 * off to FormulaVersionHelper with a discriminator, and the getTreeVn methods carry
 * @CalculationVersion tags that pair a version with that discriminator. Every variant multiplies
 * (1 - F_cool_pref) by the monthly gross need from FormulaQ_cool_gross_seci_m and divides by a
 * generation efficiency. When that efficiency evaluates to 0, the variant returns a literal 0
 * instead. The sector variants read and fill the FormulaResultHolder cache and run concept
 * innovation, while the per-system variants build a fresh tree on every call.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;

public class FormulaQ_cool_final_seci_m_npref {

    /**
     * Cache and trace key used by the sector-wide variants; their cache calls also pass the sector
     * and month.
     */
    private static Class<?> FORMULA_CLASS = FormulaQ_cool_final_seci_m_npref.class;

    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        // Tagged DISCRIMINATOR_1, so only the sector-wide overloads below are candidates and the
        // per-system ones are not.
        return FormulaVersionHelper.invoke(FormulaQ_cool_final_seci_m_npref.class, Discriminator.DISCRIMINATOR_1, energeticSector, month);
    }

    @CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.DISCRIMINATOR_1)
    public static ASTNode getTreeV1(EnergeticSector energeticSector, int month) {

        // check if already calculated
        Double val = null;
        // A cache hit returns only the stored number as a leaf, so the subtree, the innovation
        // step and the tracing are skipped on repeated calls for the same sector and month.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }

        // The ngen tree is evaluated right away to test for zero. A zero return skips the cache
        // write and concept innovation, so the next call recomputes it.
        ASTNode ngenBiggestRatio = FormulaNgen_cool_npref.getTree(energeticSector, month);
        // if ngen = 0 then Q_FINAL = 0 instead of formula
        if (ngenBiggestRatio.eval().doubleValue() == 0.0) {
            return new ASTNumber((0.0));
        }

        ASTNode f_cool_pref = new ASTSub(1.0, FormulaF_cool_pref.getTree(energeticSector));
        ASTNode q_cool_gross = FormulaQ_cool_gross_seci_m.getTree(energeticSector, month);

        // Example: F_cool_pref 0.3, gross need 1000 and ngen 2.5 give (0.7 × 1000) / 2.5 = 280.
        ASTNode res = new ASTDiv(new ASTMul(f_cool_pref, q_cool_gross), ngenBiggestRatio);

        // apply innovation if any
        res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res,
                ElementAttributes.COOL_FINAL_NPREF_NEEDS_FZ);

        // trace if needed
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_cool_final_seci_m_npref(" + month + ")", res, energeticSector);
        }

        // The most recent applied innovation is read right after applyConceptInnovation, so the
        // stored result is tagged with the innovation just applied to this tree.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res,
                ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);

        return res;
    }

    @CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.DISCRIMINATOR_1)
    public static ASTNode getTreeV2(EnergeticSector energeticSector, int month) {

        // check if already calculated
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }

        // V2 adds the free chilling factor

        ASTNode freeChillingFactor = new ASTSub(1.0, FormulaFcool_m_free_npref.getTree(energeticSector, month));

        ASTNode ngenBiggestRatio = FormulaNgen_cool_npref.getTree(energeticSector, month);
        // if ngen = 0 then Q_FINAL = 0 instead of formula
        if (ngenBiggestRatio.eval().doubleValue() == 0.0) {
            return new ASTNumber((0.0));
        }

        ASTNode f_cool_pref = new ASTSub(1.0, FormulaF_cool_pref.getTree(energeticSector));
        ASTNode q_cool_gross = FormulaQ_cool_gross_seci_m.getTree(energeticSector, month);

        // Same as V1 with an extra (1 - Fcool_m_free_npref) factor. With a free-chilling share of
        // 0.2, the example above becomes 0.7 × 0.8 × 1000 / 2.5 = 224.
        ASTNode res = new ASTDiv(new ASTMultiplication(f_cool_pref, freeChillingFactor, q_cool_gross), ngenBiggestRatio);

        // apply innovation if any
        res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res,
                ElementAttributes.COOL_FINAL_NPREF_NEEDS_FZ);

        // trace if needed
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_cool_final_seci_m_npref(" + month + ")", res, energeticSector);
        }

        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res,
                ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);

        return res;
    }

    public static ASTNode getTree(EnergeticSector energeticSector, ColdProductionSystem coldProductionSystem, int month) {
        // Tagged DISCRIMINATOR_2, so dispatch reaches the per-system overloads, which use the
        // given system's own generation efficiency instead of the sector's non-preferential one.
        return FormulaVersionHelper.invoke(FormulaQ_cool_final_seci_m_npref.class, Discriminator.DISCRIMINATOR_2, energeticSector, coldProductionSystem,
                month);
    }

    @CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.DISCRIMINATOR_2)
    public static ASTNode getTreeV1(EnergeticSector energeticSector, ColdProductionSystem coldProductionSystem, int month) {

        // Unlike the sector variants, these per-system versions never consult or fill the cache,
        // run concept innovation or trace.
        ASTNode ngen = FormulaNgen_cool.getTree(coldProductionSystem, month);
        // if ngen = 0 then Q_FINAL = 0 instead of formula
        if (ngen.eval().doubleValue() == 0.0) {
            return new ASTNumber((0.0));
        }

        ASTNode f_cool_pref = new ASTSub(1.0, FormulaF_cool_pref.getTree(energeticSector));
        ASTNode q_cool_gross = FormulaQ_cool_gross_seci_m.getTree(energeticSector, month);

        return new ASTDiv(new ASTMultiplication(f_cool_pref, q_cool_gross), ngen);
    }

    @CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.DISCRIMINATOR_2)
    public static ASTNode getTreeV2(EnergeticSector energeticSector, ColdProductionSystem coldProductionSystem, int month) {

        ASTNode ngen = FormulaNgen_cool.getTree(coldProductionSystem, month);
        // if ngen = 0 then Q_FINAL = 0 instead of formula
        if (ngen.eval().doubleValue() == 0.0) {
            return new ASTNumber((0.0));
        }

        // V2 adds the free chilling factor
        ASTNode freeChillingFactor = new ASTSub(1.0,
                FormulaFcool_m_free.getTree(energeticSector.getInstallationCooling(), coldProductionSystem, month));

        // this is part of computing k
        ASTNode sumPgenCoolNPrefColdSystems = new ASTNumber((0.0)); // initialize with 0
        // Adds P_gen_cool of every non-preferential system of the sector's cooling installation
        // into a left-nested sum tree that starts from 0.
        for (ColdProductionSystem system : PreferentialSystemServices.getNonPreferentialColdProductionSystems(energeticSector
                .getInstallationCooling())) {
            sumPgenCoolNPrefColdSystems = new ASTSum(sumPgenCoolNPrefColdSystems, FormulaP_gen_cool.getTree(system)); // sum
        }

        // Share k of the non-preferential fraction given to this system by its P_gen_cool: with
        // F_cool_pref 0.3 and this system at 40 out of a total of 100, k = 0.7 × 40 / 100 = 0.28.
        ASTNode f_cool_m_npref_k = new ASTMul(new ASTSub(1.0, FormulaF_cool_pref.getTree(energeticSector)), new ASTDiv(
                FormulaP_gen_cool.getTree(coldProductionSystem), sumPgenCoolNPrefColdSystems));

        ASTNode q_cool_gross = FormulaQ_cool_gross_seci_m.getTree(energeticSector, month);

        // Continuing the example with a free-chilling share of 0.2, gross need 1000 and ngen 2.5:
        // 0.28 × 0.8 × 1000 / 2.5 = 89.6.
        return new ASTDiv(new ASTMultiplication(f_cool_m_npref_k, freeChillingFactor, q_cool_gross), ngen);
    }

}
