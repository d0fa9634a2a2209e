/*
 * Adapts a tree of DefaultMutableTreeNode objects, each holding a VentilationReportExportElement
 * as user object, to the SwingX tree-table model. Structure queries go straight to the nodes. The
 * four columns come from the COLUMN enum, whose declaration order gives the column index that
 * getValueAt switches on.
 */
package com.quasara.peb.ui.swing.administrative.document.bcca;

import com.quasara.peb.logic.administrative.document.xml.bcca.VentilationReportExportElement;
import com.quasara.peb.util.Messages;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * TreeTable model of the ventilation report.
 * 
 */
public class VentilationReportTreeTableModel extends AbstractTreeTableModel {

	/**
	 * Column enumeration. {@link #REPORT_ELEMENT} is used in the TreeTable.
	 */
	public enum COLUMN {
		/**
		 * Display names are resolved once, when the enum is initialized; the tree table finds its
		 * columns by these names.
		 */
		REPORT_ELEMENT(Messages.getString("BCCA.object.to.export")), REFERENCE_CODE(Messages
		        .getString("BCCA.reference.code")), VVO(Messages.getString("BCCA.VVO.unset.attributes")), VOS(Messages
		        .getString("BCCA.VOS.unset.attributes"));

		private final String name;

		COLUMN(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	};

	public VentilationReportTreeTableModel(DefaultMutableTreeNode root) {
		super(root);
	}

	@Override
	public int getColumnCount() {
		// One column per enum constant, so four.
		return COLUMN.values().length;
	}

	@Override
	public String getColumnName(int column) {
		// Any index outside 0 to 3 yields null instead of throwing.
		if (column >= 0 && column < COLUMN.values().length) {
			return COLUMN.values()[column].getName();
		}
		return null;
	}

	@Override
	public Object getValueAt(Object node, int column) {
		// Every node must be a DefaultMutableTreeNode whose user object is a
		// VentilationReportExportElement, or this cast fails.
		VentilationReportExportElement element = (VentilationReportExportElement) ((DefaultMutableTreeNode) node)
		        .getUserObject();
		Object ventilationReportElement;
		// Indexes follow COLUMN declaration order: 0 element, 1 reference code, 2 VVO, 3 VOS; any
		// other index yields null.
		switch (column) {
		case 0: // Column REPORT_ELEMENT
			ventilationReportElement = element.getAbstractElement();
			break;
		case 1: // Column REFERENCE_CODE
			ventilationReportElement = element.getReferenceCode();
			break;
		case 2: // Column VVO
			ventilationReportElement = element.getVvoUnsetAttributes();
			break;
		case 3: // Column VOS
			ventilationReportElement = element.getVosUnsetAttributes();
			break;
		default:
			ventilationReportElement = null;
			break;
		}

		return ventilationReportElement;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((DefaultMutableTreeNode) parent).getChildAt(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((DefaultMutableTreeNode) parent).getChildCount();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// DefaultMutableTreeNode.getIndex returns -1 when the node is not a child of this parent.
		return ((DefaultMutableTreeNode) parent).getIndex((DefaultMutableTreeNode) child);
	}

	@Override
	public boolean isLeaf(Object node) {
		return ((DefaultMutableTreeNode) node).isLeaf();
	}

}
