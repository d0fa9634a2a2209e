/*
 * Describes the table of per-space thermal-capacity inputs in two layouts. The residential layout
 * shows name, usage type and the missing-attributes count. The non-residential one shows name,
 * functional zone description, minimum wall mass, the PAROI_IS_SURELEVE and PAROI_IS_FAUX_PLAFOND
 * values, then the count. customizeColumn and getColumnValue pick the layout with the same
 * isResidential test and must list columns in the same order. The missing-attributes column is
 * found by its header text for rendering, and by being last for sizing and for the header icon.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.SpaceThermalCapacity;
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

public class SpaceThermalCapacityTableAdapter extends AbstractTableAdapter<SpaceThermalCapacity> {

    public SpaceThermalCapacityTableAdapter() {

        super();
    }

    public SpaceThermalCapacityTableAdapter(boolean showTableHeader) {

        super(true);
    }

    @SuppressWarnings("boxing")
    public Object getColumnValue(SpaceThermalCapacity entity, int column) {
        // i is tested then incremented in each branch, so the count column is index 2 for
        // residential rows and index 5 for others. For example, non-residential column 4 fails the
        // tests at 0 to 3 and returns the PAROI_IS_FAUX_PLAFOND value.
        int i = 0;
        if (column == i++) {
            return entity.getSpace().getName();
        } else {

            if (entity.isResidential()) {
                if (column == i++) {
                    return getValueAsString(entity.getSpace(), ElementAttributes.VOLUME__USAGE_TYPE);
                }

            } else {
                if (column == i++) {
                    return getFZNonResDescription(entity.getSpace());
                }
                if (column == i++) {
                    return getValueAsString(entity, ElementAttributes.PAROI_MINIMUM_MASS);
                }
                if (column == i++) {
                    // The mass is read as an ElementAttributes constant and compared by identity.
                    // If it is unset or MIN_MASS_LESS_100, the cell shows "-" instead of the
                    // PAROI_IS_SURELEVE value.
                    IElementAttributes mass = (IElementAttributes) entity.getAttributeValue(ElementAttributes.PAROI_MINIMUM_MASS, ElementAttributes.class);
                    if (mass != null && mass != ElementAttributes.MIN_MASS_LESS_100) {
                        return getValueAsString(entity, ElementAttributes.PAROI_IS_SURELEVE);
                    }
                    return "-"; //$NON-NLS-1$
                }
                if (column == i++) {
                    // Same mass condition as the previous column, applied to
                    // PAROI_IS_FAUX_PLAFOND.
                    IElementAttributes mass = (IElementAttributes) entity.getAttributeValue(ElementAttributes.PAROI_MINIMUM_MASS, ElementAttributes.class);
                    if (mass != null && mass != ElementAttributes.MIN_MASS_LESS_100) {
                        return getValueAsString(entity, ElementAttributes.PAROI_IS_FAUX_PLAFOND);
                    }
                    return "-"; //$NON-NLS-1$
                }
            }
            if (column == i) {
                return entity.getFullUnsetAttributesCount();
            }
        }
        // Reached for indexes past the active layout, e.g. column 3 on a residential row.
        return null;
    }

    @Override
    public void init() {
        // Seed header used before any entity is known. customizeColumn replaces it and uses the
        // name label instead.
        columns.add(Messages.getString("Space")); //$NON-NLS-1$
    }

    @Override
    public void customizeColumn(SpaceThermalCapacity entity) {

        // Clearing discards the init header, so repeated calls rebuild the list rather than append
        // to it.
        columns.clear();
        columns.add(Messages.getString("name")); //$NON-NLS-1$

        if (entity.isResidential()) {
            columns.add(ElementAttributes.VOLUME__USAGE_TYPE.getAttribLabel());
        } else {
            columns.add(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE.getAttribLabel());
            // Only the mass header carries a unit. Its label comes from the attribute and its unit
            // from Messages under the same key name.
            columns.add(ElementAttributes.PAROI_MINIMUM_MASS.getAttribLabel() + " [" + Messages.getAttribUnit("PAROI_MINIMUM_MASS") + "]"); //$NON-NLS-1$
            columns.add(ElementAttributes.PAROI_IS_SURELEVE.getAttribLabel());
            columns.add(ElementAttributes.PAROI_IS_FAUX_PLAFOND.getAttribLabel());

        }

        columns.add(Messages.getString("missingattributes")); //$NON-NLS-1$

        updateTableHeaderRenderer();

    }

    @Override
    public boolean isShowTableHeader() {
        return true;
    }

    @Override
    public TableCellRenderer getColumnRenderer(int column) {

        // Matching by header text lets the centered renderer follow the count column, whether it
        // sits at index 2 or 5.
        if (getTable().getColumn(column).getHeaderValue().equals(Messages.getString("missingattributes"))) {
            return new CenteredTableCellRenderer();
        }
        return super.getColumnRenderer(column);
    }

    @Override
    public TableCellRenderer getTableHeaderRenderer(JTable table) {
        HeaderRenderer headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
        // With more than the init column, the last index, keyed as a string, gets an icon-only
        // header carrying the missing-attributes label. With only the init column, the table goes
        // to setTable instead.
        if (columns.size() > 1) {
            HashMap<String, TextIcon> lstIconText = new HashMap<String, TextIcon>();
            lstIconText.put(String.valueOf(columns.size() - 1),
                    new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM.getId()), null, Messages.getString("missingattributes"))); //$NON-NLS-1$
            headerRenderer.setColumnsImage(lstIconText);
        } else {
            setTable((GTable) table);
        }
        return headerRenderer;
    }

    @Override
    public int getColumnMaximumWidth(int column) {
        // Applies to whichever column is last, which after init alone is the name column.
        if (column == columns.size() - 1)
            return 50;
        else
            return super.getColumnMaximumWidth(column);
    }

    @Override
    public int getColumnMinimumWidth(int column) {
        if (column == columns.size() - 1)
            return 30;
        else
            return super.getColumnMinimumWidth(column);
    }

    @Override
    public int getColumnPreferredWidth(int column) {
        if (column == columns.size() - 1)
            return 40;
        else
            return super.getColumnPreferredWidth(column);
    }

}
