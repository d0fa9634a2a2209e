/*
 * Lists flow locations by name, using the reference name in library mode, together with the
 * localized label of their destination type.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.util.Messages;

public class FlowLocationTableAdapter extends AbstractTableAdapter<FlowLocation> {

    public FlowLocationTableAdapter() {
    }

    public FlowLocationTableAdapter(boolean showTableHeader) {
	super(showTableHeader);
    }

    @Override
    public Object getColumnValue(final FlowLocation entity, int index) {
	if (index == 0) {
	    return isLibrary() ? entity.getReferenceName() : entity.getName();
	} else if (index == 1) {
	    ElementAttributesExtend genType = entity.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, ElementAttributesExtend.class);
	    // An unset destination type shows "?". Otherwise the enum constant's name is used as the
	    // key for the attribute label.
	    return genType == null ? "?" : Messages.getAttribLabel(genType.name());

	}
	return null;
    }

    @Override
    public void init() {
	columns.add(Messages.getString("name"));
	columns.add(Messages.getString("TYPE_OF_FLOWLOCATION_DESTINATION"));

    }

    @Override
    public int getColumnPreferredWidth(int columnIndex) {
	// Only the name column overrides the parent's preferred width.
	if (columnIndex == 0) {
	    return 30;
	}
	return super.getColumnPreferredWidth(columnIndex);
    }

}
