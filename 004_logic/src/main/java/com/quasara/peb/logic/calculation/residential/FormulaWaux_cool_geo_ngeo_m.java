/*
 * Builds an unevaluated tree of the monthly auxiliary energy for residential geo cooling in a
 * functional zone. It returns a zero node unless the calculation version is MC2019 or later.
 * Otherwise, for every energetic sector where geo cooling applies, it adds (1 / 3.6) × (1/12 +
 * faux_dc) × (fcool_geo + fcool_ngeo) × the sector's net principal cooling need.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class FormulaWaux_cool_geo_ngeo_m {

    public static ASTNode getTree(FunctionalZone fz, int month) {
        ASTNode result = new ASTNumber(0d);
        if (!VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
            return result;
        }

        // result grows as a nested chain of ASTSum nodes starting from the zero node. With no
        // applicable sector, the bare zero is returned.
        for (EnergeticSector es : fz.getEnergeticSectors()) {
            if (es.getService(ServiceOptions.SOURCE_CALCULATION).isGeoCoolingResidentielApplicable()) {
                ASTNode Qcool_net_princ_seci_m = FormulaQ_cool_net_princ_seci_m.getTree(es, month);
                ASTNode fcool_geo = Formulafcool_geo_seci_m.getTree(es, month);
                ASTNode fcool_ngeo = Formulafcool_ngeo_seci_m.getTree(es, month);
                ASTNode faux_dc_seci = Formulafaux_dc_seci.getTree(es);

                // For example, faux_dc = 0.05, fractions 0.6 + 0.4 and a cooling need of 100 give
                // (1 / 3.6) × 0.1333 × 1 × 100 ≈ 3.70.
                ASTNode Waux_cool_geo_m = new ASTMultiplication(
                        new ASTDiv(1.0, 3.6),
                        new ASTSum(new ASTDiv(1.0, 12.0), faux_dc_seci),
                        new ASTSum(fcool_geo, fcool_ngeo),
                        Qcool_net_princ_seci_m);
                result = new ASTSum(result, Waux_cool_geo_m);
            }
        }
        return result;
    }

}
