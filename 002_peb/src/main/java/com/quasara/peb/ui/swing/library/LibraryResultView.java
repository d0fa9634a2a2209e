/*
 * Shows the library elements of one chosen class in a database table inside a titled panel.
 * displayResults, called by the controller, clears the panel, picks the border title, builds the
 * table through createDBTable, which a subclass may override, then preselects the row matching the
 * library pre-filter editor context and asks the controller to refresh the result panel.
 */
package com.quasara.peb.ui.swing.library;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.data.table.DatabaseTable;
import com.quasara.peb.ui.swing.component.data.table.filter.EntityFilter;
import com.quasara.peb.ui.swing.component.data.table.filter.LibraryFilter;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;

/**
 * LibraryResultView class displays the library elements of the selected
 * category in a database table
 * 
 */
public class LibraryResultView extends BasicForm implements LibraryResultUpdateListener {

	// Used to refresh the UI or access other views
	protected final LibraryController controller;

	public LibraryResultView(LibraryController controller) {
		super("LibraryResultView");
		this.controller = controller;
		initialize();
	}

	private void initialize() {
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(Messages.getString("LibraryResultView.BorderTitle")));
	}

	
	@Override
	public <T> void displayResults(Class<T> catClass, List<LibraryFilter> filters) {
		//	This method displays in the results zone the list corresponding to the selected category.
		removeAll();

		// Without selection, don't perform any action
		if (catClass == null) {
			// The panel stays empty after removeAll and keeps the border set by the previous call;
			// the controller is not asked to refresh.
			return;
		}

		if (isEPBD(catClass)) {
			// An EPBD class gets the EPBD title; with the EPBD file present the title ends with
			// the formatted current version date, otherwise an info label is added and the table
			// is still built below it.
			if (DatabaseServices.getInstance().getEpbdVersion().isEPBDFilePresent()) {
				setBorder(BorderFactory.createTitledBorder(Messages.getString("LibraryResultView.BorderTitle.EPBD") +
						" : " + DateUtil.getFormattedDate(DatabaseServices.getInstance().getEpbdVersion().getCurrentVersion())));
			}
			else {
				setBorder(BorderFactory.createTitledBorder(Messages.getString("LibraryResultView.BorderTitle.EPBD")));
				InfoLabel label = new InfoLabel("Library.EPBD.Error.MsgLibrary");
				addGui(label);
			}
		} else {
			setBorder(BorderFactory.createTitledBorder(Messages.getString("LibraryResultView.BorderTitle")));
		}

		// Built through the overridable factory so the selection view can return a
		// DatabaseTableSelection carrying the controller's entity filter.
		DatabaseTable<T> dbTable = createDBTable(catClass, filters);
		addGui(dbTable, labelInsets, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0.5);

		// Select the element referenced by the current editing context
		selectReferenceEntity(catClass, dbTable);
		invalidate();
		// refreshResultPanel invalidates this view again, then revalidates and repaints the main
		// library view so the new table is laid out.
		this.controller.refreshResultPanel();
	}

	private void selectReferenceEntity(Class catClass, DatabaseTable dbTable) {
		EditorContext ctxt = GuiContext.instance().getLibraryPreFilterContext();
		Object obj = null;

		if (ctxt != null) {
			// The context's current object is used when it is an instance of catClass; otherwise
			// getContextParent is asked for an object of that class.
			if (ctxt.getCurrentContext() != null && catClass.isAssignableFrom(ctxt.getCurrentContext().getClass())) {
				obj = ctxt.getCurrentContext();
			} else {
				obj = ctxt.getContextParent(catClass);
			}
		}
		if (obj != null) {
			// For Material, obj is read as an AbstractUserElement and the row is found by its
			// reference id; nothing is selected when the reference or the id is null.
			if (catClass.equals(Material.class)) {
				Long id = null;
				ReferenceObject ref = ((AbstractUserElement) obj).getReference();
				if (ref != null) {
					id = ref.getReferenceId();
				}
				if (id != null) {
					dbTable.selectId(id);
				}
			} else {
				// Other classes are matched by reference name, only when obj implements
				// IReferenceObjectContainer and both its reference and name are non-null.
				if (obj instanceof IReferenceObjectContainer) {
					if (((IReferenceObjectContainer) obj).getReference() != null) {
						String refName = ((IReferenceObjectContainer) obj).getReference().getReferenceName();
						if (refName != null) {
							dbTable.selectRefName(refName);
						}
					}
				}
			}
		}
	}

	/**
	 * The base version passes no entity filter.
	 */
	protected  <T> DatabaseTable<T> createDBTable(Class<T> catClass, List<LibraryFilter> filters) {
		return createDBTable(catClass, filters, null);
	}

	protected  <T> DatabaseTable<T> createDBTable(Class<T> catClass, List<LibraryFilter> filters, EntityFilter entityFilter) {
		return new DatabaseTable<T>(catClass, filters, entityFilter);
	}

	public boolean isEPBD(Class<?> catClass) {
		// Class.toString ends with the fully qualified name, so this is true when that name ends
		// in EPBD.
		return catClass.toString().endsWith("EPBD");
	}
}
