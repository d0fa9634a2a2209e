/*
 * Single-method callback whose execute may throw any exception.
 */
package com.quasara.peb.ui.swing.common;

public interface CommandExecutor {
	public void execute() throws Exception;
}
