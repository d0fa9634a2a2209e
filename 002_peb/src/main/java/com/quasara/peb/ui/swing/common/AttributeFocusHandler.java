/*
 * Broadcasts focus events from attribute editors to every registered AttributeFocusListener
 * through one shared instance. Each notify method hands its loop to SwingUtil.runOnAwtThread, so
 * listeners are called on the AWT thread in registration order. Listeners stay registered until
 * clearListeners empties the list.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.util.swing.SwingUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AttributeFocusHandler {

	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static AttributeFocusHandler instance = new AttributeFocusHandler();

	private List<AttributeFocusListener> listeners = new ArrayList<>();

	private AttributeFocusHandler() {
	}

	public static AttributeFocusHandler getInstance() {
		return instance;
	}

	public void notifyFocusChange(GuiAttribute guiAttribute) {
		SwingUtil.runOnAwtThread(() -> 
			{
				for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
					AttributeFocusListener l = (AttributeFocusListener) iterator.next();
					l.notifyFocusChange(guiAttribute);
				}	
			}
		);
	}

	public void notifyFocusChange(String value, String descrition) {
		SwingUtil.runOnAwtThread(() -> 
			{
				for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
					AttributeFocusListener l = (AttributeFocusListener) iterator.next();
					l.notifyFocusChange(value, descrition);
				}
				
			}
		);
	}

	public void notifyChoiceFocusChange(Object attribute) {
		SwingUtil.runOnAwtThread(() -> 
			{
				for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
					AttributeFocusListener l = (AttributeFocusListener) iterator.next();
					l.notifyChoiceFocusChange(attribute);
				}
			}
		);
	}

	public void clearListeners() {
		listeners.clear();
	}

	public void registerAttributeFocusChange(AttributeFocusListener l) {
		// Duplicates are found with List.contains, so a listener that is equal to one already
		// registered is not added again and receives each event once.
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void notifyFocusInTheEditableField(Object object, GuiAttribute attribute) {
		SwingUtil.runOnAwtThread(() -> 
			{
				for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
					AttributeFocusListener l = (AttributeFocusListener) iterator.next();
					l.notifyFocusInTheEditableField(object, attribute);
				}
				
			}
		);
		
	}

	
}
