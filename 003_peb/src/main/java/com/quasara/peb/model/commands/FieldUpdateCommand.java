/*
 * Undoable command that sets one bean property of any object through a bean wrapper. It records
 * the property's value at construction so that undo can write it back. Execute and undo both wrap
 * the write in an actions-facade transaction and commit it even when the write throws. Afterwards
 * they notify child observers with the matching attribute constant, or with the plain property
 * name when none matches. The redisplay target is objectToNotify if it is an element, otherwise
 * the object, otherwise the whole project.
 */
package com.quasara.peb.model.commands;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.validation.framework.ExtendedBeanWrapperImpl;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.Messages;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FieldUpdateCommand implements Command {
	private static Logger log = LogManager.getLogger(FieldUpdateCommand.class);

	private String description;

	protected Object currentObject;

	private Object newValue;

	private Object oldValue;

	private Object objectToNotify;

	private String fieldName;

	private ExtendedBeanWrapperImpl wrapper;

	public FieldUpdateCommand(Object obj, String fieldName, Object newValue,
			Object objectToNotify) {
		super();
		description = Messages.getString("Undoable.setAttribute", //$NON-NLS-1$
				new Object[] {
						Messages.getString(obj.getClass().getSimpleName()),
						Messages.getAttribLabel(fieldName), newValue });
		currentObject = obj;
		wrapper = new ExtendedBeanWrapperImpl(obj);
		this.newValue = newValue;
		// A null notify target falls back to the edited object, so objectToNotify is null only
		// when obj is.
		if (objectToNotify != null) {
			this.objectToNotify = objectToNotify;
		} else {
			this.objectToNotify = currentObject;
		}

		// The property name is passed through AttribTools.getUnCapitalizedWord before any wrapper
		// access, and that form is used for every later read, write and notification.
		this.fieldName = AttribTools.getUnCapitalizedWord(fieldName);
		try {

			assert fieldName != null;
			// The old value is read now, not at execute time. Undo therefore restores the value
			// from when the command was built. If this read fails, the error is logged, oldValue
			// stays null, and undo writes null.
			oldValue = wrapper.getPropertyValue(this.fieldName);

		} catch (Exception e) {
			log.error("Exception caught!", e);
		}
	}

	/**
	 * Uses the edited object itself as the notify target.
	 */
	public FieldUpdateCommand(Object obj, String fieldName, Object newValue) {
		this(obj, fieldName, newValue, obj);
	}

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Only AbstractElement instances are sent to the display handler. For any other object, child
	 * observers of the current project are notified instead.
	 */
	protected void notifyObserver() {
		if (objectToNotify != null
				&& objectToNotify instanceof AbstractElement) {
			RequestDisplayHandler.getInstance().requestDisplay(objectToNotify);
		} else if (currentObject != null
				&& currentObject instanceof AbstractElement) {
			RequestDisplayHandler.getInstance().requestDisplay(currentObject);
		} else {
			NotificationsFacade.notifyChildObserver(EnergyStructureModel.getInstance().getProject());
		}
	}

	@Override
	public void execute() {
		try {
			ActionsFacade.instance().startTransaction("start"); //$NON-NLS-1$

			if (newValue == null) {
				wrapper.setPropertyValue(fieldName, null);
			} else {
				wrapper.setPropertyValue(fieldName, newValue);
			}
			ActionsFacade.instance().commitTransaction();
			AttributeChangeHandler.instance().notifyAttributeChangeListener(objectToNotify, fieldName);
			// ElementAttributes.valueOf throws IllegalArgumentException when the property name
			// matches no constant. In that case the overload that takes the plain string is used.
			try {
				IElementAttributes ea = ElementAttributes.valueOf(fieldName);
				NotificationsFacade.notifyChildObserver(currentObject, ea, newValue, null);
			} catch (IllegalArgumentException e) {
				NotificationsFacade.notifyChildObserver(currentObject, fieldName, newValue, null);
			}
		} catch (Exception e) {
			// Commits here as well, so a transaction opened above is closed even when the property
			// write throws.
			ActionsFacade.instance().commitTransaction();
			log.error("Exception caught!", e);
		}
	}

	@Override
	public void undo() {
		try {
			ActionsFacade.instance().startTransaction("start"); //$NON-NLS-1$

			if (oldValue == null) {
				wrapper.setPropertyValue(fieldName, null);
			} else {
				wrapper.setPropertyValue(fieldName, oldValue);
			}
			ActionsFacade.instance().commitTransaction();
			// Unlike execute, undo requests the redisplay itself before notifying child observers.
			notifyObserver();
			try {
				IElementAttributes ea = ElementAttributes.valueOf(fieldName);
				NotificationsFacade.notifyChildObserver(currentObject, ea, oldValue, null);
			} catch (IllegalArgumentException e) {
				NotificationsFacade.notifyChildObserver(currentObject, fieldName, oldValue, null);
			}
		} catch (Exception e) {
			ActionsFacade.instance().commitTransaction();
			log.error("Exception caught!", e);
		}
	}

	/**
	 * Execute requests no redisplay on its own, so redo adds notifyObserver after it.
	 */
	@Override
	public void redo() {
		execute();
		notifyObserver();
	}
}
