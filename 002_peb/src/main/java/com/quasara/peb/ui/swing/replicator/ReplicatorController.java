/*
 * Keeps one eagerly built controller that, on construction, subscribes itself to notifications for
 * Replicator and NullReplicator; every updateObject call then wraps replicator.propagate() in a
 * Runnable passed to UITools.doActionInWorkerAndEdtThread.
 */
package com.quasara.peb.ui.swing.replicator;

import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.ui.swing.common.UITools;

public class ReplicatorController implements ModelObserver<Replicator> {
		
	public static final ReplicatorController instance = new ReplicatorController();
	
	public static ReplicatorController getInstance(){
		return instance;
	}
	
	/**
	 * Private and run once by the static field initialiser, so both subscriptions exist from class
	 * loading onward.
	 */
	private ReplicatorController(){
		NotificationsFacade.getInstance().addObserver(this, Replicator.class);
		NotificationsFacade.getInstance().addObserver(this, NullReplicator.class);
	}

	@Override
	public void updateObject( final Replicator replicator ){
		UITools.doActionInWorkerAndEdtThread(new Runnable() {
			@Override
			public void run() {
				replicator.propagate();
			}
		}, null, true);
	}
}
