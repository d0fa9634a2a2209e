/*
 * Shows a modal dialog listing the administration's attachments that the given document elements
 * do not already use. The attachment the user double-clicks is added to the annex.
 * openAttachmentSelectForm builds the dialog and passes it to the form so that a choice can close
 * it, then blocks in setVisible until the dialog is disposed. The candidate list is computed once,
 * in getAttachmentList, when the table is built.
 */
package com.quasara.peb.ui.swing.administrative.document.annexes;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.administrative.Administration;
import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.AnnexesServices;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

public class AttachmentSelectForm extends BasicForm {

	private final Administration administration = EnergyStructureModel.getInstance().getProject()
			.getAdministration();
	private final Annexes annexes;
	private final DocumentElements documentElements;
	private ITableAdapter<Attachment> tableAdatapter;
	private JDialog frame;


	public AttachmentSelectForm(DocumentElements documentElements, Annexes annexes, JDialog frame) {
		// Appends the annex's string form to the form name.
		super("AttachmentSelectForm"+"-"+annexes);
		this.annexes = annexes;
		this.documentElements = documentElements;
		this.frame = frame;
		initialize();
	}

	private void initialize() {
		// Without an administration the form stays empty.
		if (administration != null) {
			if (tableAdatapter == null) {
				tableAdatapter = GuiTableListFactory.getTableAdapter(Attachment.class, true);
			}

			GuiTableView<Attachment> tableView = guiTableViewBuilder(tableAdatapter, getAttachmentList())
					.insideScrollPane(true)
					.preferredScrollpaneSize(100)
					.doubleClickCommand(getDoubleClickCommand())
					.build();

			addGui(tableView, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, CENTER, BOTH, nullInsets, 0, 0));
			tableView.showlist();
		}

	}

	private ClickCommand getDoubleClickCommand() {
		return new TableClickCommand() {
			@Override
			public void execute(Object selectedObject) {
				Attachment attachment = (Attachment) selectedObject;
				if (attachment != null) {
					// Adds the choice directly to the annex's attachment list and disposes the
					// dialog, which ends the modal wait in openAttachmentSelectForm. A null
					// selection leaves the dialog open.
					annexes.getAttachmentList().add(attachment);
					if(frame != null) frame.dispose();	
				}
			}
		};
	}

	public static void openAttachmentSelectForm(DocumentElements documentElements, Annexes annexes) {
		// Owned by the main frame and made modal, so setVisible below does not return until the
		// dialog is disposed or closed.
		JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
		frame.setModal(true);
		AttachmentSelectForm form = new AttachmentSelectForm(documentElements, annexes, frame);
		frame.setTitle(Messages.getString("AttachmentAdd.header"));
		frame.setContentPane(form);
		// Uses a fixed size of 700 by 320 before centering.
		frame.setSize(700, 320);

		UITools.centerFrame(frame);
		frame.setVisible(true);
	}

	/**
	 * Keeps the administration's order and drops any attachment already returned for the document
	 * elements. For example, administration attachments A, B, C with B already used yield A, C.
	 * contains uses equals, so any attachment equal to a used one is dropped too.
	 */
	private List<Attachment> getAttachmentList() {
		List<Attachment> newattachmentList=new ArrayList<>();
		List<Attachment> existedAttachmentList=AnnexesServices.getInstance().
				getDocumentElementsAttachmentList(documentElements, false);
		for(Attachment attachment : administration.getAttachments()) {
			if(!existedAttachmentList.contains(attachment)) {
				newattachmentList.add(attachment);
			}
		}

		return newattachmentList;
	}

}
