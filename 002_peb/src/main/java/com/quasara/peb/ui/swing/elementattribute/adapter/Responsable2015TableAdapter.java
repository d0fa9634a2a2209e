/*
 * Lists the participants of a document as rows and shows which functional zones each one is
 * responsible for. The constructor treats the owner as the DocumentElements. That object is then
 * shared by the zone renderer in column 1 and by the popup editor. Starting an edit in column 1
 * does not edit text in place; it opens a modal ParticipantFunctionalZoneEditor dialog for that
 * row's participant. Column 5 toggles the main-responsible flag through a check box.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.ParticipantType;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.ui.swing.administrative.document.documenteditor.ParticipantFunctionalZoneEditor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.editors.CheckBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.TextCellEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.CommonPebTableCellRenderer;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class Responsable2015TableAdapter extends AbstractTableAdapter<Participant> implements ITableEditor {
	/**
	 * The owner is cast once in the constructor, so an owner of any other type throws
	 * ClassCastException there.
	 */
	private final DocumentElements mDocumentElements;

	public Responsable2015TableAdapter(AbstractElement owner) {
		super(true, owner);
		mDocumentElements = (DocumentElements) owner;
	}

	public DocumentElements getDocumentElements() {
		return mDocumentElements;
	}

	@Override
	public Object getColumnValue(Participant participant, int index) {
		// Counter i steps through the columns in order, so each test matches the next index: 0
		// name, 1 participant for the zone renderer, 2 address, 3 phone, 4 type, 5 participant for
		// the check box.
		int i = 0;

		if (index == i++)
			return participant.getDenomiOrParticipantName(isLibrary());

		if (index == i++) {
			return participant;

		}
		if (index == i++) {
			// Address parts are joined without null checks, so street S, number N, post code P and
			// city C give "S, N - P C", and a missing part prints as null.
			return participant.getParticipantAddress() + ", " + participant.getParticipantAddressNumber() + " - " + participant.getParticipantAddressPostCode() + " " + participant.getParticipantCity();

		}
		if (index == i++) {
			return participant.getParticipantTelephone();

		}
		if (index == i++) {
			// A legal person gets the legal-person label. A natural person gets the natural-person
			// label only when also flagged as PEB declarant. Anyone else shows a dash.
			if (ParticipantService.isPersonneMorale(participant))
				return Messages.getString(ParticipantType.PERSONNE_MORALE.name());
			else if (ParticipantService.isPersonnePhysique(participant) && ParticipantService.isVLDeclarantPEB(participant)) {
				return Messages.getString(ParticipantType.PERSONNE_PHSIQUE.name());
			} else
				return "-";

		}

		if (index == i)
			return participant;

		return null;
	}

	@Override
	public void init(AbstractElement owner) {
		// Header order must match the index counter in getColumnValue and the fixed indexes 1 and
		// 5 used by the renderer, editor and editability methods.
		columns.add(Messages.getString("ParticipantListViewerPanel.nameAndFirstname"));
		columns.add(Messages.getString("functionalZones.responsable"));
		columns.add(Messages.getString("address"));
		columns.add(Messages.getString("phone"));
		columns.add(Messages.getString("type"));
		columns.add(Messages.getString("principal"));

	}

	@Override
	public TableCellRenderer getColumnRenderer(int columnIndex) {
		// Column 1 holds the participant itself; the renderer turns it into the list of zones that
		// participant is responsible for within this document.
		if (columnIndex == 1) {
			return new CommonPebTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(
						JTable table, 
						Object objectValue, 
						boolean isSelected, 
						boolean hasFocus, 
						int row, 
						int column) {
					
					Participant Object = (Participant) objectValue;
					String value = Object.getResponsableFunctionalZoneListToString(mDocumentElements);
					
					return updateComponentWithIcon(value);
				}
			};
		}
		
		else if (columnIndex == 5) {
			// Column 5 is drawn by a CheckBoxCellEditor bound to MAIN_RESPONSABLES, the same field
			// that the column 5 editor writes.
			CheckBoxCellEditor checkBoxCellEditor = new CheckBoxCellEditor<Participant>(false) {
				@Override
				public Object getFieldName() {
					return ElementAttributesExtend.MAIN_RESPONSABLES;
				}
			};
			return checkBoxCellEditor;
		}
		
		return super.getColumnRenderer(columnIndex);
	}
	@Override
	public TableCellEditor getColumnEditor(int columnIndex) {
		if (columnIndex == 1) {
			// The editor's field name is null, so it writes nothing to the participant; its only
			// effect is opening the zone popup.
			return new MyTextBoxCellEditor() {

				@Override
				public Object getFieldName() {
					return null;
				}
			};
		}

		else if (columnIndex == 5) {
			return new CheckBoxCellEditor<Participant>(false) {
				public Object getFieldName() {
					return ElementAttributesExtend.MAIN_RESPONSABLES;
				}
			};
		} else
			return super.getColumnEditor(columnIndex);
	}

	/**
	 * Instead of building an editor component, it runs a ClickCommand at once, which opens the
	 * popup for the clicked row's participant, and then returns null in place of a component.
	 */
	private	abstract class MyTextBoxCellEditor<T extends AbstractElement> extends TextCellEditor<T> {

		public MyTextBoxCellEditor() {
			super();
		}

		public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, final int row, final int column) {

			Command command = new ClickCommand() {

				@Override
				public void execute() {
					// getTableEntity resolves the row to its participant; a null result skips the
					// popup.
					Participant participant = getTableEntity(table, row);
					if (participant != null) {
						showPopUpReportStudy(participant, getDocumentElements());
					}
				}
			};

			command.execute();
			return null;
		}

	}
	/**
	 * Opens a dialog over the main frame holding the zone editor for one participant; the panel
	 * also receives the dialog itself.
	 */
	public static void showPopUpReportStudy(Participant participant, DocumentElements documentElements) {
		final JDialog popup = new JDialog(GuiContext.instance().getMainFrame());

		ParticipantFunctionalZoneEditor panel = new ParticipantFunctionalZoneEditor(participant, documentElements, true, popup);

		popup.setTitle(Messages.getString("functionalZones.responsable"));
		popup.setContentPane(panel);
		popup.setSize(420, 400);
		UITools.centerFrame(popup);
		popup.setModal(true);
		// The dialog was made modal just before, so this call blocks until the dialog closes; the
		// two settings that follow run only after that.
		popup.setVisible(true);
		popup.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		popup.setResizable(false);
	}

	@Override
	public boolean isColumnEditable(int columnIndex) {
		// Column 1 opens the popup and column 5 toggles the check box; every other column is
		// read-only.
		return columnIndex == 1 || columnIndex == 5;
	}

}
