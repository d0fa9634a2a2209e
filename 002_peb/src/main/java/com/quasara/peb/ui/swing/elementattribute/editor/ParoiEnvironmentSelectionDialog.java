/*
 * Shows a ParoiEnvironmentSelectionForm in a modal dialog owned by the main frame. showForm hands
 * the dialog to the form before displaying it, so the form's OK button and close handler can
 * dispose it and restore auto calculation. Because the dialog is modal, showForm returns only
 * after the dialog closes.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.Messages;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class ParoiEnvironmentSelectionDialog {

	private final ParoiEnvironmentSelectionForm paroiEnvironmentSelectionForm;

	public ParoiEnvironmentSelectionDialog(ParoiEnvironmentSelectionForm paroiEnvironmentSelectionForm) {
		this.paroiEnvironmentSelectionForm = paroiEnvironmentSelectionForm;
	}

	public void showForm() {
		JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
		frame.setModal(true);
		// setFrame must come before setVisible: the modal setVisible blocks, so anything after it
		// runs only once the dialog is closed.
		paroiEnvironmentSelectionForm.setFrame(frame);

		// Set the default button pressed with the enter keyboard key
		frame.getRootPane().setDefaultButton(paroiEnvironmentSelectionForm.getOkButton());

		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setTitle(Messages.getString("ParoiEnvironment.Title"));
		frame.setContentPane(paroiEnvironmentSelectionForm);
		frame.setSize(400, 350);
		UITools.centerFrame(frame);
		// Blocks here until the dialog is disposed by OK or closed by the user.
		frame.setVisible(true);
	}

}
