/*
 * Sorts table rows the way the SwingX sort controller does, except for columns whose declared
 * class is ValidityDateEPBDElement. Those columns are ordered by each element's validity end date:
 * the getComparator override supplies the date comparator, and the useToString override makes sure
 * that comparator receives the cell objects themselves.
 */
package com.quasara.peb.ui.swing.component.data.table.sorter;

import com.quasara.peb.model.core.ValidityDateEPBDElement;

import java.util.Comparator;

import javax.swing.table.TableModel;

import org.jdesktop.swingx.sort.TableSortController;

public class PebDefaultTableRowSorter<T extends TableModel> extends TableSortController<T> {

    /**
     * Default constructor that is the same as {@link TableSortController}.
     *
     * @param model model to work with.
     */
    public PebDefaultTableRowSorter(T model) {
        super(model);
    }

    @Override
    public Comparator<?> getComparator(int column) {
        if (getModel().getColumnClass(column) == ValidityDateEPBDElement.class) {
            // Compares two cells by the validity end date of their wrapped element, so rows sort
            // in date order and not by text.
            return Comparator.comparing((ValidityDateEPBDElement o) -> o.getElement().getValidityEndDateEPBD());
        } else {
            return super.getComparator(column);
        }
    }

    @Override
    protected boolean useToString(int column) {
        // Returning false makes the controller pass raw cell values to the comparator above
        // instead of their toString forms.
        return getModel().getColumnClass(column) == ValidityDateEPBDElement.class ? false : super.useToString(column);
    }

}
