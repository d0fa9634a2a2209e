/*
 * Base for commands working under a parent element that subclasses set. notifyObserver notifies
 * observers of the model's current project and requests a redisplay of parent. Redo only reruns
 * execute and sends no notification.
 */
package com.quasara.peb.model.commands;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;

public abstract class VolumeCommand implements Command {
	private String description;
	protected AbstractElement parent;
	/**
	 * Fetched once when the command is built; the project is read from it each time notifyObserver
	 * runs.
	 */
	EnergyStructureModel model = EnergyStructureModel.getInstance();

	public VolumeCommand(String cmdDesc) {
		description = cmdDesc;
	}

	@Override
	public String getDescription() {
		return description;
	}

	protected void notifyObserver() {
		NotificationsFacade.getInstance().notify(
				model.getProject());
		RequestDisplayHandler.getInstance().requestDisplay(parent);
	}

	@Override
	public void redo() {
		execute();
	}
}
