/*
 * Shows the domestic hot water requirement results for one element's functional zone, followed by
 * the circulation segment results. Each table is built by the shared
 * InstallationTechnicPanelServices instance. The constructor stores the element before calling
 * initialize, which skips any list that comes back empty.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_CIRC;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_ECS;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.ui.swing.result.tableadapter.EtechSegmentTableAdapter;

import java.util.List;

public class InstallationTechnicECSPanel extends AttributeEditor<AbstractElement> {

	private AbstractElement element;
	
	public InstallationTechnicECSPanel(AbstractElement element, EditorContext...contexts) {
		super(element, contexts);
		// Must be assigned before initialize, which reads the zone through it.
		this.element = element;
		initialize();
	}

	@Override
	protected void initialize() {
		setNameVisible(false);
		FunctionalZone fz = element.getFunctionalZone();
		InstallationTechnicPanelServices service = InstallationTechnicPanelServices.getInstance();
		List<E_ETECH_ECS> sorted_ET_ECSExigences = service.getET_ECSExigence(fz);
		if(!sorted_ET_ECSExigences.isEmpty()) {
			addGui(service.exigenceTechECSPanel(sorted_ET_ECSExigences));
		}
		// A spacer goes before this table even when the hot water table above was skipped, so the
		// view can then begin with blank space.
		List<E_ETECH_CIRC> sorted_ET_CircExigences = service.getET_CircExigence(fz);
		if(!sorted_ET_CircExigences.isEmpty()) {
			addSpacer();
			// Each build passes a new EtechSegmentTableAdapter, as the combined panel also does.
			addGui(service.exigenceTechSegmentPanel(sorted_ET_CircExigences, new EtechSegmentTableAdapter()));
		}
	}

    public ExigenceResultStructure getExigenceResultStructure() {
        return ProjectModel.getInstance().getModel().getProject().getExigenceResultStructure();
    }
}
