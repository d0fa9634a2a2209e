package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Heat Production library table adapter
 * 
 */
public class HeatProductionSystemTableAdapter extends AbstractTableAdapter<HeatProductionSystem> {

    /** Header renderer */
    private HeaderRenderer headerRenderer = null;

    // --------------------------------------------------------------------------------------------------
    // Methods

    /**
     * Default Constructor
     */
    public HeatProductionSystemTableAdapter() {
        super();
    }

    public HeatProductionSystemTableAdapter(final boolean showTableHeader, final boolean library) {
        super(showTableHeader, library);
    }

    /**
     * The layout depends on library mode. In library mode the columns are id, reference name,
     * manufacturer, manufacturer identifier and generator type (indices 0-4). Otherwise they are
     * name, manufacturer, manufacturer identifier, generator type, preference type and
     * missing-attribute count (indices 0-5). init() adds the same columns in the same order.
     */
    @Override
    public Object getColumnValue(final HeatProductionSystem entity, final int index) {
        int j = 0; // This variable will be reseted for every row, so don't have to manage index when adding
                   // or removing column
        // If library display id column and name
        if (isLibrary() && index == j++) {
            // && short-circuits, so outside library mode j stays at 0 and the name is column 0.
            return entity.getId();
        }
        if (index == j++) {
            // Library rows show the reference name; other rows show the element name.
            return isLibrary() ? entity.getReferenceName() : entity.getName();
        }
        if (index == j++) {
            return entity.getManufacturer() == null ? "" : entity.getManufacturer();
        }
        if (index == j++) {
            return entity.getManufacturerIdentifier() == null ? "" : entity.getManufacturerIdentifier();
        }
        if (index == j++) {
            final ElementAttributes genType = entity.getAttributeValue(
                    ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
            return genType == null ? "?" : Messages.getAttribLabel(genType.name());
        }
        // If not library add a column to display the generator preference type
        if (!isLibrary() && index == j++) {
            final ElementAttributes prefType = entity.getAttributeValue(
                    ElementAttributes.GENERATOR_PREFERENCE_TYPE, ElementAttributes.class);
            return prefType == null ? "?" : Messages.getAttribLabel(prefType.name());
        }
        // If not in library add a column to display missing attributes
        if (!isLibrary() && index == j) {
            // Last column, so j is not incremented.
            return entity.getFullUnsetAttributesCount();
        }

        return null;
    }

    @Override
    public void init() {
        // If library display id column and name
        if (isLibrary()) {
            columns.add(Messages.getString("id"));
        }

        columns.add(Messages.getString("name"));
        columns.add(Messages.getAttribLabel("manufacturer"));
        columns.add(Messages.getAttribLabel("manufacturerIdentifier"));
        columns.add(Messages.getAttribLabel("GENERATOR_TYPE"));

        // If not in library add a column to display missing attributes
        if (!isLibrary()) {
            columns.add(Messages.getAttribLabel("GENERATOR_PREFERENCE_TYPE"));
            columns.add(Messages.getString("missingattributes"));
        }

    }

    @Override
    public boolean isShowTableHeader() {
        return true;
    }

    @Override
    public void preFilter(final List<HeatProductionSystem> systems) {
        // Without a prefilter context, the default filtering applies. With one, the list is
        // filtered in place: every system whose generator type is not applicable to that context
        // is removed.
        final EditorContext context = GuiContext.instance().getLibraryPreFilterContext();
        if (context == null) {
            super.preFilter(systems);
        } else {
            ServicesFacade.getInstance().getSystemServices();
            // prefiltering tables : we suppress from the library every element that doesn't have a corresponding
            // type
            final List<IElementAttributes> allowedGenerators = SystemServices.getApplicableHeatProductionSystems(context);
            for (final Iterator<HeatProductionSystem> iterator = systems.iterator(); iterator.hasNext();) {
                final HeatProductionSystem system = iterator.next();
                final IElementAttributes genType = (IElementAttributes)system.getAttributeValue(
                        ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
                if (!allowedGenerators.contains(genType)) {
                    // Removing through the iterator keeps the loop valid; calling systems.remove
                    // here would throw ConcurrentModificationException on the standard list types.
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public TableCellRenderer getColumnRenderer(final int index) {
        // Index 5 exists only outside library mode, because the library layout stops at index 4.
        // Centering therefore applies only to the missing-attribute column.
        switch (index) {
            // If not in library add a column to display missing attributes
            case 5:
                return new CenteredTableCellRenderer();
            default:
                return super.getColumnRenderer(index);
        }
    }

    @Override
    public TableCellRenderer getTableHeaderRenderer(final JTable table) {
        // Built once and cached, so the library flag is read only on this first call.
        if (headerRenderer == null) {
            headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());

            // If not in library add a column to display missing attributes
            if (!isLibrary()) {

                final HashMap<String, TextIcon> lstIconText = new HashMap<String, TextIcon>();

                // Add the icon for missing attributes column
                lstIconText.put("5", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM
                        .getId()), null, Messages.getString("missingattributes")));

                headerRenderer.setColumnsImage(lstIconText);
            }
        }

        return headerRenderer;
    }

    @Override
    public int getColumnMaximumWidth(final int index) {
        // If not in library add a column to display missing attributes
        if (!isLibrary() && index == columns.size() - 1) {
            return 50;
        }
        return super.getColumnMaximumWidth(index);
    }

    @Override
    public int getColumnMinimumWidth(final int index) {
        // If not in library add a column to display missing attributes
        if (!isLibrary() && index == columns.size() - 1) {
            return 30;
        }
        return super.getColumnMinimumWidth(index);
    }

    @Override
    public int getColumnPreferredWidth(final int index) {
        // If not in library add a column to display missing attributes
        if (!isLibrary() && index == columns.size() - 1) {
            return 40;
        }
        return super.getColumnPreferredWidth(index);
    }
}
