/*
 * Wraps the modal JDialog that shows the layer definition form. showDialog builds the dialog over
 * the main frame, sends the window close through disposeDialog, centres it, lets the controller
 * show any layer warning, and then makes it visible.
 */
package com.quasara.peb.ui.swing.paroi.wall;

import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.Messages;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class LayerDefinitionDialog {

	private JDialog dialog;
	private LayerDefinitionController controller;

	public LayerDefinitionDialog(LayerDefinitionController controller) {
		this.controller = controller;
	}

	public void showDialog(final LayerDefinitionForm layerForm) {
		dialog = new JDialog(GuiContext.instance().getMainFrame(), Messages.getString("LayersEditor.NewLayer"), true);

		dialog.setContentPane(layerForm);
		// Closing the window does nothing by itself; the listener below disposes the dialog
		// instead.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				disposeDialog();
			}
		});
		dialog.setSize(650, 280);
		dialog.setResizable(true);

		UITools.centerFrame(dialog);

		// The warning is checked before setVisible, because setVisible on a modal dialog blocks
		// until the dialog is closed.
		controller.checkLayerWarning();

		dialog.setVisible(true);
	}

	public void disposeDialog() {
		// The dialog is null when showDialog has never been called.
		if (dialog != null) {
			dialog.dispose();

		}
	}
}
