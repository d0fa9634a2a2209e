/*
 * Shows the project's current ID together with the date and project name of its current history
 * record, lets the user switch to an earlier ID from that history, and lets the user generate a
 * new ID after confirming. initialize() rebuilds the whole panel, and both the regenerate button
 * and the history choice call it again after a change. The inner Service object exposes the
 * current history record as readable properties and turns a chosen record into the project's
 * current ID through CoreServices.
 */
package com.quasara.peb.ui.swing.administrative;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProjectIdHistoryManager;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Editor showing the current project ID and its history, with the possibility
 * to regenerate the project ID.
 */
@SuppressWarnings("serial")
public class ProjectIdAttributeEditor extends AttributeEditor<Project>
{

	/**
	 * The panel is built immediately, so the editor is complete once the constructor returns.
	 */
	public ProjectIdAttributeEditor(Project entity, EditorContext... context)
	{
		super(entity, context);
		initialize();
	}

	/**
	 * removeAll() at the start lets this method be called again after every change without
	 * stacking duplicate widgets.
	 */
	@Override
	protected void initialize()
	{
		entity.getProjectID(); // call to generate a default Project ID if none

		removeAll();
		// The property names passed to addGuiAttribute and guiChoiceAttributeBuilder below match
		// Service's getters and setters (for example "projectID_date" and getProjectID_date).
		Service service = new Service(entity);

		GuiAttribute generatedID = addGuiAttribute(entity, "projectID", true);
		GuiAttribute date = addGuiAttribute(service, "projectID_date", true);
		GuiAttribute name = addGuiAttribute(service, "projectID_projectName", true);
		// All three fields are display-only; the ID changes only through the regenerate button or
		// the history choice.
		generatedID.setEditable(false);
		date.setEditable(false);
		name.setEditable(false);
		addGui(generatedID);
		addGui(date);
		addGui(name);

		JButton regenerate = new JButton(Messages.getString("projectID.regenerate"));
		regenerate.addActionListener(e -> {
			PopupOption p = new PopupOption(Messages.getString("projectID.warning.generation"));

			// UITools.NO_OPTION is passed as the initial value, so "no" is the preselected answer.
			int val = JOptionPane.showOptionDialog(null, p.getPopupMessage(), p.getPopupTitle(), JOptionPane.YES_NO_OPTION, p.getOptionType(), null, UITools.YES_NO_OPTIONS, UITools.NO_OPTION);

			// if result isn't "no" (1), "cancel" (2) or the dialog closed without an answer
			if(val != JOptionPane.CLOSED_OPTION && val != 1 && val != 2) {
				// The new ID becomes current, and the rebuild that follows shows it along with the
				// refreshed history list.
				CoreServices.generateNewProjectID(entity);
				initialize(); // refresh
			}
		});

		// The choice reads and writes Service's currentRecord, so picking an entry calls
		// setCurrentRecord, which makes that record's ID current.
		IGuiChoiceAttribute choice = guiChoiceAttributeBuilder(service, "currentRecord")
			.labelKey("projectIDHistory")
			.noUndo(true)
			.values(entity.getProjectIdHistoryManager().getRecords())
			.build();

		choice.addListener(new ValueChangeListener()
		{
			@Override
			public void somethingChange(GuiAttribute gui)
			{
				initialize(); // refresh
			}
		});

		choice.setPopupOption(new PopupOption(Messages.getString("projectID.warning.change")));

		addGui(choice);

		BasicForm regenerateForm = new BasicForm("regenerateButton-Form");
		regenerateForm.addGui(regenerate, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, fieldInsets, 0, 0));

		addGui(regenerateForm);

		addFiller();

		labelizeAttribute(this);

		revalidate();
	}

	/**
	 * Adapter over the project's ID history manager; every getter reads the record that is current
	 * at call time, so values stay in step after a switch.
	 */
	public class Service
	{
		Project project;

		Service(Project project)
		{
			this.project = project;
		}

		/**
		 * Only the record's project ID is passed on; CoreServices decides how the history changes.
		 */
		public void setCurrentRecord(ProjectIdHistoryManager.Record rec)
		{
			CoreServices.setCurrentProjectId(project, rec.getProjectId());
		}

		public ProjectIdHistoryManager.Record getCurrentRecord()
		{
			return project.getProjectIdHistoryManager().getCurrentRecord();
		}

		/**
		 * Relies on a current record existing; initialize() calls getProjectID() first for that
		 * reason.
		 */
		public String getProjectID_date()
		{
			return project.getProjectIdHistoryManager().getCurrentRecord().getFormatedDate();
		}

		public String getProjectID_projectName()
		{
			return project.getProjectIdHistoryManager().getCurrentRecord().getProjectName();
		}
	}
}
