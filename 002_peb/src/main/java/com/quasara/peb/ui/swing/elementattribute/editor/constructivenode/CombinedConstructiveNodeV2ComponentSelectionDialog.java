/*
 * Shows a prepared component-selection form inside a modal dialog owned by the application's main
 * frame. The constructor only stores the node collection, the selected node and the form. showForm
 * builds the dialog, gives it to the form so the form can close it, and blocks until the dialog is
 * closed.
 */
package com.quasara.peb.ui.swing.elementattribute.editor.constructivenode;

import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.Messages;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class CombinedConstructiveNodeV2ComponentSelectionDialog {
	ConstructiveNodesV2 entity;
	AbstractConstructiveNode selectedObject;
	CombinedConstructiveNodeV2ComponentSelectionForm combinedConstructiveNodeV2ComponentSelectionForm;

	public CombinedConstructiveNodeV2ComponentSelectionDialog(ConstructiveNodesV2 entity, AbstractConstructiveNode selectedObject, CombinedConstructiveNodeV2ComponentSelectionForm combinedConstructiveNodeComponentSelectionForm) {
		this.entity = entity;
		this.selectedObject = selectedObject;
		this.combinedConstructiveNodeV2ComponentSelectionForm = combinedConstructiveNodeComponentSelectionForm;
	}

	public void showForm() {
		JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
		// The form must receive the dialog before setVisible, because setVisible(true) on a modal
		// dialog does not return until the dialog closes; the form's OK handler and window
		// listener both depend on this reference.
		frame.setModal(true);
		combinedConstructiveNodeV2ComponentSelectionForm.setFrame(frame);
		// Pressing Enter anywhere in the dialog triggers the form's OK button.
		frame.getRootPane().setDefaultButton(combinedConstructiveNodeV2ComponentSelectionForm.getOkButton());
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setTitle(Messages.getString("combinedConstructiveNodeComponent.Title"));
		frame.setContentPane(combinedConstructiveNodeV2ComponentSelectionForm);
		frame.setSize(450, 380);
		UITools.centerFrame(frame);
		frame.setVisible(true);
	}
}
