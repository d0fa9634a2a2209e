/*
 * Shows material marks in two columns: the name, which is read-only, and the reference, which can
 * be edited through a TextCellEditor whose field name is "reference".
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.libraries.elements.MaterialMark;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.TextCellEditor;
import com.quasara.peb.util.Messages;

import javax.swing.table.TableCellEditor;

public class MaterialMarkAdapter extends AbstractTableAdapter<MaterialMark> implements ITableEditor {

	public MaterialMarkAdapter() {
		super();
	}

	public MaterialMarkAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public void init() {
		columns.add(Messages.getString(MaterialMark.class.getSimpleName()));
		columns.add(Messages.getString(Messages.getString("materialmark.reference")));
	}

	@Override
	public Object getColumnValue(MaterialMark entity, int index) {
		if (index == 0) {
			return entity.getName();
		} else if (index == 1) {
			// A null reference is shown as an empty string.
			return entity.getReference() != null ? entity.getReference() : ""; //$NON-NLS-1$
		}
		return null;
	}

	@Override
	public String getColumnToolTip(int index) {
		if (index == 0) {
			// Each tooltip uses the same key as its column's header.
			return Messages.getStringTip(MaterialMark.class.getSimpleName());
		} else if (index == 1) {
			return Messages.getStringTip("materialmark.reference");//$NON-NLS-1$
		}
		return null;
	}

	@Override
	public TableCellEditor getColumnEditor(int index) {
		// A new editor is created on each call, and only for the reference column.
		if (index == 1) {
			return new TextCellEditor() {

				@Override
				public Object getFieldName() {
					return "reference";
				}
			};
		}
		return null;
	}

	@Override
	public boolean isColumnEditable(int index) {
		// Matches getColumnEditor, which returns an editor only for index 1.
		return index == 1;
	}

}
