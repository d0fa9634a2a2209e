/*
 * Builds the generation efficiency of a heat production system as a formula tree, as formulas 4
 * and 5 of annex XII. A central boiler on non-solid fuel takes the appliance efficiency, plus a
 * condensing correction when it condenses, times the system factor. A heat pump takes the
 * appliance efficiency times the system factor. Any other system yields 0.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.FormulaVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Conversion formula - Residential - Systems Efficiency
 *<p>
 * F04
 *
 * Rend_sys_ch_j (-)	/! Rendement de la génération en fonction des installations (%)/
 *<p>
 */
@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.XII, formulaIds = {4, 5})
public class FormulaEtaSys {

    private static final Logger log = LogManager.getLogger(FormulaEtaSys.class);

    public static ASTNode getTree(ET_HeatProductionSystem system) {

        ASTNode nsys = new ASTNumber(0.);

        // The boiler test comes first, so a system that matches both tests follows the boiler
        // path.
        if (system.getService(ServiceOptions.SOURCE_CALCULATION).isCentralBoiler() && system.getAttribute(ElementAttributes.GENERATOR_FUEL_TYPE,
                ElementAttributes.class) != ElementAttributes.FUEL_SOLID) {

            // F04.1

            ASTNode boilerEta;

            // Will the boiler be condensing?
            if (system.getAttribute(ElementAttributesExtend.WITH_CONDENSATION, Boolean.class)) {
                // Condensing boilers

                Double theta30 = system.getAttribute(ElementAttributes.GENERATOR_THETA_30, Double.class);


                // Only the 0.003 × (θ30 − θave) correction is scaled by the NCV/GCV factor, and it
                // is added to the appliance efficiency. For example, a factor of 0.9 with θ30 30
                // and θave 40 adds 0.9 × 0.003 × −10 = −0.027.
                boilerEta = new ASTSum(

                        FormulaEta_app.getTree(system),
                        new ASTMultiplication(
                                Formulafl_h.getTree((AbstractSystem) system),
                                new ASTNumber(0.003),
                                new ASTSub(theta30, FormulaTheta_ave_boiler.getTree(system))));

            } else {
                // Non Condensing boilers

                boilerEta = FormulaEta_app.getTree(system);
            }

            // f(sys)i
            nsys = new ASTMul(boilerEta, Formulaf_sys.getTree(system));
        }
        // F04.2
        else if (system.isHeatPump(ServiceOptions.SOURCE_CALCULATION)) {
            // Heat pumps get no condensing correction.
            nsys = new ASTMul(FormulaEta_app.getTree(system), Formulaf_sys.getTree(system));
        }

        return nsys;

    }

}
