/*
 * Builds a titled filter bar for a table of justification document elements: three drop-down boxes
 * filled from the building's elements, plus a filter button and a reset button. Each box starts
 * with an empty entry meaning no filter on that field. Pressing filter turns every non-empty
 * choice into a case-sensitive column filter on the shared table view and tints the boxes. Reset
 * selects the empty entries, drops all filters and restores white backgrounds.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.JustificationDocumentElement;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.filter.LibraryFilter;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class JustificationFilter extends BasicForm {
	/**
	 * Insets order is top, left, bottom, right. This gives 2-pixel side gaps within a label/box
	 * pair; INSETS_2_15 adds a 15-pixel left gap before each new label or button to separate the
	 * groups.
	 */
	private static final Insets INSETS_2_2 = new Insets(0, 2, 0, 2);

	private static final Insets INSETS_2_15 = new Insets(0, 15, 0, 2);

	private static final Color LIGHT_BLUE = PebColor.LIGHT_BLUE.getColor();

	private final JComboBox<String> attributeFilter;
	
	private final JComboBox<String> pebUnitFilter;
	
	private final JComboBox<String> elementTypeFilter;
	
	/**
	 * Table view that receives the filters; it is passed in by the caller, and this form only
	 * replaces its filter list.
	 */
	private final GuiTableView<JustificationDocumentElement> justificationTableView;

	public JustificationFilter(Building building, GuiTableView<JustificationDocumentElement> justificationTableView) {
		super("JustificationFilter-" + building.toString());
		
		this.justificationTableView = justificationTableView;
		
		// create list of unique values for filter components
		List<JustificationDocumentElement> justificationDocumentElements = building.getService().getJustificationDocumentElements();
		// Collecting to sets removes duplicate values, so each name appears once in its box.
		attributeFilter = createComboBox(justificationDocumentElements.stream().map(JustificationDocumentElement::getElementName).collect(Collectors.toSet()));
		// Elements without a unit are skipped, so they add no entry here; the empty entry still
		// exists.
		pebUnitFilter = createComboBox(justificationDocumentElements.stream().filter(jde -> jde.getPEBUnit() != null)
				.map(jde -> jde.getPEBUnit().getDisplayName()).collect(Collectors.toSet()));
		// Type entries use the message text keyed by the simple class name of each element's
		// justification element, not the raw class name.
		elementTypeFilter = createComboBox(justificationDocumentElements.stream().map(jde -> Messages.getString(jde.getJustificationElement().getClass().getSimpleName())).collect(Collectors.toSet()));

		// filter button
		JButton filterButton = new JButton(Messages.getString("Building.Justification.Filter.Button"));
		filterButton.addActionListener(this::applyFilter);
		
		// reset filters button
		JButton clearFilterButton = new JButton();
		clearFilterButton.setIcon(ImgRes.getIcon(PEBIcon.RESET));
		clearFilterButton.addActionListener(this::resetFilter);
		
		JPanel filterPanel = new JPanel(new GridBagLayout());
		filterPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Building.Justification.Filter")));
		int index = 0;
		
		// Every control sits in row 0, and index advances one column per control, giving columns 0
		// through 8.
		GridBagConstraints constraints = new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_2, 0, 0);
		filterPanel.add(new JLabel(Messages.getString("Building.Justification.attributeFilter") + ":"), constraints);
		
		constraints = new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_2, 0, 0);
		filterPanel.add(attributeFilter, constraints);
		
		constraints = new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_15, 0, 0);
		filterPanel.add(new JLabel(Messages.getString("Building.Justification.pebUnitFilter") + ":"), constraints);
		
		constraints = new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_2, 0, 0);
		filterPanel.add(pebUnitFilter, constraints);
		
		constraints = new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_15, 0, 0);
		filterPanel.add(new JLabel(Messages.getString("Building.Justification.elementTypeFilter") + ":"), constraints);
		
		constraints = new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_2, 0, 0);
		filterPanel.add(elementTypeFilter, constraints);
		
		constraints = new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_15, 0, 0);
		filterPanel.add(filterButton, constraints);
		
		constraints = new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_15, 0, 0);
		filterPanel.add(clearFilterButton, constraints);
		
		// This last, empty box has the only nonzero horizontal weight, so it takes all spare width
		// and keeps the controls packed to the left.
		constraints = new GridBagConstraints(index, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_2, 0, 0);
		filterPanel.add(Box.createHorizontalBox(), constraints);
	
		addGui(filterPanel);
	}
	
	/**
	 * Index 0 is the null entry that createComboBox always inserts first, so this clears each
	 * selection; with the filter list emptied, the table shows all rows again.
	 */
	void resetFilter(ActionEvent e) {
		attributeFilter.setSelectedIndex(0);
		pebUnitFilter.setSelectedIndex(0);
		elementTypeFilter.setSelectedIndex(0);
		
		justificationTableView.setFilters(Collections.emptyList());
		
		attributeFilter.setBackground(PebColor.WHITE.getColor());
		pebUnitFilter.setBackground(PebColor.WHITE.getColor());
		elementTypeFilter.setBackground(PebColor.WHITE.getColor());
	}
	
	void applyFilter(ActionEvent e) {
		List<LibraryFilter> libraryFilters = new ArrayList<>();
		
		// A null selection means the box is on its empty entry and adds no filter. For example,
		// choosing only a unit yields one filter, on column 4.
		if (attributeFilter.getSelectedItem() != null) {
			// Column numbers 1, 4 and 5 tie each box to a fixed column of the table view, so they
			// must follow any change to that table's column order.
			libraryFilters.add(LibraryFilter.builder().pattern(attributeFilter.getSelectedItem().toString()).caseSensitive(true).column(1).build());
		}
		if (pebUnitFilter.getSelectedItem() != null) {
			libraryFilters.add(LibraryFilter.builder().pattern(pebUnitFilter.getSelectedItem().toString()).caseSensitive(true).column(4).build());
		}
		if (elementTypeFilter.getSelectedItem() != null) {
			libraryFilters.add(LibraryFilter.builder().pattern(elementTypeFilter.getSelectedItem().toString()).caseSensitive(true).column(5).build());
		}
		
		// All three boxes are tinted, including ones left empty, to show that a filter is active.
		if (!libraryFilters.isEmpty()) {
			justificationTableView.setFilters(libraryFilters);
			
			attributeFilter.setBackground(LIGHT_BLUE);
			pebUnitFilter.setBackground(LIGHT_BLUE);
			elementTypeFilter.setBackground(LIGHT_BLUE);
		} else {
			// With nothing chosen, filtering acts like reset, except that the selections are
			// already empty.
			justificationTableView.setFilters(Collections.emptyList());
			
			attributeFilter.setBackground(PebColor.WHITE.getColor());
			pebUnitFilter.setBackground(PebColor.WHITE.getColor());
			elementTypeFilter.setBackground(PebColor.WHITE.getColor());
		}
	}
	
	/**
	 * Builds a box whose first entry is null, followed by the set's items in the set's iteration
	 * order, which is not sorted.
	 */
	private <T> JComboBox<T> createComboBox(Set<T> items) {
		JComboBox<T> box = new JComboBox<>();
		box.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		
				if (value != null) {
					setText(value.toString());
				} else {
					// Null is drawn as three spaces so the empty choice shows as a blank entry.
					setText("   ");
				}
				return this;
			}
		});
		box.addItem(null);
		for (T item : items) {
			box.addItem(item);
		}
		return box;
	}
}
