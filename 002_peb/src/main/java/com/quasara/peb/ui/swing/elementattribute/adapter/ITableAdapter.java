/*
 * Defines what a table needs from an adapter for rows of type T: headers, visible columns, cell
 * values, sizes, tooltips, renderers, editors, header renderers and the table link. The default
 * methods keep columns read-only and render through a new PebDefaultTableCellRenderer. They give
 * no per-cell editor or renderer, no comparator and no multi-line tooltips, and report Object as
 * the class of every column. Implementations override only the parts they need.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;

import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public interface ITableAdapter<T> {

	/**
	 * The narrow preferred width that several adapters give their id column at index 0.
	 */
	public int WIDTH_ID = 30;
	public List<String> getColumnHeader();
	public List<String> getVisibleColumnHeader();
	public List<String> getVisibleColumns();
	public Object getColumnValue(T entity, int columnIndex);
	public boolean isShowTableHeader();
	public int getRowHeight();
	public int getColumnPreferredWidth(int columnIndex);
	public int getColumnMinimumWidth(int columnIndex);
	public int getColumnMaximumWidth(int columnIndex);
	public String getColumnToolTip(int columnIndex);
	public void customizeColumn(T entity);
	public void preFilter(List<T> entities);
	public List<Integer> getFormattedDateColumnsIndexForSorting();
	/**
	 * Columns are read-only unless an adapter overrides this.
	 */
	default boolean isColumnEditable(int columnIndex) {return false; }
	default TableCellRenderer getColumnRenderer(int columnIndex) {
		// A new renderer is made on every call, so no renderer instance is shared between columns.
		return new PebDefaultTableCellRenderer();
	}
	public TableCellEditor getColumnEditor(int columnIndex);
	/**
	 * The per-cell hooks return null by default, unlike the column-level renderer default.
	 */
	default TableCellEditor getCellEditor(int rowIndex, int columnIndex, T item) { return null; }
	default TableCellRenderer getCellRenderer(int rowIndex, int columnIndex) {
		return null;
	}
	TableCellRenderer getTableHeaderRenderer(JTable table);
	public TableCellRenderer getColumnHeaderRenderer(final JTable table, final int columnIndex, String headerName);
	public void setTable(GTable table);
	public void setMultiLineToolTipEnabled(boolean multiLineEnabled);
	default boolean isMultiLineToolTipEnabled() { return false; }
	default boolean isLibrary() {return false; }
	default Comparator<Object> getComparator() { return null; }
	/**
	 * Every column reports Object unless overridden, so no type-specific handling is chosen from
	 * the column class.
	 */
	default Class<?> getColumnClass(int columnIndex) { return Object.class; }
	default boolean displayEditIcons() { return true; }
	
}
