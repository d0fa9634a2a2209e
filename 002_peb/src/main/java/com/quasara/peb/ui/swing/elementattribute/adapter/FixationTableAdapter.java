/*
 * Lists fixations by name, number of fixations, D1, the lambda of the fixation's material, and
 * section. Headers are built from attribute labels, with units for D1, lambda and section.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.util.Messages;

public class FixationTableAdapter extends AbstractTableAdapter<Fixation> {

    public FixationTableAdapter(boolean showTableHeader) {
	super(showTableHeader);
    }

    @Override
    public Object getColumnValue(Fixation entity, int index) {
	// Indices follow the order of the headers added in init; any index past 4 yields null.
	switch (index) {
	case 0:
	    return entity.getName();
	case 1:
	    return entity.getAttributeValue(ElementAttributes.NUMBER_OF_FIXATIONS);
	case 2:
	    return entity.getAttributeValue(ElementAttributes.D1);
	case 3:
	    // A fixation without a material shows an empty lambda cell instead of dereferencing null.
	    return entity.getMaterial() != null ? entity.getMaterial().getAttributeValue(ElementAttributes.LAMBDA_U) : "";
	case 4:
	    return entity.getAttributeValue(ElementAttributes.FIXATION_SECTION);
	default:
	    return null;
	}
    }

    @Override
    public void init() {
	columns.add(Messages.getString("name"));
	columns.add(Messages.getAttribLabel(ElementAttributes.NUMBER_OF_FIXATIONS.name()));
	columns.add(Messages.getAttribLabel(ElementAttributes.D1.name()) + " [" + Messages.getAttribUnit("D1") + "]");
	columns.add(Messages.getAttribLabel(ElementAttributes.LAMBDA_U.name()) + " [" + Messages.getAttribUnit("LAMBDA_U") + "]");
	columns.add(Messages.getAttribLabel(ElementAttributes.FIXATION_SECTION.name()) + " [" + Messages.getAttribUnit("FIXATION_SECTION") + "]");
    }

    @Override
    public int getColumnPreferredWidth(int columnIndex) {
	switch (columnIndex) {
	case 0:
	    // Only the name column gets a preferred width of 30. Every other column returns -1 rather
	    // than the parent's value.
	    return 30;

	default:
	    return -1;
	}
    }
}
