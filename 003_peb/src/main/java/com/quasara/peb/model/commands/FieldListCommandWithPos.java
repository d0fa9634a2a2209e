package com.quasara.peb.model.commands;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.validation.ValidationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Command for use with methods having an optional integer parameter (to specify the position in the list for
 * insertion). For class or superclass field adder/removerMethods with option must have parameter types: 
 * var + Integer for call with position or var only (same as Command)
 */
public abstract class FieldListCommandWithPos extends FieldListCommand implements Command {
	private static final Logger log = LogManager.getLogger(FieldListCommandWithPos.class);

	/**
	 * Hides the inherited pos; only this field is read here, and the int constructor never leaves
	 * it null.
	 */
	protected Integer pos;

	protected FieldListCommandWithPos(Object obj, String fieldName, Object value, int pos, Object objectToNotify) {
		super(obj, fieldName, value, objectToNotify);
		this.pos = pos;
		// Replaces the adder with the two-argument form; the first parameter may be a supertype
		// of the runtime class of value.
		try {
			Method found = AttribTools.getBestMatchingMethod(cls, AttribTools.getListAdderName(fieldName), value, this.pos);
			if (found != null) {
				adder = found;
			} else {
				log.error("No " + AttribTools.getListAdderName(fieldName) + "(value, Integer) in " + cls);
			}
		} catch (NoSuchMethodException e) {
			log.error(e);
		}
	}


	@Override
	public void execute() {
		try {
			// Only the adder gets the position; the remover always takes the value alone.
			if (currentExecute == adder && pos != null) {
				currentExecute.invoke(currentObject, value, pos);
			} else {
				currentExecute.invoke(currentObject, value);
			}
			NotificationsFacade.notifyChildObserver(currentObject);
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
			// Same rule on undo: if the adder is used to undo, it also gets the position.
			if (currentUndo == adder && pos != null) {
				currentUndo.invoke(currentObject, value, pos);
			} else {
				currentUndo.invoke(currentObject, value);
			}
			NotificationsFacade.notifyChildObserver(currentObject);
			notifyObserver();
		} catch (Exception e) {
			log.error(e);
		}
	}
}
