/*
 * Tells the report whether a special panel starts collapsed. isSpecialPanelCollapsed returns
 * false, meaning expanded, for twelve pairs of element type and calculation, and true for
 * everything else; the checks are independent, so their order does not matter.
 */
package com.quasara.peb.ui.swing.result;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicCooling;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicECS;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicHeating;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicLighting;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicVentilation;
import com.quasara.peb.model.result.Calculation;

public class ReportSpecialPanelService {
    /**
     * A single shared instance created when the class loads; it keeps no state, so every caller
     * gets the same answers.
     */
    private static ReportSpecialPanelService instance = new ReportSpecialPanelService();

    public static ReportSpecialPanelService getInstance() {
        return instance;
    }

    /**
     * Example: a FunctionalZone with TABLEVIEW_ENERGETIC_CLASS_RB gives false, while the same zone
     * with TABLEVIEW_EXIGENCE_K falls through to true; a null element fails every instanceof and
     * so also gives true.
     */
    public boolean isSpecialPanelCollapsed(Calculation calculation, AbstractElement abstractElement) {
        
        if ((abstractElement instanceof ParoisHandler) && calculation == Calculation.TABLEVIEW_EXIGENCE_PAROIS) {
            return false;
        }
        
        // Three different element types keep the ventilation-zone table expanded: a
        // VentilationSystem, a SpacesHandler and an InstallationsHygienicVentilation.
        if ((abstractElement instanceof VentilationSystem) && calculation == Calculation.TABLEVIEW_VENTILATION_ZONE) {
            return false;
        }
        
        if ((abstractElement instanceof SpacesHandler) && calculation == Calculation.TABLEVIEW_VENTILATION_ZONE) {
            return false;
        }
        
        // The cast to Object lets this instanceof compile even if InstallationsLighting is outside
        // AbstractElement's type hierarchy; the run-time test is the same.
        if ((Object) abstractElement instanceof InstallationsLighting && calculation == Calculation.TABLEVIEW_SPACES_LIGHT) {
            return false;
        }

        if ((abstractElement instanceof InstallationsHygienicVentilation) && calculation == Calculation.TABLEVIEW_VENTILATION_ZONE) {
            return false;
        }

        if ((abstractElement instanceof FunctionalZone) && calculation == Calculation.TABLEVIEW_ENERGETIC_CLASS_RB) {
            return false;
        }
        
        // Each technical installation type stays expanded only for its own E_ETECH calculation.
        if ((abstractElement instanceof InstallationTechnicHeating) && calculation == Calculation.TABLEVIEW_EXIGENCE_E_ETECH_HEAT) {
            return false;
        }

        if ((abstractElement instanceof InstallationTechnicLighting) && calculation == Calculation.TABLEVIEW_EXIGENCE_E_ETECH_LIGHTING) {
            return false;
        }

        if ((abstractElement instanceof InstallationTechnicECS) && calculation == Calculation.TABLEVIEW_EXIGENCE_E_ETECH_ECS) {
            return false;
        }

        if ((abstractElement instanceof InstallationTechnicCooling) && calculation == Calculation.TABLEVIEW_EXIGENCE_E_ETECH_COOLING) {
            return false;
        }

        if ((abstractElement instanceof InstallationTechnicVentilation) && calculation == Calculation.TABLEVIEW_EXIGENCE_E_ETECH_VENTILATION) {
            return false;
        }
        
        if ((abstractElement instanceof Space) && calculation == Calculation.TABLEVIEW_SPACE) {
            return false;
        }

        // Anything not listed starts collapsed.
        return true;

    }
}
