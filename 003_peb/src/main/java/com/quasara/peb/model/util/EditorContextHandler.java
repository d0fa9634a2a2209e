/*
 * Keeps the editor context of a project tree current by clearing it and reapplying it across the
 * elements, then recomputing heat flows. Refreshes happen after a project is created or loaded and
 * after an executed command that reports needsContextUpdate, the latter through a listener that
 * the singleton's constructor registers with CommandNotifier when the class initializes. The clear
 * and apply steps run under the EditorContextLocker write lock, so readers waiting on it do not
 * see a half-built context.
 */
package com.quasara.peb.model.util;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.OperationCleanContext;
import com.quasara.peb.model.composite.OperationContext;
import com.quasara.peb.model.composite.OperationHeatFlowSetter;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.CommandNotifier;
import com.quasara.peb.model.notification.ICommandListener;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.util.exception.PebProjectHolderException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EditorContextHandler {

	private static EditorContextHandler instance = new EditorContextHandler();
	private static Logger log = LogManager.getLogger(EditorContextHandler.class);

	/**
	 * Creating the listener is enough, because its own constructor registers it with
	 * CommandNotifier; no reference needs to be kept.
	 */
	private EditorContextHandler() {
		new MyCommandListener();
	}

	public static EditorContextHandler getInstance() {
		return instance;
	}

	/**
	 * A null element does nothing. The lock is released in finally so a failing operation cannot
	 * leave readers blocked, and the heat flow pass runs only after release, outside the lock.
	 */
	public static void refreshContext(IContextHolder element,
			EditorContext editorContext) {
		if (element != null) {
			try {
				EditorContextLocker.startRefreshContext();

				log.debug("Ready to set context starting from {}", element);
				long start = System.currentTimeMillis();
				element.doOperation(new OperationCleanContext());
				element.doOperation(new OperationContext(), editorContext);
				log.debug("Context set in {} ms", System.currentTimeMillis()
						- start);
			} finally {
				EditorContextLocker.endOfRefreshContext();
			}
			long start = System.currentTimeMillis();
			element.doOperation(new OperationHeatFlowSetter());
			log.debug("HeatFlow set in {} ms", System.currentTimeMillis()
					- start);
		}
	}

	public void notifyPostCreation(PebProjectHolder projectHolder)
			throws PebProjectHolderException {
		// Both notifications refresh from the project's energetic data with no editor context; the
		// cast requires that data to be a Project.
		refreshContext((Project) projectHolder.getPebProject()
				.getEnergeticData(), null);
	}

	public void notifyPostLoading(PebProjectHolder projectHolder)
			throws PebProjectHolderException {
		refreshContext((Project) projectHolder.getPebProject()
				.getEnergeticData(), null);
	}

	@SuppressWarnings("unused")
	private class MyCommandListener implements ICommandListener {

		private MyCommandListener() {
			CommandNotifier.getInstance().addListener(this);
		}

		@Override
		public void commandExecuted(Command command) {
			if (command.needsContextUpdate())
				EditorContextHandler.refreshContext(EnergyStructureModel
						.getInstance().getProject(), null);
		}

		@Override
		public void transactionCommited() {
		}
	}

	/**
	 * reapplies the context to the project of the EnergyStructureModel
	 */
	public static void refreshContext() {
		refreshContext(
				EnergyStructureModel.getInstance().getProject(),
				null);
	}
}
