/*
 * Shows the quick-edit rows as a single table, with the header at the top of the panel and the
 * body filling the rest. The controller swaps the adapter and rows through updateTable, or only
 * the rows through refreshTable. It hides the table with clear and can swap it for a new empty one
 * with recreateTable. Double-clicking a row asks RequestDisplayHandler to display that element. As
 * a Scrollable, the panel follows the viewport width and scrolls vertically.
 */
package com.quasara.peb.ui.swing.quickedit;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.elementattribute.adapter.QuickEditTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.util.GlobalValues;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Scrollable;

public class QuickEditView extends JPanel implements Scrollable {

    /**
     * Replaced by recreateTable, so it must always be read through this field rather than kept
     * elsewhere.
     */
    private GuiTableView<AbstractElement> tableView;

    public QuickEditView() {
        initialize();
    }

    public void refreshTable(List<AbstractElement> abstractElementList) {
        tableView.visible(true);
        tableView.updateList(abstractElementList);
    }

    /**
     * elementField holds either an attribute or a field name, and a new adapter is built on each
     * call.
     */
    public void updateTable(Class<AbstractElement> objectClass, List<AbstractElement> abstractElementList, Object elementField) {
        tableView.visible(true);
        tableView.setTableAdapter(new QuickEditTableAdapter(objectClass, elementField));
        tableView.updateList(abstractElementList);
    }

    private void initialize() {
        setLayout(new BorderLayout());

        // Starts with a default adapter and an empty list until the controller supplies a
        // selection.
        tableView = GuiTableListFactory.guiTableViewBuilder(new QuickEditTableAdapter(), new ArrayList()).insideScrollPane(true).preferredScrollpaneSize(100).doubleClickCommand(getDoubleClickCommand()).build();

        Guis.setNotFreeable(tableView);
        tableView.showlist();

        add(tableView.getTableHeader(), BorderLayout.NORTH);
        add(tableView, BorderLayout.CENTER);
    }

    /**
     * The old table is marked freeable and its header and body are removed before the new table is
     * added, so the panel never holds two tables.
     */
    public void recreateTable() {
        Guis.setFreeable(tableView);
        remove(tableView.getTableHeader());
        remove(tableView);
        tableView = GuiTableListFactory.guiTableViewBuilder(new QuickEditTableAdapter(), new ArrayList()).insideScrollPane(true).preferredScrollpaneSize(100)
                .doubleClickCommand(getDoubleClickCommand()).build();
        Guis.setNotFreeable(tableView);

        tableView.updateList(new ArrayList<>());
        tableView.visible(true);
        add(tableView.getTableHeader(), BorderLayout.NORTH);
        add(tableView, BorderLayout.CENTER);
    }

    private ClickCommand getDoubleClickCommand() {
        return new TableClickCommand() {
            @Override
            public void execute(Object selectedObject) {
                // A null selection is ignored.
                if (selectedObject != null) {
                    RequestDisplayHandler.getInstance().requestDisplay(selectedObject, new EditorContext[0]);
                }
            }
        };
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return GlobalValues.ScrollBarUnitIncrement;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A block scroll moves two unit increments.
        return GlobalValues.ScrollBarUnitIncrement * 2;
    }

    /**
     * Tracking the width rules out horizontal scrolling; the height is not tracked, so long tables
     * scroll vertically.
     */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    /**
     * Only hides the table. Its adapter and rows stay until the next updateTable or refreshTable
     * makes it visible again.
     */
    public void clear() {
        tableView.visible(false);
    }
}
