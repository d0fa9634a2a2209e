/*
 * Opens a non-modal debug dialog around the shared formula results controller's view and wires
 * that controller to the energy tree while the dialog is open. The controller is read once, when
 * the class is first loaded, and every dialog shows that same instance. The static showDialog adds
 * the controller as a tree selection listener before showing the dialog. On window closing it
 * disables the controller and removes the listener again.
 */
package com.quasara.peb.ui.swing.component.overlay;

import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.formula.FormulaResultsController;
import com.quasara.peb.util.Messages;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JTree;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DebugCalculationDialog extends JDialog {
	private static final Logger log = LogManager.getLogger(DebugCalculationDialog.class);
	/**
	 * Static, so every dialog opened in the session embeds and rewires the same controller and UI
	 * component.
	 */
	private static final FormulaResultsController allResultsController = GuiContext.instance().getAllResultsController();

	public DebugCalculationDialog(Frame parent) {
		// The third argument false makes the dialog non-modal, so the user can keep selecting in
		// the energy tree while it is open.
		super(parent, Messages.getString("DebugCalculations"), false);

		setLayout(new BorderLayout());
		getContentPane().add(allResultsController.getUI(), BorderLayout.CENTER);
		setSize(1000, 1000);
		UITools.centerFrame(this);
	}

	public static void showDialog(Frame frame) {
		JDialog f = new DebugCalculationDialog(frame);
		// The table follows the selection in the energy tree, starting with the element selected now.
		JTree tree = GuiContext.instance().getStructureController().getUI().getEnergyTree();
		tree.addTreeSelectionListener(allResultsController);
		allResultsController.updateObject(null);
		// Non-modal, so setVisible returns at once and the close listener below is attached right
		// after the dialog appears.
		f.setModal(false);
		f.setVisible(true);
		f.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				allResultsController.disable();
				tree.removeTreeSelectionListener(allResultsController);
			}
		});
	}
}
