/*
 * Shows a check-list of combined constructive node type/quantity components as a three-column
 * Swing table: a checkbox, an editable integer quantity and the node type label. The quantity
 * attribute and the checkbox are kept in step from both sides. Ending or cancelling a quantity
 * edit selects the row only for a valid non-zero value and clears the quantity otherwise. Ticking
 * a box that has no quantity sets it to 1, and unticking deletes it. Each change is pushed back
 * through the shared guiCheckListAttribute, so setGuiCheckListAttribute must run before any edit
 * or checkbox event; that setter also installs the custom checkbox renderer.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.CombinedConstructiveNodeTypeQuantityComponent;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;
import com.quasara.peb.ui.swing.elementattribute.adapter.GuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.CombinedConstructiveNodeIntegerCellEditor;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class CombinedConstructiveNodeTypeAdapter extends
	GuiCheckListAttributeTableAdapter<AbstractConstructiveNode, CombinedConstructiveNodeTypeQuantityComponent>
	implements ITableEditor {

    /**
     * These int constants serve as switch case labels, which must be compile-time constants, and
     * as the Column enum's indices, so both sets of indices stay equal by construction.
     */
    private static final int CONSTRUCTIVE_NODE_CHECKBOX_INDEX = 0;

    private static final int CONSTRUCTIVE_NODE_TYPE_QUANTITY_INDEX = 1;

    private static final int CONSTRUCTIVE_NODE_TYPE_INDEX = 2;

    // colums index of column displayed in the JTable
    enum Column {
	CONSTRUCTIVE_NODE_CHECKBOX(CombinedConstructiveNodeTypeAdapter.CONSTRUCTIVE_NODE_CHECKBOX_INDEX,
		"ConstructiveNodes.column.checkbox"),
	CONSTRUCTIVE_NODE_TYPE_QUANTITY(CONSTRUCTIVE_NODE_TYPE_QUANTITY_INDEX,
		"ConstructiveNodes.column.type.quantity"),
	CONSTRUCTIVE_NODE_TYPE(CombinedConstructiveNodeTypeAdapter.CONSTRUCTIVE_NODE_TYPE_INDEX,
		"ConstructiveNodes.column.node.type");

	/**
	 * Constructor
	 * 
	 * @param columnIndex
	 * @param messageKey
	 */
	Column(final int columnIndex, final String messageKey) {
	    this.columnIndex = columnIndex;
	    this.messageKey = messageKey;
	}

	private final int columnIndex;
	private final String messageKey;

	public int getColumnIndex() {
	    return this.columnIndex;
	}

	public String getMessageKey() {
	    return this.messageKey;
	}
    }

    public CombinedConstructiveNodeTypeAdapter() {
	super(true);
    }

    @Override
    public void init() {
	// Headers are added at positions 0, 1 and 2 in ascending order; the checkbox column gets an
	// empty title.
	columns.add(Column.CONSTRUCTIVE_NODE_CHECKBOX.getColumnIndex(), ""); // $NON-NLS-1$
	columns.add(Column.CONSTRUCTIVE_NODE_TYPE_QUANTITY.getColumnIndex(),
		Messages.getString(Column.CONSTRUCTIVE_NODE_TYPE_QUANTITY.getMessageKey()));
	columns.add(Column.CONSTRUCTIVE_NODE_TYPE.getColumnIndex(),
		Messages.getString(Column.CONSTRUCTIVE_NODE_TYPE.getMessageKey()));
    }

    @Override
    public void setTable(final GTable table) {
	super.setTable(table);
	// Header reordering is turned off so the three columns stay in the fixed order that the
	// index-based methods below assume.
	table.getTableHeader().setReorderingAllowed(false);
    }

    @Override
    protected Object[] getTableColumns() {
	return new Object[] {};
    }

    @Override
    public Object getColumnValue(final CheckedValues<CombinedConstructiveNodeTypeQuantityComponent> checkedValues,
	    final int index) {
	Object columnValue;
	// A null row gives null for every column, so getDisplayedValue is never reached with null from
	// here.
	if (checkedValues == null) {
	    columnValue = null;
	} else {
	    switch (index) {
	    // Only the checkbox column goes to the superclass; the quantity column reads the
	    // component's attribute, and any other index, not only 2, falls to the type label.
	    case CONSTRUCTIVE_NODE_CHECKBOX_INDEX:
		columnValue = super.getColumnValue(checkedValues, index);
		break;
	    case CONSTRUCTIVE_NODE_TYPE_QUANTITY_INDEX:
		columnValue = checkedValues.getObject()
			.getAttributeValue(ElementAttributesExtend.COMBINED_CONSTRUCTIVE_NODE_TYPE_QUANTITY);
		break;
	    default:
		columnValue = this.getDisplayedValue(checkedValues);
		break;
	    }
	}
	return columnValue;
    }

    @Override
    public TableCellEditor getColumnEditor(final int index) {
	TableCellEditor tableCellEditor;
	// Only the quantity column gets the integer editor, and each call builds a new editor with its
	// own listener.
	if (index == CONSTRUCTIVE_NODE_TYPE_QUANTITY_INDEX) {
	    final CombinedConstructiveNodeIntegerCellEditor combinedConstructiveNodeIntegerCellEditor = new CombinedConstructiveNodeIntegerCellEditor();
	    combinedConstructiveNodeIntegerCellEditor.addCellEditorListener(new CellEditorListener() {

		@Override
		public void editingStopped(final ChangeEvent changeEvent) {
		    // Stopping and cancelling run the same sync, so a cancel still applies whatever value
		    // the text field holds.
		    this.processEditingChangeEvent(changeEvent);
		}

		@Override
		public void editingCanceled(final ChangeEvent changeEvent) {
		    this.processEditingChangeEvent(changeEvent);
		}

		@SuppressWarnings("unchecked")
		private void processEditingChangeEvent(final ChangeEvent changeEvent) {
		    if (changeEvent.getSource() instanceof CombinedConstructiveNodeIntegerCellEditor cellEditor) {
			if (cellEditor
				.getEntity() instanceof CheckedValues<?> currentCheckedValues) {
			    final Integer cellEditorTextValue = (Integer) cellEditor.getTextField().getValue();
			    // The editor's own check runs first and may receive null, because the null test
			    // comes after it. For example, 3 passing that check selects the row and stores 3,
			    // while 0 or an empty field clears the selection and stores null.
			    final boolean isValidValue = cellEditor.isValueValid(cellEditorTextValue)
				    && cellEditorTextValue != null && cellEditorTextValue != 0;
			    final CheckedValues<CombinedConstructiveNodeTypeQuantityComponent> checkedValues = (CheckedValues<CombinedConstructiveNodeTypeQuantityComponent>) currentCheckedValues;
			    checkedValues.setSelected(isValidValue);
			    // isSelected was just set from isValidValue, so the quantity is stored only for a
			    // valid value and is set to null otherwise.
			    checkedValues.getObject().setAttributeValue(
				    ElementAttributesExtend.COMBINED_CONSTRUCTIVE_NODE_TYPE_QUANTITY,
				    checkedValues.isSelected() ? cellEditorTextValue : null, new Source[] {});
			    // The table is refreshed only when the event came from this editor type and its
			    // entity is a CheckedValues.
			    guiCheckListAttribute.updateTableValues(checkedValues);
			}
		    }
		}
	    });
	    tableCellEditor = combinedConstructiveNodeIntegerCellEditor;
	} else {
	    tableCellEditor = super.getColumnEditor(index);
	}
	return tableCellEditor;
    }

    @Override
    public int getColumnMaximumWidth(final int index) {
	int maximumWidth;
	switch (index) {
	case CONSTRUCTIVE_NODE_CHECKBOX_INDEX:
	    // The checkbox and quantity columns are capped at 30 and 50; the type column keeps the
	    // superclass width.
	    maximumWidth = 30;
	    break;
	case CONSTRUCTIVE_NODE_TYPE_QUANTITY_INDEX:
	    maximumWidth = 50;
	    break;
	default:
	    maximumWidth = super.getColumnMaximumWidth(index);
	    break;
	}
	return maximumWidth;
    }

    @Override
    public String getDisplayedValue(final CheckedValues<CombinedConstructiveNodeTypeQuantityComponent> currentElem) {
	// Reads through getObject().getNodetype() with no null checks, so callers must pass a row
	// whose component has a node type.
	return currentElem.getObject().getNodetype().getAttribLabel();
    }

    @Override
    public void setGuiCheckListAttribute(
	    final GuiCheckListAttribute<AbstractConstructiveNode, CombinedConstructiveNodeTypeQuantityComponent> guiCheckListAttribute) {
	this.guiCheckListAttribute = guiCheckListAttribute;
	// The superclass renderer is replaced by the subclass below, so checkbox clicks go through its
	// itemStateChanged.
	this.checkBoxListRenderer = new CombinedConstructiveNodeCheckBoxRenderer();
    }

    @Override
    public TableCellRenderer getColumnHeaderRenderer(final JTable table, final int index, final String headerName) {
	// The checkbox column header uses a plain renderer, matching its empty title; other headers
	// keep the superclass renderer.
	return index == CONSTRUCTIVE_NODE_CHECKBOX_INDEX ? new DefaultTableCellRenderer()
		: super.getColumnHeaderRenderer(table, index, headerName);
    }

    public class CombinedConstructiveNodeCheckBoxRenderer extends CheckBoxRenderer {

	public CombinedConstructiveNodeCheckBoxRenderer() {
	    super();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value,
		final boolean isSelected, final boolean hasFocus, final int row, final int column) {
	    // The value is cast to CheckedValues, and isSelected, hasFocus, row and column are
	    // ignored; false is always passed to the common method.
	    return getTableCellRendererComponentCommon(
		    table, (CheckedValues<CombinedConstructiveNodeTypeQuantityComponent>) value, false);
	}

	@Override
	public void itemStateChanged(final ItemEvent itemEvent) {
	    @SuppressWarnings("rawtypes")
	    final CheckedValues val = ((ItemCheckBox) itemEvent.getSource()).getItem();
	    // Ticking a row with no quantity sets it to 1, while ticking a row that already has one,
	    // say 4, keeps 4. Unticking deletes the attribute rather than setting it to null.
	    if (val.isSelected() && Objects.isNull(((CheckedValues<CombinedConstructiveNodeTypeQuantityComponent>) val)
		    .getObject()
		    .getAttributeValue(ElementAttributesExtend.COMBINED_CONSTRUCTIVE_NODE_TYPE_QUANTITY))) {
		((CheckedValues<CombinedConstructiveNodeTypeQuantityComponent>) val).getObject()
			.setAttributeValue(ElementAttributesExtend.COMBINED_CONSTRUCTIVE_NODE_TYPE_QUANTITY, 1,
				new Source[] {});
	    } else if (!val.isSelected()) {
		((CheckedValues<CombinedConstructiveNodeTypeQuantityComponent>) val).getObject()
			.deleteAttributeValue(ElementAttributesExtend.COMBINED_CONSTRUCTIVE_NODE_TYPE_QUANTITY);
	    }
	    // The table is refreshed after every checkbox change, including a tick that kept an
	    // existing quantity.
	    guiCheckListAttribute.updateTableValues(
		    (CheckedValues<CombinedConstructiveNodeTypeQuantityComponent>) val);
	}
    }
}
