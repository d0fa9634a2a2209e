/*
 * Base for commands that hold one target object and a description. Redo reruns the subclass's
 * execute and then requests a redisplay of that object. The display request is skipped when the
 * object is null.
 */
package com.quasara.peb.model.commands;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.notification.RequestDisplayHandler;

public abstract class CommandAndDisplay implements Command {
	private String description;
	protected Object currentElement;

	public CommandAndDisplay(Object element, String desc) {
		description = desc;
		currentElement = element;
	}

	protected void requestDisplay() {
		if (currentElement != null) {
			RequestDisplayHandler.getInstance().requestDisplay(currentElement);
		}
	}

	@Override
	public void redo() {
		execute();
		requestDisplay();
	}

	@Override
	public String getDescription() {
		return description;
	}
}
