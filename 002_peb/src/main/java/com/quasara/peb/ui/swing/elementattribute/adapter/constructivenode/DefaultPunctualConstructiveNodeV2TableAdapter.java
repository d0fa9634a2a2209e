/*
 * Gives the punctual base adapter's columns 6 to 8 their editors and renderers. The interruption
 * type gets a combo editor on its attribute, the length and surface get a double editor that names
 * its attribute, and each of the three gets an attribute renderer. Index 9 (CHI) and every other
 * index go to the base methods.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.ui.swing.component.data.table.editors.DefaultAttributeComboBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.DoubleCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.ConstructiveNodeV2AttributeEditor;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Punctual nodes valued by default: the interruption type, wing length and surface are encoded;
 * CHI, computed from them when read from a default node, has no editor.
 */
public class DefaultPunctualConstructiveNodeV2TableAdapter extends AbstractPunctualConstructiveNodeV2TableAdapter implements ITableEditor {

	/**
	 * Indices 6 to 9 must match the base adapter's column positions. This class adds no columns;
	 * CHI keeps the base renderer.
	 */
	enum Column {
		INTERRUPTION_TYPE(6, ElementAttributes.CN_PUNCTUAL_LINK_TYPE),
		INTERRUPTION_LENGTH(7, ElementAttributes.CN_LONGUEUR_COTE_CARRE_PERCEMENT),
		INTERRUPTION_SURFACE(8, ElementAttributes.CN_SURFACE_PERCEMENT),
		CHI(9, ElementAttributes.CHI);

		Column(int index, ElementAttributes attr) {
			this.index = index;
			this.attr = attr;
		}

		private final int index;
		private final ElementAttributes attr;

		public int index() {
			return index;
		}

		public ElementAttributes attr() {
			return attr;
		}
	}

	public DefaultPunctualConstructiveNodeV2TableAdapter(ConstructiveNodesV2 entity, ConstructiveNodeV2AttributeEditor editor, boolean library) {
		super(entity, editor, library);
	}

	@Override
	public TableCellEditor getColumnEditor(final int index) {
		if (index == Column.INTERRUPTION_TYPE.index()) {
			return new DefaultAttributeComboBoxCellEditor<PunctualConstructiveNode>(Column.INTERRUPTION_TYPE.attr());
		}
		if (index == Column.INTERRUPTION_LENGTH.index() || index == Column.INTERRUPTION_SURFACE.index()) {
			// The attribute is chosen before the anonymous editor is built, so each editor
			// reports, through getFieldName, the column it was created for.
			final ElementAttributes attribute = index == Column.INTERRUPTION_LENGTH.index() ? Column.INTERRUPTION_LENGTH.attr()
					: Column.INTERRUPTION_SURFACE.attr();
			// A new editor is built on each call, using the inherited font.
			return new DoubleCellEditor<PunctualConstructiveNode>(font) {
				@Override
				public Object getFieldName() {
					return attribute;
				}
			};
		}
		// CHI and every index outside the enum get the base editor.
		return super.getColumnEditor(index);
	}

	@Override
	public TableCellRenderer getColumnRenderer(final int index) {
		for (final Column column : Column.values()) {
			// CHI is skipped by identity, so its index 9 reaches the base renderer.
			if (column != Column.CHI && column.index() == index) {
				return new ElementAttributeRenderer(column.attr());
			}
		}
		return super.getColumnRenderer(index);
	}

}
