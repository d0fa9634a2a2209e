/*
 * Builds the project information screen from sub-editors chosen by region flags on the entity.
 * Dossier data is added only when isVL holds. When isRW holds, the address panel is disabled, the
 * RW document language is shown, and a collapsed project ID pane is added; the RBC language is
 * shown for isRB instead. The address editor and the works editor are always present. Changes to
 * Project, Address or ProjectInformation attributes make the screen refresh and revalidate.
 */
package com.quasara.peb.ui.swing.project.editor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.ui.swing.administrative.ProjectIdAttributeEditor;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;

import org.jdesktop.swingx.JXTaskPane;

public class ProjectInformationEditor extends AttributeEditor<ProjectInformation>  implements AttributeChangeListener {

	public ProjectInformationEditor(ProjectInformation entity) {
		super(entity);
		setNameVisible(false);
		initialize();

	}

	/**
	 * Unlike the single-argument constructor, this one leaves the name visibility at its default.
	 */
	public ProjectInformationEditor(ProjectInformation entity, EditorContext... contexts) {
		super(entity, contexts);
		initialize();
	}

	@Override
	protected void initialize() {
		// Set before any attribute is created, so the language attribute below is added with
		// noUndo false.
		noUndo = false;
		// An address without an owning entity is attached to the current project from
		// EnergyStructureModel before the AddressEditor is built around it.
		if (entity.getAddress().getEntity() == null) {
			entity.getAddress().setEntity(EnergyStructureModel.getInstance().getProject());
		}

		if (entity.isVL()) {
			addGui(new ProjectDossierDataAttributeEditor(entity, context));
		}

		BasicForm addressPanel = new BasicForm("ProjectInformationEditor.Address");
		addressPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("address")));
		if (entity.isRW()) {
			addressPanel.setEnabled(false);
		}
		// The address editor goes inside addressPanel, and that panel is then added to this
		// editor, so the titled border encloses the address fields. For RW, only the panel itself
		// was disabled above.
		addGui(new AddressEditor(entity.getAddress(), context), addressPanel);
		addGui(addressPanel);

		// If both region flags are set, RW is checked first and wins.
		if (entity.isRW()) {
			addGuiAttribute(entity, ElementAttributes.DOC_LANGUAGE_RW, noUndo);
		} else if (entity.isRB()) {
			addGuiAttribute(entity, ElementAttributes.DOC_LANGUAGE_RBC, noUndo);
		}

		addGui(new ProjectWorkAttributeEditor(entity, context));

		if (entity.isRW()) {
			JXTaskPane pane = new JXTaskPane();
			pane.setTitle(Messages.getString("projectID.border"));
			pane.add(new ProjectIdAttributeEditor(entity.getProject(), context));
			pane.setCollapsed(true);
			addGui(pane);
		}
		labelizeAttribute();
		commonValidation();
	}

	@Override
	public void addNotify() {
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Project.class);

		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Address.class);

		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ProjectInformation.class);

		super.addNotify();
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		refreshAttributes();
		commonValidation();
	}

}
