/*
 * Factory that builds a Swing component on demand through its one create method.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import javax.swing.JComponent;

public interface JComponentCreator {
    JComponent create();
}
