/*
 * Base for commands with a fixed placeholder description and no notifications of their own; redo
 * only reruns the subclass's execute.
 */
package com.quasara.peb.model.commands;

import com.quasara.peb.model.action.Command;

public abstract class SystemCommand implements Command {
	protected Object currentElement;

	private String description;

	protected SystemCommand() {
		description = "no_description"; //$NON-NLS-1$
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void redo() {
		execute();
	}
}
