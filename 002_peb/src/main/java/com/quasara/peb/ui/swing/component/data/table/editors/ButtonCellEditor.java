/*
 * Edits a table cell as a flat, right-aligned button bound to the row's entity. Its label comes
 * from the getter named by getFieldName, and a click passes the entity to the click command. The
 * entity is kept in a field shared by the editor value and the click handler.
 */
package com.quasara.peb.ui.swing.component.data.table.editors;

import com.quasara.peb.ui.swing.action.ExecuteOnObjectCommand;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.PEBIcon;

import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class ButtonCellEditor<T> extends AbstractCellEditor
		implements ITableColumnEditor<T> {
	private static final Logger log = LogManager.getLogger(ButtonCellEditor.class);

	private final ExecuteOnObjectCommand clickCommand;

	private Object entity;

	public ButtonCellEditor(ExecuteOnObjectCommand clickCommand){
		this.clickCommand = clickCommand;
	}

	@Override
	public Object getCellEditorValue() {
		return entity;
	}

	@Override
	public boolean isCellEditable(final EventObject anEvent) {
		return true;
	}

	@Override
	public java.awt.Component getTableCellEditorComponent(final JTable table,
			final Object value, final boolean isSelected, final int row, final int column) {
		// getCellEditorValue returns this same object, so ending an edit gives the row's entity
		// back to the table unchanged.
		entity = value;
		// The cast requires a GTable; any other JTable throws ClassCastException here.
		boolean displayEditIcons = ((GTable)table).isDisplayEditIcons();

		final JButton button = new JButton();

		// A null value leaves the button blank, with no text and no icon.
		if (entity != null) {
			final Object val  = AttribTools.executeGetter(entity, (String) getFieldName());
			if (val != null) {
				button.setText(val.toString());
			}else if(displayEditIcons){
				button.setIcon(ImgRes.getIcon(PEBIcon.PEN));
			}
		}

		button.setBorder(BorderFactory.createEmptyBorder());
		button.setHorizontalAlignment(SwingConstants.RIGHT);


		// A new button is built on each call, so listeners never pile up; the click uses the
		// entity from the latest call.
		button.addActionListener(e -> {
			clickCommand.execute(entity);
		});

		return button;
	}

	@Override
	public boolean needsTransaction() {
		return false;
	}
}
