/*
 * A DatabaseTable variant used as a chooser inside a JDialog. It shows the filtered list without
 * edit or delete commands and always adds OK and Cancel buttons. A double-click or OK runs
 * performSelection, which may ask for confirmation first. If accepted, it stores the selected
 * entity in the GuiContext, then disposes the enclosing dialog in every case.
 */
package com.quasara.peb.ui.swing.component.data.table;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.services.LibraryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.filter.EntityFilter;
import com.quasara.peb.ui.swing.component.data.table.filter.LibraryFilter;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DatabaseTableSelection<T> extends DatabaseTable<T> {

	/**
	 * New instance of specified entity class using the given library filters and
	 * entity filter.
	 * 
	 * @param clazz        the entity class
	 * @param filters      the library filters
	 * @param entityFilter the entity filter
	 */
	public DatabaseTableSelection(final Class<T> clazz, final List<LibraryFilter> filters, EntityFilter entityFilter) {
		super(clazz, filters, entityFilter);
	}

	/**
	 * New instance of specified entity class using the given library filters.
	 * 
	 * @param clazz   the entity class
	 * @param filters the library filters
	 */
	public DatabaseTableSelection(final Class<T> clazz, final List<LibraryFilter> filters) {
		this(clazz, filters, null);
	}

	/**
	 * The super constructor's updateObject(null) call dispatches here. In both the table and the
	 * empty branch, the shared pnlCmds field is filled by getSelectionPnlCmds, not the parent's
	 * getPnlCmds.
	 */
	@Override
	public void updateObject(final Object subject) {
		currentlist = libraryServices.findAll(clazz);
		currentlist = filterList(currentlist);
		removeAll();
		if (currentlist != null && !currentlist.isEmpty()) {
			// Double-click uses a plain ClickCommand that ignores the clicked row. It selects
			// whatever row is currently selected.
			tableView = guiTableViewBuilder(GuiTableListFactory.getTableAdapter(currentlist.getFirst().getClass(), true, true), currentlist).insideScrollPane(true)
					.preferredScrollpaneSize(100).doubleClickCommand(new ClickCommand() {
						@Override
						public void execute() {
							performSelection();
						}
					}).libraryFilters(filters).build();
			tableView.showlist();
			scrollTable.setViewportView(tableView);
			addGui(scrollTable, this, new Insets(2, 2, 2, 2), CENTER, BOTH, 1.0);
			tableView.packAll();
		} else {
			final JLabel lblNoResults = new JLabel("<html><h4>" + Messages.getString("LibraryResultView.NoResults") + "</h4></html>");
			addGui(lblNoResults, new Insets(10, 10, 10, 10), NORTH, BOTH);
			addFiller();
		}
		addGui(getSelectionPnlCmds(), new Insets(2, 2, 2, 2));
		revalidate();
	}

	/**
	 * Stores the entity only when getConfirmation returns 0, which is YES_OPTION. With no
	 * selection, a No answer or a closed dialog, nothing is stored, but the dialog still closes.
	 */
	private void performSelection() {
		if (tableView != null && tableView.getSelectedEntity() != null) {
			if (getConfirmation() == 0) {
				GuiContext.instance().setLibrarySelectedElement(tableView.getSelectedEntity());
			}
		}
		disposeDialogFrame();
	}

	/**
	 * Built once and cached in pnlCmds, so refreshes reuse the same OK and Cancel buttons.
	 */
	private JPanel getSelectionPnlCmds() {
		if (pnlCmds == null) {
			pnlCmds = new JPanel(new GridBagLayout());
			JButton cmdOk = new JButton(Messages.getString("ok"));
			pnlCmds.add(cmdOk, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, CENTER, NONE, cmdInsets, 0, 0));
			cmdOk.addActionListener(e -> performSelection());
			// During construction the panel usually has no root pane yet, and the panel is never
			// rebuilt. In that case OK is not made the default button.
			if (getRootPane() != null) {
				getRootPane().setDefaultButton(cmdOk);
			}
			JButton cmdCancel = new JButton(Messages.getString("cancel"));
			pnlCmds.add(cmdCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, CENTER, NONE, cmdInsets, 0, 0));
			cmdCancel.addActionListener(e -> disposeDialogFrame());
		}

		return pnlCmds;
	}

	/**
	 * Closes the nearest enclosing JDialog ancestor of this panel.
	 */
	private void disposeDialogFrame() {
		var frame = UITools.getParentComponent(this, JDialog.class);
		frame.dispose();
	}

	/**
	 * Returns 0 to accept the selection. It asks nothing when the version does not link heat
	 * exchangers to ventilators, or when the selection is neither a heat exchanger nor a
	 * ventilator.
	 */
	private int getConfirmation() {
		if (VersionDependantValues.getInstance().isHeatExchangerVentilatorLinkable()) {
			LibraryServices libraryServices = ServicesFacade.getInstance().getLibraryServices();

			// A selected heat exchanger is confirmed with a single yes/no dialog. Its answer is
			// returned directly: 0 for Yes, 1 for No, -1 when closed.
			if (this.tableView.getSelectedEntity() instanceof HeatExchangerEPBD) {
				return JOptionPane.showConfirmDialog(GuiContext.instance().getMainFrame(),
						Messages.getString("ventilator.heatExchanger.EPBD.heatExchanger.text", new Object[] { ((HeatExchangerEPBD) this.tableView.getSelectedEntity()).getReferenceName() }),
						Messages.getString("ventilator.heatExchanger.EPBD.title"), JOptionPane.YES_NO_OPTION);
			} else if (this.tableView.getSelectedEntity() instanceof VentilatorEPBD) {

				// A ventilator with no linked heat exchanger is accepted without a question.
				HeatExchangerEPBD heatExchangerEPBD = libraryServices.findHeatExchangerEPBD((VentilatorEPBD) this.tableView.getSelectedEntity());
				if (heatExchangerEPBD != null) {

					// When the producer has more than one ventilator, a double-flux confirmation
					// comes first. Only an explicit No returns early; a closed dialog continues.
					if (GuiContext.instance().getVentilationSystemProducer() != null && GuiContext.instance().getVentilationSystemProducer().getVentilators().size() > 1) {

						int confirmMapping = JOptionPane.showConfirmDialog(GuiContext.instance().getMainFrame(),
								Messages.getString("ventilator.heatExchanger.EPBD.ventilator.doubleFlux.text",
										new Object[] { ((VentilatorEPBD) this.tableView.getSelectedEntity()).getReferenceName(), heatExchangerEPBD.getReferenceName() }),
								Messages.getString("ventilator.heatExchanger.EPBD.title"), JOptionPane.YES_NO_OPTION);
						if (confirmMapping == JOptionPane.NO_OPTION) {
							return confirmMapping;
						}

						// After a Yes, a producer with at most one flow location accepts at once.
						// More flow locations fall through to the flow-location dialog.
						if (GuiContext.instance().getVentilationSystemProducer() == null || GuiContext.instance().getVentilationSystemProducer().getFlowLocations().size() <= 1) {
							return 0;
						}
					}
					// With at most one ventilator and at most one flow location, the ventilator
					// confirmation's answer is returned.
					if (GuiContext.instance().getVentilationSystemProducer() == null || GuiContext.instance().getVentilationSystemProducer().getFlowLocations().size() <= 1) {

						return JOptionPane.showConfirmDialog(GuiContext.instance().getMainFrame(),
								Messages.getString("ventilator.heatExchanger.EPBD.ventilator.text",
										new Object[] { ((VentilatorEPBD) this.tableView.getSelectedEntity()).getReferenceName(), heatExchangerEPBD.getReferenceName() }),
								Messages.getString("ventilator.heatExchanger.EPBD.title"), JOptionPane.YES_NO_OPTION);

					}
					// The remaining cases are more than one flow location, after the double-flux
					// Yes or with a single ventilator. For example, two ventilators and three flow
					// locations with a Yes end here.
					BasicForm panel = new BasicForm("ConnectablesTableEditor.selectionForm");
					JLabel label = new JLabel(Messages.getString("ventilator.heatExchanger.EPBD.ventilator.flowLocationChoice.text",
							new Object[] { ((VentilatorEPBD) this.tableView.getSelectedEntity()).getReferenceName(), heatExchangerEPBD.getReferenceName() }));
					panel.addGui(label);
					// The check list is bound to the GuiContext instance with the producer's flow
					// locations as choices. Undo is switched off for it.
					GuiCheckListAttribute<GuiContext, FlowLocation> guiCheckListAttribute = new GuiCheckListAttribute<>(GuiContext.instance(), FlowLocation.class,
							GuiContext.instance().getVentilationSystemProducer().getFlowLocations().toArray(new FlowLocation[0]));
					guiCheckListAttribute.setNoUndo(true);
					panel.addGui(guiCheckListAttribute);
					panel.addFiller();
					JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE);

					guiCheckListAttribute.setMinimumSize(new Dimension(750, 250));
					guiCheckListAttribute.setPreferredSize(new Dimension(750, 300));
					optionPane.setPreferredSize(new Dimension(750, 450));
					JDialog jDialog = optionPane.createDialog(GuiContext.instance().getMainFrame(), Messages.getString("ventilator.heatExchanger.EPBD.title"));
					jDialog.setResizable(true);
					// The modal option pane blocks until it is closed. Its result is not read, so
					// execution continues to return 0.
					jDialog.setVisible(true);
				}
			}
		}

		return 0;
	}
}
