/*
 * Supplies the Swing table layout for solar panels: customizeColumn builds the header list from
 * one panel, getColumnValue returns the cell for each index in that same order, and the renderer
 * and width methods treat the last column as the missing-attributes count. The second column shows
 * either panel area or generator peak power, depending on whether the panel has a
 * SolarEnergySystem context holder. customizeColumn and getColumnValue both make that test, so
 * they must stay in step. init seeds only the name header until customizeColumn replaces the list.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class SolarPanelTableAdapter extends AbstractTableAdapter<SolarPanel> {

    public SolarPanelTableAdapter() {
        super();
    }

    public SolarPanelTableAdapter(boolean showTableHeader, boolean library) {
        super(showTableHeader, library);
    }

    public Object getColumnValue(SolarPanel entity, int column) {
        // j is compared and then incremented in each test, so the branches map in turn to columns
        // 0 to 3, and the last test, which does not increment, maps to column 4. A new column
        // needs a branch here at the same position as its header in customizeColumn.
        int j = 0;

        if (column == j++) {
            return entity.getName();
        } else if (column == j++) {
            // Same context-holder test as customizeColumn, so the value matches the header chosen
            // there. An unset attribute shows as "?" rather than as an empty cell.
            if (entity.getOneContextHolder( SolarEnergySystem.class) != null) {
                Double area = entity.getAttributeValue( ElementAttributesExtend.PANEL_AREA, Double.class);
                return area == null ? "?" : area;
            }
            Double power = entity.getAttributeValue( ElementAttributes.GENERATOR_PEAK_POWER, Double.class);
            return power == null ? "?" : power;
        } else if (column == j++) {
            Double theta = entity.getAttributeValue( ElementAttributes.THETA, Double.class);
            return theta == null ? "?" : theta;
        } else if (column == j++) {
            Double phi = entity.getAttributeValue( ElementAttributes.PHI, Double.class);
            return phi == null ? "?" : phi;
        } else if (column == j) {
            return entity.getFullUnsetAttributesCount();
        }

        // Reached for any index past the five columns, e.g. column 5.
        return null;
    }

    @Override
    public void init() {
        columns.add( Messages.getString("name"));
    }

    @Override
    public void customizeColumn( SolarPanel solarPanel) {
        // Clearing first drops the single header added by init, so repeated calls rebuild the five
        // headers instead of appending to them.
        columns.clear();
        columns.add( Messages.getString("name"));
        if (solarPanel.getOneContextHolder( SolarEnergySystem.class) != null) {
            columns.add( Messages.getAttribLabel( "PANEL_AREA") + " [" + Messages.getAttribUnit( "PANEL_AREA") + "]");
        } else {
            columns.add( Messages.getAttribLabel( "GENERATOR_PEAK_POWER") + " [" + Messages.getAttribUnit( "GENERATOR_PEAK_POWER") + "]");
        }
        columns.add( Messages.getAttribLabel( "THETA") + " [" + Messages.getAttribUnit( "THETA") + "]");
        columns.add( Messages.getAttribLabel( "PHI") + " [" + Messages.getAttribUnit( "PHI") + "]");
        columns.add( Messages.getString("missingattributes"));
        // Called only once the list is complete, so the header renderer is rebuilt against the
        // final column count.
        updateTableHeaderRenderer();
    }

    @Override
    public boolean isShowTableHeader() {
        return true;
    }

    @Override
    public TableCellRenderer getColumnRenderer( int column) {
        // The column is found by its header text, not its index, using the same message key as
        // customizeColumn, so the centered renderer follows the missing-attributes column wherever
        // it sits.
        if (getTable().getColumn( column).getHeaderValue().equals( Messages.getString("missingattributes"))) {
            return new CenteredTableCellRenderer();
        }
        return super.getColumnRenderer( column);
    }

    @SuppressWarnings("boxing")
    @Override
    public TableCellRenderer getTableHeaderRenderer( JTable table) {
        HeaderRenderer headerRenderer = new HeaderRenderer( table.getTableHeader().getDefaultRenderer());
        // With more than the init column, the last index (4 with five columns) is keyed as a
        // string to an icon-only header that carries the missing-attributes label. With only the
        // init column, no icon is set and the table goes to setTable instead, and
        // getColumnRenderer relies on getTable.
        if (columns.size() > 1) {
            HashMap<String, TextIcon> lstIconText = new HashMap<String, TextIcon>();
            lstIconText.put( String.valueOf( columns.size() - 1), new TextIcon( TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon( PEBIcon.FORM.getId()), null, Messages.getString("missingattributes")));
            headerRenderer.setColumnsImage( lstIconText);
        } else {
            setTable( (GTable) table);
        }
        return headerRenderer;
    }

    @Override
    public int getColumnMaximumWidth( int column) {
        // The size check keeps a lone name column, as left by init, from getting the narrow 30 to
        // 50 bounds meant for the count column.
        if (columns.size() > 1 && column == (columns.size() - 1)) {
            return 50;
        }
        return super.getColumnMaximumWidth( column);
    }

    @Override
    public int getColumnMinimumWidth( int column) {
        if (columns.size() > 1 && column == (columns.size() - 1)) {
            return 30;
        }
        return super.getColumnMinimumWidth( column);
    }

    @Override
    public int getColumnPreferredWidth( int column) {
        if (columns.size() > 1 && column == (columns.size() - 1)) {
            return 40;
        }
        return super.getColumnPreferredWidth( column);
    }
}
