/*
 * Builds a titled debug panel for one project: a form field for the project's read-only attribute,
 * and a button that counts the objects of the current model project and writes the totals to the
 * logs.
 */
package com.quasara.peb.ui.swing.debug;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.OperationDescribeFullModel;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.ui.swing.component.form.fwk.ExtendedBasicForm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * The Class DebugView.
 */
@SuppressWarnings("serial")
public class DebugView extends ExtendedBasicForm
{
	private Project project;

	/**
	 * Instantiates a new debug view.
	 *
	 * @param project the project
	 */
	public DebugView(Project project)
	{
		// Set before initialize runs, because the read-only field added there is bound to this
		// project.
		this.project = project;

		setBorder(BorderFactory.createTitledBorder("Debug Infos & Tools"));

		initialize();
	}

	private void initialize()
	{
		addGuiAttribute(project, ElementAttributes.PROJECT_IS_READ_ONLY);
		addSpacer();

		JButton countObjBtn = new JButton("Dump (in logs) count of objects in current project");
		countObjBtn.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Walks the project held by the EnergyStructureModel singleton, which may differ
				// from the one passed to the constructor, then logs the counts the operation
				// gathered.
				OperationDescribeFullModel op = new OperationDescribeFullModel(true);
				EnergyStructureModel.getInstance().getProject().doOperation(op);
				op.displayCountInLogs();
			}
		});
		addGui(countObjBtn, this, nullInsets, WEST, NONE);
		addSpacer();

		addFiller();
	}
}
