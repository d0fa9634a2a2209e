/*
 * Chooses the special panel that a result report shows for one element under one table-view
 * calculation. getPanel compares the calculation with a series of Calculation constants, each in
 * its own if block; since every block tests a different constant, at most one of them can build a
 * panel. Most blocks also require that the element have a given exigence applicable, be of a given
 * type, or be viewed in long structure mode. When no block matches or its conditions fail, null is
 * returned and the caller gets no panel.
 */
package com.quasara.peb.ui.swing.result;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_INST_EFFICIENCY;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.result.subpanel.BNCExigenceTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.BNRExigenceTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.CEPExigenceTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.EAExigenceTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.EExigenceTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.EnergeticClassTablePanelRB;
import com.quasara.peb.ui.swing.result.subpanel.EnergeticClassTablePanelVL;
import com.quasara.peb.ui.swing.result.subpanel.EsPecExigenceTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.ExigenceElementTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.Exigence_TablePanel;
import com.quasara.peb.ui.swing.result.subpanel.FZ_SpacesTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.FormEfficiencyTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.HEExigenceTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.HeatNetNeedsBySurfaceExigenceTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.Helper;
import com.quasara.peb.ui.swing.result.subpanel.InstallationTechnicCoolingPanel;
import com.quasara.peb.ui.swing.result.subpanel.InstallationTechnicECSPanel;
import com.quasara.peb.ui.swing.result.subpanel.InstallationTechnicHeatingPanel;
import com.quasara.peb.ui.swing.result.subpanel.InstallationTechnicLightingPanel;
import com.quasara.peb.ui.swing.result.subpanel.InstallationTechnicPanel;
import com.quasara.peb.ui.swing.result.subpanel.InstallationTechnicVentilationPanel;
import com.quasara.peb.ui.swing.result.subpanel.KExigenceTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.OverheatingExigenceTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.ParoisExigencesTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.PercentageReExigenceTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.ProtectedVolumeTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.SExigenceTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.SpacesLightMonthlyTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.SpacesLightTablePanel;
import com.quasara.peb.ui.swing.result.subpanel.SystemExigenceTablePanel;
import com.quasara.peb.util.Messages;

import javax.swing.JPanel;

public class ReportSpecialPanelFactory {

    /**
     * Only the static getPanel is meant to be used; no instance is needed.
     */
    private ReportSpecialPanelFactory(){

    }
    @SuppressWarnings("unchecked")
    public static JPanel getPanel(Calculation calculation, AbstractElement element) {
        // Stays null unless a matching block builds a panel.
        BasicForm taskPane = null;

        // Worked out once up front because both the overheating and the S-level blocks accept a
        // detached care home even when their own exigence is not applicable; any element that is
        // not a FunctionalZone gives false.
        boolean elementIsDetachedCareHome = (element instanceof FunctionalZone) && ((FunctionalZone) element).getService().isDetachedCareHome();
        // The ventilation zone table requires the VENTILATION exigence to be applicable to the
        // element.
        if(calculation == Calculation.TABLEVIEW_VENTILATION_ZONE && element.isExigenceApplicable(Exigence.VENTILATION)) {
            taskPane = new FZ_SpacesTablePanel(element);
        }
        
        // The info label is only for elements that are not RS_RBC, and then either not RB or RB
        // under the pre-2015 regulation; for instance an RB element under a later regulation gets
        // no panel.
        if(calculation == Calculation.TABLEVIEW_INFO_FZ && !element.isRS_RBC()) {
            if(!element.isRB() || VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
                taskPane = new BasicForm("BF-" + element);
                taskPane.addGui(new InformationLabel("results.fz.info"));
            }
        }
        
        // No applicability check: the form always shows the SERRE exigence icon of the element's
        // functional zone.
        if(calculation == Calculation.TABLEVIEW_EXIGENCE_SERRE) {
            taskPane = new BasicForm("BF-" + element);
            Helper.addExigenceIcon(element.getFunctionalZone(), Exigence.SERRE, taskPane);
        }
        
        // Built for every element with no further test.
        if(calculation == Calculation.TABLEVIEW_EXIGENCE_FZ) {
            taskPane = new Exigence_TablePanel(element);
        }

        if(calculation == Calculation.TABLEVIEW_EXIGENCE_INSTALLATIONTECH) {
            // Needs all three: RB, not RS_RBC, and the TECHNICAL_SYSTEMS exigence applicable.
            if(element.isRB() && !element.isRS_RBC()) {
                if(element.isExigenceApplicable(Exigence.TECHNICAL_SYSTEMS)) {
                    taskPane = new ExigenceElementTablePanel(element);
                }
            }
        }

        if(calculation == Calculation.TABLEVIEW_EXIGENCE_PROTECTED_VOLUME) {
            taskPane = new ProtectedVolumeTablePanel(element);
        }

        if(calculation == Calculation.TABLEVIEW_EXIGENCE_PAROIS) {
            // Wall table only when the U/R value exigence applies.
            if(element.isExigenceApplicable(Exigence.U_R_VALUE)) {
                taskPane = new ParoisExigencesTablePanel(element);
            }
        }


        // Each installation calculation below is paired with its own E_ETECH exigence, and its
        // panel is built only when that exigence is applicable to the element.
        if(calculation == Calculation.TABLEVIEW_EXIGENCE_E_ETECH_HEAT) {
            if(element.isExigenceApplicable(Exigence.E_ETECH_HEAT_PRODUCTION_SYSTEM)) {
                taskPane = new InstallationTechnicHeatingPanel(element);
            }
        }

        if(calculation == Calculation.TABLEVIEW_EXIGENCE_E_ETECH_ECS) {
            if(element.isExigenceApplicable(Exigence.E_ETECH_ECS)) {
                taskPane = new InstallationTechnicECSPanel(element);
            }
        }

        if(calculation == Calculation.TABLEVIEW_EXIGENCE_E_ETECH_LIGHTING) {
            if(element.isExigenceApplicable(Exigence.E_ETECH_LIGHTING)) {
                taskPane = new InstallationTechnicLightingPanel(element);
            }
        }

        if(calculation == Calculation.TABLEVIEW_EXIGENCE_E_ETECH_COOLING) {
            if(element.isExigenceApplicable(Exigence.E_ETECH_COOLING)) {
                taskPane = new InstallationTechnicCoolingPanel(element);
            }
        }
        
        if(calculation == Calculation.TABLEVIEW_EXIGENCE_E_ETECH_VENTILATION) {
            if(element.isExigenceApplicable(Exigence.E_ETECH_VENTILATION_SYSTEM)) {
                taskPane = new InstallationTechnicVentilationPanel(element);
            }
        }

        if(calculation == Calculation.TABLEVIEW_EXIGENCE_E_ETECH) {
            if(element.isExigenceApplicable(Exigence.E_ETECH)) {
                FunctionalZone fz = element.getFunctionalZone();
                // Since && binds tighter than ||, there are three alternatives: the E_ETECH node
                // exigence applies; or the low-temperature water exigence applies with a resumed
                // result that is neither NOT_APPLICABLE nor NOT_DONE; or the installation
                // efficiency exigence applies. Any one of them is enough for the combined panel.
                if(((E_ETECH) fz.getExigence(Exigence.E_ETECH)).isETNodeExigenceApplicable()
                || fz.getExigence(Exigence.E_ETECH_LOW_TEMP_WATER).isExigenceApplicableAndExigenceResultApplicable() && fz.getExigenceResultResume(Exigence.E_ETECH_LOW_TEMP_WATER) != ExigenceResult.RESULT.NOT_APPLICABLE && fz.getExigenceResultResume(Exigence.E_ETECH_LOW_TEMP_WATER) != ExigenceResult.RESULT.NOT_DONE
                || fz.<E_ETECH_INST_EFFICIENCY>getExigence(Exigence.E_ETECH_INST_EFFICIENCY).isExigenceApplicableAndExigenceResultApplicable()) {
                    taskPane = new InstallationTechnicPanel(element);
                }
            }
        }
        
        if(calculation == Calculation.TABLEVIEW_EXIGENCE_K) {
            // Applicability is read from a functional zone: for a VolumeK its first zone,
            // otherwise the element's own; a null zone means no panel.
            FunctionalZone fz = null;
            if (element instanceof VolumeK) {
                fz = ((VolumeK) element).getFunctionalZones().getFirst();
            } else {
                fz = element.getFunctionalZone();
            }
            if(fz != null && fz.isExigenceApplicable(Exigence.K_LEVEL)) {
                taskPane = new KExigenceTablePanel(element);
            }
        }

        // The E, ESPEC, BNC, HE and heat-net-needs tables each depend only on their own exigence
        // being applicable to the element.
        if(calculation == Calculation.TABLEVIEW_EXIGENCE_E) {
            if(element.isExigenceApplicable(Exigence.E_LEVEL)) {
                taskPane = new EExigenceTablePanel(element);
            }
        }

        if(calculation == Calculation.TABLEVIEW_EXIGENCE_PERCENTAGE_RE) {
            // Same lookup as for K, with a ProtectedVolume taking the first of its zones.
            FunctionalZone fz = null;
            if (element instanceof ProtectedVolume) {
                fz = ((ProtectedVolume) element).getFunctionalZones().getFirst();
            } else {
                fz = element.getFunctionalZone();
            }
            if(fz != null && fz.isExigenceApplicable(Exigence.PERCENTAGE_RE_VP)) {
                taskPane = new PercentageReExigenceTablePanel(element);
            }
        }

        if(calculation == Calculation.TABLEVIEW_EXIGENCE_ESPEC) {
            if(element.isExigenceApplicable(Exigence.E_ESPEC)) {
                taskPane = new EsPecExigenceTablePanel(element);
            }
        }

        // CEP, BNR and EA tables appear only for RB elements in long structure view mode, and BNR
        // also needs a non-residential element.
        if(calculation == Calculation.TABLEVIEW_EXIGENCE_CEP && element.isRB() && element.getStructureViewMode().isLong()) {
            if(element.isExigenceApplicable(Exigence.CEP)) {
                taskPane = new CEPExigenceTablePanel(element);
            }
        }

        if(calculation == Calculation.TABLEVIEW_EXIGENCE_BNR && element.isRB() && element.isNonResidential() && element.getStructureViewMode().isLong()) {
            if(element.isExigenceApplicable(Exigence.BNR)) {
                taskPane = new BNRExigenceTablePanel(element);
            }
        }

        if(calculation == Calculation.TABLEVIEW_EXIGENCE_EA && element.isRB() && element.getStructureViewMode().isLong()) {
            if(element.isExigenceApplicable(Exigence.EA)) {
                taskPane = new EAExigenceTablePanel(element);
            }
        }

        if(calculation == Calculation.TABLEVIEW_EXIGENCE_BNC) {
            if(element.isExigenceApplicable(Exigence.BNC)) {
                taskPane = new BNCExigenceTablePanel(element);
            }
        }

        if(calculation == Calculation.TABLEVIEW_EXIGENCE_HE) {
            if(element.isExigenceApplicable(Exigence.HE_LEVEL)) {
                taskPane = new HEExigenceTablePanel(element);
            }
        }

        if(calculation == Calculation.TABLEVIEW_EXIGENCE_HEAT_NET_NEEDS_BY_SURFACE) {
            if(element.isExigenceApplicable(Exigence.HEAT_NET_NEEDS_BY_SURFACE)) {
                taskPane = new HeatNetNeedsBySurfaceExigenceTablePanel(element);
            }
        }

        // Both lighting tables are skipped for residential elements and are gated on the
        // VENTILATION exigence; the monthly one below also needs a FunctionalPart or an
        // EnergeticSector.
        if(calculation == Calculation.TABLEVIEW_SPACES_LIGHT && !element.isResidential()) {
            if(element.isExigenceApplicable(Exigence.VENTILATION)) {
                taskPane = new SpacesLightTablePanel(element);
            }
        }
        


        if(calculation == Calculation.TABLEVIEW_LIGHT && !element.isResidential()) {
            if(element instanceof FunctionalPart || element instanceof EnergeticSector) {
                if(element.isExigenceApplicable(Exigence.VENTILATION)) {
                    taskPane = new SpacesLightMonthlyTablePanel(element);
                }
            }
        }

        if(calculation == Calculation.TABLEVIEW_EXIGENCE_OVERHEATING) {
            // Three ways in: the OVERHEATING exigence applies, the element is a detached care
            // home, or it is IER and has a functional zone that is strictly residential.
            if(element.isExigenceApplicable(Exigence.OVERHEATING) || elementIsDetachedCareHome || (element.isIER() && element.getFunctionalZone() != null && element.getFunctionalZone().isResidentialStrict())) {
                taskPane = new OverheatingExigenceTablePanel(element);
            }
        }

        if(calculation == Calculation.TABLEVIEW_EXIGENCE_TECHN) {
            // Same panel class as the installation-tech case but with no conditions at all.
            taskPane = new ExigenceElementTablePanel(element);
        }

        if(calculation == Calculation.TABLEVIEW_ENERGETIC_CLASS_RB) {
            // Energy class tables need a FunctionalZone viewed in long mode; the VL table below
            // follows the same rule.
            if(element instanceof FunctionalZone && element.getStructureViewMode().isLong()) {
                taskPane = new EnergeticClassTablePanelRB((FunctionalZone) element);
            }
        }
        
        if(calculation == Calculation.TABLEVIEW_ENERGETIC_SECTORS_THERMAL_CAPACITY_FZ) {
            // Only a FunctionalZoneThermalCapacity can be cast here; any other element gives null.
            if(element instanceof FunctionalZoneThermalCapacity) {
                taskPane = new ESThermalCapacityListPanel((FunctionalZoneThermalCapacity)element);
            }
        }
        
        // Both fines views use FinesOverviewPanel, which itself decides between the RW and the
        // total-and-maximum layout; the RW view additionally leaves out common areas.
        if(calculation == Calculation.TABLEVIEW_FINES_OVERVIEW_VL) {
            if(element instanceof FunctionalZone) {
                taskPane = new FinesOverviewPanel((FunctionalZone) element);
            }
        }
        if(calculation == Calculation.TABLEVIEW_FINES_OVERVIEW_RW) {
            if(element instanceof FunctionalZone && !element.isCommonAreas()) {
                taskPane = new FinesOverviewPanel((FunctionalZone) element);
            }
        }
        
        if(calculation == Calculation.TABLEVIEW_ENERGETIC_CLASS_VL) {
            if(element instanceof FunctionalZone && element.getStructureViewMode().isLong()) {
                taskPane = new EnergeticClassTablePanelVL((FunctionalZone) element);
            }
        }


        if(calculation == Calculation.TABLEVIEW_SPACE) {
            // A message is shown only for a Space outside preferential ventilation; a Space inside
            // it, or any other element, gets null.
            if(element instanceof Space && !SystemServices.isInPreferentialVentilation((Space) element)) {
                taskPane = new BasicForm("Spaces");
                taskPane.addGui(new InformationLabel(Messages.getString("ventilation.not.preferial.space")));
            }
        }


        if(calculation == Calculation.TABLEVIEW_EXIGENCE_S) {
            // Detached care homes get the S table even when S_LEVEL is not applicable.
            if(element.isExigenceApplicable(Exigence.S_LEVEL) || elementIsDetachedCareHome) {
                taskPane = new SExigenceTablePanel(element);
            }
        }

        // The S_LEVEL and care-home negations are the opposite of the S block's test, so a
        // functional zone never qualifies for both the S table and this form-efficiency table; RW
        // elements and zones whose service does not compute form efficiency are excluded too.
        if(calculation == Calculation.TABLEVIEW_FORM_EFFICIENCY 
           && element instanceof FunctionalZone
           && ((FunctionalZone) element).getService().isFormEfficiencyCalculated()
           && !element.isExigenceApplicable(Exigence.S_LEVEL)
           && !((FunctionalZone) element).getService().isDetachedCareHome()
           && !element.isRW()) {
            taskPane = new FormEfficiencyTablePanel((FunctionalZone) element);
        }
        
        // Any FunctionalZone gets the system exigence table, with no applicability check.
        if (calculation == Calculation.TABLEVIEW_EXIGENCE_SYSTEM &&
            element instanceof FunctionalZone) {
            FunctionalZone fz = (FunctionalZone) element;
            taskPane = new SystemExigenceTablePanel(fz);
        }
        
        // Null here means the calculation has no special panel for this element.
        return taskPane;
    }
}
