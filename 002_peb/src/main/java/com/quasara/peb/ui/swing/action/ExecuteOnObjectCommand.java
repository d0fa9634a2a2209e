/*
 * Adapts the no-argument click execute to a bean-taking variant, passing null.
 */
package com.quasara.peb.ui.swing.action;

import com.quasara.peb.model.action.ClickCommand;

public abstract class ExecuteOnObjectCommand extends ClickCommand {

	@Override
	public final void execute() {
		execute(null);
	}

	public abstract void execute(Object bean);
}
