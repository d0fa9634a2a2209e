/*
 * Builds the monthly fan energy expression for an air-based soil precooling installation: 0.167 ×
 * tm × w_soil_air_m × term1. Term1 multiplies the cooling ventilation factor times the supply flow
 * (converted from per hour to per second), a friction factor, the length-to-diameter ratio, and
 * the square of the flow velocity through the tubes. The supply flow is summed over every
 * energetic sector of the precooling's ventilation zone. The friction factor is chosen by
 * evaluating the Reynolds number immediately, while the tree is still being built.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formula_Re;
import com.quasara.peb.logic.calculation.residential.Formula_f_tlam;
import com.quasara.peb.logic.calculation.residential.Formula_f_turb;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.services.UnitConverterServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Formula to compute Wsoil,air,m
 */
public class FormulaWsoil_air_m {

    private static Class FORMULA_CLASS = FormulaWsoil_air_m.class;

    public static ASTNode getTree(InstallationPreCooling preCooling, int month) {
        ASTNode tm = Formulatm.getTree(month);

        // FormulaFvent_cool_j returns a number here, so the ventilation factor enters the tree as
        // a constant rather than a subtree.
        ASTNode fventcoolj = new ASTNumber(FormulaFvent_cool_j.getTree(preCooling.getVentilationZone()));

        ASTNode w_soil_air_m = Formulaw_soil_air_m.getTree(preCooling, month);

        ASTNode l_tube = new ASTNumber((Number) preCooling.getAttribute(ElementAttributes.TUBE_LENGTH, Double.class));
        // The internal diameter is stored in millimetres and converted to metres before it is used
        // in l/d and in the cross-section.
        ASTNode d_tube = new ASTNumber(UnitConverterServices.convertmmTOm(preCooling.getAttribute(ElementAttributes.TUBE_INTERN_DIAMETER, Double.class)));
        ASTNode n_tube = new ASTNumber(preCooling.getAttribute(ElementAttributes.NUMBER_OF_PARALLEL_TUBE, Integer.class).doubleValue());

        List<ASTNode> listVsupply = new ArrayList<>();
        // The design supply flow is the sum of the supply flows of every energetic sector in the
        // ventilation zone.
        for (EnergeticSector es : preCooling.getVentilationZone().getEnergeticSectors()) {
            listVsupply.add(FormulaVsupply_seci.getTree(es));
        }
        ASTNode VsupplyDesignPrecool = new ASTSummation(listVsupply);
        ASTNode re = Formula_Re.getTree(preCooling);
        ASTNode f;
        // Re is evaluated now: below 2300 the laminar friction factor is used, otherwise the
        // turbulent one.
        if (re.eval() < 2300) {
            f = Formula_f_tlam.getTree(preCooling);
        } else {
            f = Formula_f_turb.getTree(preCooling);
        }

        // 3600 × n × π/4 × d² is the total cross-section of the n parallel tubes scaled by 3600,
        // so dividing the hourly flow by it gives a velocity per second.
        ASTNode divisor1 = new ASTMultiplication(new ASTNumber(3600.0), n_tube, new ASTDiv(Math.PI, 4), new ASTPow(d_tube, 2.));
        ASTNode term1 = new ASTMultiplication(new ASTDiv(new ASTMul(fventcoolj, VsupplyDesignPrecool), 3600), f, new ASTDiv(l_tube, d_tube), new ASTPow(new ASTDiv(VsupplyDesignPrecool, divisor1), 2.));
        // Example: with tm = 10 and w = 1, a term1 of 6 gives 0.167 × 10 × 1 × 6 = 10.02.
        return new ASTMultiplication(new ASTNumber(0.167), tm, w_soil_air_m, term1);
    }

}
