package com.quasara.peb.ui.swing.component.data;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.ui.swing.common.CopyTableAdapter;
import com.quasara.peb.ui.swing.component.data.table.filter.LibraryFilter;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.ui.swing.component.overlay.JMultiLineToolTip;
import com.quasara.peb.util.Messages;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTableHeader;

/**
 * GTable, which gathers methods to manage table editors, renderers, tooltips ...
 *
 */
public class GTable extends JXTable {

	private static final Logger log = LogManager.getLogger(GTable.class);
	private boolean showTableHeader = true;
	private Vector<String> columnToolTips;

	private final JPopupMenu popupMenu = new JPopupMenu();

	private final Hashtable<String, TableCellRenderer> lstRenderers = new Hashtable<>();
	private final Hashtable<String, TableCellEditor> lstEditors = new Hashtable<>();
	private final List<RowFilter<Object, Object>> filterList = new ArrayList<>();

	private Integer[] highLightRows;

	private boolean multiLineToolTipEnable = false;

	protected List<String> visibleColumns;
	protected boolean listenerOn = false;
	/**
	 * Read once when the class loads. A later look-and-feel change does not update this colour or
	 * the border below.
	 */
	private static final Color thFgcolor = UIManager.getColor("TableHeader.foreground");
	private static final Border scollBorder = UIManager.getBorder("Table.scrollPaneBorder");
	private CopyTableAdapter copyAdapter;
	private JMenuItem mnuCopy;

	private boolean enableCopyMenu = true;
	private boolean displayEditIcons = true;

	public GTable() {
		super();
		// Every constructor enables the column control and then runs the shared init.
		setColumnControlVisible(true);
		init();
	}

	public GTable(final TableModel dm) {
		super(dm);
		setColumnControlVisible(true);
		init();
	}

	public GTable(final TableModel dm, final TableColumnModel cm) {
		super(dm, cm);
		setColumnControlVisible(true);
		init();
	}

	public GTable(final TableModel dm, final TableColumnModel cm, final ListSelectionModel sm) {
		super(dm, cm, sm);
		setColumnControlVisible(true);
		init();
	}

	public GTable(final int numRows, final int numColumns) {
		super(numRows, numColumns);
		setColumnControlVisible(true);
		init();
	}

	public GTable(final Vector rowData, final Vector columnNames) {
		super(rowData, columnNames);
		setColumnControlVisible(true);
		init();
	}

	public GTable(final Object[][] rowData, final Object[] columnNames) {
		super(rowData, columnNames);
		setColumnControlVisible(true);
		init();
	}

	/**
	 * Calls common initialization code
	 */
	private void init() {
		setLocale(Locale.getDefault());

		copyAdapter = new CopyTableAdapter(this);
		// init runs before any setter can be called, so showTableHeader is still true here. The
		// adapter therefore starts with header copying on, and later setShowTableHeader calls do
		// not reach it.
		copyAdapter.setCopyTableHeader(isShowTableHeader());

		createPopupMenu();

		addMouseMotionListener(new MouseAdapter() {
			/* focus change notification in the description panel */

			@Override
			public void mouseMoved(MouseEvent e) {
				// rowAtPoint and columnAtPoint return -1 outside any cell, so the focus
				// notification happens only over real cells.
				int row = rowAtPoint(e.getPoint());
				int column = columnAtPoint(e.getPoint());
				if ((row >= 0) && (column >= 0)) {
					TableCellRenderer renderer = getCellRenderer(row, column);
					// Attribute renderers notify with their attribute. Default renderers notify
					// with the label and description looked up from their help key.
					if (renderer instanceof ElementAttributeRenderer) {
						ElementAttributeRenderer elementAttributeRenderer = (ElementAttributeRenderer) renderer;
						IElementAttributes attribute = elementAttributeRenderer.getAttribute();
						AttributeFocusHandler.getInstance().notifyChoiceFocusChange(attribute);
					} else if (renderer instanceof PebDefaultTableCellRenderer) {
						PebDefaultTableCellRenderer pebDefaultTableCellRenderer = (PebDefaultTableCellRenderer) renderer;
						AttributeFocusHandler.getInstance().notifyFocusChange(
						        Messages.getAttribLongLabel(pebDefaultTableCellRenderer.getHelpKey()),
						        Messages.getAttribDesc(pebDefaultTableCellRenderer.getHelpKey()));
					}
				}
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see org.jdesktop.swingx.JXTable#configureEnclosingScrollPane()
	 */
	@Override
    // Needed to have header removal in table.
	protected void configureEnclosingScrollPane() {
		// When the header is hidden, the superclass setup is skipped so no header is placed in the
		// scroll pane's column header.
		if (showTableHeader)
			super.configureEnclosingScrollPane();
		else {
			Container p = getParent();
			if (p instanceof JViewport) {
				Container gp = p.getParent();
				if (gp instanceof JScrollPane) {
					JScrollPane scrollPane = (JScrollPane) gp;
					// Make certain we are the viewPort's view and not, for
					// example, the rowHeaderView of the scrollPane -
					// an implementor of fixed columns might do this.
					JViewport viewport = scrollPane.getViewport();
					// Only adjust the scroll pane when this table is its main view.
					if (viewport == null || viewport.getView() != this) {
						return;
					}
					// Backing-store scrolling, with the table-header border kept on the scroll
					// pane so the table still looks framed without a header.
					scrollPane.getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
					//keep a border like the tableHeader has
					scrollPane.setBorder(scollBorder);
				}
			}
		}
	}

	/**
	 * @param row -
	 *            index of the row
	 * @param colomnHeader -
	 *            header of the colomn
	 * @param tcr -
	 *            cellRenderer
	 */
	public void setCellRender(final int row, final String colomnHeader, final TableCellRenderer tcr) {
		// Key format must match the lookup in getCellRenderer. Row 3 and header "Name" give
		// "3,Name".
		String index = new StringBuilder(String.valueOf(row)).append(',').append(colomnHeader).toString();
		lstRenderers.put(index, tcr);
	}

	/**
	 * @param colomn -
	 *            header of the colomn
	 * @param tcr -
	 *            cellRenderer
	 */
	public void setColumnRender(final String colomn, final TableCellRenderer tcr) {
		lstRenderers.put(colomn, tcr);
	}

	/**
	 * @param row -
	 *            index of the row
	 * @param colomnHeader -
	 *            header of the colomn
	 * @param tcr -
	 *            cellEditor
	 */
	public void setCellEditor(final int row, final String colomnHeader, final TableCellEditor tcr) {
		// Key format must match the lookup in getCellEditor, for example "3,Name".
		String index = new StringBuilder(String.valueOf(row)).append(',').append(colomnHeader).toString();
		lstEditors.put(index, tcr);
	}

	/**
	 * @param colomn -
	 *            header of the colomn
	 * @param tcr -
	 *            cellEditor
	 */
	public void setColumnEditor(final String colomn, final TableCellEditor tcr) {
		lstEditors.put(colomn, tcr);
	}

	/**
	 * Overrides the <I>getCellRenderer()</I> method in the <I>JXTable</I> class
	 * to check first if a renderer has been set for the particular column.
	 * 
	 * @param row the row position of the cell relative to the view
	 * @param column_input the column position of the cell
	 * @return the <i>TableCellRenderer</i> for the cell
	 * @see TableCellRenderer
	 */
	@Override
	public TableCellRenderer getCellRenderer(final int row, final int column_input) {
		return getCellRenderer(row, column_input, false);
	}

	/**
	 * @param row the row position of the cell relative to the view
	 * @param column_input the column position of the cell
	 * @param showHidden get renderer for hidden columns too.
	 * @return the <i>TableCellRenderer</i> for the cell
	 * @see TableCellRenderer
	 */
	public TableCellRenderer getCellRenderer(final int row, final int column_input, final boolean showHidden) {
		// convertColumnIndexToView returns -1 when the model column is hidden. In that case
		// column_input itself is used as the index into the column list.
		int column = convertColumnIndexToView(column_input);
		if (column == -1) {
			// Specify model index instead of view index
			column = column_input;
		}

		// getColumns(true) also lists hidden columns, so showHidden lets a hidden column's
		// renderer be found. getColumn only reaches visible ones.
		TableColumn tableColumn = showHidden ? getColumns(true).get(column) : getColumn(column_input);
		String columnName = (String) tableColumn.getHeaderValue();

		// Cell-specific keys are "row,header", for example row 3 of column "Name" gives "3,Name".
		// If no renderer is stored under that key, the bare header is tried next, then the JXTable
		// default.
		String index = new StringBuilder(String.valueOf(row)).append(',').append(columnName).toString();
		if (lstRenderers.get(index) == null) {
			// No renderer set specifically for this colomn at this row
			index = columnName;
		}

		TableCellRenderer rend = lstRenderers.get(index);
		if (rend != null) {
			// Renderer returned for this cell!
			return rend;
		}

		// User did not specify a renderer, use default
		return super.getCellRenderer(row, column_input);
	}

	/**
	 * Overrides the <I>getCellEditor()</I> method in the <I>JXTable</I> class
	 * to check first if an editor has been set for the particular column.
	 * 
	 * @param row the row position of the cell relative to the view
	 * @param column_input the column position of the cell
	 * @return the <i>TableCellEditor</i> for the cell
	 * @see TableCellEditor
	 */
	@Override
	public TableCellEditor getCellEditor(final int row, final int column_input) {
		String columnName = (String) getColumn(column_input).getHeaderValue();

		// Uses the same "row,header" then header lookup order as getCellRenderer, but only visible
		// columns can be resolved here.
		String index = new StringBuilder(String.valueOf(row)).append(',').append(columnName).toString();
		if (lstEditors.get(index) == null) {
			// No editor set specifically for this colomn at this row
			index = columnName;
		}

		TableCellEditor editor = lstEditors.get(index);
		if (editor != null) {
			// editor returned for this cell!
			return editor;
		}

		// User did not specify a editor, use default
		return super.getCellEditor(row, column_input);
	}



	/**
	 * Creates a default table header
	 * 
	 * @return JXTableHeader the default table header
	 */
	@Override
	protected JXTableHeader createDefaultTableHeader() {
		return new JXTableHeader(columnModel) {
			@Override
			public String getToolTipText(final MouseEvent e) {
				String tip = null;
				if (columnToolTips != null) {
					Point p = e.getPoint();
					// Tooltips are indexed by model column, so reordering columns in the view
					// keeps each tip on its column. A model index past the end of the vector gives
					// no tip.
					int index = columnModel.getColumnIndexAtX(p.x);

					if (index >= 0) {
						int realIndex = columnModel.getColumn(index).getModelIndex();
						if (realIndex < columnToolTips.size()) {
							tip = columnToolTips.get(realIndex);
						}
					}
				}
				return tip;
			}
		};
	}

	/**
	 * @param columnToolTip - tooltip to set
	 * @param i - index of the column
	 */
	public void setColumnToolTip(final String columnToolTip, final int i) {
		if (columnToolTips == null) {
			columnToolTips = new Vector<>();
		}

		// create dummy elements if the index is beyond the current size
		while (i > columnToolTips.size()) {
			columnToolTips.add(null);
		}

		if (i < columnToolTips.size()) {
			columnToolTips.setElementAt(columnToolTip, i);
		} else {
			columnToolTips.add(columnToolTip);
		}
	}

	/**
	 * @param filters - filters to add
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public <T> void addFilter(final List<LibraryFilter> filters) {
		filters.forEach(f -> {
			// Each filter is built for the current column count. Filters accumulate across calls
			// and take effect only when applyFilters runs. resetFilters clears them.
			final RowFilter<Object, Object> realSwingFilter = ((RowFilter<Object, Object>) (RowFilter) f.getRealSwingFilter(getColumnCount()));
			filterList.add(realSwingFilter);
		});
	}

	public void resetFilters() {
		filterList.clear();
		// A null filter removes row filtering, so every row shows again.
		setFilters(null);
	}

	public void applyFilters() {
		log.debug("Applying filters : {}", filterList);
		if (!filterList.isEmpty()) {
			setFilters(filterList);
		} else {
			setFilters(null);
		}
	}

	/**
	 * active or desactive le drag and drop des colonnes de la table
	 * @param val - biolean
	 */
	public void setReorderingColumnAllowed(final boolean val) {
		getTableHeader().setReorderingAllowed(val);
	}

	/**
	 * @param rows - list of integer
	 */
	public void setHighLightRows(final List<Integer> rows) {
		// Copies the list into an array, so later changes to the caller's list do not affect
		// highlighting. A null list throws.
		this.highLightRows = rows.toArray(new Integer[0]);
	}

	/**
	 * @param row - row index
	 * @return true if the row is highlight false otherwise
	 */
	public boolean isRowHighLighted(final int row) {
		// With no rows ever set, nothing is highlighted.
		if (highLightRows == null) {
			return false;
		}
		for (int highLightRow : highLightRows) {
			if (highLightRow == row) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps the given list in sync with the visible columns of the table.
	 * 
	 * @param visibleColumns The list of visible columns to refresh
	 * when a column is added or removed.
	 */
	public void enableColumnRemoverListener(final List<String> visibleColumns) {
		// The given list is owned by the caller and is cleared and refilled in place on every
		// column add or remove, so it must be mutable.
		this.visibleColumns = visibleColumns;
		this.listenerOn = true;
	}

	/**
	 * Excutes some work after a column has been added
	 */
	@Override
	public void columnAdded(final TableColumnModelEvent e) {
		// The visible-column list is refreshed before the superclass handles the event.
		if (listenerOn) {
			refreshVisibleColumnList();
		}
		super.columnAdded(e);
	}

	/**
	 * Excutes some work after a column has been removed
	 */
	@Override
	public void columnRemoved(final TableColumnModelEvent e) {
		if (listenerOn) {
			refreshVisibleColumnList();
		}
		super.columnRemoved(e);
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		// The header text is greyed out while the table is disabled and restored to the
		// look-and-feel colour when enabled.
		getTableHeader().setForeground(enabled ? thFgcolor : PebColor.LIGHT_GRAY.getColor());
	}

	private void refreshVisibleColumnList() {
		// getColumns(false) returns only visible columns. The list holds their header values in
		// view order.
		visibleColumns.clear();
		for (TableColumn column : getColumns(false)) {
			visibleColumns.add(column.getHeaderValue().toString());
		}
	}

	@Override
	public JToolTip createToolTip() {
		if (multiLineToolTipEnable) {
			return new JMultiLineToolTip();
		}
		return super.createToolTip();
	}

	private void createPopupMenu() {
		GTable thisTable = this;
		// The event is rebuilt with the table as its source, so the copy adapter sees the table
		// and not the menu item. The action command picks what is copied: "Copy", "CopyVisible" or
		// "CopyAll".
		final ActionListener mnuListener = e -> copyAdapter.actionPerformed(
		        new ActionEvent(thisTable, e.getID(), e.getActionCommand(), e.getWhen(), e.getModifiers()));

		// add copy items
		mnuCopy = new JMenuItem(Messages.getString("GTable.copy"));
		mnuCopy.setToolTipText(Messages.getStringTip("GTable.copy"));
		mnuCopy.setActionCommand("Copy");
		mnuCopy.addActionListener(mnuListener);
		popupMenu.add(mnuCopy);

		JMenuItem mnu;

		mnu = new JMenuItem(Messages.getString("GTable.copyVisible"));
		mnu.setToolTipText(Messages.getStringTip("GTable.copyVisible"));
		mnu.setActionCommand("CopyVisible");
		mnu.addActionListener(mnuListener);
		popupMenu.add(mnu);

		mnu = new JMenuItem(Messages.getString("GTable.copyAll"));
		mnu.setToolTipText(Messages.getStringTip("GTable.copyAll"));
		mnu.setActionCommand("CopyAll");
		mnu.addActionListener(mnuListener);
		popupMenu.add(mnu);

		MouseListener popupListener = new PopupListener();
		addMouseListener(popupListener);
	}

	public void setFilters(final List<RowFilter<Object, Object>> filters) {
		if (filters != null && !filters.isEmpty()) {
			// andFilter keeps a row only if every filter in the list accepts it.
			setRowFilter(RowFilter.andFilter(filters));
		} else {
			setRowFilter(null);
		}
	}

	/**
	 * @param showTableHeader the showTableHeader to set
	 */
	public void setShowTableHeader(final boolean showTableHeader) {
		this.showTableHeader = showTableHeader;
	}

	/**
	 * @return the showTableHeader
	 */
	public boolean isShowTableHeader() {
		return showTableHeader;
	}

	/**
	 * @param columnToolTips the columnToolTips to set
	 */
	public void setColumnToolTips(final Vector<String> columnToolTips) {
		this.columnToolTips = columnToolTips;
	}

	/**
	 * @return the popupMenu
	 */
	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	/*
	 * Class to manage popup menu
	 */
	class PopupListener extends MouseAdapter {

		@Override
		public void mousePressed(final MouseEvent e) {
			// The popup trigger comes on press on some platforms and on release on others, so both
			// events are checked.
			showPopup(e);
		}

		@Override
		public void mouseReleased(final MouseEvent e) {
			showPopup(e);
		}

		private void showPopup(final MouseEvent e) {
			if (enableCopyMenu && e.isPopupTrigger()) {
				// Only the selection-based "Copy" item depends on there being selected rows. The
				// other two items stay enabled.
				mnuCopy.setEnabled(((GTable) e.getSource()).getSelectedRowCount() > 0);
				popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	public void setMultiLineToolTipEnable(final boolean toolTipEnable) {
		multiLineToolTipEnable = toolTipEnable;
	}

	public boolean isMultiLineToolTipEnable() {
		return multiLineToolTipEnable;
	}

	public boolean isEnableCopyMenu() {
		return enableCopyMenu;
	}

	public void setEnableCopyMenu(final boolean enableCopyMenu) {
		this.enableCopyMenu = enableCopyMenu;
	}

	public boolean isDisplayEditIcons() {
		return displayEditIcons;
	}

	public void setDisplayEditIcons(final boolean displayEditIcons) {
		this.displayEditIcons = displayEditIcons;
	}
}
