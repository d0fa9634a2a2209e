/*
 * Chooses the emission efficiency of an energetic sector's heating installation from two emission
 * system flags: per-room temperature command and constant supply temperature set point. Only the
 * first installation found is considered, and a sector without an installation yields 0.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.EmissionSystem;

import java.util.Collection;

/**
 * Emission efficiency of the heating installation of an energetic sector, depending on the
 * per-room temperature command and on a constant supply temperature set point.
 */
public class FormulaEta {
    private static Class FORMULA_CLASS = FormulaEta.class;

    public static ASTNode getTree(EnergeticSector energetic_sector) {
        double eta = 0.0;
        Collection<InstallationHeating> installationHeatingSet = energetic_sector.getSystems(InstallationHeating.class);
        // When a sector has several installations, only the first one in the collection's
        // iteration order is used.
        InstallationHeating installationHeating = installationHeatingSet.isEmpty() ? null : installationHeatingSet.iterator().next();
        if (installationHeating != null) {
            EmissionSystem emissionSystem = installationHeating.getEmissionSystem();
            Boolean valConsigneConstante = emissionSystem.getAttribute(ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE, Boolean.class);
            Boolean temperaturePerLocal = emissionSystem.getAttribute(ElementAttributes.TEMPERATURE_COMMAND_PER_LOCAL, Boolean.class);
            // Per-room command with a constant set point gives 0.92, and with a variable set point
            // 0.94. Without per-room command, a constant set point gives 0.9 and a variable one
            // 0.92.
            if (temperaturePerLocal) {
                if (valConsigneConstante) {
                    eta = 0.92;
                } else {
                    eta = 0.94;
                }
            } else {
                if (valConsigneConstante) {
                    eta = 0.9;
                } else {
                    eta = 0.92;
                }
            }
        }

        return new ASTNumber(eta);
    }
}
