/*
 * Callback contract receiving a single object argument when run.
 */
package com.quasara.peb.ui.swing.action;

public interface ParameterCommand {
	void execute(Object o);
}
