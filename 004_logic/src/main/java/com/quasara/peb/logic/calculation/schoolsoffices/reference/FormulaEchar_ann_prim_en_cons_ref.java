/*
 * Builds the expression tree for a functional zone's annual reference primary energy consumption
 * in two variants, tagged V1 and V3. V1 walks the zone's spaces to collect three per-space term
 * lists and weights them together with the zone's floor and total areas. V3 adds twelve monthly
 * trees, each summing the heating, cooling, water, auxiliary and lighting reference terms. V1 and
 * the monthly tree share FormulaResultHolder as a cache keyed by this class and the zone, plus the
 * month for monthly trees, so a repeated call returns a plain number node.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTFloor;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaAt;
import com.quasara.peb.logic.calculation.residential.FormulaV_supply_new;
import com.quasara.peb.logic.calculation.residential.Formulat_day;
import com.quasara.peb.logic.calculation.residential.Formulat_night;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaAf;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaLrmr;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaVsupply_min_rmr;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.auxiliary.FormulaEp_aux_m_ref;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.cool.FormulaEp_cool_m_ref;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.heat.FormulaEp_heat_m_ref;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.light.FormulaEp_light_m_ref;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.water.FormulaEp_water_m_ref;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Echar, ann, prim, en, cons, ref
 * <p/>
 * V1 : computed from floor area, total area and the ventilation flows of the spaces
 * <p/>
 * V3 : sum of the monthly reference primary energy consumptions
 * </p>
 */
public class FormulaEchar_ann_prim_en_cons_ref {

    /**
     * Single key under which V1 and the monthly tree cache and trace their results.
     */
    private static final Class<?> FORMULA_CLASS = FormulaEchar_ann_prim_en_cons_ref.class;

    public static ASTNode getTree(FunctionalZone functionalzone) {
        return FormulaVersionHelper.invoke(FormulaEchar_ann_prim_en_cons_ref.class, functionalzone);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(FunctionalZone functionalzone) {
        Double val;
        // A cached value for this zone short-circuits the build and is returned as a constant
        // node, so no new trace is written for it.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalzone)) != null) {
            return new ASTNumber(val);
        }
        ASTNode coef1 = new ASTNumber(105.0);
        ASTNode coef2 = new ASTNumber(175.0);
        ASTNode coef3 = new ASTNumber(50.0);
        ASTNode coef4 = new ASTNumber(35.0);
        ASTNode coef5 = new ASTNumber(0.7);
        ASTNode Af = FormulaAf.getTree(functionalzone);
        ASTNode Ate = FormulaAt.getTree(functionalzone);

        List<ASTNode> sum1 = new ArrayList<>();
        List<ASTNode> sum2 = new ArrayList<>();
        List<ASTNode> sum3 = new ArrayList<>();

        // Every kept space of every energetic sector of every ventilation zone adds one entry to
        // each of the three lists.
        for (VentilationZone vz : functionalzone.getVentilationZones()) {
            for (EnergeticSector es : vz.getEnergeticSectors()) {
                for (Space s : es.getSpaces()) {
                    // Spaces for which no surface is needed add nothing to any of the sums.
                    if (!SpaceServices.isSurfaceNeeded(s)) continue;

                    sum1.add(FormulaVsupply_min_rmr.getTree(s, true));

                    // The counted supply flow is the larger of the new supply flow and the
                    // flag-false minimum; subtracting the flag-true minimum gives the part above
                    // that minimum.
                    ASTNode Vsupply_rmr = new ASTMax(FormulaV_supply_new.getTree(s),
                            FormulaVsupply_min_rmr.getTree(s, false));
                    sum2.add(new ASTSub(Vsupply_rmr, FormulaVsupply_min_rmr.getTree(s, true)));

                    // Per-space term is floor(Lrmr^0.8 × (t_day + t_night) × usage surface); for
                    // example Lrmr 1, t_day 10, t_night 4 and a surface of 20 give floor(1 × 14 ×
                    // 20) = 280.
                    ASTNode term = new ASTPow(FormulaLrmr.getTree(s), new ASTNumber(0.8));
                    ASTNode sum = new ASTNumber(0.0);
                    ASTNode tday = Formulat_day.getTree();
                    ASTNode tnight = Formulat_night.getTree();

                    sum = new ASTSum(sum, new ASTSum(tday, tnight));

                    term = new ASTMul(term, sum);
                    term = new ASTMul(term, new ASTNumber(s.getAttribute(ElementAttributes.USAGE_SURFACE)));

                    // Flooring happens per space before summation, so fractional parts are dropped
                    // space by space rather than on the total.
                    sum3.add(new ASTFloor(term));
                }
            }
        }

        // Value = 105·Af + 175·At + 50·Σsum1 + 35·Σsum2 + 0.0007·Σsum3; with Af 100 and At 200 the
        // first two terms give 10500 + 35000 = 45500.
        ASTNode value = new ASTMul(coef1, Af);
        value = new ASTSum(value, new ASTMul(coef2, Ate));
        value = new ASTSum(value, new ASTMul(coef3, new ASTSummation(sum1)));
        value = new ASTSum(value, new ASTMul(coef4, new ASTSummation(sum2)));
        // The 0.7 and 0.001 nodes multiply to 0.0007, so the 280 from the example above adds
        // 0.196.
        value = new ASTSum(value, new ASTMul(new ASTMul(coef5, new ASTNumber(0.001)), new ASTSummation(sum3)));

        // Stored before tracing so that later calls for the same zone return the cached number.
        FormulaResultHolder.setResult(FORMULA_CLASS, value, functionalzone);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Echar_ann_prim_en_cons_ref", value, functionalzone);
        }

        return value;
    }

    /**
     * This annual level is not cached itself, but each monthly tree is, so a month already built
     * comes back as a number.
     */
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(FunctionalZone functionalZone) {

        ASTNode sum = new ASTNumber(0.0);
        for (int month = 1; month <= 12; month++) {
            sum = new ASTSum(sum, getTree(functionalZone, month));
        }
        return sum;
    }

    /**
     * Monthly reference value, cached per zone and month, built by adding the five end-use trees
     * onto a 0.0 seed.
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
            return new ASTNumber(val);
        }
        ASTNode sum = new ASTNumber(0.0);
        sum = new ASTSum(sum, FormulaEp_heat_m_ref.getTree(functionalZone, month));
        sum = new ASTSum(sum, FormulaEp_cool_m_ref.getTree(functionalZone, month));
        sum = new ASTSum(sum, FormulaEp_water_m_ref.getTree(functionalZone, month));
        sum = new ASTSum(sum, FormulaEp_aux_m_ref.getTree(functionalZone, month));
        sum = new ASTSum(sum, FormulaEp_light_m_ref.getTree(functionalZone, month));
        // The month in the trace label keeps a zone's twelve entries apart.
        FormulaResultHolder.setResult(FORMULA_CLASS, sum, functionalZone, month);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Echar_ann_prim_en_cons_ref(" + month + ")", sum, functionalZone);
        }
        return sum;
    }
}
