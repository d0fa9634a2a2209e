/*
 * Base for undoable commands that add a value to, or remove it from, a list-valued field of any
 * object, calling the field's adder and remover by reflection. Constructors look these methods up
 * and build a localized description. Subclasses choose which method execute and undo run by
 * setting currentExecute and currentUndo. Execute then refreshes the editor context and sends
 * change notifications, and redo and undo also request a redisplay.
 */
package com.quasara.peb.model.commands;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class FieldListCommand implements Command {
	private static final Logger log = LogManager
			.getLogger(FieldListCommand.class);

	private final String fieldName;
	protected String description;

	protected Object currentObject;

	protected Method adder;

	protected Method remover;

	/**
	 * Not assigned here; execute and undo invoke whichever methods a subclass stores in these two
	 * fields.
	 */
	protected Method currentExecute;
	protected Method currentUndo;

	protected Class cls;
	protected Object value;
	protected Integer pos;

	protected Object objectToNotify;

	/**
	 * Finds the adder and remover from fieldName and the runtime type of value. A
	 * NoSuchMethodException is only logged, and the rest of the try block is skipped, so
	 * description stays null.
	 */
	protected FieldListCommand(Object obj, String fieldName, Object value,
			Object objectToNotify) {
		super();
		currentObject = obj;
		this.fieldName = fieldName;
		this.value = value;
		this.objectToNotify = objectToNotify;
		cls = obj.getClass();
		try {
			adder = AttribTools.getListAdderMethod(cls, fieldName, value);
			remover = AttribTools.getListRemoverMethod(cls, fieldName, value);
			description = Messages.getString("Undoable.setAttribute", //$NON-NLS-1$
					new Object[] {
							Messages.getString(obj.getClass().getSimpleName()),
							Messages.getAttribLabel(fieldName), value });
		} catch (NoSuchMethodException e) {
			log.error(e);
		}
	}

	/**
	 * Same as the other constructor, except the adder and remover are the best match for the given
	 * method names and the value's type. fieldName is still used for the description and the
	 * notifications.
	 */
	protected FieldListCommand(Object obj, String fieldName,
			String addFieldMethodName, String removeFieldMethodName,
			Object value, Object objectToNotify) {
		super();
		currentObject = obj;
		this.fieldName = fieldName;
		this.value = value;
		this.objectToNotify = objectToNotify;
		cls = obj.getClass();
		try {
			adder = AttribTools
					.getBestMatchingMethod(cls, addFieldMethodName, value);
			remover = AttribTools.getBestMatchingMethod(cls,
					removeFieldMethodName, value);
			description = Messages.getString("Undoable.setAttribute", //$NON-NLS-1$
					new Object[] {
							Messages.getString(obj.getClass().getSimpleName()),
							Messages.getAttribLabel(fieldName), value });
		} catch (NoSuchMethodException e) {
			log.error(e);
		}
	}

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Redraws objectToNotify when one was given, otherwise the list's owner.
	 */
	protected void notifyObserver() {
		if (objectToNotify != null) {
			RequestDisplayHandler.getInstance().requestDisplay(objectToNotify);
		} else {
			RequestDisplayHandler.getInstance().requestDisplay(currentObject);
		}
	}

	@Override
	public void execute() {
		try {
			currentExecute.invoke(currentObject, value);

			EditorContextHandler.refreshContext();

			NotificationsFacade.notifyChildObserver(currentObject, fieldName, value, null);
			AttributeChangeHandler.instance().notifyAttributeChangeListener(objectToNotify, null);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof ValidationException) {
				throw (ValidationException) e.getCause();
			}
		} catch (Exception e) {
			log.error(e);
		}
	}

	@Override
	public void undo() {
		try {
			currentUndo.invoke(currentObject, value);
			NotificationsFacade.notifyChildObserver(currentObject);
			notifyObserver();
		} catch (Exception e) {
			log.error(e);
		}
	}

	@Override
	public void redo() {
		execute();
		notifyObserver();
	}
	
	/**
	 * Always false. Execute already calls EditorContextHandler.refreshContext itself.
	 */
	@Override
	public boolean needsContextUpdate() {
		return false;
	}
}
