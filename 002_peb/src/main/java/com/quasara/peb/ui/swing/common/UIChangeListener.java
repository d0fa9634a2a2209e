/*
 * Callback telling a listener that the UI inside a given panel has changed.
 */
package com.quasara.peb.ui.swing.common;

import javax.swing.JPanel;

public interface UIChangeListener {
	public void notifyUYIChange(JPanel parent);
}
