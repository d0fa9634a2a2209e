/*
 * Base for commands acting on one element that subclasses store in currentElement. notifyObserver
 * notifies observers of the whole current project and then requests a redisplay of the element.
 * Redo reruns execute and requests only the redisplay, without the project notification.
 */
package com.quasara.peb.model.commands;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;

public abstract class SimpleAbstractElementCommand implements Command {
	protected String description;
	protected AbstractElement currentElement;

	protected SimpleAbstractElementCommand() {
		// The no-argument constructor uses this fixed key as the description; the other
		// constructor takes the caller's text.
		description = "volume_command"; //$NON-NLS-1$
	}

	public SimpleAbstractElementCommand(String cmdDesc) {
		description = cmdDesc;
	}

	@Override
	public String getDescription() {
		return description;
	}

	protected void notifyObserver() {
		NotificationsFacade.getInstance().notify(
				EnergyStructureModel.getInstance().getProject());
		RequestDisplayHandler.getInstance().requestDisplay(currentElement);
	}

	@Override
	public void redo() {
		execute();
		RequestDisplayHandler.getInstance().requestDisplay(currentElement);
	}
}
