/*
 * Builds the welcome dashboard. One expanded task pane puts project age and last-opening text next
 * to the controller's compact view. A history panel follows unless the regulation is RW 2015+, and
 * then a filler. When the compact view is a DashboardCompactView, it is refreshed after layout.
 */
package com.quasara.peb.ui.swing.dashboard;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.history.HistoryEventService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.pane.GXTaskPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Display default index dashboard
 * 
 */
public class WelcomeDashboardPanel extends AbstractDashboardPanel {

	private static final Logger log = LogManager.getLogger(WelcomeDashboardPanel.class);

	protected Project project;

	public WelcomeDashboardPanel(final DashboardModel dashboardModel,
			final DashboardController dashboardController,
			final Project project) {
		super(dashboardModel, dashboardController);
		this.project = project;

		log.debug("Display Dashboard Welcome Panel");

		initialize();
	}

	/**
	 * Runs from the constructor after project is assigned, because the history panel receives
	 * this.project.
	 */
	private void initialize() {
		// Display Welcome panel
		addGui(createWelcomePanel(), this, new Insets(5, 5, 0, 5), CENTER, BOTH);

		// Display project history unless regulation is RW 2015+
		if (!VersionDependantValues.getInstance()
				.isRegulationRWEqualOrAfter2015()) {
			// Display history panel
			addGui(new HistoryDashboardPanel(this.dashboardModel,
					this.dashboardController, this.project, true), this,
					new Insets(5, 5, 0, 5), CENTER, BOTH);
		}

		addFiller();

		// First refresh display
		if (this.dashboardController
				.getCompactUI() instanceof DashboardCompactView dashboardCompactView) {
			dashboardCompactView.refreshDisplay();
		}
	}

	private JPanel createWelcomePanel() {
		// Project message
		final HistoryEventService hes = HistoryEventService.getInstance();
		// Project history label
		final BasicForm projectPanel = new BasicForm(
				Messages.getString("Dashboard.Welcome.Project"));
		// Both placeholders fall back to the localized "unknown" text when the age of the project
		// or the last opening event is null.
		final String projectText = Messages.getString(
				"Dashboard.Welcome.Project.AgeText", new Object[] { hes.getAgeOfProject() != null
				? hes.getAgeOfProject()
					: Messages.getString("Dashboard.Welcome.Project.Unknown"),
				hes.getLastOpening() != null ? hes.getLastOpening()
							.getEventDateShort()
						: Messages.getString("Dashboard.Welcome.Project.Unknown") });
		projectPanel.addGui(new JLabel(projectText), new Insets(0, 0, 10, 0));
		projectPanel.addGui(
				new JLabel(Messages.getString("Dashboard.Welcome.Project.HistoText")),
				new Insets(0, 0, 10, 0));
		projectPanel.addFiller();

		// Compact panel
		final JComponent compactPanel = this.dashboardController.getCompactUI();
		
		// The border is set on the controller's own compact component, so it stays on that
		// component after this panel is built.
		compactPanel.setBorder(BorderFactory
				.createTitledBorder(Messages.getString("Dashboard.Welcome.Compact")));
		
		// Container panel
		final JPanel containerPanel = new JPanel(new GridBagLayout());
		// The project text gets weight 1.0 and takes all extra width. The compact view, with
		// weight 0.0, keeps its preferred width.
		containerPanel.add(projectPanel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(2, 2, 0, 5), 0, 0));
		containerPanel.add(compactPanel,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(0, 2, 0, 5), 0, 0));

		// Created expanded, unlike the result dashboard panes, which start collapsed.
		final GXTaskPane tpAdmin = new GXTaskPane("WelcomePanel");
		tpAdmin.setCollapsed(false);
		tpAdmin.add(containerPanel);
		tpAdmin.setTitle(Messages.getString("Dashboard.Welcome.Welcome"));

		return tpAdmin;
	}

}
