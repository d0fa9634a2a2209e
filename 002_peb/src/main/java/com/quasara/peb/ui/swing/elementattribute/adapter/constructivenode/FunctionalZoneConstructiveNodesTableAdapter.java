/*
 * Two-column table of functional zones: the name, and the zone's CN_CALCULATION_TYPE. For the type
 * column, getColumnValue returns the zone itself, so the attribute renderer and the combo editor
 * read and write the attribute on the zone. The editor's choices are the attribute's options
 * without the per-UPEB one, computed once at construction and shared by every row.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.ui.swing.component.data.table.editors.ComboBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Functional zones of a protected volume whose constructive nodes are calculated per zone: each
 * row shows the zone name and lets the user choose its own calculation type.
 */
public class FunctionalZoneConstructiveNodesTableAdapter extends AbstractTableAdapter<FunctionalZone> implements ITableEditor {

	/**
	 * Column indices, in the same order as the titles added in init.
	 */
	private static final int NAME = 0;
	private static final int CALCULATION_TYPE = 1;

	/** The per-zone choice itself is not offered to a zone. */
	private final List<IElementAttributes> calculationTypeChoices;

	public FunctionalZoneConstructiveNodesTableAdapter() {
		calculationTypeChoices = ElementAttributes.CN_CALCULATION_TYPE.getOptions(IElementAttributes.class);
		calculationTypeChoices.remove(ElementAttributes.CN_CALCULATION_PER_UPEB);
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name"));
		columns.add(Messages.getString("contructivenodes.column.fz.calculation.type"));
	}

	@Override
	public Object getColumnValue(final FunctionalZone fz, final int index) {
		if (index == NAME) {
			return fz.getName();
		}
		// The zone itself: the renderer and the editor read the attribute from it.
		return index == CALCULATION_TYPE ? fz : null;
	}

	@Override
	public TableCellRenderer getColumnRenderer(final int index) {
		if (index == CALCULATION_TYPE) {
			return new ElementAttributeRenderer(ElementAttributes.CN_CALCULATION_TYPE);
		}
		return super.getColumnRenderer(index);
	}

	@Override
	public TableCellEditor getColumnEditor(final int index) {
		if (index == CALCULATION_TYPE) {
			return new ComboBoxCellEditor<FunctionalZone>() {
				@Override
				public Object[] getChoiceValues(final FunctionalZone fz) {
					// Every zone gets the same choices; the argument is not used.
					return calculationTypeChoices.toArray();
				}

				@Override
				public Object getFieldName() {
					return ElementAttributes.CN_CALCULATION_TYPE;
				}
			};
		}
		// Every other column, the name included, gets no editor, rather than the base one.
		return null;
	}
}
