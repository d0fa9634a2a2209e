/*
 * Builds the full technical installation result view for one element's functional zone. It stacks,
 * in a fixed order, the heating, hot water, circulation, cooling, ventilation, lighting, meter,
 * installation efficiency and low-temperature water tables. Each list comes from the shared
 * InstallationTechnicPanelServices instance, and a table is added, with a spacer before it, only
 * when its list is not empty. The heating part is delegated to the heating panel's static helper,
 * so both views lay out heating the same way. An info label driven by the zone's low-temperature
 * water summary result may come before the last table.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_CIRC;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_COOLING;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_ECS;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_INST_EFFICIENCY;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_LIGHTING;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_LOW_TEMP_WATER;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_METER;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_VENTILATION_SYSTEM;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.result.tableadapter.EtechSegmentTableAdapter;

import java.util.List;

public class InstallationTechnicPanel extends AttributeEditor<AbstractElement> {

    private final AbstractElement element;

    public InstallationTechnicPanel(AbstractElement element, EditorContext... contexts) {
        super(element, contexts);
        // Assigned before initialize, which reads the zone through this field.
        this.element = element;
        initialize();
    }

    @Override
    protected void initialize() {
        setNameVisible(false);
        FunctionalZone fz = element.getFunctionalZone();

        InstallationTechnicPanelServices service = InstallationTechnicPanelServices.getInstance();

        // Passing this panel makes the helper add the heating tables here, each already preceded
        // by a spacer, so the view opens with blank space whenever any heating table exists.
        InstallationTechnicHeatingPanel.initializeHeatingTable(this, fz, service);
        List<E_ETECH_ECS> sorted_ET_ECSExigences = service.getET_ECSExigence(fz);
        if (!sorted_ET_ECSExigences.isEmpty()) {
            addSpacer();
            addGui(service.exigenceTechECSPanel(sorted_ET_ECSExigences));
        }
        List<E_ETECH_CIRC> sorted_ET_CircExigences = service.getET_CircExigence(fz);
        if (!sorted_ET_CircExigences.isEmpty()) {
            addSpacer();
            addGui(service.exigenceTechSegmentPanel(sorted_ET_CircExigences, new EtechSegmentTableAdapter()));
        }
        List<E_ETECH_COOLING> sorted_ET_CoolingExigences = service.getET_CoolingExigence(fz);
        if (!sorted_ET_CoolingExigences.isEmpty()) {
            addSpacer();
            addGui(service.exigenceTechCoolPanel(sorted_ET_CoolingExigences));
        }
        List<E_ETECH_VENTILATION_SYSTEM> sorted_ET_VENTILATIONExigences = service.getET_VentilationExigence(fz);
        if (!sorted_ET_VENTILATIONExigences.isEmpty()) {
            addSpacer();
            addGui(service.exigenceTechVentilationPanel(sorted_ET_VENTILATIONExigences));
        }
        List<E_ETECH_LIGHTING> sorted_ET_LIGHTINGExigences = service.getET_LIGHTINGExigence(fz);
        if (!sorted_ET_LIGHTINGExigences.isEmpty()) {
            addSpacer();
            addGui(service.exigenceTechLightPanel(sorted_ET_LIGHTINGExigences));
        }
        // Both flags are set, while the heating and cooling panels each set only one of them,
        // true, false and false, true.
        List<E_ETECH_METER> sorted_ET_MeterExigences = service.getET_MeterExigence(fz, true, true);
        if (!sorted_ET_MeterExigences.isEmpty()) {
            addSpacer();
            addGui(service.exigenceTechMeterPanel(sorted_ET_MeterExigences));
        }
        List<E_ETECH_INST_EFFICIENCY> sorted_ET_INST_EFFICIENCY_Exigences = service.getET_INST_EFFICIENCY_Exigences(fz);
        if (!sorted_ET_INST_EFFICIENCY_Exigences.isEmpty()) {
            addSpacer();
            addGui(service.exigenceTechInstEfficiencyPanel(sorted_ET_INST_EFFICIENCY_Exigences));
        }
        List<E_ETECH_LOW_TEMP_WATER> sorted_ET_LowTempWaterExigences = service.getET_LowTempWaterExigence(fz);
        // The label depends on the zone's summary result for this requirement, not on the list, so
        // it can appear even when no table follows. When both apply, it sits above the table.
        if (fz.getExigenceResultResume(Exigence.E_ETECH_LOW_TEMP_WATER).equals(ExigenceResult.RESULT.NOK)) {
            addSpacer();
            // The label is given a message key rather than display text.
            addGui(new InfoLabel("he.result.has.impact.on.e.level2"));
        }
        // The list was fetched before the label check but is shown after it, which keeps the label
        // above the table.
        if (!sorted_ET_LowTempWaterExigences.isEmpty()) {
            addSpacer();
            addGui(service.exigenceLowTempWaterPanel(sorted_ET_LowTempWaterExigences));
        }
    }
}
