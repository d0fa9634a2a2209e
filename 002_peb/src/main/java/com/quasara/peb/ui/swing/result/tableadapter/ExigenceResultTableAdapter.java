/*
 * Shows ExigenceResultRecord rows as a two-column table of name and value. getColumnValue hands
 * the whole record to both columns, and each column's renderer picks the field it needs. The value
 * column is tinted by the requirement's outcome, but only for CURRENT records.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.result.overview.ExigenceResultRecord;
import com.quasara.peb.ui.swing.result.overview.ExigenceResultRecordType;
import com.quasara.peb.util.Messages;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ExigenceResultTableAdapter extends AbstractTableAdapter<ExigenceResultRecord> {

	/**
	 * Derived once, at class load, from the look-and-feel's table font at 9 points. Both renderers
	 * use it, and the value column uses a bold version.
	 */
	private static Font font = UIManager.getFont("Table.font").deriveFont(9f); //$NON-NLS-1$

	public ExigenceResultTableAdapter() {
		super(true);
	}

	@Override
	public Object getColumnValue(ExigenceResultRecord entity, int index) {
		// Returning the whole record for both columns lets the renderers read its name, value,
		// exigence and type.
		if (index == 0) {
			return entity;
		} else if (index == 1) {
			return entity;
		}
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("CalculStateMachine.calcul.title")); //$NON-NLS-1$
		// The value column has an empty header.
		columns.add(""); //$NON-NLS-1$
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		if (index == 0) {
			return (table, value, isSelected, hasFocus, row, column) -> {
				ExigenceResultRecord entity = (ExigenceResultRecord) value;
				JLabel lbl = UITools.createTableCellRenderer(isSelected, hasFocus);
				lbl.setFont(font);
				lbl.setHorizontalAlignment(JLabel.LEFT);
				lbl.setToolTipText(entity.name());
				lbl.setText(entity.name());
				lbl.setText(entity.name());
				lbl.setEnabled(table.isEnabled());
				return lbl;
			};
		} else if (index == 1) {
			return (table, value, isSelected, hasFocus, row, column) -> {
				ExigenceResultRecord entity = (ExigenceResultRecord) value;
				JLabel lbl = UITools.createTableCellRenderer(isSelected, hasFocus);
				lbl.setFont(font.deriveFont(Font.BOLD));
				lbl.setHorizontalAlignment(JLabel.RIGHT);
				// An empty value gets only a "not available" tooltip, with no text and the default
				// colour.
				if (entity.value().isEmpty()) {
					lbl.setToolTipText(Messages.getString("ResultatsNotAvailable")); //$NON-NLS-1$
				} else {
					lbl.setForeground(getDisplayColor(entity.exigence(), entity.type()));
					lbl.setText(entity.value());
				}
				lbl.setEnabled(table.isEnabled());
				return lbl;
			};
		}
		return null;
	}

	/**
	 * Returns black unless the record is CURRENT and its requirement's result is OK or NOK. Any
	 * other result or type, such as CANNOT_CALCULATE, stays black.
	 */
	private Color getDisplayColor(AbstractExigence exigence, ExigenceResultRecordType type) {
		Color result = PebColor.BLACK.getColor();
		if (type == ExigenceResultRecordType.CURRENT) {
			ExigenceResult.RESULT exigenceResult = ((AbstractFine) exigence.getFine()).getResult().getResult();
			if (exigenceResult == ExigenceResult.RESULT.OK) {
				result = PebColor.EXIGENCE_OK.getColor();
			} else if (exigenceResult == ExigenceResult.RESULT.NOK) {
				result = PebColor.EXIGENCE_NOK.getColor();
			}
		}
		return result;
	}
}
