/*
 * Shows a combo box in the Library column of an ADD tree table for each row whose element is a
 * non-link BimImportElement that the import model allows for library import. The combo box offers
 * a no-link option and a create-new option. Each such node gets one combo box, created once and
 * cached in comboBoxMap. That box is returned as the cell renderer component and is also wrapped
 * by the cell editor, so the shown choice and the edited choice live in one component. The
 * constructor fills the cache for the whole tree, and each combo box's BimLibraryLinkListener
 * receives the node, this table and the cache.
 */
package com.quasara.peb.ui.swing.administrative.document.bim.component;

import com.quasara.peb.logic.administrative.document.xml.BIM.BimImportElement;
import com.quasara.peb.logic.administrative.document.xml.BIM.BimImportModel;
import com.quasara.peb.logic.administrative.document.xml.BIM.BimLibraryLinkElement;
import com.quasara.peb.logic.administrative.document.xml.BIM.BimTreeNodeData;
import com.quasara.peb.ui.swing.administrative.document.bim.BimLibraryLinkListener;
import com.quasara.peb.ui.swing.administrative.document.bim.BimMutableTreeNode;
import com.quasara.peb.ui.swing.administrative.document.bim.model.BimTreeTableAddModel;
import com.quasara.peb.ui.swing.administrative.document.bim.model.BimTreeTableModel;
import com.quasara.peb.ui.swing.component.tree.PebTreeTable;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A {@link PebTreeTable} elaborating a {@link BimTreeTableAddModel}. This instance of a treeTable
 * displays comboBoxes in the 'Library' column. These comboBoxes are created and managed by this
 * treeTable.
 *
 */
public class BimJXTreeTableAdd extends PebTreeTable {

    /**
     * Holds a combo box only for nodes that pass isLibraryDropdownToBeShown; the same map is
     * handed to every listener.
     */
    private final Map<BimMutableTreeNode, JComboBox<BimLibraryLinkElement>> comboBoxMap =
        new HashMap<>();

    /**
     * @param jxTreeTabelModel the treetable model containing AbstractBimImportElement
     * @param preferredSize    the preferred size
     */
    public BimJXTreeTableAdd(BimTreeTableModel jxTreeTabelModel, Dimension preferredSize) {
        super(jxTreeTabelModel, preferredSize);
        // Runs after the super constructor so the model is set, and creates the combo boxes before
        // any cell is painted.
        createComboBoxesRecursively(jxTreeTabelModel.getRoot());
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // Relies on the view column index being equal to the ordinal of the LIBRARY constant.
        if (column == BimTreeTableAddModel.COLUMN.LIBRARY.ordinal()) {
            BimMutableTreeNode node = (BimMutableTreeNode) getPathForRow(row).getLastPathComponent();
            BimTreeNodeData nodeData = node.getUserObject();
            if (isLibraryDropdownToBeShown(nodeData)) {
                JComboBox<BimLibraryLinkElement> comboBox = getOrCreateComboBox(node);
                // A new editor is built on each call, but it wraps the cached combo box, so the
                // selection is kept between edits.
                return new DefaultCellEditor(comboBox);
            }
        }
        return super.getCellEditor(row, column);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (column == BimTreeTableAddModel.COLUMN.LIBRARY.ordinal()) {
            return new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table,
                    Object value,
                    boolean isSelected,
                    boolean hasFocus,
                    int row,
                    int column) {
                    BimMutableTreeNode node = (BimMutableTreeNode) getPathForRow(row).getLastPathComponent();
                    BimTreeNodeData nodeData = node.getUserObject();
                    if (isLibraryDropdownToBeShown(nodeData)) {
                        JComboBox<BimLibraryLinkElement> comboBox = getOrCreateComboBox(node);
                        // Setting the cell value on the shared combo box fires its item listener
                        // whenever the selection actually changes.
                        comboBox.setSelectedItem(value);
                        return comboBox;
                    } else {
                        return super.getTableCellRendererComponent(table,
                            value,
                            isSelected,
                            hasFocus,
                            row,
                            column);
                    }
                }
            };
        }
        return super.getCellRenderer(row, column);
    }

    private boolean isLibraryDropdownToBeShown(BimTreeNodeData treeNodeData) {
        boolean toReturn = false;
        // Null data, link elements and other element types all give false, which falls back to the
        // default renderer and editor.
        if (treeNodeData != null) {
            //contains data for the library column
            if (treeNodeData.getElement() instanceof BimImportElement bimImportElement && !bimImportElement.isLinkElement()) {
                //the library dropdown is shown when the element is allowed for library import
                toReturn = BimImportModel.getInstance()
                    .isAllowedForLibraryImport(bimImportElement.getAbstractElement());
            }
        }
        return toReturn;
    }

    private JComboBox<BimLibraryLinkElement> getOrCreateComboBox(BimMutableTreeNode node) {
        // computeIfAbsent builds the combo box only on the first request for a node.
        return comboBoxMap.computeIfAbsent(node, this::createLibraryLinkComboBox);
    }

    private JComboBox<BimLibraryLinkElement> createLibraryLinkComboBox(
        BimMutableTreeNode node) {
        BimLibraryLinkElement noLink =
            new BimLibraryLinkElement(null, BimLibraryLinkElement.LibraryOptions.NONE);
        BimLibraryLinkElement newLink =
            new BimLibraryLinkElement(null, BimLibraryLinkElement.LibraryOptions.CREATE_NEW);

        // The array constructor selects the first item, so a new combo box starts on the no-link
        // option.
        JComboBox<BimLibraryLinkElement> comboBox =
            new JComboBox<>(new BimLibraryLinkElement[] { noLink, newLink });
        comboBox.addItemListener(new BimLibraryLinkListener(node, this, comboBoxMap));
        return comboBox;
    }

    private void createComboBoxesRecursively(BimMutableTreeNode node) {
        BimTreeNodeData nodeData = node.getUserObject();
        if (isLibraryDropdownToBeShown(nodeData)) {
            getOrCreateComboBox(node);
        }

        // A pre-order walk over every descendant, so deeper nodes also get their combo boxes.
        for (int i = 0; i < node.getChildCount(); i++) {
            createComboBoxesRecursively((BimMutableTreeNode) node.getChildAt(i));
        }
    }
}
