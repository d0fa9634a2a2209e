/*
 * Supplies a table view of justification document elements in six columns. init fills the header
 * list, and getColumnValue must follow the same order because each column index selects one
 * branch. The value column hands the whole element to a custom renderer, which works out the shown
 * text from the element's justification element and attachment attribute through
 * AbstractTableAdapter.getDisplayValue. The description column uses an ellipsis renderer. Only the
 * first column gets an editor, a text editor writing the attachmentName field; the other columns
 * fall back to the base adapter's renderers and editors.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.core.JustificationDocumentElement;
import com.quasara.peb.ui.swing.common.UIHighLightingService;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.component.data.table.editors.TextCellEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.CommonPebTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.EllipsisRenderer;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class JustificationTableAdapter extends AbstractTableAdapter<JustificationDocumentElement> {

	@Override
	public void init() {
		columns.add(Messages.getString("justificationName.title"));
		columns.add(Messages.getString("justificationElement.title"));
		columns.add(Messages.getString("justificationValue.title"));
		columns.add(Messages.getString("justificationDescription.title"));
		columns.add(Messages.getString("justificationPebUnit.title"));
		columns.add(Messages.getString("justificationElementType.title"));
	}

	@Override
	public Object getColumnValue(JustificationDocumentElement entity, int index) {
		// i is post-incremented in each test, so branch n matches index n. Inserting a branch
		// shifts every later column and needs a matching header in init.
		int i = 0;
		if (index == i++) {
			return entity.getAttachmentName();
		} else if (index == i++) {
			return entity.getElementName();
		} else if (index == i++) {
			// the whole element is returned so the renderer can compute the displayed value
			return entity;
		} else if (index == i++) {
			return entity.getJustificationText();
		} else if (index == i++) {
			// A missing unit shows an empty cell instead of failing on getDisplayName.
			return entity.getPEBUnit() != null ? entity.getPEBUnit().getDisplayName() : "";
		} else if (index == i++) {
			return entity.getContextElement();
		}
		// Any index past the sixth column gives null.
		return null;
	};

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		if (index == 2) {
			return new CommonPebTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value,
						boolean isSelected, boolean hasFocus, int row, int column) {
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					// Values that are not justification elements keep whatever text the superclass
					// call set.
					if (value instanceof JustificationDocumentElement justificationDocumentElement) {

						// Without an attachment attribute there is nothing to look up, so the cell
						// shows a dash.
						if (justificationDocumentElement.getAttachmentAttribute() != null) {
							String val = AbstractTableAdapter.getDisplayValue(justificationDocumentElement.getJustificationElement(),
									justificationDocumentElement.getAttachmentAttribute());
							// The leading space pads the cell text; the tooltip gets the bare
							// value.
							setText(" " + val);
							setToolTipText(val);
						} else {
							setText("-");
						}
					}
					setEnabled(table.isEnabled());
					// This cast requires the hosting table to be a GTable; any other JTable throws
					// ClassCastException here.
					if (((GTable) table).isRowHighLighted(row)) {
						setBorder(UIHighLightingService.highLightedBorder);
					}
					return this;
				}
			};
		} else if (index == 3) {
			return new EllipsisRenderer();
		}
		return super.getColumnRenderer(index);
	}

	@Override
	public TableCellEditor getColumnEditor(int index) {
		if (index == 0) {
			return new TextCellEditor<JustificationDocumentElement>() {
				@Override
				public Object getFieldName() {
					return "attachmentName";
				};
			};
		}
		return super.getColumnEditor(index);
	}

}
