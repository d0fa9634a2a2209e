/*
 * Gives the monthly geothermal cooling coverage of an energetic sector as the lower of the yearly
 * ground-exchanger coverage and the monthly slab coverage, or 0 when it does not apply.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Taux de couverture mensuel en froid du sous-secteur i par la géothermie.
 */
public class Formulafcool_geo_seci_m {

    private static Class FORMULA_CLASS = Formulafcool_geo_seci_m.class;

    protected static Logger log = LogManager.getLogger(Formulafcool_geo_seci_m.class);

    public static ASTNode getTree(EnergeticSector energetic_sector, final int month) {

        // Before the MC2019 version values the coverage is always 0, and the sector is not
        // consulted at all.
        if(!VersionDependantValues.getInstance().isEqualOrAfterMC2019()){
            return new ASTNumber(0.0d);
        }

        if (energetic_sector.getService(ServiceOptions.SOURCE_CALCULATION).isGeoCoolingResidentielApplicable()) {
            // Only sectors whose calculation-source service allows residential geo cooling get the
            // min of both trees; for example, GHX 0.5 and slab 0.45 give 0.45.
            return new ASTMin(Formulafcool_geo_GHX.getTree(energetic_sector), Formulafcool_geo_slab_seci_m.getTree(energetic_sector, month));
        }

        return new ASTNumber(0.0d);
    }
}
