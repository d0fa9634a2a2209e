/*
 * Modal dialog form that copies another building's document content into a destination document.
 * The source list holds the project's DI buildings followed by its DS buildings, each without the
 * building that owns the destination document. On OK, the selected building's construction type
 * picks a document key and the matching document is looked up on that building. When it is found,
 * the destination is cleared and filled from it before the dialog closes. Cancel only closes the
 * dialog.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GComboBox;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DocumentCopyForm extends BasicForm {

	private static final Logger log = LogManager.getLogger(DocumentCopyForm.class);

	private JDialog frame = null;
	private JButton createButton;

	private GComboBox selectSourceDocument;

	private DocumentElements destinationDocument;

	public DocumentCopyForm(DocumentElements document, JDialog diag) {
		super("DSCopyForm");
		destinationDocument = document;
		frame = diag;
		initialize();
	}

	private void initialize() {
		setLayout(new GridBagLayout());
		Vector<Building> vector = new Vector<>();
		// DI buildings are added first, so they appear above the DS buildings in the combo box.
		vector.addAll(getOtherDIBuildings());
		vector.addAll(getOtherDSBuildings());
		buildForm(vector);
	}

	/**
	 * The dialog is modal, so setVisible blocks until a button disposes the frame; when this
	 * returns, the copy has already happened or been skipped.
	 */
	public static void showSystemCreationForm(DocumentElements document) {
		final JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
		frame.setModal(true);
		DocumentCopyForm form = new DocumentCopyForm(document, frame);
		frame.setTitle(Messages.getString(getKey(document)));
		frame.setContentPane(form);
		frame.getRootPane().setDefaultButton(form.createButton);
		frame.setSize(320, 140);
		UITools.centerFrame(frame);
		frame.setVisible(true);

	}

	public static String getKey(DocumentElements document) {
		// The key does not depend on the argument, so every document gets the same dialog title.
		return "DICopyForm.Title";
	}

	private void buildForm(Vector<Building> otherBuildings) {
		JPanel pnlDestSpace = new JPanel(new GridBagLayout());
		selectSourceDocument = new GComboBox(otherBuildings);
		pnlDestSpace.add(selectSourceDocument,
			new GridBagConstraints(1, 0, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
		addGui(pnlDestSpace, new Insets(2, 16, 4, 20));
		buildButtons();
	}

	private void buildButtons() {
		createButton = new JButton();
		createButton.setText(Messages.getString("ok"));

		createButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Object selectedItem = selectSourceDocument.getSelectedItem();
				String documentType = "";
				if (selectedItem instanceof Building) {
					Building selectedBuilding = (Building) selectedItem;
					IElementAttributes constructionType = AbstractElementUtil.getConstructionTypeValue(selectedBuilding);
					// The two tests run in order, so a building matching both ends with the
					// simple-declaration key. For example, a new building that is also a CA
					// building first gets ENGAGEMENT_PEB_RI, which the second assignment then
					// overwrites with RW_DECLARATION_SIMPLE.
					if (constructionType == ElementAttributes.BUILDING_RENOVATION_BIG_RW || selectedBuilding.isNewBuilding()) {
						documentType = "ENGAGEMENT_PEB_RI";
					}
					if (constructionType == ElementAttributes.BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW || selectedBuilding.isCABuilding()) {
						documentType = "RW_DECLARATION_SIMPLE";
					}
					final DocumentElements sourceDocument = DocumentService.getInstance().getDocumentElementsFromContainerByKey(selectedBuilding, documentType);
					// The destination is cleared and overwritten only when a source document was
					// found, so a missing source leaves the destination unchanged.
					if (sourceDocument != null) {
						DocumentService.clearDocumentInfo(destinationDocument);
						DocumentService.copyDocument(sourceDocument, destinationDocument);
					}
					// The dialog closes only when the selection is a Building; with nothing
					// selected, the click leaves it open.
					if (frame != null) {
						frame.dispose();
					}
				}
			}

		});

		if (frame != null) {
			frame.getRootPane().setDefaultButton(createButton);
		}
		// The mnemonic is the first character of the localized OK label.
		createButton.setMnemonic(createButton.getText().charAt(0));

		JButton cancelButton = new JButton();
		cancelButton.setText(Messages.getString("cancel"));
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (frame != null) {
					frame.dispose();
				}
			}

		});

		JPanel cmdPanel = new JPanel(new GridBagLayout());
		cmdPanel.add(createButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, CENTER, NONE, cmdInsets, 0, 0));
		cmdPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, CENTER, NONE, cmdInsets, 0, 0));
		addGui(cmdPanel, cmdInsets, CENTER, HORIZONTAL);
	}

	private Vector<Building> getOtherDSBuildings() {
		Vector<Building> toReturn = new Vector<>();
		toReturn.addAll(EnergyStructureModel.getInstance().getProject().getDSBuildings());
		AbstractElement abstractElement = destinationDocument.getAbstractElement();
		if (abstractElement instanceof Building) {
			// remove drops the first matching entry, which keeps the owning building out of the
			// choices; a document not attached to a building leaves the list whole.
			toReturn.remove(abstractElement);
		}
		return toReturn;
	}

	private Vector<Building> getOtherDIBuildings() {
		Vector<Building> toReturn = new Vector<>();
		toReturn.addAll(EnergyStructureModel.getInstance().getProject().getDIBuildings());
		AbstractElement abstractElement = destinationDocument.getAbstractElement();
		if (abstractElement instanceof Building) {
			// Same exclusion as for the DS list, applied to the DI buildings.
			toReturn.remove(abstractElement);
		}
		return toReturn;
	}

}
