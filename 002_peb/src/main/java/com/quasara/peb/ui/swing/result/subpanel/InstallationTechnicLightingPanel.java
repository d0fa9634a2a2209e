/*
 * Shows only the lighting requirement results for one element's functional zone, as a single table
 * from the shared InstallationTechnicPanelServices instance, or nothing when the list is empty.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_LIGHTING;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.ProjectModel;

import java.util.List;

/**
 * Lighting table.
 */
public class InstallationTechnicLightingPanel extends AttributeEditor<AbstractElement> {

	private AbstractElement element;

	public InstallationTechnicLightingPanel(AbstractElement element, EditorContext... contexts) {
		super(element, contexts);
		// Must be set before initialize, which reads the zone through it.
		this.element = element;
		initialize();
	}

	/**
	 * Only lighting lines.
	 */
	@Override
	protected void initialize() {
		setNameVisible(false);
		FunctionalZone fz = element.getFunctionalZone();
		InstallationTechnicPanelServices services = InstallationTechnicPanelServices.getInstance();
		List<E_ETECH_LIGHTING> sorted_ET_LIGHTINGExigences = services.getET_LIGHTINGExigence(fz);
		// No spacer is added here, since this is the panel's only table.
		if (!sorted_ET_LIGHTINGExigences.isEmpty()) {
			addGui(services.exigenceTechLightPanel(sorted_ET_LIGHTINGExigences));
		}
	}

	/**
	 * Reads the result structure from the current project through the ProjectModel singleton, not
	 * from the element passed in.
	 */
	public ExigenceResultStructure getExigenceResultStructure() {
		return ProjectModel.getInstance().getModel().getProject().getExigenceResultStructure();
	}
}
