/*
 * Lists window frames by id, reference name, manufacturer, manufacturer identifier, description,
 * Uf with its unit, and profile group. Null text fields show as empty strings, and the two
 * attribute cells go through the inherited getDisplayValue.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.util.Messages;

public class FrameTableAdapter extends AbstractTableAdapter<Frame> {

    public FrameTableAdapter(boolean showTableHeader) {
        super(showTableHeader);
    }

    @Override
    public Object getColumnValue(Frame entity, int index) {
        // Each i++ advances one column, so the branches follow the header order in init, from 0 id
        // through 6 profile group. Adding a column means adding both a header and a branch at the
        // same position; any index past 6 yields null.
        int i = 0;
        if (index == i++) {
            return entity.getId();
        } else if (index == i++) {
            return entity.getReferenceName();
        } else if (index == i++) {
            return entity.getManufacturer() == null ? "" : entity.getManufacturer();
        } else if (index == i++) {
            return entity.getManufacturerIdentifier() == null ? "" : entity.getManufacturerIdentifier();
        } else if (index == i++) {
            return entity.getDescription() != null ? entity.getDescription() : "";
        } else if (index == i++) {
            return getDisplayValue(entity, ElementAttributes.Uf);
        } else if (index == i) {
            return getDisplayValue(entity, ElementAttributes.WINDOW_PROFILE_GROUP);
        }
        return null;
    }

    @Override
    public void init() {
        columns.add(Messages.getString("id"));
        columns.add(Messages.getString("name"));
        columns.add(Messages.getAttribLabel("manufacturer"));
        columns.add(Messages.getAttribLabel("manufacturerIdentifier"));
        columns.add(Messages.getString("description"));
        columns.add(ElementAttributes.Uf.getAttribLabel() + " [" + ElementAttributes.Uf.getAttribUnit() + "]");
        columns.add(ElementAttributes.WINDOW_PROFILE_GROUP.getAttribLabel());
    }

    @Override
    public int getColumnPreferredWidth(int columnIndex) {
        // Only the id column gets a narrow preferred width of 30; the others use the parent's
        // value.
        if (columnIndex == 0) {
            return 30;
        }
        return super.getColumnPreferredWidth(columnIndex);
    }

}
