/*
 * Builds the production installation efficiency of a central boiler that burns a non-solid fuel,
 * and any other system gets a constant 0. The base value is the N30 efficiency scaled by the
 * NCV/GCV factor, with a condensing correction from the gap between theta_30 and the mean boiler
 * temperature. A sum of fixed-step penalties for location, burner, insulation, regulation and
 * hydraulic balance is then subtracted from it.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.validation.energeticmodel.GeneratorN30Validator;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula Eta_inst - Residential
 *
 * Rend_inst_ch (-) /! Rendement des installations de production/
 */
public class FormulaEtaInst {
    private static final Logger log = LogManager.getLogger(FormulaEtaInst.class);

    public static ASTNode getTree(ET_HeatProductionSystem system) {
        ASTNode result = new ASTNumber(0.);


        if (system.getService(ServiceOptions.SOURCE_CALCULATION).isCentralBoiler() && system.getAttribute(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class) != ElementAttributes.FUEL_SOLID) {

            ASTNode f_ncv_gcv = Formulafl_h.getTree((AbstractSystem) system);
            ASTNode eta_30 = new ASTNumber((Double) system.getAttribute(ElementAttributes.GENERATOR_N30, Double.class));
            final GeneratorN30Validator validator = GeneratorN30Validator.getInstance(ET_HeatProductionSystem.class);
            // The system's N30 data goes through the shared validator before the tree is built,
            // with null passed as the second argument.
            validator.validate(system, null);
            // Each penalty is a constant: 0.02 for a generator installed outside, 0.05 for a
            // burner set to cool, and 0.05 when control is not normal regime.
            ASTNumber f_loc = new ASTNumber(((Boolean) system.getAttribute(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE, Boolean.class)) ? 0.02 : 0.);
            ASTNumber f_regburn = new ASTNumber(((Boolean) system.getAttribute(ElementAttributesExtend.BURNER_TO_COOL, Boolean.class)) ? 0.05 : 0.);
            ASTNumber f_reg = new ASTNumber(((Boolean) system.getAttribute(ElementAttributesExtend.CONTROL_NORMAL_REGIME, Boolean.class)) ? 0. : 0.05);
            ASTNode f_insulation = Formulaf_insul.getTree(system);
            ASTNode f_hyd = new ASTNumber(0.);

            // The hydraulic penalty of 0.05 applies only at 400 kW or more without hydraulic
            // balance, so at 399 kW it stays 0.
            if ((Double) system.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class) >= 400 && !(Boolean) system.getAttribute(ElementAttributesExtend.HYDRAULIC_BALANCE, Boolean.class)) {
                f_hyd = new ASTNumber(0.05);
            }

            if ((Boolean) system.getAttribute(ElementAttributesExtend.WITH_CONDENSATION, Boolean.class)) {

                ASTNode theta_30 = new ASTNumber((Double) system.getAttribute(ElementAttributes.GENERATOR_THETA_30, Double.class));
                // The condensing case computes f × (η30 + 0.003 × (θ30 − θave)). With f 0.9, η30
                // 1.05, θ30 30 and θave 40, this gives 0.9 × 1.02 = 0.918.
                result = new ASTMul(f_ncv_gcv, new ASTSum(eta_30, new ASTMul(0.003, new ASTSub(theta_30, FormulaTheta_ave_boiler.getTree(system)))));

            } else {
                result = new ASTMul(f_ncv_gcv, eta_30);
            }


            List<ASTNode> list = new ArrayList<>();
            list.add(f_loc);
            list.add(f_regburn);
            list.add(f_insulation);
            list.add(f_reg);
            list.add(f_hyd);
            // The penalties are subtracted after the NCV/GCV scaling, so they are not scaled
            // themselves. For a generator installed outside, 0.918 becomes 0.898.
            result = new ASTSub(result, new ASTSummation(list));

        }


        return result;
    }

}
