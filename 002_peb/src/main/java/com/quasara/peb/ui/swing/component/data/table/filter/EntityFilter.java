/*
 * Declares the abstract test that decides whether one entity passes a filter.
 */
package com.quasara.peb.ui.swing.component.data.table.filter;

public abstract class EntityFilter<T> {

	public abstract boolean filter(T e);

}
