/*
 * Builds the installed SGUE tree for a gas heat pump as the product of five correction factors and
 * SGUE_heat. The emission and source temperature factors come from gas-specific formulas. The
 * delta-theta, AHU and sizing factors come from the same classes FormulaSCOPinst uses, and this
 * product has no pump factor.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class FormulaSGUE_inst
 */
public class FormulaSGUE_inst {

    //
    // Fields
    //

    @SuppressWarnings({
            "unused"
    })
    protected static Logger log = LogManager.getLogger(FormulaSGUE_inst.class);


    //
    // Static Methods
    //

    /**
     * $SGUE_{inst} = f_{\theta;em;gasHP}*f_{\theta;source;gasHP}* f_{\delta\theta} * f_{AHU} * f_{dim;gen;heat}
     * * SGUE_{heat}$
     * @param parentInstallation
     * @param heatProductionSystem
     * @return
     */
    public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation, IGenerator heatProductionSystem) {

        ASTNode f_theta_em = FormulaF_theta_em_gas_HP.getTree(parentInstallation, heatProductionSystem);
        ASTNode f_theta_source = FormulaF_theta_source_gas_HP.getTree(heatProductionSystem);
        ASTNode f_delta_theta = Formulafdelta_theta.getTree(parentInstallation, heatProductionSystem);
        ASTNode f_AHU = FormulafAHU.getTree(heatProductionSystem);
        ASTNode f_dim_gen_heat = FormulaF_dim_gen_heat.getTree(heatProductionSystem);
        // This builds a fresh SGUE_heat tree, separate from the one FormulaSAEF_heat builds for
        // the same generator.
        ASTNode SGUE_heat = FormulaSGUE_heat.getTree(parentInstallation, heatProductionSystem);

        // For example, f_theta_em 0.95, the other factors 1, and SGUE_heat 1.3 give 1.235.
        return new ASTMultiplication(f_theta_em, f_theta_source, f_delta_theta, f_AHU, f_dim_gen_heat, SGUE_heat);
    }




}
