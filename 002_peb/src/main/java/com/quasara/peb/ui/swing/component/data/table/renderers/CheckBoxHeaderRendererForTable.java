/*
 * A select-all header variant that asks the user to confirm, then applies the new state to each
 * row's underlying object. It does this by running a FieldUpdateCommand on the field named by the
 * subclass.
 */
package com.quasara.peb.ui.swing.component.data.table.renderers;

import com.quasara.peb.model.commands.FieldUpdateCommand;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.util.Messages;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public abstract class CheckBoxHeaderRendererForTable extends CheckBoxHeaderRenderer {

	private final int targetColumn;

	public CheckBoxHeaderRendererForTable(final JTable table, final int targetColumn, final String headerName) {
		super(table, targetColumn);
		this.targetColumn = targetColumn;
	}

	public abstract String getFieldName();

	@Override
	protected MouseHandler createMouseHandler() {
		final TableModel tableModel = this.table.getModel();
		return new MouseHandler(checkBox, tableModel) {

			@Override
			public void mouseClicked(final MouseEvent e) {
				if (!e.isConsumed() && isTargetColumn(e)) {
					// When the box is checked the question offers to unselect all, otherwise to
					// select all; each row then gets the negation of the box's current state.
					final boolean selected = checkBox.isSelected();
					if (UITools.askAction(null, Messages.getString("warning"),
							selected ? Messages.getString("checkbox.unselect.all") : Messages.getString("checkbox.select.all"))) {
						Object entity = null;
						for (int i = 0; i < tableModel.getRowCount(); i++) {
							entity = tableModel.getValueAt(i, targetColumn);
							new FieldUpdateCommand(((CheckedValues) entity).getObject(), getFieldName(), !selected).execute();
						}
						// The base handler flips the box and sets the CheckedValues only after the
						// user confirms. A refusal leaves both unchanged, and the event is
						// consumed either way.
						super.mouseClicked(e);
					}
					e.consume();
				}
			}
		};
	}
}
