/*
 * Shows adjustable EPBD alimentation openings in four columns: a validity-date wrapper, the name,
 * the manufacturer and the manufacturer identifier. preFilter reads the library pre-filter context
 * from GuiContext. When the parent being edited is an Opening that cannot be a 10 Pa opening, it
 * removes entries designed for 10 Pa. getColumnClass declares column 0 with the wrapper type that
 * getColumnValue returns there, and leaves the other columns to the base class.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ValidityDateEPBDElement;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.util.Messages;

import java.util.List;

public class AlimentationReglableOpeningEPBDTableAdapter extends AbstractTableAdapter<AlimentationReglableOpeningEPBD> {

	public AlimentationReglableOpeningEPBDTableAdapter() {
		super();
	}

	public AlimentationReglableOpeningEPBDTableAdapter(final boolean showTableHeader) {
		super(showTableHeader);
	}

	public AlimentationReglableOpeningEPBDTableAdapter(final boolean showTableHeader, boolean library) {
		super(showTableHeader, library);
	}

	@Override
	public Object getColumnValue(final AlimentationReglableOpeningEPBD entity, final int index) {

		if (index == 0) {
			// A new wrapper is built on every call rather than cached.
			return new ValidityDateEPBDElement(entity);
		} else if (index == 1) {
			// Library lists show the reference name; project lists show the element name.
			return isLibrary() ? entity.getReferenceName() : entity.getName();
		} else if (index == 2) {
			return entity.getManufacturer();
		} else if (index == 3) {
			return entity.getManufacturerIdentifier();
		}

		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getAttribLabel("validityDateEPBD"));
		columns.add(Messages.getString("name"));
		columns.add(Messages.getAttribLabel("manufacturer"));
		columns.add(Messages.getAttribLabel("manufacturerIdentifier"));
	}

	@Override
	public void preFilter(List<AlimentationReglableOpeningEPBD> entities) {
		final EditorContext context = GuiContext.instance().getLibraryPreFilterContext();
		// With no pre-filter context, the list is left unchanged.
		if (context == null) {
			return;
		}
		// Filtering needs both a current context and an Opening parent. The list is changed in
		// place, so the caller's list becomes shorter.
		if (context.getCurrentContext() != null && context.getParentContext() instanceof Opening &&
				!(((Opening) context.getParentContext()).getService().isPossible10PaOpening())) {
			entities.removeIf(opening -> opening.getAttributeBooleanValue(ElementAttributes.OPENING_DESIGNED_10PA));
		}
	}

	@Override
	public int getColumnPreferredWidth(final int index) {
		// Widens the validity-date column; all other columns keep the base width.
		if (index == 0) {
			return 150;
		}
		return super.getColumnPreferredWidth(index);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == 0) {
			return ValidityDateEPBDElement.class;
		}

		return super.getColumnClass(columnIndex);
	}
}
