package com.quasara.peb.ui.swing.component.data.table;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.component.data.table.filter.LibraryFilter;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Basic superclass for table oriented view objects.
 *
 * All these objects must implement this class. It includes some common
 * operations for tabular data
 *
 */
public abstract class GuiTableView<T> extends BasicForm implements GuiTable<T> {
	private static final Logger log = LogManager.getLogger(GuiTableView.class);

	protected ITableAdapter<T> adapter;

	protected List<TableCommand> additionalEmbeddedCommands;

	protected String commandsColumnName = Messages.getString("GuiTableView.Commands"); //$NON-NLS-1$

	/**
	 * Is the table in a Scrollpane?
	 */
	protected boolean insideScrollPane = true;

	/** is used to reliably identify a column with boolean values */
	protected static final int BOOLEAN_COL = 0;


	/**
	 * There are methods which need to know for some reason that the table UI is
	 * being updated. There are special listener methods can ignore events
	 * happening in that time with help of this flag
	 */
	protected boolean updatinUI;

	/**
	 * The command to edit entities in list. If it is display an edit
	 * button is displayed and change listeners must be added. This button will
	 * be added to the last column
	 */
	protected TableCommand editCommand;

	/**
	 * The command to delete entities in list. An instance indicates that the
	 * table must display a delete button in last column
	 */
	protected TableCommand deleteCommand;

	/**
	 * The command to delete multiple entities in list. An instance indicates that the
	 * table must display a delete button in panel above the table.
	 */
	protected TableCommand multiDeleteCommand;

	/**
	 * Row doubleClicked command
	 */
	protected Command doubleClickCommand;

	/**
	 * Row clicked command
	 */
	protected Command simpleClickCommand;

	/**
	 * This is an additional command which can be used during selection process of a
	 * our gui table.
	 */
	protected Command selectionCommand;

	/**
	 * Is this table for choosing special values (CheckListTableFrame)
	 */
	protected boolean isCheckListTable;

	/**
	 * Should the table show multiline tooltips?
	 */
	protected boolean multiLineToolTip;

	/**
	 * Should the table be sortable?
	 */
	protected boolean sortable = true;

	/**
	 * Can be TableList be reordered via drag and drop of columns?
	 */
	protected boolean reorderable = true;

	/**
	 * Is table editable
	 */
	protected boolean editable = true;

	/**
	 * Option for not displaying the JTable column visibility button
	 */
	protected boolean columnControlVisible = true;

	/**
	 * If the Scrollpane containing the table should get a dimension set at
	 * Construction time, specify here which one. Leave at 0 if you do not want
	 * Scrollpane preset
	 */
	protected int preferredScrollpaneSize;

	/**
	 * This is the numbers of rows which should be visible in the table before a
	 * Scrollpane jumps into action. Does only work if you have a Scrollpane in
	 * your tables
	 */
	protected int maxShownRows;

	/**
	 * This can be used in case you want to define an increased size for the
	 * table header row
	 */
	protected double tableHeaderRowHeight;

	/**
	 * These filters are used in table views which can be filtered by the user
	 */
	protected List<LibraryFilter> libraryFilters;

	public GuiTableView(String name) {
		super(name);
	}

	// =========================================================
	// abstract methods
	// =========================================================
	/**
	 * Show the list. Reload the data to the current objects. This is called
	 * when preparing a new view or when the view is being reactivated
	 */
	public abstract void showlist();

	/**
	 * Set the preferred width of a column
	 *
	 * @param columnIndex
	 *            the column index
	 * @param colWidth
	 *            the preferred width
	 */
	public abstract void setColumnWidth(int columnIndex, int colWidth);

	/** Return the table of this gui table */
	public abstract GTable getTable();

	/**
	 * Set highlighted rows
	 *
	 */
	public abstract void setHighLightRow(List<Integer> rowsEntity);

	public void setHighLightRow(T entity) {
		// Looks up the first entity equal to the argument, falling back to the argument itself. If
		// none is equal, indexOf yields -1 and that index is passed on as is. With duplicates,
		// only the first equal row is highlighted.
		T actualEntity = getEntities().stream()
									  .filter(e -> e.equals(entity))
									  .findFirst()
									  .orElse(entity);
		setHighLightRow(List.of(getEntities().indexOf(actualEntity)));
	}

	/**
	 * Set the table adapter
	 */
	public abstract void setTableAdapter(ITableAdapter<T> ta);

	/**
	 * Update the table from list.
	 *
	 * @param list the entities
	 */
	public abstract void updateList(List<T> list);

	/** Return the table header. */
	public abstract JTableHeader getTableHeader();

	/**
	 * Update the table from set.
	 *
	 * @param list the entities
	 */
	public void updateList(Set<T> list) {
		// The set is copied into a list, so row order follows the set's iteration order.
		updateList(new ArrayList<T>(list));
	}

	public abstract void refreshTable();

	// =========================================================
	// end abstract methods
	// =========================================================

	/**
	 * Sets the correct selectable state on the optional commands
	 * 
	 * @param entity  the selected entity
	 */
	public abstract void updateOptionalTableCommands(Object entity);

	/**
	 * Enable or disable the panel commands.
	 */
	public abstract void setPanelCommandsEnabled(boolean enable);

	/**
	 * Add a command at runtime.
	 *
	 * @param cmd the command
	 */
	public abstract void addCommand(TableCommand cmd);

	/**
	 * Remove the given command from the command panel at runtime
	 *
	 * @param cmd
	 *            the command
	 */
	public abstract void removeCommand(TableCommand cmd);

	/**
	 * Update optional commands in panel.
	 */
	public abstract void updateOptionalCommand();

	/**
	 * The selected column of the table
	 *
	 * @return the column
	 */
	public abstract int getSelectedColumn();

	/**
	 * Highlight the rows matching the given text
	 *
	 * @param matchList the text to match
	 */
	public abstract void highLightRowsAbout(String matchList);

	/**
	 * Run a given command in AWT.
	 *
	 * @param cmd the command
	 */
	public void executeCommandOnAWT(final Command cmd) {
		// The command is queued on the AWT thread, so the selection it reads is taken there and
		// not on the calling thread.
		SwingUtil.runOnAwtThread( () -> executeCommand(cmd));
	}

	/**
	 * Run a given command.
	 *
	 * @param cmd
	 *            the command
	 */
	public void executeCommand(Command cmd) {
		// A null command is ignored.
		if (cmd != null) {
			// The selection is read once, before dispatch, and that same snapshot is handed to the
			// command.
			T objectSelected = getSelectedEntity();

			// The order of the checks decides the branch. A TableClickCommand is matched here
			// before the TableCommand test is reached.
			if (cmd instanceof TableClickCommand executeOnObjectCommand) {
				executeOnObjectCommand.execute(objectSelected);
			} else if (cmd instanceof TableCommand tableCommand) {
				tableCommand.execute(objectSelected);
				// The optional commands are refreshed after execution.
				updateOptionalTableCommands(objectSelected);

			} else {
				// Any other command runs without the selected entity.
				cmd.execute();
			}
		}
	}

	/** Determines if and how the header row should be displayed. */
	public void updateTableHeaderRenderer() {
		// Must be overwritten in custom TableViews
	}

	/**
	 * Get the selected entities
	 *
	 * @return the entity list
	 */
	public abstract List<T> getSelectedEntities();

	public void selectSilently(T t) {
		// The flag is raised only for the duration of the selection, so listeners that check
		// updatinUI can ignore the events it fires.
		updatinUI = true;
		selectEntity(t);
		updatinUI = false;

	}

	/**
	 * Setup editor to default settings
	 */
	public void initEditorDisplay() {
		// An empty table keeps no selection; otherwise the first row is selected.
		if (getEntityCount() > 0) {
			setSelectedIndex(0);
		}
	}

	/**
	 * Cleanup references. Important to free all refs when closing to prevent
	 * leaks
	 */
	@Override
	public void clearReferences() {
		super.clearReferences();

		// These command references are dropped before removeAll so the closed view no longer holds
		// them.
		editCommand = null;
		deleteCommand = null;
		selectionCommand = null;

		/*
		 * Cleanup all fields
		 */
		removeAll();

	}

	/**
	 * Resize all columns
	 */
	public abstract void packAll();

	/**
	 * Set the filters of this table view
	 */
	public abstract void setFilters(List<LibraryFilter> filters);

	/** Set the background for the table display */
	public void setTableBackGround(Color bg) {
		setBackground(bg);
	}

	/**
	 * Scroll the given row to visible
	 *
	 * @param objectRow
	 *            the row index
	 */
	public abstract void scrollRowToVisible(int objectRow);

	/** Get the number of rows in this table */
	public abstract int getRowCount();

	/** Clear the table selection */
	public abstract void clearSelection();

	/** Run the table library export */
	protected abstract void executeLibraryExport(String templateName);

	/** Return the row height of the table */
	public int getRowHeight() {
		// The adapter must be set before this is called.
		return adapter.getRowHeight();
	}

	@Override
	public String toString() {
		// The result is the tag followed by super.toString(), e.g. "[TV][O][F]..." for a view that
		// is open and freeable, or "[TV][C][nF]..." for one that is closing and not freeable.
		StringBuilder sb = new StringBuilder("[TV]"); //$NON-NLS-1$
		if (closing) {
			sb.append("[C]");
		} else {
			sb.append("[O]");
		}

		if (isFreeable()) {
			sb.append("[F]");
		} else {
			sb.append("[nF]");
		}
		sb.append(super.toString());
		return sb.toString();
	}

	/** Scroll to the last row */
	public abstract void scrollToLastRow();

	/**
	 * Resize the row height depending on the row height from cell renderer
	 */
	public void updateRowHeights() {
		JTable table = getTable();
		// Each row starts at the table's default height and only grows. With a default of 16 and
		// renderer heights of 14 and 30, the row becomes 30. This prepares one renderer per cell,
		// rows × columns in all.
		for (int row = 0; row < table.getRowCount(); row++) {
			int rowHeight = table.getRowHeight();

			for (int column = 0; column < table.getColumnCount(); column++) {
				Component comp = table.prepareRenderer(
						table.getCellRenderer(row, column), row, column);
				rowHeight = Math.max(rowHeight, comp.getPreferredSize().height);
			}

			// The height is set per row, so each row keeps its own value.
			table.setRowHeight(row, rowHeight);
		}
	}

	/** Get the commands column name. */
	public String getCommandsColumnName() {
		return commandsColumnName;
	}

	public void setDeleteCommand(TableCommand deleteCommand) {
		this.deleteCommand = deleteCommand;
	}

    /** Gets the double click command for the table.*/
    public Command getDoubleClickCommand() {
        return doubleClickCommand;
    }

    /** Sets the double click command for the table.*/
    public void setDoubleClickCommand(Command doubleClickCmd) {
        this.doubleClickCommand = doubleClickCmd;
    }

    /** Gets the simple click command for the table.*/
    public Command getSimpleClickCommand() {
        return simpleClickCommand;
    }
}
