/*
 * Contract for objects that expose an AWT Component as their user interface.
 */
package com.quasara.peb.ui.swing.common;

import java.awt.Component;

public interface Controller {
  public Component getUI();
}
