/*
 * Adds three computed columns to the linear constructive node table: the psi limit, an editable
 * psi and the impact result, at model indices 7 to 9. The limit and impact cells hold formatted
 * doubles. The psi cell holds the whole node, so its renderer can read psi and the limit from the
 * same row and highlight psi when it does not exceed the limit. init adds the three headers only
 * after super.init has run.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.ui.swing.component.data.table.editors.DoubleCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.ConstructiveNodeV2AttributeEditor;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ComputedLinearConstructiveNodeV2TableAdapter extends AbstractLinearConstructiveNodeV2TableAdapter implements ITableEditor {

	private static final Logger log = LogManager.getLogger(ComputedLinearConstructiveNodeV2TableAdapter.class);

	/**
	 * IMPACT_RESULT has no attribute, since its value is computed by getImpact; PSI's attribute
	 * drives both the editor and the renderer, and PSI_LIMIT's drives the limit renderer.
	 */
	enum Column {
		PSI_LIMIT(7, "ConstructiveNodes.column.psi.limit", ElementAttributes.CN_PSI_LIM),
		PSI(8, "ConstructiveNode.Table.Psi", ElementAttributes.PSI),
		IMPACT_RESULT(9, "ConstructiveNodes.column.impact.result", null);

		Column(int index, String key, Object attr) {
			this.index = index;
			this.key = key;
			this.attr = attr;
		}

		private final int index;
		private final String key;
		private final Object attr;

		public int index() {
			return this.index;
		}

		public String key() {
			return this.key;
		}

		public Object attr() {
			return this.attr;
		}
	}

	public ComputedLinearConstructiveNodeV2TableAdapter(ConstructiveNodesV2 entity,
														ConstructiveNodeV2AttributeEditor editor, boolean library) {
		super(entity, editor, library);
	}

	@Override
	public Object getColumnValue(LinearConstructiveNode lcn, final int index) {
		if (index == Column.PSI_LIMIT.index()) {
			final Double result = lcn.getAttributeValue(ElementAttributes.CN_PSI_LIM, Double.class);
			return formatDouble(result);
		}
		if (index == Column.IMPACT_RESULT.index()) {
			// The impact is computed from the row's node together with the adapter's own entity,
			// not from an attribute stored on the node.
			final Double result = getImpact(lcn, entity);
			return formatDouble(result);
		}
		if (index == Column.PSI.index()) {
			// The node itself is returned rather than its psi value, because the custom renderer
			// needs both psi and the psi limit.
			return lcn;
		}
		return super.getColumnValue(lcn, index);
	}

	@Override
	public void init() {
		// super.init runs first so the base columns exist before the three headers are added at
		// indices 7, 8 and 9.
		super.init();
		columns.add(Column.PSI_LIMIT.index(), formatTitle(Messages.getString(Column.PSI_LIMIT.key())));
		columns.add(Column.PSI.index(), formatTitle(Messages.getString(Column.PSI.key())));
		columns.add(Column.IMPACT_RESULT.index(), formatTitle(Messages.getString(Column.IMPACT_RESULT.key())));
	}

	@Override
	public int getColumnPreferredWidth(final int index) {
		if (index == Column.PSI_LIMIT.index()) {
			// Psi limit and psi share a preferred width of 22, and the impact column gets 32.
			return 22;
		}
		if (index == Column.PSI.index()) {
			return 22;
		}
		if (index == Column.IMPACT_RESULT.index()) {
			return 32;
		}
		return super.getColumnPreferredWidth(index);
	}

	@Override
	public TableCellEditor getColumnEditor(final int index) {
		if (index == Column.PSI.index()) {
			// The double editor is bound to the PSI attribute through getFieldName, so edits in
			// this column write psi.
			return new DoubleCellEditor(font) {
				@Override
				public Object getFieldName() {
					return Column.PSI.attr();
				}
			};
		}
		return super.getColumnEditor(index);
	}

	@Override
	public TableCellRenderer getCellRenderer(final int row, final int column) {
		if (column == Column.PSI_LIMIT.index()) {
			// A new renderer is created on every call for the psi limit column.
			return new ElementAttributeRenderer((ElementAttributes) Column.PSI_LIMIT.attr);
		}
		if (column == Column.PSI.index()) {
			final ElementAttributes psiAttribute = (ElementAttributes) Column.PSI.attr;
			return new ElementAttributeRenderer(psiAttribute) {
				@Override
				public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
						final int row, final int column) {
					// The superclass renderer runs first to set the default state, which this
					// override then changes.
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					if (!(value instanceof LinearConstructiveNode)) {
						return this;
					}
					final LinearConstructiveNode lcn = (LinearConstructiveNode) value;
					final Double psi = lcn.getAttributeValue(psiAttribute, Double.class);
					// With no psi value, the cell shows the unknown marker, and no limit
					// comparison is made.
					if (psi == null) {
						setUnknownValue();
						return this;
					}
					// Psi is formatted through RoundingService with the arguments 2 and 2.
					setText(RoundingService.formatDouble(psi, 2, 2));
					final Double psiLimit = lcn.getAttributeValue(ElementAttributes.CN_PSI_LIM, Double.class);
					// The cell turns semi-transparent green (alpha 128) only when a limit exists
					// and psi is at or below it. For example, psi 0.10 with limit 0.15 is green,
					// while 0.20 with the same limit, or any psi with no limit, keeps the
					// superclass background.
					if (psiLimit != null && psi <= psiLimit) {
						setBackground(new Color(0, 180, 0, 128));
					}
					return this;
				}
			};
		}
		return super.getCellRenderer(row, column);
	}

	@Override
	public TableCellRenderer getColumnRenderer(final int index) {
		// The impact column's renderer comes from a helper in the superclass.
		if (index == Column.IMPACT_RESULT.index()) {
			return getImpactResultColumnRenderer();
		} else {
			return super.getColumnRenderer(index);
		}
	}

}
