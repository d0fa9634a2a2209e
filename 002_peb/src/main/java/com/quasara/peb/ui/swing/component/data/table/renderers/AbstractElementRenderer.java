/*
 * Renders a cell by reading a named property from the row's object through a reflective getter.
 * Editable cells are drawn by the inherited icon styling, and are flagged as combo boxes when the
 * getter returns an AbstractElement or a Collection. Read-only cells show the value as text with a
 * leading space and the same value as tooltip, falling back to valueIfNull when the property is
 * null. The table must be a GTable, because highlighted rows get a highlight border through a
 * cast.
 */
package com.quasara.peb.ui.swing.component.data.table.renderers;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.NullObject;
import com.quasara.peb.ui.swing.common.UIHighLightingService;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.util.AttribTools;

import java.awt.Component;
import java.awt.Font;
import java.lang.reflect.Method;
import java.util.Collection;

import javax.swing.JTable;

@SuppressWarnings("serial")
public class AbstractElementRenderer extends CommonPebTableCellRenderer {

	/**
	 * Replaces a null property value in read-only cells; when it is itself null, such a cell shows
	 * empty text.
	 */
	private final Object valueIfNull;

	private String field = "";

	/**
	 * Constructeur
	 *
	 * @param field le nom de la propriète à récupérer
	 * @param f     la police à utiliser si non null
	 */
	public AbstractElementRenderer(final String field, final Font f, final Object valueIfNull) {
		super();
		this.field = field;
		if (f != null) {
			customFont = f;
		}
		this.valueIfNull = valueIfNull;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object object, final boolean isSelected, final boolean hasFocus,
			final int row, final int column) {

		super.getTableCellRendererComponent(table, object, isSelected, hasFocus, row, column);
		if (customFont != null) {
			setFont(customFont);
		}
		Object val = AttribTools.executeGetter(object, field);

		if (table.isCellEditable(row, column)) {
			if (((GTable) table).isRowHighLighted(row)) {
				setBorder(UIHighLightingService.highLightedBorder);
			}
			return getStyledCellComponent(object);

		} else {
			if (val == null) {
				if (valueIfNull != null) {
					val = valueIfNull;
				} else {
					setText("");
				}
			}

			// Other kinds of object keep the text the superclass set, unless the value was null
			// with no fallback, which blanked it just above.
			if (object instanceof AbstractElement) {
				if (val != null) {
					setText(" " + val);
					setToolTipText(val.toString());
				}

			}
			setEnabled(table.isEnabled());
			if (((GTable) table).isRowHighLighted(row)) {
				setBorder(UIHighLightingService.highLightedBorder);
			}
			return this;
		}
	}

	public Component getStyledCellComponent(final Object object) {
		final Object val = AttribTools.executeGetter(object, field);
		final Method method = AttribTools.getGetter(object.getClass(), field);
		// A NullObject counts as empty just like null, so both get the empty styling.
		final boolean hasEmptyValue = val == null || val instanceof NullObject;

		return updateComponentWithIcon(val, hasEmptyValue, valueIfNull, displayAsComboBox(method));
	}

	private boolean displayAsComboBox(final Method method) {
		return method != null && (AbstractElement.class.isAssignableFrom(method.getReturnType())
				|| Collection.class.isAssignableFrom(method.getReturnType()));
	}

}
