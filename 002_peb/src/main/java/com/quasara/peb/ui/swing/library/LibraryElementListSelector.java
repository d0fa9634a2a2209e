package com.quasara.peb.ui.swing.library;

import com.quasara.peb.ui.swing.common.IconsMap;
import com.quasara.peb.util.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class instantiated by @see LibraryCategoryView class to generate element list
 * according to the selected element type
 * 
 */
public class LibraryElementListSelector<T> extends JPanel implements ListSelectionListener {
	private static final Logger log = LogManager.getLogger(LibraryElementListSelector.class);

	private Class<? extends T>[] listTClass = null;
	private List<T> listT = new ArrayList<T>();

	private JList lstElement;
	private String title;
	private ActionListener listener;

	private LibraryCategoryView libraryCatView;
	private JScrollPane scrollList;

	private T selectedElement = null;

	/**
	 * @param libraryCatView
	 *            the category view notified when the selection changes
	 * @param title
	 *            is the name of the list, used in log messages
	 * @param tlst
	 *            the element classes displayed in the JList
	 * @param listener
	 *            the action listener kept by this selector
	 */
	public LibraryElementListSelector(LibraryCategoryView libraryCatView, String title, Class<? extends T>[] tlst, ActionListener listener) {
		super(new BorderLayout());
		this.listTClass = tlst;
		this.listener = listener;
		this.title = title;
		this.libraryCatView = libraryCatView;
		initialize();
	}

	private void initialize() {

		// Give an empty list a minimal size
		this.scrollList = new JScrollPane(getLstElement());
		// Checked at construction. refreshList sets it again to match the new contents.
		if (getLstElement().getModel().getSize() == 0) {
			getLstElement().setPreferredSize(new Dimension(20, 20));
		}
		add(this.scrollList,BorderLayout.CENTER);

		// Display classes with their translated name and icon
		this.lstElement.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof Class) {
					Class val = (Class) value;
					// Class entries are labelled from the message key SimpleName + ".db" when it
					// is defined, otherwise from SimpleName. For example, class Opaque looks up
					// "Opaque.db" first.
					String displayKey = val.getSimpleName() + ".db";
					if (!Messages.isStringDefined(displayKey)) {
						displayKey = val.getSimpleName();
					}
					setText(" " + Messages.getString(displayKey));
					setIcon(IconsMap.getIcon((Class) value));
				} else {
					// Entries that are not classes are shown by their toString.
					T element = (T) value;
					setText(" " + element.toString());
				}
				return this;
			}
		});
		this.lstElement.addListSelectionListener(this);
	}

	/**
	 * This method initializes lstElement
	 * 
	 * @return javax.swing.JList
	 */
	private JList getLstElement() {
		// Built once, lazily. The model is filled from the class array when one is given,
		// otherwise from listT.
		if (this.lstElement == null) {
			DefaultListModel model = new DefaultListModel();

			this.lstElement = new JList(model);
			if (this.listTClass != null) {
				for (Class<? extends T> aClass : this.listTClass) {

					model.addElement(aClass);
					LibraryElementListSelector.log.debug("Adding element to library '" + this.title + "' : " + aClass.getSimpleName());

				}
			} else {
				for (T t : this.listT) {
					model.addElement(t);
					LibraryElementListSelector.log.debug("Adding element to library '" + this.title + "' : " + t);
				}
			}
		}
		return this.lstElement;
	}

	/**
	 * Method used to manage when the user is selecting an item in the list In
	 * the library screen, display the selected element details
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Events fired while the selection is still adjusting are skipped, so the category view is
		// told once per change. It receives null when nothing is selected.
		if (!e.getValueIsAdjusting()) {
			this.selectedElement = (T) this.lstElement.getSelectedValue();
			this.libraryCatView.selectionChanged(this.selectedElement);
		}
	}

	public T getSelectedElement() {
		return this.selectedElement;
	}

	/**
	 * Selects the first item of the list.
	 * @return the first item of this library
	 */
	public Class getFirstItem() {
		// Selecting index 0 fires valueChanged and so notifies the category view. Requires a
		// non-empty class array. Model index 0 matches listTClass[0] because the model is filled
		// in array order.
		this.lstElement.setSelectedIndex(0);
		return listTClass[0];
	}

	/**
	 * Sets the new list for this LibraryElementListSelector
	 * 
	 * @param newList
	 *            the new list of elements to set this LibraryElementListSelector
	 */
	public void refreshList(Class<? extends T>[] newList) {
		// The array and the model are replaced together. Clearing the model drops the current
		// selection.
		this.listTClass = newList;
		DefaultListModel model = (DefaultListModel) this.lstElement.getModel();
		model.clear();
		for (Class<? extends T> aClass : newList) {
			model.addElement(aClass);
		}
		this.lstElement.setPreferredSize(model.getSize() == 0 ? new Dimension(20, 20) : null);
	}

	/**
	 * Adds a new element to the list.
	 * Element is ignored if already present.
	 * @param aClass
	 */
	public void addToList(Class aClass) {
		// Rebuilds the array in its current order with the class appended at the end. A null array
		// starts empty, and a class already present leaves the list unchanged.
		List<Class> classList = new ArrayList<Class>();
		if (this.listTClass != null) {
			classList.addAll(Arrays.asList(this.listTClass));
		}
		if(!classList.contains(aClass)) {
			classList.add(aClass);
		}
		Class[] classes = new Class[classList.size()];
		classList.toArray(classes);
		refreshList(classes);
	}

	/**
	 * Remove an element from the list.
	 * Element is ignored if not present.
	 * @param aClass
	 */
	public void removeFromList(Class aClass) {
		// Only the first matching entry is removed. A null array gives an empty list.
		List<Class> classList = new ArrayList<Class>();
		if (this.listTClass != null) {
			classList.addAll(Arrays.asList(this.listTClass));
		}
		if(classList.contains(aClass)) {
			classList.remove(aClass);
		}
		Class[] classes = new Class[classList.size()];
		classList.toArray(classes);
		refreshList(classes);
	}
}
