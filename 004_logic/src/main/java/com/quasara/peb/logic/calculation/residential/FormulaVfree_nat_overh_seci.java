/*
 * Computes a free natural ventilation flow for overheating in an energetic sector. When
 * FunctionalZoneServices.isOverheatingPER2018 holds for the sector's functional zone, the flow is
 * a multiple of the sector volume chosen from the zone's intensive ventilation potential.
 * Otherwise it is 45.3 times the result of FormulaAwo_seci. Results are neither cached nor traced.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServiceOptions;

public class FormulaVfree_nat_overh_seci {

    private static Class FORMULA_CLASS = FormulaVfree_nat_overh_seci.class;

    public static ASTNode getTree(EnergeticSector es) {
        ASTNode result;
        if (FunctionalZoneServices.isOverheatingPER2018(es.getFunctionalZone())) {
            result = get2018Cases(es);
        } else {
        ASTNode awo_seci = FormulaAwo_seci.getTree(es);
        ASTNode v_win_overh_seci = new ASTMul(new ASTNumber(45.3),awo_seci);
        result = v_win_overh_seci;
        }
        return result;
    }

    private static ASTNode get2018Cases(EnergeticSector energeticSector) {
        ASTNode result = new ASTNumber(0.0);
        FunctionalZone fz = energeticSector.getFunctionalZone();
        // The potential is read from the zone's SOURCE_CALCULATION service.
        FunctionalZoneServices.VentilationPotential intensiveVentilationPotential =
                fz.getService(ServiceOptions.SOURCE_CALCULATION).getIntensiveVentilationPotential();
        ASTNode V_seci = null;
        // The volume tree is built only when there is some potential, so NO_POTENTIAL never calls
        // FormulaVolume.
        if (intensiveVentilationPotential != FunctionalZoneServices.VentilationPotential.NO_POTENTIAL) {
            V_seci = FormulaVolume.getTree(energeticSector);
        }
        // Multipliers run from 0.15 for VERY_LOW up to 1.1 for MAXIMUM. For example,
        // AVERAGE_POTENTIAL with a sector volume of 300 gives 0.4 × 300 = 120.
        switch (intensiveVentilationPotential) {
            case NO_POTENTIAL:
                result = new ASTNumber(0.0);
                break;
            case HIGH_POTENTIAL:
                result = new ASTMul(new ASTNumber(0.55), V_seci);
                break;
            case VERY_LOW_POTENTIAL:
                result = new ASTMul(new ASTNumber(0.15), V_seci);
                break;
            case MAXIMUM_POTENTIAL:
                result = new ASTMul(new ASTNumber(1.1), V_seci);
                break;
            case AVERAGE_POTENTIAL:
                result = new ASTMul(new ASTNumber(0.4), V_seci);
                break;
            case VERY_HIGH_POTENTIAL:
                result = new ASTMul(new ASTNumber(0.7), V_seci);
                break;
            case LOW_POTENTIAL:
                result = new ASTMul(new ASTNumber(0.2), V_seci);
                break;
            case UNDEFINED:
                // An UNDEFINED potential aborts the calculation instead of defaulting to zero.
                throw new RuntimeException("Exception during calculation of FormulaVfree_nat_overh_seci");
            default:
                break;
        }
        return result;
    }
}
