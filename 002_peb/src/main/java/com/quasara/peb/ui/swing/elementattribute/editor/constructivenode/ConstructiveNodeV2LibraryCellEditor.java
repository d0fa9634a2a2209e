/*
 * Serves as the cell editor for a table column by returning one shared DbToolbarConstructiveNodeV2
 * panel for every cell. The value being edited is the row's node, which is handed back unchanged.
 * When editing stops and the toolbar is editable, the owning attribute editor is revalidated and
 * refreshed on the event dispatch thread.
 */
package com.quasara.peb.ui.swing.elementattribute.editor.constructivenode;

import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableColumnEditor;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;

public class ConstructiveNodeV2LibraryCellEditor extends AbstractCellEditor implements ITableColumnEditor, ItemListener {
    private final ConstructiveNodeV2AttributeEditor constructiveNodeV2AttributeEditor;
    private DbToolbarConstructiveNodeV2 dbToolbarConstructiveNode;
    /**
     * Replaced on every getTableCellEditorComponent call with the row's value cast to
     * AbstractConstructiveNode; it stays null until the first edit starts.
     */
    private AbstractConstructiveNode constructiveNode = null;


    public ConstructiveNodeV2LibraryCellEditor(final ConstructiveNodeV2AttributeEditor constructiveNodeV2AttributeEditor, final DbToolbarConstructiveNodeV2 dbToolbarConstructiveNode) {
        this.constructiveNodeV2AttributeEditor = constructiveNodeV2AttributeEditor;
        this.dbToolbarConstructiveNode = dbToolbarConstructiveNode;
    }


    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
        constructiveNode = (AbstractConstructiveNode) value;
        // The shared toolbar takes the table's selection background so the cell under edit looks
        // selected.
        dbToolbarConstructiveNode.setBackground(table.getSelectionBackground());
        return dbToolbarConstructiveNode;
    }


    @Override
    public Object getCellEditorValue() {
        return constructiveNode;
    }


    @Override
    public boolean isCellEditable(EventObject e) {
        // Any event, a single click included, starts editing.
        return true;
    }


    @Override
    public boolean stopCellEditing() {
        if (dbToolbarConstructiveNode != null) {
            if (dbToolbarConstructiveNode.isEditable()) {
                // Validation and refresh run on the event dispatch thread only when the toolbar is
                // editable; fireEditingStopped follows in every case.
                SwingUtil.invokeInDispatchThreadIfNeeded(() ->{
                	constructiveNodeV2AttributeEditor.validate();
                	constructiveNodeV2AttributeEditor.refreshAttributes();
                });
            }
        }
        fireEditingStopped();
        // Stopping never fails, so the table always leaves editing mode.
        return true;
    }


    @Override
    public void itemStateChanged(ItemEvent e) {
        // item events are ignored
    }


    @Override
    public Object getFieldName() {
        // No field name is reported and needsTransaction returns false, so the table does not wrap
        // this editor's stop in a model transaction.
        return null;
    }


    @Override
    public boolean needsTransaction() {
        return false;
    }


}
