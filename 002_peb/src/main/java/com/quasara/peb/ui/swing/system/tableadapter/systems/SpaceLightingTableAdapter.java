/*
 * Describes the table of lighting data per space, with two layouts chosen by isResidential.
 * Residential rows show name, usage type and the missing-attributes count. Other rows show name,
 * functional zone description, the lighting electricity cost and auxiliary results, and then the
 * count. customizeColumn builds the headers and getColumnValue the cells in the same order, so
 * both branches must change together. Calculation figures are read at display time through the
 * EnergyStructureModel singleton's current project, and the last column gets the narrow width
 * bounds.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class SpaceLightingTableAdapter extends AbstractTableAdapter<SpaceLighting> {

    public SpaceLightingTableAdapter() {

        super();
    }

    public SpaceLightingTableAdapter(boolean showTableHeader) {

        super(true);
    }

    @SuppressWarnings("boxing")
    public Object getColumnValue(SpaceLighting entity, int column) {
        // i advances only when a test runs, so the count column lands at index 2 for residential
        // rows and at index 4 for others. For example, non-residential column 3 fails the tests at
        // 0, 1 and 2 and matches the auxiliary test.
        int i = 0;

        if (column == i++) {
            return entity.getSpace().getName();
        } else {

            // This branch must match the one in customizeColumn for the same entity, or headers
            // and cells drift apart.
            if (entity.isResidential()) {
                if (column == i++) {
                    return getValueAsString(entity.getSpace(), ElementAttributes.VOLUME__USAGE_TYPE);
                }

            } else {
                if (column == i++) {
                    return getFZNonResDescription(entity.getSpace());
                }
                if (column == i++) {
                    Double value = null;
                    // Either the result structure or the per-space result may be null. In both
                    // cases value stays null before it is formatted to two decimals. The result is
                    // looked up a second time once the guard passes.
                    if (EnergyStructureModel.getInstance().getProject().getCalculationResultStructure() != null && EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResultDouble(Calculation.LIGHT_COST_ELEC, entity.getSpace()) != null) {
                        value = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResultDouble(Calculation.LIGHT_COST_ELEC, entity.getSpace());

                    }
                    return formatDouble(value, 2);
                }
                if (column == i++) {
                    Double value = null;
                    // Same two-step null guard as the cost column, applied to the auxiliary result
                    // of this space.
                    if (EnergyStructureModel.getInstance().getProject().getCalculationResultStructure() != null && EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResultDouble(Calculation.LIGHT_AUXILIAR_R, entity.getSpace()) != null) {
                        value = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResultDouble(Calculation.LIGHT_AUXILIAR_R, entity.getSpace());

                    }
                    return formatDouble(value, 2);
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
    public void customizeColumn(SpaceLighting entity) {

        // Clearing discards the init header, so repeated calls rebuild the list rather than append
        // to it.
        columns.clear();
        columns.add(Messages.getString("name")); //$NON-NLS-1$

        if (entity.isResidential()) {
            columns.add(ElementAttributes.VOLUME__USAGE_TYPE.getAttribLabel());
        } else {
            columns.add(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE.getAttribLabel());
            // Only the cost header carries a unit. The auxiliary header is the short label alone.
            columns.add(Calculation.LIGHT_COST_ELEC.getShortLabel() + " [" + Calculation.LIGHT_COST_ELEC.getUnit() + "]"); //$NON-NLS-1$
            columns.add(Calculation.LIGHT_AUXILIAR_R.getShortLabel());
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
        // Chosen by fixed index, matching the non-residential layout: 2 and 3 are the cost and
        // auxiliary results and 4 is the missing-attributes count.
        switch (column) {
            case 2:
            case 3:
                return new PebDefaultTableCellRenderer(4);
            case 4:
                return new CenteredTableCellRenderer();
            default:
                return super.getColumnRenderer(column);
        }

    }

    @SuppressWarnings("boxing")
    @Override
    public TableCellRenderer getTableHeaderRenderer(JTable table) {
        HeaderRenderer headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
        // With more than the init column, the last index, keyed as a string, gets an icon-only
        // header carrying the missing-attributes label. Otherwise the table goes to setTable
        // instead.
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
