/*
 * Contract for tree filters: accept picks the item classes handled, and applyFilter removes items
 * from the given list.
 */
package com.quasara.peb.ui.swing.tree.filter;

import com.quasara.peb.model.core.AbstractElement;

import java.util.List;

public interface Filter<T> {
    void applyFilter(AbstractElement element, List<T> items);
    boolean accept(Class clazz);
}
