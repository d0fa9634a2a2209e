/*
 * Editor panel that shows the ventilation requirement table for the functional zone of the element
 * being edited. It shows nothing when that zone has no ventilation requirement tied to an
 * installation.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_VENTILATION_SYSTEM;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.ProjectModel;

import java.util.List;

public class InstallationTechnicVentilationPanel extends AttributeEditor<AbstractElement> {
	private AbstractElement element;

	public InstallationTechnicVentilationPanel(AbstractElement element, EditorContext... contexts) {
		super(element, contexts);
		// The element is stored before initialize runs because initialize reads it to find the
		// zone.
		this.element = element;
		initialize();
	}

	@Override
	protected void initialize() {
		this.setNameVisible(false);
		FunctionalZone fz = element.getFunctionalZone();

		InstallationTechnicPanelServices services = InstallationTechnicPanelServices.getInstance();

		List<E_ETECH_VENTILATION_SYSTEM> sorted_ET_VENTILATIONExigences = services.getET_VentilationExigence(fz);
		// An empty list adds no form, so the editor stays blank rather than showing an empty
		// titled table.
		if(!sorted_ET_VENTILATIONExigences.isEmpty()) {
			addGui(services.exigenceTechVentilationPanel(sorted_ET_VENTILATIONExigences));
		}
	}

	public ExigenceResultStructure getExigenceResultStructure() {
		return ProjectModel.getInstance().getModel().getProject().getExigenceResultStructure();
	}
}
