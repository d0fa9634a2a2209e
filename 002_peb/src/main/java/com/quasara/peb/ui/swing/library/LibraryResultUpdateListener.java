package com.quasara.peb.ui.swing.library;

import com.quasara.peb.ui.swing.component.data.table.filter.LibraryFilter;

import java.util.List;

/**
 * Implemented by result views. LibraryController calls displayResults with the category class and
 * the filters taken from the search view.
 */
public interface LibraryResultUpdateListener {

	/**
	 * Display list of elements which corresponds to a particular selected element
	 * @param catClass Main class of the library object to display (ie Opaque, Transparent, ...), it may be null to display all kind of elements
	 * @param l List of filter to perform on the elements 
	 */
	public <T> void displayResults(Class<T> catClass, List<LibraryFilter> l);


}
