package com.quasara.peb.ui.swing.library;

import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.ui.swing.common.Controller;
import com.quasara.peb.ui.swing.component.data.table.filter.EntityFilter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * LibraryController contains the main panel displayed with the "library" tab It
 * communicates with LibrarySearchView to retrieve the list of search
 * filters It communicates with LibraryResultView to display the results
 * of the search
 * 
 */
public class LibraryController implements Controller, ActionListener {

	private LibraryView view;

	// Define the main panels to display the library objects
	private LibraryCategoryView libraryCategoryView;
	private LibrarySearchView librarySearchView;
	private LibraryResultView libraryResultView;

	// variables to manage library selection mode
	private EntityFilter entityFilter;

	private Class currentClass;

	/**
	 * Cleared after the first successful connection, so the library selection is forced only once.
	 */
	private boolean firstConnection = true;

	/**
	 * Browsing constructor: it builds the category view and registers the database observer. The
	 * selection constructors do neither, so there libraryCategoryView stays null and nothing is
	 * refreshed on connection.
	 */
	public LibraryController() {
		this.libraryCategoryView = new LibraryCategoryView(this);
		this.librarySearchView = new LibrarySearchView(this);
		this.libraryResultView = new LibraryResultView(this);

		// Display search panel and search result
		this.view = new LibraryView(this, this.librarySearchView, this.libraryResultView, this.libraryCategoryView);
		// The observer registers itself with NotificationsFacade in its own constructor, so the
		// instance does not need to be kept.
		new MyDbObserver();
	}

	/**
	 * Constructor of the library screen used for data selection mode
	 * 
	 * @param displayedClass
	 *            Main class of the library object to display (ie Opaque,
	 *            Transparent, ...), it may be null to display all kind of
	 *            elements
	 */
	public LibraryController(Class displayedClass) {
		this(displayedClass, null);
	}

	/**
	 * Constructor of the library screen used for data selection mode
	 * 
	 * @param displayedClass
	 *            Main class of the library object to display (ie Opaque,
	 *            Transparent, ...), it may be null to display all kind of
	 *            elements
	 * @param filter
	 *            EntityFilter to filter displayed elements
	 */
	public LibraryController(Class displayedClass, EntityFilter filter) {
		super();

		// Both fields are set before the views are built, because LibraryResultSelectionView reads
		// the entity filter when displayResult below creates its table.
		this.currentClass = displayedClass;
		this.entityFilter = filter;

		// Create the search sub-panel
		this.librarySearchView = new LibrarySearchView(this);

		// Create the result sub-panel
		this.libraryResultView = new LibraryResultSelectionView(this);

		// Create the main panel
		this.view = new LibraryView(this, this.librarySearchView, this.libraryResultView);

		// If a library type is selected, display result list
		this.displayResult(this.currentClass);

	}

	public EntityFilter getEntityFilter() {
		return this.entityFilter;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	@Override
	public Component getUI() {
		return this.view;
	}

	/**
	 * Display elements list which corresponds to a particular selected element
	 * 
	 * @param selectedElement
	 *            Main class of the library object to display (ie Opaque,
	 *            Transparent, ...), it may be null to display all kind of
	 *            elements
	 */
	public void displayResult(Class selectedElement) {
		// Remembering the class here makes it take precedence over the category view's selection
		// in getCurrentCategory on later refreshes.
		this.currentClass = selectedElement;
		this.libraryResultView.displayResults(selectedElement, this.librarySearchView.getSearchFilters());
		this.librarySearchView.updateSearchActivity();
	}

	public void resetFilter() {
		this.librarySearchView.resetFilter();
	}

	// use the current selected category to display result content
	public void displayResult() {
		displayResult(getCurrentCategory());
		if (this.libraryCategoryView != null) {
			this.libraryCategoryView.refreshLibraryCategories();
		}
	}

	/**
	 * Refresh the result panel to reflect eventual modification of elements
	 */
	public void refreshResultPanel() {
		// The result view is invalidated before the parent revalidates, so the layout is
		// recomputed after its contents were replaced.
		this.libraryResultView.invalidate();
		this.view.revalidate();
		this.view.repaint();
	}

	/**
	 * @return Current element type selected. It may be null to display all kind
	 *         of elements
	 */
	public Class getCurrentCategory() {
		// A class remembered by displayResult or the constructor wins. Only when it is null, and a
		// category view exists, is the category view asked.
		return currentClass != null || this.libraryCategoryView == null ? currentClass
				: this.libraryCategoryView.getCurrentCategory();
	}

	/**
	 * Set the element type selected. It may be null to display all kind of
	 * elements
	 * 
	 * @param cat
	 *            Category to display
	 */
	public void setSelectedCategory(LibraryCategoryView.LibraryCat cat) {
		this.libraryCategoryView.selectLibrary(cat);
	}

	private class MyDbObserver implements ModelObserver<DatabaseServices> {

		private MyDbObserver() {
			NotificationsFacade.getInstance().addObserver(this, DatabaseServices.class);
		}

		@Override
		public void updateObject(final DatabaseServices service) {
			// Notifications received while disconnected are ignored.
			if (DatabaseServices.getInstance().isConnected()) {
				if (LibraryController.this.firstConnection) {
					// On first connection, force the selection of the library
					// view
					LibraryController.this.view.showLibrarySelection();
					LibraryController.this.firstConnection = false;
				}
				// On any connection also update the searchView
				LibraryController.this.librarySearchView.refresh();
				// The search view is refreshed first, so displayResult reads its filters from the
				// updated view.
				LibraryController.this.displayResult();
			}
		}
	}
}
