/*
 * Builds, per ventilation zone and month, an expression for the pre-cooling factor. It is 1 −
 * e_precool_m × (Θ_precool_ref_max_m − Θ_e_V_cool_m) / (Θ_i − Θ_e_V_cool_m) when detailed
 * pre-cooling applies and is enabled, and 1.0 otherwise. The public getTree passes the call to
 * FormulaVersionHelper, and the two variants carry CalculationVersion V1 and V3 annotations. Each
 * variant caches its tree under the zone and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

public class FormulaRprecool_zonez_m {
    private static Class FORMULA_CLASS = FormulaRprecool_zonez_m.class;

    /**
     * Callers use this method rather than a versioned variant directly, so the selected
     * calculation version decides which implementation runs.
     */
    public static ASTNode getTree(VentilationZone ventilationZone, int month){
        return FormulaVersionHelper.invoke(FORMULA_CLASS, ventilationZone, month);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(VentilationZone ventilationZone, int month) {
        Double val=null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilationZone, month)) != null) {
            return new ASTNumber(val);
        }

        // Only the first ventilation system of the zone is used, so the zone must have at least
        // one.
        VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);

        InstallationPreCooling preCooling = ventilationSystem.getInstallationPreCooling();

        ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

        ASTNode result;
        // Both conditions must hold: the service says detailed pre-cooling encoding applies, and
        // the pre-cooling attribute is true. Otherwise the factor is a flat 1.0.
        if(ventilationSystem.getService(new ServiceOptions[0]).isDetailedPreCoolingEncodingApplicable()
                && ventilationSystem.getAttribute(ElementAttributes.HAS_PRECOOLING, Boolean.class)){

            ASTNode e_precool_m = FormulaEprecool_m.getTree(preCooling, month);
            ASTNode Theta_precool_ref_max_m  = FormulaTheta_precool_ref_max_m.getTree(preCooling ,month);
            ASTNode Theta_i = FormulaTheta_i_cool.getTree();
            ASTNode Theta_e_V_cool_m = FormulaTheta_e_V_cool_m.getTree(ventilationZone, month);

            // Example: with Θ_precool_ref_max_m 22, Θ_e_V_cool_m 30 and Θ_i 26, factor = (22 − 30)
            // / (26 − 30) = 2. An e_precool_m of 0.25 then gives 1 − 0.25 × 2 = 0.5.
            ASTNode factor = new ASTDiv(
                new ASTSub(Theta_precool_ref_max_m,  Theta_e_V_cool_m),
                new ASTSub(Theta_i, Theta_e_V_cool_m)
            );

            result = new ASTSub(
                1.0,
                new ASTMul(
                    e_precool_m,
                    factor
                )
            );

        }else{
            result = new ASTNumber(1.0);
        }

        // Cached by zone and month, so each month of a zone is computed once and later calls
        // return a number node.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, ventilationZone, month);
        return result;
    }

    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(VentilationZone ventilationZone, int month) {
        Double val=null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilationZone, month)) != null) {
            return new ASTNumber(val);
        }

        VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);
        ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

        ASTNode result;
        if(ventilationSystem.getService(new ServiceOptions[0]).isDetailedPreCoolingEncodingApplicable()
                && ventilationSystem.getAttribute(ElementAttributes.HAS_PRECOOLING, Boolean.class)){

            // V3 takes the first visible pre-cooling installation, fetched only inside the branch,
            // where V1 used the system's single pre-cooling installation.
            InstallationPreCooling preCooling = ventilationSystem.getVisibleInstallationPreCoolings().get(0);

            ASTNode e_precool_m = FormulaEprecool_m.getTree(preCooling, month);
            ASTNode Theta_precool_ref_max_m  = FormulaTheta_precool_ref_max_m.getTree(preCooling ,month);
            // V3 uses a zone- and month-specific interior cooling temperature in place of V1's
            // single Θ_i.
            ASTNode Theta_i_cool_zone_m = FormulaTheta_i_cool_zone_m.getTree(ventilationZone, month);
            ASTNode Theta_e_V_cool_m = FormulaTheta_e_V_cool_m.getTree(ventilationZone, month);

            ASTNode factor = new ASTDiv(
                    new ASTSub(Theta_precool_ref_max_m,  Theta_e_V_cool_m),
                    new ASTSub(Theta_i_cool_zone_m, Theta_e_V_cool_m)
            );

            result = new ASTSub(
                    1.0,
                    new ASTMul(
                            e_precool_m,
                            factor
                    )
            );

        }else{
            result = new ASTNumber(1.0);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, ventilationZone, month);
        return result;
    }
}
