/*
 * Specializes the segment table for ET installations, with columns for name, location, resistance,
 * minimum resistance and unset-attribute count. customizeColumn rebuilds the headers for a given
 * segment and uses air-specific resistance labels when the segment's service reports air as the
 * transport medium. getColumnValue hands columns 0 and 1 to SegmentTableAdapter. It fills the
 * resistance columns itself, showing "-" when the segment location is
 * ET_SEGMENT_LOCATION_ENVIRONMENT_3.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.util.Messages;

/**
 * Adapter to display the {@link Segment} in ET installation in table
 */
public class SegmentETTableAdapter extends SegmentTableAdapter {
	@Override
	public void init() {
		columns.add(Messages.getString("name"));
		columns.add(Messages.getAttribLabel("SEGMENT_LOCATION"));
		columns.add(Messages.getAttribLabel("SEGMENT_R"));
		columns.add(Messages.getAttribLabel("SEGMENT_R_MIN"));
		columns.add(Messages.getString("missingattributes"));
	}

	@Override
	public void customizeColumn(Segment element) {
		// Clearing first keeps exactly five headers after each call instead of appending to the
		// previous set.
		columns.clear();
		columns.add(Messages.getString("name"));
		columns.add(Messages.getAttribLabel("SEGMENT_LOCATION"));
		// Air as the transport medium swaps both resistance headers; the column count stays five.
		if (element.getService().isSegmentInETWithTransportMediumAir()) {
			columns.add(Messages.getAttribLabel("SEGMENT_R_AIR"));
			columns.add(Messages.getString("PipeNetworkEditor.Rlmin"));
		} else {
			columns.add(Messages.getAttribLabel("SEGMENT_R"));
			columns.add(Messages.getAttribLabel("SEGMENT_R_MIN"));
		}
		columns.add(Messages.getString("missingattributes"));
	}

	@Override
	public Object getColumnValue(Segment entity, int index) {
		// Delegation relies on the parent skipping its length column when the segment is in an ET
		// installation, so index 1 yields the location. For a segment outside one, the parent
		// returns its length at index 1.
		if (index < 2)
			return super.getColumnValue(entity, index);
		// Column 2 holds SEGMENT_R_AIR or SEGMENT_R, chosen by the same air-medium test as the
		// headers, and formatted with formatDouble.
		if (index == 2) {
			// Segment location
			if (entity.getAttributeValue(ElementAttributes.SEGMENT_LOCATION, ElementAttributes.class) == ElementAttributes.ET_SEGMENT_LOCATION_ENVIRONMENT_3)

				return "-";
			else {
				// Segment R or Segment R Air
				return entity.getService().isSegmentInETWithTransportMediumAir() ? formatDouble(entity.getAttributeValue(ElementAttributesExtend.SEGMENT_R_AIR, Double.class)) : formatDouble(entity.getAttributeValue(ElementAttributes.SEGMENT_R,
						Double.class));
			}
		} else if (index == 3) {
			// Segment R min
			if (entity.getAttributeValue(ElementAttributes.SEGMENT_LOCATION, ElementAttributes.class) == ElementAttributes.ET_SEGMENT_LOCATION_ENVIRONMENT_3)
				return "-";
			else
				return formatDouble(entity.getAttributeValue(ElementAttributes.SEGMENT_R_MIN, Double.class));
		} else if (index == 4)
			return entity.getFullUnsetAttributesCount();
		// Indices beyond 4 have no value.
		return null;
	}
}
