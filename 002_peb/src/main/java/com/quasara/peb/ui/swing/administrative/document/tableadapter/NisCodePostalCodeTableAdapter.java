/*
 * Turns city postal codes into three columns: city name, postal code and NIS code. The header is
 * always shown. Columns 0 and 1 use the base renderer. Column 2 gets its own renderer, which puts
 * a space before plain text, leaves HTML text as is, shows the full value as a tooltip, follows
 * the table's enabled state, and adds a border on highlighted rows.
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

public class NisCodePostalCodeTableAdapter extends AbstractTableAdapter<CityPostalCode> {

    public NisCodePostalCodeTableAdapter() {
        super();
    }
    
    public NisCodePostalCodeTableAdapter(final boolean showTableHeader) {
        super(true);
    }

    @Override
    public Object getColumnValue(CityPostalCode entity, int columnIndex) {
        // All three values are read before the index check.
        final String cityName = entity.getCityName();
        final String postalCode = entity.getPostalCode();
        final String nisCode = entity.getNisCode();
        if(columnIndex == 0) {
            return cityName;
        } else if(columnIndex == 1) {
            return postalCode;
        } else if(columnIndex == 2) {
            return nisCode;
        } else {
            return null;
        }
    }

    @Override
    public void init() {
        columns.add(Messages.getString("PostalCodeEditorForm.cityName"));
        columns.add(Messages.getString("PostalCodeEditorForm.postalCode"));
        columns.add(Messages.getString("nisCode"));
    }

    @Override
    public TableCellRenderer getColumnRenderer(int columnIndex) {
        if (columnIndex != 2) {
            return super.getColumnRenderer(columnIndex);
        }
        
        // A new renderer is created on every call for column 2.
        DefaultTableCellRenderer toBeReturned = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // The superclass call runs first, so the selection colors and the focus or default
                // border it sets can then be adjusted below.
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                
                String val = value == null ? null : String.valueOf(value);
                if (val == null) {
                    this.setText("");
                } else {
                    // For example, the value 12345 is shown as " 12345" with the tooltip "12345".
                    // A value starting with "<html>" keeps its markup without the space.
                    this.setText(val.startsWith("<html>") ? val : " " + val);
                    this.setToolTipText(val);
                }

                this.setEnabled(table.isEnabled());
                
                // The cast requires the renderer to be used only inside a GTable. On rows that are
                // not highlighted, the border stays as the superclass call set it.
                if (((GTable)table).isRowHighLighted(row)) {
                    this.setBorder(UIHighLightingService.highLightedBorder);
                }
                
                return this;
            }
        };
        return toBeReturned;
    }

    @Override
    public boolean isShowTableHeader() {
        return true;
    }
}
