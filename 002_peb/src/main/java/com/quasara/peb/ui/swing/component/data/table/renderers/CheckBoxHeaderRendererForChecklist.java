/*
 * A select-all header variant that also pushes each row's new state to a GuiCheckListAttribute
 * supplied by the subclass.
 */
package com.quasara.peb.ui.swing.component.data.table.renderers;

import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public abstract class CheckBoxHeaderRendererForChecklist extends CheckBoxHeaderRenderer {

	public CheckBoxHeaderRendererForChecklist(final JTable table, final int targetColumn) {
		super(table, targetColumn);
	}

	public abstract GuiCheckListAttribute getGuiCheckListAttribute();

	@Override
	protected MouseHandler createMouseHandler() {
		final DefaultTableModel tableModel = (DefaultTableModel) this.table.getModel();
		return new MouseHandler(checkBox, tableModel) {

			@Override
			public void mouseClicked(final MouseEvent e) {
				// The state is read before the base handler flips the box, so each row gets the
				// opposite of the old state, which is the value the box takes next.
				final boolean selected = checkBox.isSelected();
				if (!e.isConsumed() && isTargetColumn(e)) {
					for (final Object object : tableModel.getDataVector()) {
						final CheckedValues checkedValues = (CheckedValues) ((Vector<?>) object).getFirst();
						checkedValues.setSelected(!selected);
						getGuiCheckListAttribute().updateTableValues(checkedValues);
					}
					super.mouseClicked(e);
					// Consuming the event makes this handler ignore the same event if it arrives
					// again.
					e.consume();
				}
			}
		};
	}
}
