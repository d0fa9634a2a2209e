package com.quasara.peb.ui.swing.component.data.table.editors;

import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.component.data.table.GuiSwingTableView;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.HorizontalLayout;

/**
 * This is a specially editable component; it provides a panel with several
 * commands depending on a specific cell
 */
public class CmdPanelTableCellEditor extends AbstractCellEditor implements
		TableCellEditor, TableCellRenderer, ActionListener {

	/**
	 * The view that runs the commands when a panel button is clicked.
	 */
	private final GuiSwingTableView<?> tableView;

	/** The actual commands in editor */
	private List<TableCommand> lstCmds = null;

	/** Client property holding the command list a panel was built from */
	private static final String CMDS_KEY = "tableCommands"; //$NON-NLS-1$

	/** The current table of this editor */
	private GTable table = null;

	/*
	 * Create a list of panels, one per row
	 */
	Hashtable<Integer, JPanel> lstPanels = new Hashtable<Integer, JPanel>();

	/**
	 *
	 * @param tableView the view executing the commands
	 */
	public <T> CmdPanelTableCellEditor(final GuiSwingTableView<?> tableView) {

		/*
		 * Save the view for executing the commands
		 */
		this.tableView = tableView;

	}

	/** Returns the command panel of the given row */
	@Override
	public Component getTableCellEditorComponent(final JTable table,
			final Object value, final boolean isSelected, final int row, final int column) {
		/*
		 * Remember the first table for action
		 */
		if (this.table == null) {
			// Only the first table seen is kept.
			this.table = (GTable)table;
		}

		// Panels are cached by row index and rebuilt when the row's command list changes.
		// lstCmds holds the list of the row being edited; actionPerformed matches clicks
		// against it.
		if (value instanceof List<?>) {
			lstCmds = (List<TableCommand>) value;
		}
		JPanel pnl = lstPanels.get(Integer.valueOf(row));

		if (pnl == null || pnl.getClientProperty(CMDS_KEY) != value) {
			pnl = new JPanel(new HorizontalLayout());
			pnl.putClientProperty(CMDS_KEY, value);

			/*
			 * remove previous commands and add all new commands
			 */
			if (value instanceof List<?>) {
				/*
				 * clear panel from previous
				 */
				pnl.removeAll();

				// The buttons are built from the row's command list.
				lstCmds = (List<TableCommand>) value;
				for (TableCommand action : lstCmds) {
					final JButton cmd = new JButton();
					if (action.getPebAction() != null) {
						UITools.setToolbarButtonForAction(cmd, action.getPebAction());
					} else {
						cmd.setActionCommand(action.getActionCommand());
						cmd.setToolTipText(action.getDescription());
						cmd.setIcon(action.getIcon());
					}

					// Each button is fixed at 18 × 18.
					UITools.fixDimension(cmd, 18, 18);
					pnl.add(cmd);

					// All buttons share this editor as their listener; actionPerformed routes each
					// click back to its command.
					cmd.addActionListener(CmdPanelTableCellEditor.this);
				}
			}
			/*
			 * save panel for next time
			 */
		    lstPanels.put(Integer.valueOf(row), pnl);
		}
		/*
		 * Update the enabled state of buttons
		 */
		for (final Component component : pnl.getComponents()) {
			// The buttons' enabled state mirrors the table's on every call, including for cached
			// panels.
			component.setEnabled(table.isEnabled());
		}
		pnl.setEnabled(table.isEnabled());
		return pnl;
	}

	/**
	 * Returns the command panel used to render the given row
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected, final boolean hasFocus, final int row,
			final int column) {
		/*
		 * Remember the first table for action
		 */
		if (this.table == null) {
			this.table = (GTable)table;
		}

		JPanel pnl = lstPanels.get(Integer.valueOf(row));
		final StringBuffer tip = new StringBuffer();

		if (pnl == null || pnl.getClientProperty(CMDS_KEY) != value) {
			pnl = new JPanel(new HorizontalLayout());
			pnl.putClientProperty(CMDS_KEY, value);

			/*
			 * remove previous commands and add all new commands
			 */
			if (value instanceof List<?>) {
				/*
				 * clear panel from previous
				 */
				pnl.removeAll();

				final List<TableCommand> cmds = (List<TableCommand>) value;
				for (TableCommand action : cmds) {
					final JButton cmd = new JButton();
					if (action.getPebAction() != null) {
						UITools.setToolbarButtonForAction(cmd, action.getPebAction());
					} else {
						cmd.setActionCommand(action.getActionCommand());
						cmd.setToolTipText(action.getDescription());
						cmd.setIcon(action.getIcon());
					}

					tip.append(action.getDescription()).append(" "); //$NON-NLS-1$
					UITools.fixDimension(cmd, 18, 18);
					pnl.add(cmd);

					cmd.addActionListener(CmdPanelTableCellEditor.this);
				}
				pnl.setToolTipText(tip.toString().trim());
			}
			/*
			 * save panel for next time
			 */
		    lstPanels.put(Integer.valueOf(row), pnl);
		}
		/*
		 * Update the enabled state of buttons
		 */
		for (final Component component : pnl.getComponents()) {
			component.setEnabled(table.isEnabled());
		}
		pnl.setEnabled(table.isEnabled());
		return pnl;
	}

	// Editor logic

	/** The editor holds no value */
	@Override
	public Object getCellEditorValue() {
		// The panel edits no value, so the editor always returns null.
		return null;
	}

	/**
	 * Re dispatch event on command panel to correct target
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		if (lstCmds != null) {
			for (TableCommand cmdp : lstCmds) {
				// Matching uses TableCommand.equals(ActionEvent). Only the first match runs, on
				// the AWT thread; an event with no match is ignored.
				if (cmdp.equals(e)) {
					tableView.executeCommandOnAWT(cmdp);

					return;
				}
			}
		}
	}
}
