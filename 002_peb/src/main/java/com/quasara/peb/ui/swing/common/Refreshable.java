/*
 * Contract for UI parts that can redraw their screen on request.
 */
package com.quasara.peb.ui.swing.common;

public interface Refreshable {

	void refreshScreen();

}
