/*
 * Shows a modal dialog where the user ticks which functional parts of a linear constructive node a
 * segment belongs to. The check list writes straight into the segment, while automatic result
 * calculation stays disabled until OK is pressed. The inner form builds the list and the OK
 * button, and keeps OK enabled only while the segment holds at least one functional part. The
 * dialog can be closed only through OK, which turns automatic calculation back on and disposes the
 * dialog.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.GuiCheckListAttributeTableAdapter;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class EnergeticSectorSelectionDialogMC2021 extends EnergeticSectorSelectionDialog {
	// attributes
	LinearConstructiveNode entity;
	/**
	 * Segment whose functional parts are edited; entity is the node that supplies the possible
	 * values.
	 */
	LinearConstructiveNodeSegment selectedObject;

	/**
	 * Only stores the two objects; the dialog and its form are built anew on each showForm call.
	 */
	public EnergeticSectorSelectionDialogMC2021(LinearConstructiveNode entity, LinearConstructiveNodeSegment selectedObject) {
		this.entity = entity;
		this.selectedObject = selectedObject;
	}

	@Override
	public void showForm() {
		// Owned by the main frame and modal, so setVisible below blocks until the OK action
		// disposes the dialog.
		JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
		frame.setModal(true);
		EnergeticSectorSelectionFormMC2021 energeticSectorSelectionFormMC2021 = new EnergeticSectorSelectionFormMC2021(entity, "EnergeticSectorSelectionForm", selectedObject, frame);
		// Pressing Enter acts as OK, but only while the button is enabled.
		frame.getRootPane().setDefaultButton(energeticSectorSelectionFormMC2021.getOkButton());
		// Closing from the window frame is ignored, so the OK action, which also re-enables
		// automatic calculation, is the only way out.
		frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		frame.setTitle(Messages.getString("EnergeticSectorOrFunctionalPartSelectionForm.Title"));
		frame.setContentPane(energeticSectorSelectionFormMC2021);
		frame.setSize(400, 300);
		UITools.centerFrame(frame);
		frame.setVisible(true);
	}

	private class EnergeticSectorSelectionFormMC2021 extends BasicForm {
		// attributes
		private final JDialog frame;
		private JButton okButton;
		private final LinearConstructiveNodeSegment entity;
		private final LinearConstructiveNode constructiveNodeTableEntity;

		/**
		 * Note the naming swap: here entity is the segment and constructiveNode is the node whose
		 * functional parts are offered.
		 */
		public EnergeticSectorSelectionFormMC2021(LinearConstructiveNode constructiveNode, String name, LinearConstructiveNodeSegment entity, JDialog frame) {
			super(name);
			this.entity = entity;
			this.constructiveNodeTableEntity = constructiveNode;
			this.frame = frame;
			initialize();
		}

		private void initialize() {

			okButton = new JButton(Messages.getString("ok"));
			// Calculation stays off while the check list edits the segment, and the OK listener
			// turns it back on.
			GuiContext.instance().getResultController().setAutoCalcDisabled(true);

			// Shows each functional part by its visible envelope path and falls back to the
			// default text when the row has no object.
			GuiCheckListAttributeTableAdapter<LinearConstructiveNodeSegment, FunctionalPart> abstractElementTableAdapter = new GuiCheckListAttributeTableAdapter<LinearConstructiveNodeSegment, FunctionalPart>() {
				@Override
				public String getDisplayedValue(CheckedValues<FunctionalPart> currentElem) {
					if (currentElem.getObject() != null) {
						return AbstractElementUtil.getVisibleEnvelopePath(currentElem.getObject());
					}
					return super.getDisplayedValue(currentElem);
				}
			};
			// OK starts enabled only if the segment already holds a functional part or the node
			// offers none to choose, and generalKeyType enables it once the segment holds at least
			// one functional part.
			okButton.setEnabled(!entity.getFunctionalParts().isEmpty() || ConstructiveNodeServices.getAvailableFunctionalParts(constructiveNodeTableEntity).length == 0);
			// The check list is bound to the segment and offers the functional parts the node
			// makes available.
			GuiCheckListAttribute<LinearConstructiveNodeSegment, FunctionalPart> functionalPartCheckList = GuiCheckListAttribute.<LinearConstructiveNodeSegment, FunctionalPart>builder()
					.object(entity).elementClass(FunctionalPart.class).tableAdapter(abstractElementTableAdapter)
					.possibleValue(ConstructiveNodeServices.getAvailableFunctionalParts(constructiveNodeTableEntity))
					.preferredScrollpaneSize(180).build();
			addGui(functionalPartCheckList);

			JPanel cmdPanel = new JPanel(new GridBagLayout());
			okButton.addActionListener((e) -> {
				// Re-enables automatic calculation before disposing, which releases the modal
				// setVisible call in showForm.
				GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);
				frame.dispose();
			});
			cmdPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, CENTER, NONE, cmdInsets, 0, 0));
			addGui(cmdPanel);
			addFiller();
		}

		@Override
		protected void generalKeyType(GuiAttribute gui) {
			super.generalKeyType(gui);
			okButton.setEnabled(!entity.getFunctionalParts().isEmpty());
		}

		// getters/setters
		public JButton getOkButton() {
			return okButton;
		}
	}
}
