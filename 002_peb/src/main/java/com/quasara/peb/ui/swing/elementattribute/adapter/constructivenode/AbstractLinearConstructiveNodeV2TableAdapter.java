/*
 * Extends the constructive-node table for linear nodes by adding a total-length column at index 5
 * and a node-type column at index 6. Each override handles its own indexes and hands every other
 * index to the base class, so the base columns 0 to 4 keep working unchanged. getImpact computes a
 * node's impact through the formula calculator service, using the node and the functional zone of
 * the entity.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.CombinedConstructiveNodeComponent;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.services.FormulaCalculatorService;
import com.quasara.peb.ui.swing.action.ExecuteOnObjectCommand;
import com.quasara.peb.ui.swing.component.data.table.editors.ButtonCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.DoubleCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.CombinedConstructiveNodeV2ComponentSelectionDialog;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.CombinedConstructiveNodeV2ComponentSelectionDialogFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.ConstructiveNodeV2AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractLinearConstructiveNodeV2TableAdapter extends
		AbstractConstructiveNodeV2TableAdapter<LinearConstructiveNode> implements ITableEditor {

	private static final Logger log = LogManager.getLogger(AbstractLinearConstructiveNodeV2TableAdapter.class);

	protected CombinedConstructiveNodeV2ComponentSelectionDialog combinedConstructiveNodeV2ComponentSelectionDialog = null;

	protected static final String PSI_KEY = "ConstructiveNode.Table.Psi";

	/**
	 * Inside this class this enum hides the base class's Column, so the base columns are reached
	 * only through the super calls. The indexes continue right after the base class's last index,
	 * 4.
	 */
	enum Column {
		TOTAL_LENGTH(5, "ConstructiveNodes.column.total.length", ElementAttributes.L),
		TYPE(6, "ConstructiveNodes.column.node.type", null);

		private final int index;
		private final String key;
		private final Object attr;

		private Column(int index, String key, Object attr) {
			this.index = index;
			this.key = key;
			this.attr = attr;
		}

		public int index() {
			return index;
		}

		public String key() {
			return key;
		}

		public Object attr() {
			return attr;
		}
	};

	protected AbstractLinearConstructiveNodeV2TableAdapter(ConstructiveNodesV2 entity, ConstructiveNodeV2AttributeEditor editor,
	boolean library) {
		super(entity, editor, library);
	}

	/**
	 * The total length is returned as text already passed through formatDouble, and a missing
	 * length is passed on as null. The type column returns the node so its renderer can read the
	 * node's components.
	 */
	@Override
	public Object getColumnValue(LinearConstructiveNode entity, int index) {
		if (index == Column.TOTAL_LENGTH.index()) {
			final Double result = entity.getAttributeValue(ElementAttributes.L, Double.class);
			return formatDouble(result);
		} else if (index == Column.TYPE.index()) {
			return entity;
		} else {
			return super.getColumnValue(entity, index);
		}
	}

	@Override
	public void init() {
		// The base titles must take positions 0 to 4 first, so that inserting at 5 and then 6
		// matches the Column indexes.
		super.init();
		columns.add(Column.TOTAL_LENGTH.index(), formatTitle(Messages.getString(Column.TOTAL_LENGTH.key())));
		columns.add(Column.TYPE.index(), formatTitle(Messages.getString(Column.TYPE.key())));
	}

	/**
	 * The type column is a button that opens a dialog for choosing the combined components of the
	 * clicked node, stored under the field name "CombinedType". The total-length column edits
	 * attribute L as a double using the shared small font.
	 */
	@Override
	public TableCellEditor getColumnEditor(final int index) {
		if (index == Column.TYPE.index()) {
			return new ButtonCellEditor(new ExecuteOnObjectCommand() {
				@Override
				public void execute(final Object selectedObject) {

					combinedConstructiveNodeV2ComponentSelectionDialog = CombinedConstructiveNodeV2ComponentSelectionDialogFactory.create(
							entity, (LinearConstructiveNode) selectedObject);
					combinedConstructiveNodeV2ComponentSelectionDialog.showForm();
				}
			}) {
				@Override
				public Object getFieldName() {
					return "CombinedType";
				}
			};
		} else if (index == Column.TOTAL_LENGTH.index()) {
			return new DoubleCellEditor(font) {
				@Override
				public Object getFieldName() {
					return Column.TOTAL_LENGTH.attr();
				}
			};
		} else {
			return super.getColumnEditor(index);
		}
	}

	/**
	 * The type cell lists the node-type label of each combined component, in the order of
	 * getSortedCombinedConstructiveNodeComponents. Components without a node type are skipped.
	 */
	@Override
	public TableCellRenderer getColumnRenderer(final int index) {
		if (index == Column.TOTAL_LENGTH.index()) {
			return new ElementAttributeRenderer(ElementAttributes.L);
		} else if (index == Column.TYPE.index()) {
			return new PebDefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
						final boolean hasFocus, final int row, final int column) {
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

					LinearConstructiveNode lcn = (LinearConstructiveNode) value;

					List<String> ccnNames = new ArrayList<String>();
					for (CombinedConstructiveNodeComponent combinedConstructiveNodeComponent : lcn
					.getSortedCombinedConstructiveNodeComponents()) {
						if (combinedConstructiveNodeComponent.getNodetype() != null) {
							ccnNames.add(combinedConstructiveNodeComponent.getNodetype().getAttribLabel());
						}
					}
					displayList(ccnNames);
					return this;
				}
				
			};

		} else {
			return super.getColumnRenderer(index);
		}
	}

	/**
	 * The calculator receives an array holding the node followed by the entity's functional zone.
	 * The result is whatever that formula returns.
	 */
	protected Double getImpact(LinearConstructiveNode linearConstructiveNode, ConstructiveNodesV2 constructiveNodes) {
		return FormulaCalculatorService.getInstance().getLinearConstructiveNodeV2Impact().calculate(
				new Object[] { linearConstructiveNode, constructiveNodes.getFunctionalZone() });
	}

}
