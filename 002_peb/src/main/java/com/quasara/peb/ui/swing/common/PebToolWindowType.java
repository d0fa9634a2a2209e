/*
 * Names the five kinds of tool window the Swing UI uses.
 */
package com.quasara.peb.ui.swing.common;

public enum PebToolWindowType {
	Energy,
	Help,
	Dashboard,
	Result,
	QuickEdit
}
