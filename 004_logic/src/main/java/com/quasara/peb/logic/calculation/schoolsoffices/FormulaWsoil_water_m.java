/*
 * Builds the monthly pump and fan energy expression for a water-based soil precooling
 * installation, with the implementation picked by calculation version. Both variants return 0.278
 * × tm × w_soil_water_m × (term1 + term2). Term1 is the water circuit loss, built from the single
 * water flow v_w, a friction factor chosen by Reynolds number, l/d, a constant 500 and the squared
 * water velocity. Term2 is 150 times the air supply flow per second. In V1 a single zone-level
 * ventilation factor scales both terms. In V3 the largest per-functional-part factor scales only
 * term1, and term2 uses a flow weighted per functional part.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formula_Re;
import com.quasara.peb.logic.calculation.residential.Formula_f_tlam;
import com.quasara.peb.logic.calculation.residential.Formula_f_turb;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.services.UnitConverterServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Formula to compute Wsoil,water,m according to the target version of calculation
 */
public class FormulaWsoil_water_m {

    private static Class FORMULA_CLASS = FormulaWsoil_water_m.class;

    public static ASTNode getTree(InstallationPreCooling preCooling, int month) {
        // FormulaVersionHelper chooses among the methods below annotated with @CalculationVersion,
        // using this class and the same arguments.
        return FormulaVersionHelper.invoke(FormulaWsoil_water_m.class, preCooling, month);
    }

    /**
     * V1: the zone-level ventilation factor multiplies the whole sum, and term2 uses the air
     * supply flow summed over the ventilation zone's energetic sectors.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(InstallationPreCooling preCooling, int month) {

        ASTNode tm = Formulatm.getTree(month);

        ASTNode fventcoolj = new ASTNumber(FormulaFvent_cool_j.getTree(preCooling.getVentilationZone()));

        ASTNode w_soil_water_m = Formulaw_soil_water_m.getTree(preCooling, month);

        ASTNode v_w = new ASTNumber((Number) preCooling.getAttribute(ElementAttributes.TUBE_FLOW, Double.class));  // Il y a qu'un seul débit même si tubes en parallèle
        ASTNode l_tube = new ASTNumber((Number) preCooling.getAttribute(ElementAttributes.TUBE_LENGTH, Double.class));
        ASTNode d_tube = new ASTNumber(UnitConverterServices.convertmmTOm(preCooling.getAttribute(ElementAttributes.TUBE_INTERN_DIAMETER, Double.class)));
        ASTNode n_tube = new ASTNumber(preCooling.getAttribute(ElementAttributes.NUMBER_OF_PARALLEL_TUBE, Integer.class).doubleValue());

        List<ASTNode> listVsupply = new ArrayList<>();
        for (EnergeticSector es : preCooling.getVentilationZone().getEnergeticSectors()) {
            listVsupply.add(FormulaVsupply_seci.getTree(es));
        }
        ASTNode VsupplyDesignPrecool = new ASTSummation(listVsupply);
        ASTNode re = Formula_Re.getTree(preCooling); // " V_supply,design,seci " à spécifier selon les zones de ventilation

        ASTNode f;
        // Re is evaluated while building the tree: below 2300 the laminar friction factor applies,
        // otherwise the turbulent one.
        if (re.eval() < 2300) {
            f = Formula_f_tlam.getTree(preCooling);
        } else {
            f = Formula_f_turb.getTree(preCooling);
        }

        // v_w divided by this value is the water velocity per second across the n parallel tubes
        // of diameter d.
        ASTNode divisor1 = new ASTMultiplication(new ASTNumber(3600.0), n_tube, new ASTDiv(Math.PI, 4), new ASTPow(d_tube, 2.));
        ASTNode term1 = new ASTMultiplication(new ASTDiv(v_w, 3600), f, new ASTDiv(l_tube, d_tube), new ASTNumber(500.0), new ASTPow(new ASTDiv(v_w, divisor1), 2.));
        // Example: a summed supply flow of 3600 gives 150 × 1 = 150.
        ASTNode term2 = new ASTMul(150, new ASTDiv(VsupplyDesignPrecool, 3600));
        // Example: tm = 10, fvent = 0.5, w = 1, term1 = 50, term2 = 150 gives 0.278 × 10 × 0.5 × 1
        // × 200 = 278.
        return new ASTMultiplication(new ASTNumber(0.278), tm, fventcoolj, w_soil_water_m, new ASTSum(term1, term2));
    }

    /**
     * V3: the ventilation factor is taken per functional part of the ventilation zone instead of
     * once per zone, and it no longer multiplies the whole sum.
     */
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(InstallationPreCooling preCooling, int month) {
        ASTNode tm = Formulatm.getTree(month);
        ASTNode w_soil_water_m = Formulaw_soil_water_m.getTree(preCooling, month);

        ASTNode v_w = new ASTNumber((Number) preCooling.getAttribute(ElementAttributes.TUBE_FLOW, Double.class));  // Il y a qu'un seul débit même si tubes en parallèle
        ASTNode l_tube = new ASTNumber((Number) preCooling.getAttribute(ElementAttributes.TUBE_LENGTH, Double.class));
        ASTNode d_tube = new ASTNumber(UnitConverterServices.convertmmTOm(preCooling.getAttribute(ElementAttributes.TUBE_INTERN_DIAMETER, Double.class)));
        ASTNode n_tube = new ASTNumber(preCooling.getAttribute(ElementAttributes.NUMBER_OF_PARALLEL_TUBE, Integer.class).doubleValue());

        ASTNode re = Formula_Re.getTree(preCooling); // " V_supply,design,seci " à spécifier selon les zones de ventilation

        ASTNode f;
        if (re.eval() < 2300) {
            f = Formula_f_tlam.getTree(preCooling);
        } else {
            f = Formula_f_turb.getTree(preCooling);
        }

        ASTNode divisor1 = new ASTMultiplication(new ASTNumber(3600.0), n_tube, new ASTDiv(Math.PI, 4), new ASTPow(d_tube, 2.));


        // The maximum starts at 0, so a ventilation zone without functional parts makes term1
        // zero.
        ASTNode fvent_cool_max = new ASTNumber(0.0);

        List<ASTNode> list = new ArrayList<>();
        for (FunctionalPart functionalPart : preCooling.getVentilationZone().getFunctionalParts()) {
            ASTNode fvent_cool_fct_f = FormulaFvent_cool_j.getTree(functionalPart);
            ASTNode fV_add_day_cool_fct_f_m = FormulaF_V_add_day_cool_fctf_m.getTree(functionalPart, month);
            ASTNode Vhyg_fct_f = FormulaVsupply_seci.getTree(functionalPart);
            ASTNode Vadd_fct_f = FormulaVsupply_seci.getTree(functionalPart);
            // Flow is split by the additional-day cooling factor: (fvent − fVadd) × Vhyg + fVadd ×
            // Vadd. Example: fvent 0.6, fVadd 0.2 and flows of 100 give 0.4 × 100 + 0.2 × 100 =
            // 60.
            ASTNode fact1 = new ASTMul(new ASTSub(fvent_cool_fct_f, fV_add_day_cool_fct_f_m), Vhyg_fct_f);
            ASTNode fact2 = new ASTMul(fV_add_day_cool_fct_f_m, Vadd_fct_f);
            list.add(new ASTSum(fact1, fact2));

            fvent_cool_max = new ASTMax(fvent_cool_max, fvent_cool_fct_f);
        }

        // Only term1 carries the largest ventilation factor over the functional parts.
        ASTNode term1 = new ASTMultiplication(fvent_cool_max, new ASTDiv(v_w, 3600), f, new ASTDiv(l_tube, d_tube), new ASTNumber(500.0), new ASTPow(new ASTDiv(v_w, divisor1), 2.));
        // The weighted flows are summed over the functional parts and converted to per second
        // before the factor 150 is applied.
        ASTNode term2 = new ASTMul(150, new ASTDiv(new ASTSummation(list), 3600));
        return new ASTMultiplication(new ASTNumber(0.278), tm, w_soil_water_m, new ASTSum(term1, term2));
    }


}
