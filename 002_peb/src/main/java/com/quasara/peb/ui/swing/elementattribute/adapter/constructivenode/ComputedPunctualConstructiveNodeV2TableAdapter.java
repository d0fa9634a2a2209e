/*
 * Adds to the punctual constructive node table an editable CHI column at index 9 and three
 * interruption columns at indices 6 to 8: type, length and surface. The interruption columns are
 * drawn with the attribute renderer for their attribute and then greyed out. CHI edits go through
 * a double editor bound to the CHI attribute. Every other index keeps the superclass editor and
 * renderer.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.ui.swing.component.data.table.editors.DoubleCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.ConstructiveNodeV2AttributeEditor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ComputedPunctualConstructiveNodeV2TableAdapter extends AbstractPunctualConstructiveNodeV2TableAdapter implements ITableEditor {

	enum Column {
		/**
		 * Unlike the linear adapter's enum, these constants carry no message key, only a model
		 * index and the attribute that the editor or renderer uses.
		 */
		INTERRUPTION_TYPE(6, ElementAttributes.CN_PUNCTUAL_LINK_TYPE),
		INTERRUPTION_LENGTH(7, ElementAttributes.CN_LONGUEUR_COTE_CARRE_PERCEMENT),
		INTERRUPTION_SURFACE(8, ElementAttributes.CN_SURFACE_PERCEMENT),
		CHI(9, ElementAttributes.CHI);

		Column(int index, Object attr) {
			this.index = index;
			this.attr = attr;
		}

		private final int index;
		private final Object attr;

		public int index() {
			return index;
		}

		public Object attr() {
			return attr;
		}
	}

	public ComputedPunctualConstructiveNodeV2TableAdapter(ConstructiveNodesV2 entity, ConstructiveNodeV2AttributeEditor editor, boolean library) {
		super(entity, editor, library);
	}

	@Override
	public TableCellEditor getColumnEditor(int index) {
		// Only the CHI column gets this double editor; its getFieldName returns the CHI attribute.
		if (index == Column.CHI.index()) {
			return new DoubleCellEditor(font) {
				@Override
				public Object getFieldName() {
					return Column.CHI.attr();
				}
			};
		}
		return super.getColumnEditor(index);
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		if (index == Column.INTERRUPTION_TYPE.index()) {
			// greyCell runs after the superclass renderer, so the grey look overrides its default
			// colours for the interruption type column.
			return new ElementAttributeRenderer((ElementAttributes) Column.INTERRUPTION_TYPE.attr) {
				@Override
				public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
															   final int row, final int column) {
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					greyCell();
					return this;
				}
			};
		} else if (index == Column.INTERRUPTION_LENGTH.index()) {
			// The interruption length column uses the same render-then-grey pattern with its own
			// attribute.
			return new ElementAttributeRenderer((ElementAttributes) Column.INTERRUPTION_LENGTH.attr) {
				@Override
				public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
															   final int row, final int column) {
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					greyCell();
					return this;
				}
			};
		} else if (index == Column.INTERRUPTION_SURFACE.index()) {
			// The interruption surface column uses the same pattern again.
			return new ElementAttributeRenderer((ElementAttributes) Column.INTERRUPTION_SURFACE.attr) {
				@Override
				public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
															   final int row, final int column) {
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					greyCell();
					return this;
				}
			};
		} else {
			// Every other index, including CHI, uses the superclass renderer.
			return super.getColumnRenderer(index);
		}
	}

}
