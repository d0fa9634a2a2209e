/*
 * Lists the participants of an administrative document, one Participant per row, with name or
 * denomination, functional zones, address, telephone and participant type. Column 1 holds the
 * Participant itself. Its renderer turns that into the zone list for the adapter's
 * DocumentElements. Its editor, instead of a text field, opens a modal dialog for that
 * participant's functional zones. Only column 1 is editable.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.ParticipantType;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.ui.swing.administrative.document.documenteditor.ParticipantFunctionalZoneEditor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.TextCellEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.CommonPebTableCellRenderer;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * TableAdapter utilisé pour la liste des participants de type Declarant des documents administratifs de la v2015
 */
@SuppressWarnings("serial")
public class Declarant2015TableAdapter extends AbstractTableAdapter<Participant> implements ITableEditor {

	/**
	 * The constructor's element cast to DocumentElements; any other element type fails with
	 * ClassCastException at construction.
	 */
	private final DocumentElements documentElements;

	public Declarant2015TableAdapter(AbstractElement element) {
		super(true, element);
		this.documentElements = (DocumentElements) element;
	}

	@Override
	public Object getColumnValue(Participant entity, int index) {
		// la 1ere colonne affiche la denomination du participant sinon son nom
		int i = 0;
		// Indexes are counted with i++, so each test uses up one position; inserting a branch
		// shifts every later column.
		if (index == i++) {
			return entity.getDenomiOrParticipantName(isLibrary());
		}
		if (index == i++) {
			// The whole Participant is returned so that the column 1 renderer can build the zone
			// list from it.
			return entity;
		}
		if (index == i++) {
			// Joined as "address, number - postcode city"; a null part appears as the text null.
			return entity.getParticipantAddress() + ", " + entity.getParticipantAddressNumber() + " - " + entity.getParticipantAddressPostCode() + " " + entity.getParticipantCity(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (index == i++) {
			return entity.getParticipantTelephone();
		}
		if (index == i++) {
			// A legal person gets its type label. A natural person is labelled only when
			// isVLDeclarantPEB also holds. Anything else shows "-".
			if (ParticipantService.isPersonneMorale(entity)) {
				return Messages.getString(ParticipantType.PERSONNE_MORALE.name());
			} else if (ParticipantService.isPersonnePhysique(entity) && ParticipantService.isVLDeclarantPEB(entity)) {
				return Messages.getString(ParticipantType.PERSONNE_PHSIQUE.name());
			}
			return "-"; //$NON-NLS-1$
		}
		if (index == i) {
			return entity.getPersonContact();
		}
		return null;
	}

	@Override
	public void init(AbstractElement element) {
		columns.add(Messages.getString("ParticipantListViewerPanel.nameAndFirstname")); //$NON-NLS-1$
		columns.add(Messages.getString("functionalZones.declarant"));				 //$NON-NLS-1$
		columns.add(Messages.getString("address"));									 //$NON-NLS-1$
		columns.add(Messages.getString("phone"));									 //$NON-NLS-1$
		columns.add(Messages.getString("type"));									 //$NON-NLS-1$
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		if (index == 1) {
			return new CommonPebTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column) {
					// Relies on column 1 holding a Participant, which getColumnValue returns
					// there.
					return super.updateComponentWithIcon(((Participant) object).getFunctionalZoneListToString(documentElements));
				}
			};
		}
		return super.getColumnRenderer(index);
	}

	@Override
	public TableCellEditor getColumnEditor(int index) {
		if (index == 1) {
			// Editing column 1 opens the popup from the editor instead of showing a text field.
			return new MyTextBoxCellEditor(this, index) {

				@Override
				public Object getFieldName() {
					return null;
				}
			};
		}
		return super.getColumnEditor(index);
	}


	@SuppressWarnings("rawtypes")
	private abstract class MyTextBoxCellEditor<T extends AbstractElement> extends TextCellEditor<T> {

		public MyTextBoxCellEditor(ITableEditor tableEditor, int index) {
			super();
		}

		@Override
		public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, final int row, final int column) {

			// l'edition ouvre la popup des zones fonctionnelles du declarant au lieu d'un champ texte
			Command command = new ClickCommand() {
				@Override
				public void execute() {
					final Participant participant = getTableEntity(table, row);
					if (participant != null) {
						showPopUpReportStudy(participant, getDocumentElements());
					}
				}
			};
			command.execute();
			// No editor component is returned; the dialog takes the place of in-cell editing.
			return null;
		}
	}

	/**
	 * Shows a 420 by 400 dialog, owned by the main frame and centred on screen, with a
	 * ParticipantFunctionalZoneEditor for the participant and document as its content.
	 */
	public static void showPopUpReportStudy(Participant participant, DocumentElements documentElements) {
		final JDialog popup = new JDialog(GuiContext.instance().getMainFrame());
		ParticipantFunctionalZoneEditor participantFunctionalZoneEditorMulti = new ParticipantFunctionalZoneEditor(participant, documentElements, false, popup);
		popup.setTitle(Messages.getString("DeclarantFunctionalZone.PopUp.Name"));				 //$NON-NLS-1$
		popup.setContentPane(participantFunctionalZoneEditorMulti);
		popup.setSize(420, 400);
		UITools.centerFrame(popup);
		popup.setModal(true);
		// The dialog is modal, so this call blocks until it is closed, and the editor returns only
		// after that.
		popup.setVisible(true);
		popup.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		popup.setResizable(false);
	}

	@Override
	public boolean isColumnEditable(int index) {
		return index == 1;
	}

	// GETTER
	/////////////////////////////////////////////////////////////////////////
	public DocumentElements getDocumentElements() {
		return documentElements;
	}
}
