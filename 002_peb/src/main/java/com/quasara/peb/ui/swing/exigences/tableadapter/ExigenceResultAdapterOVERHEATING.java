/*
 * Adapts ExigenceOverheatingParoiNonOpac records into a five-column table: wall name, wall type,
 * solar protection as a localized yes/no, area and Gg. init adds the headers in the same order
 * that getColumnValue maps indexes, so a column change must touch both. The two numeric columns
 * are turned into text by formatDouble and drawn right-aligned by getColumnRenderer. Every other
 * column uses the base renderer.
 */
package com.quasara.peb.ui.swing.exigences.tableadapter;

import com.quasara.peb.logic.exigences.ExigenceOverheatingParoiNonOpac;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ExigenceResultAdapterOVERHEATING extends AbstractTableAdapter<ExigenceOverheatingParoiNonOpac.Record> {

    public ExigenceResultAdapterOVERHEATING() {
        // Passes true to the base constructor flag that IExigencesAdapter forwards as
        // showTableHeader.
        super(true);
    }

    @Override
    public Object getColumnValue(ExigenceOverheatingParoiNonOpac.Record entity, int index) {
        // Indexes follow the header order built in init. Any index past 4 yields null.
        if (index == 0) {
            return entity.getParoi().getName(); // Paroi Name
        }
        if (index == 1) {
            return Paroi.toString(entity.getParoi()); // Paroi Type
        }
        // The boolean is shown as the localized "yes" or "no" text rather than as a checkbox.
        if (index == 2) {
            // Protections
            return entity.getSolarprotection() ? Messages.getString("yes") : Messages.getString("no");
        }
        if (index == 3) {
            return formatDouble(entity.getArea()); // Area
        }
        if (index == 4) {
            return formatDouble(entity.getG()); // Gg
        }
        return null;
    }

    @Override
    public void init() {
        columns.add(Messages.getAttribLabel("name"));
        columns.add(Messages.getString("DbToolbar.ParoiType"));
        columns.add(Messages.getString("Protections"));
        // Header joins label and unit as "label [unit]", taking both from the AREA attribute.
        columns.add(Messages.getAttribLabel("AREA") + " [" + Messages.getAttribUnit("AREA") + "]");
        columns.add(Messages.getAttribLabel("GG_I"));
    }

    @Override
    public boolean isShowTableHeader() {
        return true;
    }

    @Override
    public TableCellRenderer getColumnRenderer(int index) {
        switch (index) {
            // Gg and Area share one renderer through the case fall-through. The String cast relies
            // on getColumnValue giving formatDouble's text for these two columns.
            case 4 :   // Gg
            case 3 :   // Area
                return new DefaultTableCellRenderer(){
                    @Override
                    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                        JLabel l = UITools.createTableCellRenderer(isSelected, hasFocus, true);
                        l.setText((String)value);
                        l.setHorizontalAlignment(SwingConstants.RIGHT);
                        return l;
                    }
                };
            default :
                // Name, type and protection columns keep the base renderer.
                return super.getColumnRenderer(index);
        }
    }
}
