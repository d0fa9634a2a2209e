/*
 * Shows a compact dashboard with three labelled progress bars for data, results and exigence
 * summaries, each taken from the shared DashboardModel. refreshDisplay rebuilds the whole panel
 * from the model on every call, so it always reflects the current summaries. Until a project is
 * open and the controller has left its initial state, only an "unavailable" label is shown.
 * Clicking a bar asks JumpToUtil to open the matching dashboard tab (1, 2 or 3).
 */
package com.quasara.peb.ui.swing.dashboard;

import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * The compact view of the dashboard.
 *
 */
@SuppressWarnings("serial")
public class DashboardCompactView extends DashboardView {

	public DashboardCompactView(final DashboardController dashboardController, final DashboardModel dashboardModel) {
		super(dashboardController, dashboardModel);
		initialize();
	}

	/**
	 * Called from the constructor, so the first refresh runs before the view has a parent; the
	 * parent check at the end of refreshDisplay0 covers that case.
	 */
	private void initialize() {
		Guis.setNotFreeable(this);
		setLayout(new GridBagLayout());
		refreshDisplay();
	}

	@Override
	public void refreshDisplay() {
		SwingUtil.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				refreshDisplay0();
			}
		});
	}

	private void refreshDisplay0() {
		// Every refresh starts from an empty panel; without this, each call would append another
		// set of labels and bars.
		removeAll();

		// initialState is cleared by the controller when a calculation ends and set again after a
		// project closes, so before any calculation the panel shows only the label.
		if ((projectModel.getModel().getProject() == null) || dashboardController.isInitialState()) {
			addGui(new JLabel(Messages.getString("Dashboard.Unavailable"))); //$NON-NLS-1$
		} else {
			JLabel labelData = new JLabel(Messages.getString("Dashboard.Data")); //$NON-NLS-1$
			DashboardStatistics dataStats = new DashboardStatistics();
			// Data statistics are merged per entry with addStats, while results and exigences
			// below count one OK or NOK per entry.
			for (DashboardStatistics stats : dashboardModel.getDataSummary().values()) {
				dataStats.addStats(stats);
			}
			// The icon depends on the merged statistics, so it must be set after the loop has
			// finished.
			labelData.setIcon(AbstractDashboardPanel.getIcon(dataStats));
			addGui(labelData);
			JProgressBar barData = dataStats.getProgressBar();
			barData.addMouseListener(new MouseListener() {
				@Override
				public void mouseClicked(MouseEvent e) {
					JumpToUtil.displayDashBoardTab(1);
				}

				@Override
				public void mousePressed(MouseEvent e) {
				}

				@Override
				public void mouseReleased(MouseEvent e) {
				}

				@Override
				public void mouseEntered(MouseEvent e) {
					// setCursor resolves to the enclosing view, not the bar, so the hand cursor
					// applies to the whole view; the bar shows it only while it has no cursor of
					// its own.
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}

				@Override
				public void mouseExited(MouseEvent e) {
					setCursor(Cursor.getDefaultCursor());
				}
			});
			addGui(barData, new Insets(0, 5, 5, 5));

			JLabel labelResult = new JLabel(Messages.getString("Dashboard.Result")); //$NON-NLS-1$
			DashboardStatistics resultStats = new DashboardStatistics();

			for (Calculation calcul : dashboardModel.getResultSummary().keySet()) {
				// The ratio is compared exactly with 1f: a calculation at 0.999f counts as NOK,
				// and only a full 1.0 counts as OK.
				if (dashboardModel.getResultSummary().get(calcul).getRatio() == 1f) {
					resultStats.addOk();
				} else {
					resultStats.addNok();
				}
			}
			labelResult.setIcon(AbstractDashboardPanel.getIcon(resultStats));
			addGui(labelResult);
			JProgressBar barResult = resultStats.getProgressBar();
			barResult.addMouseListener(new MouseListener() {
				@Override
				public void mouseClicked(MouseEvent e) {
					JumpToUtil.displayDashBoardTab(2);
				}

				@Override
				public void mousePressed(MouseEvent e) {
				}

				@Override
				public void mouseReleased(MouseEvent e) {
				}

				@Override
				public void mouseEntered(MouseEvent e) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}

				@Override
				public void mouseExited(MouseEvent e) {
					setCursor(Cursor.getDefaultCursor());
				}
			});
			addGui(barResult, new Insets(0, 5, 5, 5));

			JLabel labelExigence = new JLabel(Messages.getString("Dashboard.Exigences")); //$NON-NLS-1$
			DashboardStatistics exigenceStats = new DashboardStatistics();
			for (Exigence exigence : dashboardModel.getExigenceSummary().keySet()) {
				if (dashboardModel.getExigenceSummary().get(exigence).getRatio() == 1f) {
					exigenceStats.addOk();
				} else {
					exigenceStats.addNok();
				}
			}

			labelExigence.setIcon(AbstractDashboardPanel.getIcon(exigenceStats));
			addGui(labelExigence);
			JProgressBar barExigence = exigenceStats.getProgressBar();
			barExigence.addMouseListener(new MouseListener() {
				@Override
				public void mouseClicked(MouseEvent e) {
					JumpToUtil.displayDashBoardTab(3);
				}

				@Override
				public void mousePressed(MouseEvent e) {
				}

				@Override
				public void mouseReleased(MouseEvent e) {
				}

				@Override
				public void mouseEntered(MouseEvent e) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}

				@Override
				public void mouseExited(MouseEvent e) {
					setCursor(Cursor.getDefaultCursor());
				}
			});
			addGui(barExigence, new Insets(0, 5, 5, 5));
		}
		// The filler is added last so it takes up the leftover space below the rows.
		addFiller();
		revalidate();
		// The parent is validated as well as this view, so the container lays out again after the
		// children change.
		SwingUtil.invokeAndWait(new Runnable() {

			@Override
			public void run() {
				if (getParent() != null) {
					getParent().validate();
				}
			}
		});
	}
}
