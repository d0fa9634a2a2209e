/*
 * Base for undoable commands that change one attribute of an element. Subclasses implement execute
 * and set the element, attribute key, previous user value, its encoded form and the value handler.
 * Undo restores the attribute from these fields, and redo reruns execute. Both then request a
 * redisplay and notify attribute-change listeners.
 */
package com.quasara.peb.model.commands;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;

public abstract class AttributeCommand implements Command {
	protected boolean needsContextUpdate;
	protected String description;

	protected Object oldUserValue;

	protected String oldEncodedValue;
	protected ValueHandler vh;

	protected AbstractElement currentElement;
	protected IElementAttributes currentKey;

	/**
	 * The one-argument constructor leaves needsContextUpdate at Java's default of false, so only
	 * this constructor can turn it on.
	 */
	protected AttributeCommand(String desc, boolean needsContextUpdate) {
		this(desc);
		this.needsContextUpdate = needsContextUpdate;
	}

	protected AttributeCommand(String desc) {
		description = desc;
	}

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * If the element is invisible, its display element is redrawn instead. Listeners receive the
	 * previous user value, which is null when none was recorded.
	 */
	protected void notifyObserver() {
		if (currentElement != null) {
			RequestDisplayHandler.getInstance().requestDisplay(currentElement.isInvisible() ? currentElement.getDisplayElement() : currentElement);
			AttributeChangeHandler.instance().notifyAttributeChangeListener(currentElement, oldUserValue);
		}
	}

	/**
	 * Relies on currentElement, currentKey and, when no old user value was recorded, vh having
	 * been set by the subclass. If no old user value exists, the user value is deleted, and the
	 * handler's reference value and source are written back when there is one. Otherwise only
	 * child observers are told.
	 */
	@Override
	public void undo() {
		if (oldUserValue != null) {
			currentElement.setAttribute(currentKey, oldUserValue, oldEncodedValue);
		} else {
			currentElement.deleteUserValue(currentKey);
			Object refV = vh.getReferenceValue();
			if (refV != null) {
				currentElement.setAttribute(currentKey, refV, vh.getSource());
			} else {
				NotificationsFacade.notifyChildObserver(currentElement);
			}
		}
		notifyObserver();
	}

	@Override
	public void redo() {
		execute();
		notifyObserver();
	}

	@Override
	public boolean needsContextUpdate() {
		return needsContextUpdate;
	}
}
