/*
 * Shows the cooling requirement results for one element's functional zone, followed by its meter
 * results. Each table is built by the shared InstallationTechnicPanelServices instance. The
 * constructor keeps the element and then runs initialize, which adds a table only when its list is
 * not empty, so a zone with neither list shows nothing.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_COOLING;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_METER;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.ProjectModel;

import java.util.List;

public class InstallationTechnicCoolingPanel extends AttributeEditor<AbstractElement> {

    private AbstractElement element;

    public InstallationTechnicCoolingPanel(AbstractElement element, EditorContext... contexts) {
        super(element, contexts);
        // Set before initialize runs, because initialize reads the zone through this field.
        this.element = element;
        initialize();
    }

    @Override
    protected void initialize() {
        setNameVisible(false);

        FunctionalZone fz = this.element.getFunctionalZone();

        InstallationTechnicPanelServices service = InstallationTechnicPanelServices.getInstance();
        List<E_ETECH_COOLING> sorted_ET_CoolingExigences = service.getET_CoolingExigence(fz);
        if (!sorted_ET_CoolingExigences.isEmpty()) {
            addGui(service.exigenceTechCoolPanel(sorted_ET_CoolingExigences));
        }
        // Passes the flags false, true; the heating panel asks for true, false and the combined
        // panel for true, true.
        List<E_ETECH_METER> sorted_ET_MeterExigences = service.getET_MeterExigence(fz, false, true);
        if (!sorted_ET_MeterExigences.isEmpty()) {
            addSpacer();
            addGui(service.exigenceTechMeterPanel(sorted_ET_MeterExigences));
        }
    }

    /**
     * Reads the result structure from the current project through the ProjectModel singleton, not
     * from the element given to this panel.
     */
    public ExigenceResultStructure getExigenceResultStructure() {
        return ProjectModel.getInstance().getModel().getProject().getExigenceResultStructure();
    }
}
