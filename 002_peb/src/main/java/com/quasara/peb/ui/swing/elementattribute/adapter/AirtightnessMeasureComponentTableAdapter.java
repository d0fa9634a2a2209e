/*
 * Supplies a five-column table view of airtightness measure components. init fills the header
 * labels, and getColumnValue maps each column index to the reference name, the formatted execution
 * date, or one of three attribute values. The label order in init must match the index cases in
 * getColumnValue, since nothing else links a header to its value. A null entity or an index
 * outside 0–4 yields null, which leaves the cell empty.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;
import com.quasara.peb.util.Messages;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class AirtightnessMeasureComponentTableAdapter extends AbstractTableAdapter<AirtightnessMeasureComponent> {
	public AirtightnessMeasureComponentTableAdapter() {
		super();
	}

	public AirtightnessMeasureComponentTableAdapter(final boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name"));
		columns.add(Messages.getAttribLabel(ElementAttributesExtend.AIR_TIGHTNESS_EXECUTION_DATE.name()));
		columns.add(Messages.getAttribLabel(ElementAttributesExtend.AIR_TIGHTNESS_RESPONSIBLE.name()));
		columns.add(Messages.getAttribLabel(ElementAttributesExtend.AIR_TIGHTNESS_CONFORMITY_VALUE.name()));
		columns.add(Messages.getAttribLabel(ElementAttributesExtend.AIR_TIGHTNESS_QUALITY_ORGANIZATION.name()));
	}

	@Override
	public Object getColumnValue(final AirtightnessMeasureComponent entity, final int index) {
		// A null row gives an empty cell in every column rather than failing on the attribute
		// lookups below.
		if (entity == null) {
			return null;
		}
		Object referenceName = null;
		switch (index) {
			case 0:
				referenceName = entity.getReferenceName();
				break;

			case 1:
				// Column 1 holds a dd/MM/yyyy String, not the Date object, so sorting or comparing
				// this column works on text.
				referenceName = getAirtightnessExecutionDate(entity);
				break;

			case 2:
				referenceName = entity.getAttributeValue(ElementAttributesExtend.AIR_TIGHTNESS_RESPONSIBLE);
				break;
			case 3:
				referenceName = entity.getAttributeValue(ElementAttributesExtend.AIR_TIGHTNESS_CONFORMITY_VALUE);
				break;
			case 4:
				referenceName = entity.getAttributeValue(ElementAttributesExtend.AIR_TIGHTNESS_QUALITY_ORGANIZATION);
				break;

			default:
				break;
		}
		return referenceName;
	}

	/**
	 * Returns the execution date formatted as dd/MM/yyyy, or null when unset.
	 */
	private static Object getAirtightnessExecutionDate(AbstractElement entity) {
		final Date date = entity.getAttributeValue(ElementAttributesExtend.AIR_TIGHTNESS_EXECUTION_DATE, Date.class);
		if (date == null) {
			return null;
		}
		// The stored instant is turned into a calendar day through the JVM's default time zone, so
		// the same stored value can show a different day on machines set to different zones.
		final LocalDate localDate =
				Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
		final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
		return formatter.format(localDate);
	}
}
