/*
 * Callback contract for attribute focus events, which AttributeFocusHandler delivers to each
 * registered implementation on the AWT thread.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.ui.swing.component.form.GuiAttribute;

public interface AttributeFocusListener {

	public void notifyFocusChange(GuiAttribute guiAttribute);

	public void notifyFocusChange(String value, String description);

	public void notifyChoiceFocusChange(Object attribute);
	
	public void notifyFocusInTheEditableField(Object object, GuiAttribute attribute);
}
