/*
 * Supplies a two-column table of CityPostalCode rows, with the city name first and the postal code
 * second. init adds the two localized headers in that order, and getColumnValue uses the same
 * column indices to pick the field.
 */
package com.quasara.peb.ui.swing.administrative.document.tableadapter;

import com.quasara.peb.model.ref.administrative.CityPostalCode;
import com.quasara.peb.ui.swing.common.UIHighLightingService;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * the table adapter to show a list of {@link CityPostalCode}
 *
 */
public class PostalCodeTableAdapter extends AbstractTableAdapter<CityPostalCode> {

	public PostalCodeTableAdapter() {
	}

	public PostalCodeTableAdapter(boolean showTableHeader) {
		super(true);
	}

	@Override
	public Object getColumnValue(CityPostalCode entity, int index) {
		String cityName = entity.getCityName();
		String postalCode = entity.getPostalCode();

		// Index 0 gives the city and index 1 the postal code, matching the header order from init;
		// any other index yields null.
		if (index == 0) {
			return cityName;
		} else if (index == 1) {
			return postalCode;
		}
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("PostalCodeEditorForm.cityName"));//$NON-NLS-1$
		columns.add(Messages.getString("PostalCodeEditorForm.postalCode"));//$NON-NLS-1$

	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		// Index 2 gets a renderer that puts one leading space before plain text, leaves text
		// starting with "<html>" unchanged, repeats the text as the tooltip and adds the highlight
		// border on rows the table marks; every other index falls back to the base renderer.
		if (index == 2) {
			return new DefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(final JTable table, final Object value,
						final boolean isSelected, final boolean hasFocus, final int row, final int column) {
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

					final String val = String.valueOf(value);
					if (val == null) {
						setText(""); //$NON-NLS-1$
					} else {
						setText(val.startsWith("<html>") ? val : " " + val); //$NON-NLS-1$ //$NON-NLS-2$
						setToolTipText(val);
					}
					setEnabled(table.isEnabled());

					// highlight
					if (((GTable) table).isRowHighLighted(row)) {
						setBorder(UIHighLightingService.highLightedBorder);
					}
					return this;
				}
			};
		}

		return super.getColumnRenderer(index);
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}

}
