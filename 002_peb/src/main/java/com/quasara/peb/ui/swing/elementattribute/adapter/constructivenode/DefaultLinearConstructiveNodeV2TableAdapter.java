/*
 * Extends the linear base adapter with four read-only columns. init inserts their titles at
 * indices 7 to 10, and getColumnValue answers those indices from the node's attributes, with the
 * impact coming from getImpact and the entity; any other index goes to the base. The width and
 * renderer methods use the same index tests, so the enum's indices are the single place where
 * these columns are positioned.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.ConstructiveNodeV2AttributeEditor;
import com.quasara.peb.util.Messages;

import javax.swing.table.TableCellRenderer;

/**
 * Linear nodes valued by default: after the linear base columns, the PSI limit, the default PSI,
 * the delta PSI and the impact are shown. The node computes the three PSI values when they are
 * read, so none of these columns has an editor.
 */
public class DefaultLinearConstructiveNodeV2TableAdapter extends AbstractLinearConstructiveNodeV2TableAdapter implements ITableEditor {

	/**
	 * Indices 7 to 10 directly follow the linear base adapter's columns. The punctual adapter reads
	 * IMPACT_RESULT's index as well, so it must stay 10.
	 */
	enum Column {
		PSI_LIMIT(7, "ConstructiveNodes.column.psi.limit", ElementAttributes.CN_PSI_LIM),
		PSI(8, PSI_KEY, ElementAttributes.PSI),
		DELTA_PSI(9, "ConstructiveNodes.column.delta.psi", ElementAttributes.CN_DELTA_PSI),
		/**
		 * Impact has no attribute of its own; getColumnValue computes it from the node and the
		 * entity.
		 */
		IMPACT_RESULT(10, IMPACT_KEY, null);

		Column(int index, String key, ElementAttributes attr) {
			this.index = index;
			this.key = key;
			this.attr = attr;
		}

		private final int index;
		private final String key;
		private final ElementAttributes attr;

		public int index() {
			return index;
		}

		public String key() {
			return key;
		}

		public ElementAttributes attr() {
			return attr;
		}
	}

	public DefaultLinearConstructiveNodeV2TableAdapter(ConstructiveNodesV2 entity, ConstructiveNodeV2AttributeEditor editor, boolean library) {
		super(entity, editor, library);
	}

	@Override
	public Object getColumnValue(LinearConstructiveNode lcn, final int index) {
		// The impact is tested first because its attr is null; the loop below would otherwise ask
		// the node for a null attribute.
		if (index == Column.IMPACT_RESULT.index()) {
			return formatDouble(getImpact(lcn, entity));
		}
		for (final Column column : Column.values()) {
			if (column.index() == index) {
				// Each PSI value is read as a Double and formatted; for example, index 9 reads
				// CN_DELTA_PSI.
				return formatDouble(lcn.getAttributeValue(column.attr(), Double.class));
			}
		}
		return super.getColumnValue(lcn, index);
	}

	@Override
	public void init() {
		super.init();
		for (final Column column : Column.values()) {
			// columns.add(index, ...) needs at least index titles already present, so super.init
			// must run first; with the base titles filling 0 to 6, each insert lands at its enum
			// index in order 7, 8, 9, 10.
			columns.add(column.index(), formatTitle(Messages.getString(column.key())));
		}
	}

	@Override
	public int getColumnPreferredWidth(final int index) {
		// The widths are fixed numbers; any other index keeps the base width.
		if (index == Column.PSI_LIMIT.index() || index == Column.PSI.index() || index == Column.DELTA_PSI.index()) {
			return 22;
		}
		if (index == Column.IMPACT_RESULT.index()) {
			return 32;
		}
		return super.getColumnPreferredWidth(index);
	}

	@Override
	public TableCellRenderer getColumnRenderer(final int index) {
		// Only the impact gets its own renderer; the PSI columns keep the base renderer for their
		// index.
		if (index == Column.IMPACT_RESULT.index()) {
			return getImpactResultColumnRenderer();
		}
		return super.getColumnRenderer(index);
	}

}
