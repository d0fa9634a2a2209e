/*
 * Builds the ventilation report screen, with a tree table of report elements beside a scrollable
 * status view. The model tree from OperationBuildVentilationReportTree is mapped to Swing tree
 * nodes and wrapped in VentilationReportTreeTableModel. A click on a cell takes that row's element
 * and, depending on the clicked column, makes the status view show its VOS errors, its VVO errors
 * or just a hint. It then queues the caller's button-visibility callback. The status view field is
 * set only by getSwingCheckBoxTreeTable, so that method must run before any click or
 * updateStatusView call.
 */
package com.quasara.peb.ui.swing.administrative.document.bcca;

import com.quasara.peb.logic.administrative.document.xml.bcca.OperationBuildVentilationReportTree;
import com.quasara.peb.logic.administrative.document.xml.bcca.VentilationReportExportElement;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.composite.TreeNode;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.ui.swing.component.tree.PebTreeTable;
import com.quasara.peb.ui.swing.component.tree.TreeNodeMapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.JXTreeTable;

public class VentilationReportTreeTable {

	/**
	 * Assigned in getSwingCheckBoxTreeTable and read by the click handler and updateStatusView;
	 * each call of that method replaces it.
	 */
	private VentilationReportStatusView ventilationReportElementStatusView;

	public Component getSwingCheckBoxTreeTable(final DocumentElements entity, final Color background, final Runnable checkSendDocumentButtonVisiblity) {
		// Panel to set the background
		JPanel rootPanel = new JPanel();
		rootPanel.setLayout(new BorderLayout());
		rootPanel.setBackground(background);

		// ValidationstatusView
		ventilationReportElementStatusView= new VentilationReportStatusView(entity);

		// create treetable
		JXTreeTable treeTable = createTreeTable(checkSendDocumentButtonVisiblity, new Dimension(400, 250));
		// Treetable has its own scrollbars
		JScrollPane treeTableScrollPane = new JScrollPane(treeTable);
		// Both scroll panes share a height of 250 so the two sides line up.
		treeTableScrollPane.setPreferredSize(new Dimension(400, 250));
		// Validation status has its own scrollbars
		JScrollPane statusViewScrollPane = new JScrollPane(ventilationReportElementStatusView);
		statusViewScrollPane.setPreferredSize(new Dimension(250, 250));

		JPanel hbox = new JPanel();
		hbox.setLayout(new BoxLayout(hbox, BoxLayout.X_AXIS));
		// Tree table on the left, a 20-pixel gap, then the status view on the right.
		hbox.add(treeTableScrollPane);
		hbox.add(Box.createHorizontalStrut(20));
		hbox.add(statusViewScrollPane);
		rootPanel.add(hbox, BorderLayout.CENTER);
		return rootPanel;
	}

	private JXTreeTable createTreeTable(final Runnable checkSendDocumentButtonVisiblity,
			final Dimension preferredSize) {

		TreeNode<VentilationReportExportElement> modelRootNode = OperationBuildVentilationReportTree
				.buildVentilationReportTree();
		// Create GUI specific tree from Model
		DefaultMutableTreeNode guiRootNode = TreeNodeMapper.getInstance().map(modelRootNode,
				DefaultMutableTreeNode.class);

		VentilationReportTreeTableModel model = new VentilationReportTreeTableModel(guiRootNode);
		PebTreeTable treeTable = new PebTreeTable(model, preferredSize);
		// Columns are looked up by display name, which must equal what the model's getColumnName
		// returns.
		treeTable.getColumn(VentilationReportTreeTableModel.COLUMN.REPORT_ELEMENT.getName()).setPreferredWidth(140);
		treeTable.getColumn(VentilationReportTreeTableModel.COLUMN.REFERENCE_CODE.getName()).setPreferredWidth(140);
		treeTable.getColumn(VentilationReportTreeTableModel.COLUMN.VVO.getName()).setPreferredWidth(60);
		treeTable.getColumn(VentilationReportTreeTableModel.COLUMN.VOS.getName()).setPreferredWidth(60);

		// Handle click on element
		treeTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = treeTable.rowAtPoint(e.getPoint());
				int col = treeTable.columnAtPoint(e.getPoint());
				// rowAtPoint and columnAtPoint return -1 for a click outside any cell, so such
				// clicks are ignored.
				if (row >= 0 && col >= 0) {
					// valid row AND column
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeTable.getPathForRow(row)
							.getLastPathComponent();
					VentilationReportExportElement element = (VentilationReportExportElement) node.getUserObject();
					// Update view regarding users choice
					String columnName = treeTable.getColumnName(col);
					// The column is matched by its display name from the view, so the choice
					// follows the clicked header even if the columns are reordered.
					if (VentilationReportTreeTableModel.COLUMN.VOS.getName().equals(columnName)) {
						// A single ErrorType selects the status view's non-varargs overload, which
						// refreshes directly on this event thread.
						ventilationReportElementStatusView.updateStatusView(element.getAbstractElement(),
								ErrorType.VOS);
					} else if (VentilationReportTreeTableModel.COLUMN.VVO.getName().equals(columnName)) {
						ventilationReportElementStatusView.updateStatusView(element.getAbstractElement(),
								ErrorType.VVO);
					} else {
						// The cast selects the varargs overload with a null array, so the status
						// view shows only the click hint.
						ventilationReportElementStatusView.updateStatusView(element.getAbstractElement(),
								(ErrorType[]) null);
					}

					// Update the "send document" button
					SwingUtilities.invokeLater(checkSendDocumentButtonVisiblity);
				}
			}
		});

		return treeTable;
	}

	/**
	 * Passes one ErrorType to the status view's non-varargs overload; this requires
	 * getSwingCheckBoxTreeTable to have run, since the field is null before that.
	 */
	public void updateStatusView(final Project project, final ErrorType errorType) {
		ventilationReportElementStatusView.updateStatusView(project, errorType);

	}

}
