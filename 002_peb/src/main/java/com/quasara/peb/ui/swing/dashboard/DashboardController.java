package com.quasara.peb.ui.swing.dashboard;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.core.OutsidePEBNode;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.DataManagerObserver;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.notification.RequestDisplayListener;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderListenerAdapter;
import com.quasara.peb.model.project.PebProjectHolderNotifier;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.versionning.ModelVersion;
import com.quasara.peb.ui.swing.common.Controller;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebPerspective;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.swing.SwingUtil;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class owns the full, compact and local views, which share one model. It refreshes them on
 * calculation events, model version changes, project closing, display requests and data manager
 * notifications.
 */
public class DashboardController implements Controller, DataManagerObserver {
	private static final Logger log = LogManager.getLogger(DashboardController.class);

	private DashboardModel dashboardModel;
	private final DashboardView dashboardView;
	private final DashboardCompactView dashboardCompactView;
	private final DashboardLocalView dashboardLocalView;

	private AbstractElement currentNode = null;
	private boolean initialState = true;
	private boolean upToDate = false;
	private JScrollPane scrollLocalView;

	public DashboardController(final DashboardModel dashboardModel) {
		log.debug("constructor DashboardController with model : [{}]", dashboardModel);
		this.dashboardModel = dashboardModel;
		// The views are built before any listener registers, because every handler refreshes them.
		// The compact view reads initialState while it is being built, and the field is already
		// true at that point.
		dashboardCompactView = new DashboardCompactView(this, dashboardModel);
		dashboardView = new DashboardView(this, dashboardModel);
		dashboardLocalView = new DashboardLocalView(this, dashboardModel);
		scrollLocalView = new JScrollPane(dashboardLocalView);
		scrollLocalView.getVerticalScrollBar().setUnitIncrement(GlobalValues.ScrollBarUnitIncrement);
		scrollLocalView.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Each listener registers itself in its own constructor, so no reference to it is kept
		// here.
		new MyCalculEventListener();
		new MyModelVersionObserver();
		new MyPebProjectObserver();
		new MyDisplayObserver();
		DataManager.getInstance().registerDataManagerObserver(this);
	}

	@Override
	public JComponent getUI() {
		return dashboardView;
	}

	/**
	 * Gets the compact view of the dashboard.
	 * 
	 * @return the compact view
	 */
	public JComponent getCompactUI() {
		return dashboardCompactView;
	}

	/**
	 * Gets the local ui.
	 *
	 * @return the local ui
	 */
	public JComponent getLocalUI() {
		return scrollLocalView;
	}

	/**
	 * Checks if is initial state.
	 *
	 * @return true, if is initial state
	 */
	public boolean isInitialState() {
		return initialState;
	}

	/**
	 * Sets the initial state.
	 *
	 * @param initialState the new initial state
	 */
	public void setInitialState(boolean initialState) {
		this.initialState = initialState;
	}

	/**
	 * Refresh all dashboard views.
	 */
	public void refreshView() {
		dashboardModel.computeDataSummary();
		dashboardModel.computeResultSummary();
		dashboardModel.computeExigenceSummary();
		// The validation flag is raised just before the validation summary. It is lowered only
		// inside refreshOnlyDashboardViews, after all three views have redrawn.
		DataManager.getInstance().setValidationInProgress(true);
		dashboardModel.computeValidationSummary();
		refreshOnlyDashboardViews();
	}

	/**
	 * Refresh only dashboard views, without recomputing the summaries.
	 */
	public void refreshOnlyDashboardViews() {
		SwingUtil.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				dashboardView.refreshDisplay();
				dashboardCompactView.refreshDisplay();
				dashboardLocalView.refreshDisplay();
				// A version-only refresh also clears the flag, even when refreshView never raised
				// it.
				DataManager.getInstance().setValidationInProgress(false);
			}
		});
	}

	/**
	 * Select the tab with the specific index.
	 * 
	 * @param index The index of the tab to display
	 */
	public void displayTab(int index) {
		dashboardView.selectTab(index);
	}

	private class MyCalculEventListener implements CalculEventListener {

		private MyCalculEventListener() {
			CalculEventHandler.instance().registerCalculEventListener(this);
		}

		@Override
		public void notifyEvent(int evt) {

			// Only event code 0 is handled. It ends the initial state and marks the views up to
			// date before everything is recomputed.
			if (evt == CALCUL_ENDED) {
				initialState = false;
				changeStatus(true);
				refreshView();
			}

		}
	}

	/**
	 * this observer is allocated to monitor the dashboard synchronicity. If code
	 * is calculating the model version is changing !! So, we have to update the
	 * display to manage the dashboard synchronicity.
	 */
	private class MyModelVersionObserver implements ModelObserver<ModelVersion> {

		/**
		 * This starts at 0, so the first differing version after a calculation always counts as a
		 * change.
		 */
		private long currentVersion;

		private MyModelVersionObserver() {
			// register modelObserver for ModelVersion
			NotificationsFacade.getInstance().addObserver(this, ModelVersion.class);
		}

		/**
		 * Manage an update of the model.
		 */
		@Override
		public void updateObject(ModelVersion subject) {
			// The views redraw on every version notification. The stale marker is set only while
			// status is up to date and the version really differs. After that it stays stale until
			// the next code-0 calculation event.
			refreshOnlyDashboardViews();
			if (upToDate) {
				if (subject.getVersion() != currentVersion) {
					currentVersion = subject.getVersion();
					changeStatus(false);
				}
			}
		}
	}

	/**
	 * Change the status of the up to date display.
	 * 
	 * @param newStatus
	 */
	private void changeStatus(boolean newStatus) {
		upToDate = newStatus;
		dashboardView.setInfoUpToDate(newStatus);
		dashboardCompactView.setInfoUpToDate(newStatus);
		dashboardLocalView.setInfoUpToDate(newStatus);
	}

	private class MyPebProjectObserver extends PebProjectHolderListenerAdapter {

		private MyPebProjectObserver() {
			PebProjectHolderNotifier.getInstance().addPebProjectHolderEnergeticListener(this);
		}

		@Override
		public void notifyPostLoading(PebProjectHolder projectHolder) throws PebProjectHolderException {
			// nothing to do
		}

		@Override
		public void notifyPostClosing(PebProjectHolder projectHolder) throws PebProjectHolderException {
			// Closing a project restores the initial state, so the compact view falls back to its
			// placeholder.
			initialState = true;
			changeStatus(false);
		}
	}

	/**
	 * Handles a display request for an
	 * {@link com.quasara.peb.model.core.AbstractElement}: refreshes the local
	 * dashboard and determines the node selected by the user.
	 */
	private class MyDisplayObserver implements RequestDisplayListener<AbstractElement> {

		private MyDisplayObserver() {
			RequestDisplayHandler.getInstance().registerRequestDisplayListener(this);
		}

		@Override
		public void requestDisplay(final AbstractElement ae, final EditorContext... contexts) {
			log.debug("Request display of abstractElement : [{}]", ae);

			// Refresh local dashboard
			log.debug("Refresh local dashboard");
			dashboardLocalView.display(ae);

			// determine selected branch by user
			log.debug("determine subtree node selected by user");
			// The node is chosen in this order: the element itself if it is a structural type,
			// else the enclosing FunctionalZone, then UnProtectedVolume, then Project of the first
			// context. It stays null when there is no usable first context.
			currentNode = null;
			if ((ae instanceof Project) || (ae instanceof Building) || (ae instanceof OutsidePEBNode)
					|| (ae instanceof OutsidePEBEntity) || (ae instanceof ProtectedVolume) || (ae instanceof VolumeK)
					|| (ae instanceof UnProtectedVolume) || (ae instanceof FunctionalZone)) {
				log.debug("taking the abstractElement itself as currentNode");
				currentNode = ae;
			} else if ((contexts.length > 0) && (contexts[0] != null)) {
				log.debug("taking the functionalZone as currentNode");
				currentNode = (AbstractElement) contexts[0].getContextParent(FunctionalZone.class);
			}
			if ((currentNode == null) && (contexts.length > 0) && (contexts[0] != null)) {
				log.debug("taking the unprotectedVolume as currentNode");
				currentNode = (AbstractElement) contexts[0].getContextParent(UnProtectedVolume.class);
			}
			if ((currentNode == null) && (contexts.length > 0) && (contexts[0] != null)) {
				log.debug("Still no object, display project data as currentNode");
				currentNode = (AbstractElement) contexts[0].getContextParent(Project.class);
			}

			// The local view always redraws, but the main view redraws only in the dashboard
			// perspective.
			if (GuiContext.instance().getMainFrame().getCurrentPerspective() == PebPerspective.DashBoard) {
				log.debug("dashboard perspective, so refreshing the dashboard");
				dashboardView.refreshDisplay();
			}
		}
	}

	/**
	 * Checks whether an abstractElement is covered by the current node.
	 * 
	 * @param ae the abstractElement to consider
	 * @return true if the abstractElement is included in the subtree selected by
	 *         the user
	 */
	public boolean isCoveredByCurrentNode(AbstractElement ae) {
		log.debug("checking that abstractElement : [{}] is included in the subtree selected by the user : [{}]", ae,
				currentNode);
		if (currentNode == null) {
			log.error("Problem with dashboard : currentNode == null !");
			return false;
		}
		// An element is covered when it is the same instance, or when either side reports
		// non-empty contexts for the other. That covers both ancestors and descendants of the
		// node.
		return (currentNode == ae) || ((currentNode.getContexts(ae) != null) && !currentNode.getContexts(ae).isEmpty())
				|| ((ae.getContexts(currentNode) != null) && !ae.getContexts(currentNode).isEmpty());
	}

	/**
	 * Checks if is project node selected.
	 *
	 * @return true, if is project node selected
	 */
	public boolean isProjectNodeSelected() {
		return currentNode instanceof Project;
	}

	/**
	 * Checks if is building node selected.
	 *
	 * @return true, if is building node selected
	 */
	public boolean isBuildingNodeSelected() {
		return currentNode instanceof Building;
	}

	/**
	 * Gets the dashboard local view.
	 *
	 * @return the dashboard local view
	 */
	public DashboardLocalView getDashboardLocalView() {
		return dashboardLocalView;
	}

	@Override
	public void notifyObserver() {
		refreshView();
	}
}
