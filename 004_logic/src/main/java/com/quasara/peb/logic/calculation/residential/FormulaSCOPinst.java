/*
 * Builds the installed SCOP tree as the product of six correction factors and SCOP_on. Each
 * subtree comes from its own formula class for the same generator and installation. The
 * one-argument overload passes a null installation, so every sub-formula that takes
 * parentInstallation receives null through it.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class FormulaSCOPinst
 */
public class FormulaSCOPinst {

    //
    // Fields
    //

    @SuppressWarnings({
            "unused",
            "rawtypes"
    })
    private static Class FORMULA_CLASS = FormulaSCOPinst.class;
    protected static Logger log = LogManager.getLogger(FormulaSCOPinst.class);

    //
    // Static Methods
    //

    /**
     * $SCOP_{inst} = f_{\theta;em}*f_{\theta;source}*f_{\delta\theta} * f_{pumps}*f_{AHU}*f_{dim;gen;heat} *
     * SCOP_{on}$
     *
     * @param heatPump
     * @return
     */
    public static ASTNode getTree(ET_HeatProductionSystem heatPump) {
        // The ET_HeatProductionSystem is passed where an IGenerator is expected. Because no parent
        // installation is available on this path, null is passed for it.
        return getTree(null, heatPump);
    }

    public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation,
            IGenerator heatProductionSystem) {

        ASTNode f_theta_em = FormulaF_theta_em.getTree(parentInstallation, heatProductionSystem);
        ASTNode f_theta_source = FormulaF_theta_source.getTree(heatProductionSystem);
        ASTNode f_delta_theta = Formulafdelta_theta.getTree(parentInstallation, heatProductionSystem);
        ASTNode f_pumps = Formulafpumps.getTree(parentInstallation, heatProductionSystem);
        ASTNode f_AHU = FormulafAHU.getTree(heatProductionSystem);
        ASTNode f_dim_gen_heat = FormulaF_dim_gen_heat.getTree(heatProductionSystem);
        // The subtrees are built in this order, so if one throws, the later ones are never built.
        // FormulaSCOPon.getTree can throw ValidationException when a visible and editable SCOP
        // value exceeds 10.
        ASTNode SCOPon = FormulaSCOPon.getTree(parentInstallation, heatProductionSystem);

        // All seven factors go into one ASTMultiplication. For example, f_theta_em 0.9, the other
        // factors 1, and SCOP_on 4.0 give 3.6.
        return new ASTMultiplication(f_theta_em, f_theta_source, f_delta_theta, f_pumps, f_AHU, f_dim_gen_heat,
                SCOPon);

    }

}
