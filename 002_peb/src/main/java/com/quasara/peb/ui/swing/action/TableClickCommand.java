/*
 * Routes the plain click to execute(Object) with a null argument.
 */
package com.quasara.peb.ui.swing.action;

import com.quasara.peb.model.action.ClickCommand;

public abstract class TableClickCommand extends ClickCommand {

	public void execute() {
		execute(null);
	}

	public abstract void execute(Object bean);

}
