/*
 * Lists city postal codes filtered by the given selection-form type in a table and sends a
 * double-clicked row back to the owning PostalCodeSelectionForm. The same type also decides, for
 * the current project, whether the NIS-code table layout is used. initialize() replaces any
 * existing table, so it can be rerun.
 */
package com.quasara.peb.ui.swing.administrative;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.ref.administrative.CityPostalCode;
import com.quasara.peb.model.ref.administrative.PostalCodeRefFactory;
import com.quasara.peb.model.ref.administrative.PostalCodeService;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.administrative.document.tableadapter.NisCodePostalCodeTableAdapter;
import com.quasara.peb.ui.swing.administrative.document.tableadapter.PostalCodeTableAdapter;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.panel.BasicForm;

import java.util.List;

import javax.swing.BorderFactory;

public class PostalCodeEditor extends BasicForm {

	GuiTableView<CityPostalCode> tableView;
	private PostalCodeSelectionForm postalCodeSelectionForm;
	/**
	 * Used both to fetch the postal-code list and to pick the table adapter; initialize() calls
	 * methods on it, so it must be non-null.
	 */
	PostalCodeRefFactory.SelectionFormType restriction;

	/**
	 * The Constructor.
	 */
	public PostalCodeEditor(PostalCodeSelectionForm postalCodeSelectionForm, PostalCodeRefFactory.SelectionFormType restriction) {
		super("PostalCodeEditorForm");
		this.restriction = restriction;
		this.postalCodeSelectionForm = postalCodeSelectionForm;
		setBorder(BorderFactory.createEtchedBorder());
		initialize();
	}

	protected void initialize() {
		// Drops the earlier table so a rerun shows only the new one.
		if (tableView != null) {
			remove(tableView);
		}

		final List<CityPostalCode> cityPostalCode = new PostalCodeService().getCityPostalCode(restriction);

		// Uses the NIS-code adapter when the project needs NIS codes, otherwise the plain one;
		// both disable column reordering and the column control.
		if (restriction.withNISCode(EnergyStructureModel.getInstance().getProject())) {
			tableView = guiTableViewBuilder(new NisCodePostalCodeTableAdapter(true), cityPostalCode).insideScrollPane(true)
					.preferredScrollpaneSize(100).reorderable(false).doubleClickCommand(getDoubleClickCommand()).columnControlVisible(false).build();
		} else {
			tableView = guiTableViewBuilder(new PostalCodeTableAdapter(true), cityPostalCode).insideScrollPane(true).preferredScrollpaneSize(100)
					.reorderable(false).doubleClickCommand(getDoubleClickCommand()).columnControlVisible(false).build();
		}
		addGui(tableView, nullInsets, CENTER, BOTH, 1f);
		tableView.showlist();
		revalidate();
	}

	/**
	 * Each call makes a new command; a double-click on anything other than a CityPostalCode does
	 * nothing.
	 */
	private ClickCommand getDoubleClickCommand() {
		return new TableClickCommand() {
			public void execute(final Object selectedObject) {
				if (selectedObject instanceof CityPostalCode) {
					postalCodeSelectionForm.setPostalCode((CityPostalCode) selectedObject);
				}
			}
		};
	}
}
