/*
 * Shows a list of entities in a Swing GTable. An ITableAdapter supplies the column headers, cell
 * values, renderers, editors, widths and visibility, and the view turns each entity into a row of
 * a DefaultTableModel. The constructor builds only the empty table, the listeners, the optional
 * scroll pane and the command button panel. Columns and rows appear once showlist runs, either
 * directly or through updateList or setTableAdapter. Each showlist rebuilds the model from
 * scratch. refreshTable instead rewrites cell values in place, with the updatinUI flag set so that
 * selection events do not fire the selection command.
 */
package com.quasara.peb.ui.swing.component.data.table;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.libraries.LibraryImporterExporter;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.clipboard.TextTransferable;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.component.data.table.comparator.FormattedDateComparator;
import com.quasara.peb.ui.swing.component.data.table.editors.CmdPanelTableCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableColumnEditor;
import com.quasara.peb.ui.swing.component.data.table.filter.LibraryFilter;
import com.quasara.peb.ui.swing.component.data.table.renderers.CheckBoxHeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.sorter.PebDefaultTableRowSorter;
import com.quasara.peb.ui.swing.elementattribute.adapter.GuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * The sortable, reorderable, editable, column control and multi-line tooltip flags are pushed to
 * the GTable once, in the constructor. The command fields are read again by every showlist.
 */
public class GuiSwingTableView<T> extends GuiTableView<T> {

    private static final Logger log = LogManager.getLogger(GuiSwingTableView.class);

    /**
     * Null when the view was built with insideScrollPane false. The table is then added straight
     * into the centre of the panel, and getScrollPane returns null.
     */
    protected JScrollPane scrollPane;

    /**
     * showlist sets this to true as soon as it builds a row while embedded commands exist. The
     * model's isCellEditable treats the commands column as editable only once it is true. Only
     * clearReferences resets it.
     */
    protected boolean isActionColumnVisible = false;

    /**
     * Kept as a field so that clearReferences can detach this same listener instance from the
     * table.
     */
    MouseAdapter mouseAdapter;
    /**
     * Entities in model order. Row i of the table model is built from element i, and
     * getSelectedEntity and selectEntity rely on this when they convert indexes.
     */
    private List<T> entities;
    private GTable table;
    /**
     * showlist replaces this with a fresh model each time. The anonymous subclass reads table and
     * isActionColumnVisible, so its answers depend on this view's state.
     */
    private DefaultTableModel tableModel;
    /**
     * Holds one button per optional command, in list order, followed by a stretching spacer.
     * updateOptionalTableCommands addresses the buttons by that index.
     */
    protected JPanel pnlCmds;
    /**
     * A separate list filled from the constructor argument, so addCommand and removeCommand change
     * this list and not the caller's.
     */
    protected List<TableCommand> optionalCommands = new ArrayList<>();

    public GuiSwingTableView(ITableAdapter<T> adapter, List<T> entities, boolean insideScrollPane,
                             List<TableCommand> optionalCommands, TableCommand editCommand,
                             TableCommand deleteCommand, TableCommand multiDeleteCommand,
                             List<TableCommand> additionalEmbeddedCommands, Command doubleClickCommand,
                             Command simpleClickCommand, Command selectionCommand, String commandsColumnName,
                             boolean checkListTable, boolean multiModeSelection, boolean sortable, boolean reorderable,
                             boolean editable, boolean rowSelectionAllowed, boolean columnControlVisible,
                             boolean multiLineToolTip, int preferredScrollpaneSize, List<LibraryFilter> libraryFilters,
                             int maxShownRows, double tableHeaderRowHeight) {
        // The superclass name is built from the adapter's class; for example, an adapter class
        // named FooAdapter gives GuiTableView-FooAdapter. A null adapter fails at this point.
        super("GuiTableView-" + adapter.getClass().getSimpleName());
        this.adapter = adapter;
        this.entities = entities;
        this.isCheckListTable = checkListTable;
        // A null optional command list is treated as empty.
        if (optionalCommands != null) {
            this.optionalCommands.addAll(optionalCommands);
        }
        this.deleteCommand = deleteCommand;
        this.editCommand = editCommand;
        this.additionalEmbeddedCommands = additionalEmbeddedCommands;
        this.selectionCommand = selectionCommand;
        this.insideScrollPane = insideScrollPane;
        this.doubleClickCommand = doubleClickCommand;
        this.simpleClickCommand = simpleClickCommand;
        this.multiDeleteCommand = multiDeleteCommand;
        this.reorderable = reorderable;
        this.sortable = sortable;
        this.editable = editable;
        this.columnControlVisible = columnControlVisible;
        this.multiLineToolTip = multiLineToolTip;
        this.maxShownRows = maxShownRows;
        this.tableHeaderRowHeight = tableHeaderRowHeight;
        // A null name keeps the commands column name the superclass already holds.
        if (commandsColumnName != null) {
            this.commandsColumnName = commandsColumnName;
        }

        if (log.isDebugEnabled()) {
            log.debug("Adapter in use :{}", adapter.getClass().getSimpleName());
        }

        // A model must exist before GTable is created. It has no columns yet; showlist adds them
        // later.
        tableModel = createTableModel();
        // Overrides the default sorter factory so that sorting uses PebDefaultTableRowSorter over
        // this view's tableModel field.
        table = new GTable(tableModel) {
            @Override
            protected RowSorter<? extends TableModel> createDefaultRowSorter() {
                return new PebDefaultTableRowSorter<>(tableModel);
            }
        };


        table.setRowHeight(adapter.getRowHeight());
        table.setDisplayEditIcons(adapter.displayEditIcons());
        // Check-list tables hide both the horizontal and the vertical grid lines.
        if (isCheckListTable) {
            table.setShowHorizontalLines(false);
            table.setShowVerticalLines(false);
        }
        // AWT delivers a click with count 1 before the click with count 2. A single double click
        // therefore runs the simple-click command and then the double-click command. Clicks with
        // buttons other than the left one are ignored.
        mouseAdapter = new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                    executeCommandOnAWT(getDoubleClickCommand());
                } else if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1) {
                    executeCommandOnAWT(getSimpleClickCommand());
                }
            }
        };
        table.addMouseListener(mouseAdapter);
        // One listener watches both the row and the column selection models. The selection command
        // therefore also runs when only the selected column changes.
        SelectionListener listener = new SelectionListener();
        table.getSelectionModel().addListSelectionListener(listener);
        table.getColumnModel().getSelectionModel().addListSelectionListener(listener);
        table.setSortable(this.sortable);
        table.setReorderingColumnAllowed(this.reorderable);
        table.setEditable(this.editable);
        table.setMultiLineToolTipEnable(this.multiLineToolTip);
        table.setEnableCopyMenu(true);
        table.setColumnControlVisible(this.columnControlVisible);
        // In multi-selection mode, a Delete entry is added to the table popup only when a
        // multi-delete command exists. The entry runs that command through executeCommandOnAWT.
        if (multiModeSelection) {
            table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            if (multiDeleteCommand != null) {
                JMenuItem deleteItem = new JMenuItem(Messages.getString("GTable.delete"));
                deleteItem.setToolTipText(Messages.getStringTip("GTable.delete"));
                deleteItem.setIcon(multiDeleteCommand.getIcon());
                deleteItem.addActionListener(e -> executeCommandOnAWT(multiDeleteCommand));
                table.getPopupMenu().add(deleteItem);
                // The key listener is attached under the same condition as the popup entry.
                table.addKeyListener(new KeyListener() {
                    @Override
                    public void keyTyped(KeyEvent e) {
                    }

                    @Override
                    public void keyPressed(KeyEvent e) {
                    }

                    @Override
                    public void keyReleased(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                            if (deleteCommand != null) {
                                executeCommandOnAWT(multiDeleteCommand);
                            }
                        }
                    }
                });
            }
        } else {
            // In single selection mode getSelectedRows yields at most one index, so
            // getSelectedEntities returns at most one entity.
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        table.setRowSelectionAllowed(rowSelectionAllowed);
        this.libraryFilters = libraryFilters;
        setLayout(new BorderLayout());
        if (insideScrollPane) {
            this.scrollPane = new JScrollPane(table);
            this.scrollPane.getVerticalScrollBar().setUnitIncrement(GlobalValues.ScrollBarUnitIncrement);
            // The height comes from preferredScrollpaneSize unless maxShownRows is positive. In
            // that case it is row height times maxShownRows plus the header height. For example,
            // 20 px rows, 5 rows and a 25.5 header give 125.5, which Dimension.setSize rounds up
            // to 126.
            Dimension preferredSize = new Dimension(scrollPane.getPreferredSize().width, preferredScrollpaneSize);
            if (this.maxShownRows > 0) {
                preferredSize.setSize(scrollPane.getPreferredSize().width, table.getRowHeight() * this.maxShownRows + this.tableHeaderRowHeight);
            }
            this.scrollPane.setPreferredSize(preferredSize);
            add(scrollPane, BorderLayout.CENTER);
        } else {
            add(table, BorderLayout.CENTER);
        }

        TableCellRenderer render;
        // The header renderer is replaced only when the adapter supplies one.
        // updateTableHeaderRenderer repeats the same check later.
        if ((render = adapter.getTableHeaderRenderer(table)) != null) {
            table.getTableHeader().setDefaultRenderer(render);
        }
        // The command panel is built once here from the optional commands and placed below the
        // table.
        reCreatePanelCommands();
        add(pnlCmds, BorderLayout.SOUTH);

        Guis.register(this);
    }

    @Override
    public void updateTableHeaderRenderer() {
        TableCellRenderer render;
        if (adapter != null && (render = adapter.getTableHeaderRenderer(table)) != null) {
            table.getTableHeader().setDefaultRenderer(render);
        }
    }

    @Override
    public void showlist() {

        int columnCount;
        columnCount = 0;
        // Runs before the emptiness check and the row loop, so both see whatever state preFilter
        // leaves in entities.
        adapter.preFilter(entities);
        // Column customisation is driven by the first entity only, and it is skipped for an empty
        // list.
        if (!entities.isEmpty()) {
            adapter.customizeColumn(entities.getFirst());
        }
        // manage selection
        List<T> currentSelectedEntities = getSelectedEntities();

        tableModel = createTableModel();
        table.setModel(tableModel);
        adapter.setTable(table);

        // A null header is named after its position; for example, a null third header becomes "2".
        // The row loop and the visibility loop derive the same name, so renderers, editors and
        // columns are found again.
        for (String s : adapter.getColumnHeader()) {
            if (s == null) {
                s = String.valueOf(columnCount);
            }
            tableModel.addColumn(s);
            if (log.isDebugEnabled()) {
                log.debug("Adding column {}", s);
            }

            TableCellRenderer renderer;
            if ((renderer = adapter.getColumnRenderer(columnCount)) != null) {
                table.setColumnRender(s, renderer);
            }

            TableCellEditor editor;
            if ((editor = adapter.getColumnEditor(columnCount)) != null) {
                table.setColumnEditor(s, editor);
            }
            columnCount++;
        }

        // The commands column sits right after the adapter columns, at index columnCount. Its
        // width is fixed at 18 px per command plus 2; for example, edit, delete and one additional
        // command give 3 * 18 + 2 = 56 px. The same CmdPanelTableCellEditor both renders and edits
        // it, and sorting is turned off for it.
        if (getEmbeddedCommands() > 0) {
            int width = (getEmbeddedCommands() * 18) + 2;
            CmdPanelTableCellEditor cptce = new CmdPanelTableCellEditor(this);
            String cmdColName = commandsColumnName;
            tableModel.addColumn(cmdColName);
            TableColumnExt column = table.getColumnExt(columnCount);
            column.setWidth(width);
            column.setPreferredWidth(width);
            column.setMinWidth(width);
            column.setMaxWidth(width);
            table.setColumnRender(cmdColName, cptce);
            table.setColumnEditor(cmdColName, cptce);
            column.setSortable(false);
        }

        int idx = 0;
        for (T entity : entities) {
            Vector<Object> row = new Vector<>();
            // Values come in adapter column order, so each row lines up with the columns added
            // above. idx is the model row index used for per-cell editors and renderers.
            for (int i = 0; i < adapter.getColumnHeader().size(); i++) {
                row.add(adapter.getColumnValue(entity, i));

                String columnName = adapter.getColumnHeader().get(i);
                if (columnName == null) {
                    columnName = String.valueOf(i);
                }
                TableCellEditor editor;
                if ((editor = adapter.getCellEditor(idx, i, entity)) != null) {
                    table.setCellEditor(idx, columnName, editor);
                }
                TableCellRenderer renderer;
                if ((renderer = adapter.getCellRenderer(idx, i)) != null) {
                    table.setCellRender(idx, columnName, renderer);
                }
            }
            // Each row's commands come in the order edit, then the additional commands, then
            // delete. A row whose entity is an IGroupedElement gets no command list, so
            // DefaultTableModel pads that cell with null.
            if (getEmbeddedCommands() > 0) {
                Vector<TableCommand> lstCmds = new Vector<>();
                if (editCommand != null) {
                    lstCmds.add(editCommand);
                }
                if (additionalEmbeddedCommands != null) {
                    lstCmds.addAll(additionalEmbeddedCommands);
                }
                if (deleteCommand != null) {
                    lstCmds.add(deleteCommand);
                }
                if (!lstCmds.isEmpty() && !(entity instanceof IGroupedElement)) {
                    row.add(lstCmds);
                }
                isActionColumnVisible = true;
            }

            tableModel.addRow(row);
            // setSelectedIndex replaces the selection. When several previously selected entities
            // are found again, the last one in list order stays selected. The model index idx is
            // used directly as the selection index.
            if (currentSelectedEntities.contains(entity)) {
                setSelectedIndex(idx);
            }
            idx++;
        }

        if (log.isDebugEnabled()) {
            log.debug("Row header : {}", adapter.isShowTableHeader());
        }
        table.setShowTableHeader(adapter.isShowTableHeader());

        // Set several datas on column only (not generic but easy to use)
        int width;
        // A minimum width of 0 is applied, while preferred and maximum widths of 0 are ignored.
        // Negative values skip all three. When getColumnExt returns null, that step is skipped.
        int max = adapter.getColumnHeader().size();
        for (int i = 0; i < max; i++) {
            if ((width = adapter.getColumnMinimumWidth(i)) >= 0) {
                TableColumnExt column = table.getColumnExt(i);
                if (column != null) {
                    column.setMinWidth(width);
                }
            }
            if ((width = adapter.getColumnPreferredWidth(i)) > 0) {
                TableColumnExt column = table.getColumnExt(i);
                if (column != null) {
                    column.setPreferredWidth(width);
                }
            }
            if ((width = adapter.getColumnMaximumWidth(i)) > 0) {
                TableColumnExt column = table.getColumnExt(i);
                if (column != null) {
                    column.setMaxWidth(width);
                }
            }
            setColumnToolTip(adapter.getColumnToolTip(i), i);
        }

        List<String> visibleColumnHeader = adapter.getVisibleColumnHeader();
        int headerIndex = 0;
        // headerIndex recreates the fallback name for null headers. Visibility is still tested
        // with the raw header, so a null header is hidden unless the visible list contains null.
        for (String s : adapter.getColumnHeader()) {
            TableColumnExt columnExt = table.getColumnExt(s != null ? s : String.valueOf(headerIndex));
            headerIndex++;
            if (visibleColumnHeader.contains(s)) {
                columnExt.setVisible(true);
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Hide column {}", s);
                }
                columnExt.setVisible(false);
            }
        }

        // Each column index the adapter lists gets a FormattedDateComparator for sorting. Indexes
        // with no column are skipped.
        for (int index : adapter.getFormattedDateColumnsIndexForSorting()) {
            TableColumnExt columnExt = table.getColumnExt(index);
            if (columnExt != null) {
                columnExt.setComparator(new FormattedDateComparator());
            }
        }

        table.enableColumnRemoverListener(adapter.getVisibleColumns());

        // debug
        if (GlobalValues.isDebug) {
            JLabel lbl = new JLabel(adapter.getClass().getSimpleName());
            lbl.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    TextTransferable.setClipboardContents(lbl.getText());
                }
            });
            add(lbl, BorderLayout.NORTH);
        }

        // init checkbox renderer
        if (isCheckListTable) {
            TableColumn tc = table.getColumnModel().getColumn(0);
            if (adapter.getColumnHeaderRenderer(table, 0, adapter.getColumnHeader().getFirst()) != null) {
                tc.setHeaderRenderer(adapter.getColumnHeaderRenderer(table, 0, adapter.getColumnHeader().getFirst()));
            } else {
                if (adapter instanceof GuiCheckListAttributeTableAdapter) {
                    tc.setHeaderRenderer(adapter.getColumnHeaderRenderer(table, 0, adapter.getColumnHeader().getFirst()));
                } else {
                    tc.setHeaderRenderer(new CheckBoxHeaderRenderer(table, 0));
                }
            }
            table.setSortable(false);
        }

        // Filters given at construction are added and applied again on every rebuild. setFilters,
        // by contrast, resets the filters before adding new ones.
        if (libraryFilters != null) {
            table.addFilter(libraryFilters);
            table.applyFilters();
        } else {
            table.setFilters(null);
        }
    }

    /**
     * The commands column is editable once isActionColumnVisible is true. Any other cell is
     * editable only when its editor implements ITableColumnEditor and accepts an event sourced at
     * the table. The model column is converted because JTable.getCellEditor expects a view column
     * index.
     */
    private DefaultTableModel createTableModel() {
        return new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                TableCellEditor tbe = table.getCellEditor(row, table.convertColumnIndexToView(column));
                return (isActionColumnVisible && getColumnName(column).equals(getCommandsColumnName())) || ((tbe instanceof ITableColumnEditor) && tbe.isCellEditable(new EventObject(table)));
            }

            @Override
            public Class<?> getColumnClass(final int columnIndex) {
                // Column 0 of a check-list table reports Boolean, so JTable renders and edits it
                // as a check box. All other columns take their class from the adapter.
                if (columnIndex == 0 && isCheckListTable) {
                    return Boolean.class;
                }
                return adapter.getColumnClass(columnIndex);
            }
        };
    }

    @Override
    public T getSelectedEntity() {
        int index = table.getSelectedRow();
        if (index < 0) {
            return null;
        } else {
            int converted_index = table.convertRowIndexToModel(index);
            if (converted_index >= 0 && converted_index < entities.size()) {
                return entities.get(converted_index);
            }
            return null;
        }
    }

    @Override
    public List<T> getSelectedEntities() {
        List<T> selectedEntities = new ArrayList<>();
        int[] indexes = table.getSelectedRows();
        for (int index : indexes){
            table.getSelectionModel().setSelectionInterval(index, index);
                if (getSelectedEntity() != null) {
                    selectedEntities.add(getSelectedEntity());
                }
        }
        selectEntities(indexes);

        return selectedEntities;
    }

    @Override
    public void selectEntity(T entity) {
        // Uses the first element equal to the argument, or the argument itself when none matches.
        // Its view row is added to the current selection without clearing it. An entity not in the
        // list leaves the selection unchanged.
        T matchingEntity = getEntities().stream().filter(e -> e.equals(entity)).findFirst().orElse(entity);
        int index = entities.indexOf(matchingEntity);
        if (index != -1) {
            int converted_index = table.convertRowIndexToView(index);
            selectEntity(converted_index);
        }
    }

    @Override
    public T getEntityAt(int i) {
        // The index is a model index into entities, not a view row, so with sorting or filtering
        // it can differ from displayed row i. An out-of-range index gives null.
        if (i >= 0 && i < getEntityCount()) {
            return getEntities().get(i);
        } else {
            return null;
        }
    }

    /**
     * Adds a view row to the selection instead of replacing it.
     */
    public void selectEntity(int index) {
        table.getSelectionModel().addSelectionInterval(index, index);
    }

    public void selectEntities(int[] indexes) {
        for (int index : indexes) {
            selectEntity(index);
        }
    }

    /**
     * Counts the commands shown in each row's commands column. For example, edit set, delete null
     * and two additional commands give 3.
     */
    private int getEmbeddedCommands() {
        return (editCommand != null ? 1 : 0) +
                (deleteCommand != null ? 1 : 0) +
                (additionalEmbeddedCommands != null ? additionalEmbeddedCommands.size() : 0);
    }

    @Override
    public void updateList(List<T> entities) {
        this.entities = entities;
        showlist();
    }

    @Override
    public int getEntityCount() {
        return entities != null ? entities.size() : 0;
    }

    @Override
    public List<T> getEntities() {
        return entities;
    }

    @Override
    public void setColumnWidth(int width, int columnIndex) {
        TableColumnExt column = table.getColumnExt(columnIndex);
        if (column != null) {
            column.setWidth(width);
            column.setPreferredWidth(width);
            column.setMinWidth(width);
            column.setMaxWidth(width);
        }
    }

    @Override
    public int getSelectedIndex() {
        return table.getSelectedRow();
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        if (table.getRowCount() > selectedIndex) {
            table.getSelectionModel().setSelectionInterval(selectedIndex, selectedIndex);
        } else {
            table.clearSelection();
        }
    }

    private void setColumnToolTip(String columnToolTip, int i) {
        table.setColumnToolTip(columnToolTip, i);
    }

    public void setColumnToolTips(Vector<String> columnToolTips) {
        table.setColumnToolTips(columnToolTips);
    }

    @Override
    public JTableHeader getTableHeader() {
        return table.getTableHeader();
    }

    @Override
    public int getSelectedColumn() {
        return table.getSelectedColumn();
    }


    @Override
    public void highLightRowsAbout(String text) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < table.getModel().getRowCount(); i++) {
            for (int j = 0; j < tableModel.getColumnCount(); j++) {
                if (String.valueOf(tableModel.getValueAt(i, j)).contains(text))
                    rows.add(i);
            }
        }
        setHighLightRow(rows);
    }

    @Override
    public void setPanelCommandsEnabled(boolean enabled) {
        if (pnlCmds != null) {
            for (Component component : pnlCmds.getComponents()) {
                component.setEnabled(enabled);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        boolean now = isEnabled();
        // already as expected.
        if (now == enabled) {
            return;
        }
        super.setEnabled(enabled);
        table.setEnabled(enabled);
        if (enabled) {
            setSelectedIndex(0);
        } else {
            // remove selection
            if (getSelectedIndex() >= 0) {
                table.getSelectionModel().removeSelectionInterval(getSelectedIndex(), getSelectedIndex());
            }
        }

        setPanelCommandsEnabled(enabled);
    }

    @Override
    public void setHighLightRow(List<Integer> rows) {

        table.setHighLightRows(rows);

        Timer clearHighLightRowsTimer = new Timer(GlobalValues.HIGHLIGHT_DELAY, e -> {
            table.setHighLightRows(new ArrayList<>());
            repaint();
        });
        clearHighLightRowsTimer.setRepeats(false);

        clearHighLightRowsTimer.start();
    }

    @Override
    public void setTableAdapter(ITableAdapter<T> tableAdapter) {
        adapter = tableAdapter;
        showlist();
    }

    @Override
    public void refreshTable() {
        // suppresses the selection command while the values are rewritten
        updatinUI = true;
        int rowId = 0;
        for (T entity : entities) {
            for (int i = 0; i < adapter.getColumnHeader().size(); i++) {
                if (tableModel != null && tableModel.getRowCount() > rowId) {
                    // Model column i matches adapter column i because showlist adds the adapter
                    // columns before the commands column.
                    tableModel.setValueAt(adapter.getColumnValue(entity, i), rowId, i);
                }
            }
            rowId++;
        }
        updatinUI = false;
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (table != null) {
            table.setFont(font);
        }
    }

    @Override
    public void repaintObject() {
        refreshTable();
    }

    @Override
    public void clearReferences() {
        super.clearReferences();
        isActionColumnVisible = false;
        if (table != null) {
            if (mouseAdapter != null) {
                table.removeMouseListener(mouseAdapter);
            }
            table.removeAll();
        }
        tableModel = null;
        pnlCmds = null;
        optionalCommands = new ArrayList<>();
    }

    @Override
    public void packAll() {
        table.packAll();
    }

    @Override
    public void updateOptionalTableCommands(Object entity) {

            for (int i = 0; i < optionalCommands.size(); i++) {
                TableCommand optionalCommand = optionalCommands.get(i);
                pnlCmds.getComponent(i).setEnabled(optionalCommand.isCommandEnabled(entity));
            }
    }

    @Override
    public void addCommand(TableCommand cmd) {
        if (!optionalCommands.contains(cmd)) {
            optionalCommands.add(cmd);
            updateOptionalCommand();
        }
    }

    @Override
    public void removeCommand(TableCommand cmd) {
        optionalCommands.remove(cmd);
        updateOptionalCommand();
    }

    @Override
    public void updateOptionalCommand() {
        if (pnlCmds != null) {
            pnlCmds.setVisible(false);
            reCreatePanelCommands();
            add(pnlCmds, BorderLayout.SOUTH);
        }
    }

    /**
     * crée le panel en layout grdbagpose ou les commandes optionelles (si elles sont rendu visible) sont réinstanciées/réaffectées
     */
    protected void reCreatePanelCommands() {
        // Buttons occupy grid columns 0 to n-1 in list order. A final spacer with weight 1 takes
        // the spare width, which keeps the buttons left-aligned. The panel is hidden when there
        // are no optional commands.
        pnlCmds = new JPanel(new GridBagLayout());
        if (GlobalValues.isDebugGui) {
            pnlCmds.setBorder(BorderFactory.createLineBorder(PebColor.YELLOW.getColor()));
        }
        int curHPos = 0;
        for (final TableCommand command : optionalCommands) {
            JButton cmd = new JButton();
            if (command.getText() != null) {
                cmd.setText(command.getText());
            }
            cmd.setMargin(new Insets(2, 2, 2, 2));
            // A command with a pebAction is set up through UITools from that action. Otherwise the
            // action command, icon, tooltip and visibility are taken from the command itself.
            if (command.pebAction != null) {
                UITools.setToolbarButtonForAction(cmd, command.pebAction);
            } else {
                cmd.setActionCommand(command.getActionCommand());
                cmd.setIcon(command.getIcon());
                cmd.setToolTipText(command.getDescription());
                cmd.setVisible(command.isVisible());
            }
            pnlCmds.add(cmd, new GridBagConstraints(curHPos++, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
            // Clicking a button runs its command through executeCommandOnAWT.
            cmd.addActionListener(e -> executeCommandOnAWT(command));
        }
        pnlCmds.add(Box.createHorizontalBox(), new GridBagConstraints(curHPos, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, cmdInsets, 0, 0));
        pnlCmds.setVisible(!optionalCommands.isEmpty());
    }

    @Override
    public void setTableBackGround(Color bg) {
        table.setBackground(bg);
    }

    @Override
    public void scrollRowToVisible(int row) {
        table.scrollRowToVisible(row);
    }

    @Override
    public int getRowCount() {
        return table.getRowCount();
    }

    @Override
    public void clearSelection() {
        table.clearSelection();
    }

    @Override
    public void executeLibraryExport(String file) {
        // Temporarily switches to single-interval mode so that selectAll marks every displayed
        // row. The selected entities are then exported in view order. The finally block restores
        // the original mode and clears the selection, even if the export throws.
        final int originalSelectionMode = table.getSelectionModel().getSelectionMode();
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.selectAll();

        try {
            LibraryImporterExporter.export(getSelectedEntities(), file);
        } finally {
            table.getSelectionModel().setSelectionMode(originalSelectionMode);
            clearSelection();
        }
    }

    @Override
    public void scrollToLastRow() {
        // Relies on the scroll pane, which is null when the view was built without one.
        UITools.scrollToLastRow(getScrollPane(), adapter.getRowHeight());
    }

    @Override
    public void setFilters(List<com.quasara.peb.ui.swing.component.data.table.filter.LibraryFilter> libraryFilters) {
        table.resetFilters();
        table.addFilter(libraryFilters);
        table.applyFilters();
    }

    /**
     * Starts a fluent builder. Booleans left unset default to false, numbers to 0, and references
     * to null.
     */
    public static <T> GuiSwingTableViewBuilder<T> builder() {
        return new GuiSwingTableViewBuilder<>();
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    @Override
    public GTable getTable() {
        return table;
    }

    public DefaultTableModel getTableModel() {
        return tableModel;
    }

    /**
     * Gathers the constructor's many arguments. Each setter returns the builder for chaining, and
     * build passes every field on to the constructor as it stands.
     */
    public static class GuiSwingTableViewBuilder<T> {
        private ITableAdapter<T> adapter;
        private List<T> entities;
        private boolean insideScrollPane;
        private List<TableCommand> optionalCommands;
        private TableCommand editCommand;
        private TableCommand deleteCommand;
        private TableCommand multiDeleteCommand;
        private List<TableCommand> additionalEmbeddedCommands;
        private Command doubleClickCommand;
        private Command simpleClickCommand;
        private Command selectionCommand;
        private String commandsColumnName;
        private boolean checkListTable;
        private boolean multiModeSelection;
        private boolean sortable;
        private boolean reorderable;
        private boolean editable;
        private boolean rowSelectionAllowed;
        private boolean columnControlVisible;
        private boolean multiLineToolTip;
        private int preferredScrollpaneSize;
        private List<LibraryFilter> libraryFilters;
        private int maxShownRows;
        private double tableHeaderRowHeight;

        GuiSwingTableViewBuilder() {
        }

        public GuiSwingTableViewBuilder<T> adapter(ITableAdapter<T> adapter) {
            this.adapter = adapter;
            return this;
        }

        public GuiSwingTableViewBuilder<T> entities(List<T> entities) {
            this.entities = entities;
            return this;
        }

        public GuiSwingTableViewBuilder<T> insideScrollPane(boolean insideScrollPane) {
            this.insideScrollPane = insideScrollPane;
            return this;
        }

        public GuiSwingTableViewBuilder<T> optionalCommands(List<TableCommand> optionalCommands) {
            this.optionalCommands = optionalCommands;
            return this;
        }

        public GuiSwingTableViewBuilder<T> editCommand(TableCommand editCommand) {
            this.editCommand = editCommand;
            return this;
        }

        public GuiSwingTableViewBuilder<T> deleteCommand(TableCommand deleteCommand) {
            this.deleteCommand = deleteCommand;
            return this;
        }

        public GuiSwingTableViewBuilder<T> multiDeleteCommand(TableCommand multiDeleteCommand) {
            this.multiDeleteCommand = multiDeleteCommand;
            return this;
        }

        public GuiSwingTableViewBuilder<T> additionalEmbeddedCommands(List<TableCommand> additionalEmbeddedCommands) {
            this.additionalEmbeddedCommands = additionalEmbeddedCommands;
            return this;
        }

        public GuiSwingTableViewBuilder<T> doubleClickCommand(Command doubleClickCommand) {
            this.doubleClickCommand = doubleClickCommand;
            return this;
        }

        public GuiSwingTableViewBuilder<T> simpleClickCommand(Command simpleClickCommand) {
            this.simpleClickCommand = simpleClickCommand;
            return this;
        }

        public GuiSwingTableViewBuilder<T> selectionCommand(Command selectionCommand) {
            this.selectionCommand = selectionCommand;
            return this;
        }

        public GuiSwingTableViewBuilder<T> commandsColumnName(String commandsColumnName) {
            this.commandsColumnName = commandsColumnName;
            return this;
        }

        public GuiSwingTableViewBuilder<T> checkListTable(boolean checkListTable) {
            this.checkListTable = checkListTable;
            return this;
        }

        public GuiSwingTableViewBuilder<T> multiModeSelection(boolean multiModeSelection) {
            this.multiModeSelection = multiModeSelection;
            return this;
        }

        public GuiSwingTableViewBuilder<T> sortable(boolean sortable) {
            this.sortable = sortable;
            return this;
        }

        public GuiSwingTableViewBuilder<T> reorderable(boolean reorderable) {
            this.reorderable = reorderable;
            return this;
        }

        public GuiSwingTableViewBuilder<T> editable(boolean editable) {
            this.editable = editable;
            return this;
        }

        public GuiSwingTableViewBuilder<T> rowSelectionAllowed(boolean rowSelectionAllowed) {
            this.rowSelectionAllowed = rowSelectionAllowed;
            return this;
        }

        public GuiSwingTableViewBuilder<T> columnControlVisible(boolean columnControlVisible) {
            this.columnControlVisible = columnControlVisible;
            return this;
        }

        public GuiSwingTableViewBuilder<T> multiLineToolTip(boolean multiLineToolTip) {
            this.multiLineToolTip = multiLineToolTip;
            return this;
        }

        public GuiSwingTableViewBuilder<T> preferredScrollpaneSize(int preferredScrollpaneSize) {
            this.preferredScrollpaneSize = preferredScrollpaneSize;
            return this;
        }

        public GuiSwingTableViewBuilder<T> libraryFilters(List<LibraryFilter> libraryFilters) {
            this.libraryFilters = libraryFilters;
            return this;
        }

        public GuiSwingTableViewBuilder<T> maxShownRows(int maxShownRows) {
            this.maxShownRows = maxShownRows;
            return this;
        }

        public GuiSwingTableViewBuilder<T> tableHeaderRowHeight(double tableHeaderRowHeight) {
            this.tableHeaderRowHeight = tableHeaderRowHeight;
            return this;
        }

        /**
         * Each call creates a new view. With maxShownRows 0, the scroll pane height comes from
         * preferredScrollpaneSize.
         */
        public GuiSwingTableView<T> build() {
            return new GuiSwingTableView<>(adapter, entities, insideScrollPane, optionalCommands, editCommand, deleteCommand, multiDeleteCommand, additionalEmbeddedCommands, doubleClickCommand, simpleClickCommand, selectionCommand, commandsColumnName, checkListTable, multiModeSelection, sortable, reorderable, editable, rowSelectionAllowed, columnControlVisible, multiLineToolTip, preferredScrollpaneSize, libraryFilters, maxShownRows, tableHeaderRowHeight);
        }

        @Override
        public String toString() {
            return "GuiSwingTableView.GuiSwingTableViewBuilder(adapter=" + this.adapter + ", entities=" + this.entities + ", insideScrollPane=" + this.insideScrollPane + ", optionalCommands=" + this.optionalCommands + ", editCommand=" + this.editCommand + ", deleteCommand=" + this.deleteCommand + ", multiDeleteCommand=" + this.multiDeleteCommand + ", additionalEmbeddedCommands=" + this.additionalEmbeddedCommands + ", doubleClickCommand=" + this.doubleClickCommand + ", simpleClickCommand=" + this.simpleClickCommand + ", selectionCommand=" + this.selectionCommand + ", commandsColumnName=" + this.commandsColumnName + ", checkListTable=" + this.checkListTable + ", multiModeSelection=" + this.multiModeSelection + ", sortable=" + this.sortable + ", reorderable=" + this.reorderable + ", editable=" + this.editable + ", rowSelectionAllowed=" + this.rowSelectionAllowed + ", columnControlVisible=" + this.columnControlVisible + ", multiLineToolTip=" + this.multiLineToolTip + ", preferredScrollpaneSize=" + this.preferredScrollpaneSize + ", libraryFilters=" + this.libraryFilters + ", maxShownRows=" + this.maxShownRows + ", tableHeaderRowHeight=" + this.tableHeaderRowHeight + ")";
        }
    }

    /**
     * Runs the selection command when the row or column selection changes, except while
     * refreshTable has updatinUI set.
     */
    public class SelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(final ListSelectionEvent e) {
            if (!updatinUI) {
                if (selectionCommand != null) {
                    executeCommandOnAWT(selectionCommand);
                }
            }
        }
    }
}
