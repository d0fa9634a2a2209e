/*
 * Shows the transfer openings of one ventilation space as a table, built on the generic opening
 * list. The add command opens the modal creation dialog and then calls postAdding. The delete
 * command removes the selected opening through the controller and then calls postDelete. Openings
 * are listed only when the space is not treated as non-residential.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;

import java.util.ArrayList;
import java.util.List;

public class TransferOpeningList extends AbstractOpeningList<TransferOpening> {

	public TransferOpeningList(SpaceVentilation ae, ITableAdapter<TransferOpening> adapter, EditorContext context) {
		super(TransferOpening.class);
		this.spaceVentilation = ae;
		// Wraps the caller's context in a new EditorContext bound to this space.
		this.context = new EditorContext(spaceVentilation, context);
		this.tableAdapter = adapter;

		insideScrollPane = true;
		// Runs last, because the commands capture spaceVentilation and initialize builds the table
		// from the fields set above.
		postConstruct();
	}

	public TransferOpeningList(SpaceVentilation ae, EditorContext context) {
		this(ae, null, context);
	}

	private void postConstruct() {

		addCommand = new TableCommand(PebAction.ActionAddTableRow) {
			public void execute() {
				// The dialog is modal, so postAdding runs only after it closes, whether the user
				// created an opening or cancelled.
				TransferOpeningCreationForm.showSystemCreationForm(spaceVentilation);
				postAdding(null);
			};
		};

		deleteCommand = new TableCommand(PebAction.ActionDeleteTableRow) {
			public void execute(Object selectedObject) {
				openingVentilationController.removeTransferOpening(spaceVentilation, (TransferOpening) selectedObject);
				postDelete();
			};
		};

		initialize();
	}

	@Override
	protected List<TransferOpening> getOpenings() {
		List<TransferOpening> openings = new ArrayList<TransferOpening>();

		// A space treated as non-residential returns an empty list, so its table shows no rows.
		if (!spaceVentilation.getSpace().shouldBeTreatedAsNonResidentialSpace()) {
			openings.addAll(spaceVentilation.getOpeningVentilation(TransferOpening.class));
		}

		return openings;
	}
}
