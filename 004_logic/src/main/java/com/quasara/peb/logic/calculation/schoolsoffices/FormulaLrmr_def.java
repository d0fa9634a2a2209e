package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula for L_rmr_ s (lux)
 * s = seci
 */
public class FormulaLrmr_def {

    private static Class FORMULA_CLASS = FormulaLrmr_def.class;

    /**
     * Log4j logger
     */
    protected static Logger log = LogManager.getLogger(FormulaLrmr_def.class);

    /**
     * Returns a node containing a tree decomposed of an expression of L_rmr_s
     *
     * @param installationsLighting is the lighting installation to handle
     * @return the AST tree
     */
    public static ASTNode getTree(InstallationsLighting installationsLighting) {
        // directly introduced value at licence stage, otherwise 500 lx
        if (installationsLighting.isRW() && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            // The stage and installed-power type are read only for RW installations under the
            // 2015-or-later regulation.
            IElementAttributes stageProject = EnergyStructureModel.getInstance().getProject().getAttribute(ElementAttributesExtend.PROJECT_PROGRESS_STAGE, IElementAttributes.class);

            ElementAttributesExtend installedPowerType = installationsLighting.getAttribute(ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015, ElementAttributesExtend.class);
            // Both conditions must hold: the project is at licence stage and the power type is
            // direct introduction.
            if (stageProject == ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE && installedPowerType == ElementAttributesExtend.INSTALLED_POWER_INTRO_DIRECTE) {
                // The directly introduced value is stored in AUXILIARY_VARIABLE and passed through
                // as the luminance.
                return new ASTNumber(installationsLighting.getAttribute(ElementAttributesExtend.AUXILIARY_VARIABLE, Double.class));
            }
        }
        // Every other case uses the fixed 500 lx.
        return new ASTNumber(500.0);
    }
}
