/*
 * Turns changes to model elements' attributes, fields and collections into command objects and
 * hands them to the shared ActionsFacade. Most methods build an anonymous AttributeCommand,
 * FieldListCommand, SimpleCommand or Command whose execute applies the change and whose undo or
 * redo reverses or repeats it. Several wrap addCommand in startTransaction and commitTransaction
 * inside try/finally, so the commit runs even when building the command throws. Attribute changes
 * notify AttributeChangeHandler listeners, and some also notify NotificationsFacade or
 * RequestDisplayHandler. setAttributeWithoutTransaction applies a value directly with no command,
 * and invokeMethod is a reflection helper that logs failures.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.action.SimpleCommand;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.commands.AttributeCommand;
import com.quasara.peb.model.commands.FieldListCommand;
import com.quasara.peb.model.commands.FieldListCommandWithPos;
import com.quasara.peb.model.commands.FieldUpdateCommand;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.util.Messages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttributeAndFieldActions {

	/**
	 * Logger for this class
	 */
	private static final Logger log = LogManager.getLogger(AttributeAndFieldActions.class);
	/**
	 * Label passed to every startTransaction call made in this class; all transactions opened here
	 * share it.
	 */
	private static final String START_TRANSACTION_MESSAGE = "start";
	/**
	 * Application actions
	 */
    protected static ActionsFacade actions=ActionsFacade.instance();

    
//---------------------------------------------------------------------------------------------------------------
	// 												Avec Transaction
//---------------------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------------------------------------
    // Dans AbstractElement

    /**
	 * Set the element revertToDefault command and calls the observer
	 * 
	 * @param e
	 * @param key
	 */
    public static void revertToDefaultWithTransaction(final AbstractElement e, final IElementAttributes key) {
		// The guard skips evaluating the getClass and getName arguments when debug logging is off.
		if (log.isDebugEnabled()) {
			log.debug("Add set revertToDefault command for '{}' of {} ({})", key, e.getClass().getSimpleName(), e.getName());
		}
		// This command is added with no startTransaction or commitTransaction around it;
		// key.needsContextUpdate() is passed to AttributeCommand as its second argument.
		actions.addCommand(new AttributeCommand(Messages.getString("Undoable.revertToDefault", e, key), key.needsContextUpdate()) {
			@Override
			public void execute() {
				// The fields inherited from AttributeCommand are filled when execute runs, not
				// when the command is built, so they hold the handler current at run time.
				vh = e.getValueHandler(key);
				currentElement = e;
				currentKey = key;
		       
		        // revertToDefault returns the previous user value, which is kept in oldUserValue.
		        oldUserValue = vh.revertToDefault();
				
				// Attribute listeners are notified first, then the child observer of the element.
				AttributeChangeHandler.instance().notifyAttributeChangeListener(e, key);

				NotificationsFacade.notifyChildObserver(e);
			}
		});
	}
    

    /**
	 * Set the element attribute command and calls the observer
	 * 
	 * @param element
	 * @param key
	 * @param value
	 * @param encodedValue
	 */    
	public static <T> void setUserAttributeWithTransaction(
			final AbstractElement element, final IElementAttributes key,
			final T value,
			final String encodedValue) {
		
		
		if (log.isDebugEnabled()) {
			log.debug("Add set AttributeValue command for '{}' of {}, ({}) with {}", key, element.getClass()
					.getSimpleName(), element.getName(), value);
		}
		
		// Because commit and notification sit in finally, both run even if building or adding the
		// command throws.
		try {
			ActionsFacade.instance().startTransaction(START_TRANSACTION_MESSAGE);
			
			actions.addCommand(new AttributeCommand(Messages.getString("Undoable.setAttribute",
					element, Messages.getAttribLabel(key.getName()), value), key.needsContextUpdate()) {
						@Override
						public void execute() {
							// vh can be null when the element has no handler for this key yet; the
							// old values are then left unset, and the handler is fetched again
							// after setAttribute.
							vh = element.getValueHandler(key);
							currentElement = element;
							currentKey = key;
							if (vh!=null) {
								oldUserValue = vh.getUserValue();
								oldEncodedValue = vh.getEncodedValue();
				            }
						    // A null value clears the stored value first, and setAttribute is
						    // still called with null afterwards.
						    if (value==null) {
						    	element.clearAttributeValue(key);
						    }
						    
						    element.setAttribute(key, value, encodedValue);
						    if (vh == null) {
				            	vh = element.getValueHandler(key);
				            }
						}
					});
		} finally {
			ActionsFacade.instance().commitTransaction();
			// Listeners are notified once per call here, after the commit and outside the
			// command's execute.
			AttributeChangeHandler.instance().notifyAttributeChangeListener(element, key);
		}
	}    	

	
	/**
	 * Set the element attribute command and calls the observer
	 * 
	 * @param element
	 * @param key
	 * @param value
	 * @param source
	 */
	public static <T> void setAttributeWithTransaction(final AbstractElement element, final IElementAttributes key, final T value, final Source source) {
		actions.addCommand(new AttributeCommand(Messages.getString("Undoable.setAttribute",
				element, Messages.getAttribLabel(key.getName()), value), key.needsContextUpdate()) {
					
			// The clone is taken when the anonymous command is constructed, before execute changes
			// anything, so undo can restore the prior handler; if getValueHandler returns null,
			// construction throws NullPointerException.
			ValueHandler vh = element.getValueHandler(key).clone();
			
			@Override
			public void execute() {
				// deleteAttributeValue always runs before setAttribute, so the new value with its
				// source is written after the old one is removed.
				element.deleteAttributeValue(key);
				element.setAttribute(key, value, source);
				AttributeChangeHandler.instance().notifyAttributeChangeListener(element, key);
			}
			
			@Override
			public void undo() {
				// Undo puts the saved clone back into the attributes holder as a whole instead of
				// setting a value again, then requests a redisplay and notifies listeners.
				element.getAttributesHolder().setValueHandler(vh);
				RequestDisplayHandler.getInstance().requestDisplay(element);
				AttributeChangeHandler.instance().notifyAttributeChangeListener(element, key);
			}
			
			@Override
			public void redo() {
				// Redo reuses execute, so the delete, set and notify steps are identical, followed
				// by a display request.
				execute();
				RequestDisplayHandler.getInstance().requestDisplay(element);
			}
		});
	}
	
    //-------------------------------------------------------------------------------------------------------------------------------
    // Operations sur les attributs
    
  
    /**
     * Set the element attribute command and calls the observer
     * 
     * @param element
     * @param key
     * @param value
     */
    public static <T> void setAttributeWithoutTransaction(final AbstractElement element, final IElementAttributes key, final T value) {
        // Delegates with a null encoded value.
        AttributeAndFieldActions.setAttributeWithoutTransaction(element, key, value, null);
    }

    /**
     * Set the element attribute command and calls the observer
     *
     * @param element
     * @param key
     * @param value
     * @param encodedValue
     */
    public static <T> void setAttributeWithoutTransaction(final AbstractElement element, final IElementAttributes key,
                                                          final T value, final String encodedValue) {
        if (log.isDebugEnabled()) {
            log.debug("Set Attribute Value for '{}' of {} ({}) with {}", key,
                    element.getClass().getSimpleName(), element.getName(), value);
        }
        // With a null value the attribute is cleared, and setAttribute is called with null only
        // when the key has no default value; for example, when key.hasDefaultValue() is true, only
        // clearAttributeValue runs.
        if (value == null) {
            element.clearAttributeValue(key);
            if (!key.hasDefaultValue()) {
                element.setAttribute(key, value, encodedValue);
            } else {
                log.trace("When the key does have a default value we are still not passing by the hook");
            }
        } else {
            element.setAttribute(key, value, encodedValue);
        }

        // Listeners are notified in every branch, and no command is added to the facade.
        AttributeChangeHandler.instance().notifyAttributeChangeListener(element, key);
    }    
    
    

	//-------------------------------------------------------------------------------------------------------------------------------
	// Operations sur les fields
	
	 /**
     * Set the field command and calls the observer
     *
     * @param obj
     * @param fieldName
     * @param newValue
     * @param objectToNotify
     */
    public static <T> void setFieldWithTransaction(final Object obj, final String fieldName, final T newValue, final Object objectToNotify) {
        if (log.isDebugEnabled()) {
            log.debug("Field update command for '{}' of {} ({}) with element {}", fieldName, obj.getClass().getSimpleName(), obj, newValue);
        }
        // startTransaction sits inside try, so commitTransaction runs even if it or addCommand
        // throws.
        try {
			ActionsFacade.instance().startTransaction(START_TRANSACTION_MESSAGE);

			// How FieldUpdateCommand reaches the named field and uses objectToNotify is left to
			// that class.
			actions.addCommand(new FieldUpdateCommand(obj, fieldName, newValue, objectToNotify));
		}
		finally {
			ActionsFacade.instance().commitTransaction();
		}
    }
	

    /**
     * Set the field command and calls the observer
     *
     * @param obj
     * @param fieldName
     * @param newValue
     */
	public static <T> void setFieldWithTransaction(final Object obj, final String fieldName, final T newValue) {
        if (log.isDebugEnabled()) {
            log.debug("Field update command for '{}' of {} ({}) with element {}", fieldName, obj.getClass().getSimpleName(), obj, newValue);
        }
        try {
			ActionsFacade.instance().startTransaction(START_TRANSACTION_MESSAGE);

			// Same as the overload above, but without an object to notify.
			actions.addCommand(new FieldUpdateCommand(obj, fieldName, newValue));
		}
		finally {
			ActionsFacade.instance().commitTransaction();
		}
    }
    
    
    
    /**
     * Add an element to a list / collection field and calls the observer
     * 
     * @param obj
     * @param fieldName
     * @param value
     */
	public static <T> void addValueToCollectionWithTransaction(final Object obj, final String fieldName, final T value, final Object objectToNotify) {
		if (log.isDebugEnabled()) {
			log.debug("Add addition command for collection '{}' of {} ({}) with element {}", fieldName, obj.getClass().getSimpleName(), obj, value);
		}
		try {
			ActionsFacade.instance().startTransaction(START_TRANSACTION_MESSAGE);

			// execute sets the description and picks adder as the action and remover as the undo
			// before delegating, so the same FieldListCommand base serves both addition and
			// removal.
			actions.addCommand(new FieldListCommand(obj, fieldName, value, objectToNotify) {
				@Override
				public void execute() {
					// The description is built when execute runs, from the object, the field label
					// and the value.
					description = Messages.getString("Undoable.addElem", obj, Messages.getAttribLabel(fieldName), value);
					currentExecute = adder;
					currentUndo = remover;
					super.execute();
				}
			});
		}
		finally {
			ActionsFacade.instance().commitTransaction();
		}
	}
    
	
	/**
	 * Remove an element to a list / collection field and calls the observer
	 * 
	 * @param obj
	 * @param fieldName
	 * @param value
	 */
	public static <T> void removeValueFromCollectionByAccessorWithTransaction(final Object obj, final String fieldName, final String addFieldMethodName, final String removeFieldMethodName, final T value, final Object objectToNotify) {
		// The accessor method names go to FieldListCommand; this method opens no transaction and
		// logs nothing, and its execute runs remover with adder as the undo.
		actions.addCommand(new FieldListCommand(obj, fieldName, addFieldMethodName, removeFieldMethodName, value, objectToNotify) {
			@Override
			public void execute() {
				description = Messages.getString("Undoable.removeElem", obj, Messages.getAttribLabel(fieldName), value);
				currentExecute = remover;
				currentUndo = adder;
				super.execute();
			}
		});
	}

    
    
    /**
     * Remove an element to a list / collection field and calls the observer
     * 
     * @param obj
     * @param fieldName
     * @param value
     */
    public static <T> void removeValueToCollectionWithTransaction(final Object obj, final String fieldName, final T value,
                                                      final Object objectToNotify) {
        if (log.isDebugEnabled()) {
            log.debug("Add removal command for collection '{}' of {} ({}) with element {}", fieldName, obj.getClass().getSimpleName(), obj, value);
        }
        // For walls, the position comes from getLayers().indexOf(value) when the command is built,
        // before removal, whatever fieldName is; a value missing from the layers gives -1.
        if (obj instanceof AbstractWall) {
            final AbstractWall abstractWall = (AbstractWall) obj;
            actions.addCommand(new FieldListCommandWithPos(obj, fieldName, value, abstractWall.getLayers().indexOf(value), objectToNotify) {
                @Override
                public void execute() {
                    description = Messages.getString("Undoable.removeElem", obj, Messages.getAttribLabel(fieldName), value);
                    currentExecute = remover;
                    currentUndo = adder;
                    super.execute();
                }
            });
        } else {
            // Other owners use FieldListCommand with no recorded position.
            actions.addCommand(new FieldListCommand(obj, fieldName, value, objectToNotify) {
                @Override
                public void execute() {
                    description = Messages.getString("Undoable.removeElem", obj, Messages.getAttribLabel(fieldName), value);
                    currentExecute = remover;
                    currentUndo = adder;

                    super.execute();
                }
            });
        }
    }




	//-------------------------------------------------------------------------------------------------------------------------------
	// Operations sur les lists
	
	/**
	 * Add an element to a list / collection field and calls the observer
	 * 
	 * @param collection
	 * @param value
	 * @param objectToNotify
	 */
	public static <T> void addValueToCollectionWithTransaction(Collection collection, final T value, final Object objectToNotify) {
		if (log.isDebugEnabled()) {
			log.debug("Add addition command for collection '' of {} ({}) with element {}", collection.getClass().getSimpleName(), collection, value);
		}

		// The raw Collection is assigned to a typed variable as an unchecked conversion that the
		// compiler accepts with a warning.
		final Collection<T> typedCollection = collection;
		
		// execute adds the value and undo removes it with remove(Object), which drops one equal
		// element.
		actions.addCommand(new SimpleCommand(Messages.getString("Undoable.addListElem", value)) {
			@Override
			public void execute() {
				typedCollection.add(value);
			}

			@Override
			public void undo() {
				typedCollection.remove(value);
			}
		});
	
	}	
	
	
	/**
	 * Remove an element to a list / collection field and calls the observer
	 * 
	 * @param collection
	 * @param value
	 * @param objectToNotify
	 */
	public static <T> void removeListValueWithTransaction(Collection collection, final T value, final Object objectToNotify) {
		if (log.isDebugEnabled()) {
			log.debug("Add removal command for collection '' of {} ({}) with element {}", collection.getClass().getSimpleName(), collection, value);
		}

		final Collection<T> typedCollection = collection;
		
		// The reverse of the add command: execute removes one equal element and undo adds the
		// value back.
		actions.addCommand(new SimpleCommand(Messages.getString("Undoable.removeListElem", value)) {
			@Override
			public void execute() {
				typedCollection.remove(value);
			}

			@Override
			public void undo() {
				typedCollection.add(value);	
			}
		});		
			}		
			
	//-------------------------------------------------------------------------------------------------------------------------------
	// Invoque une méthode
		
	/**
	 * Invoke a method on the parent with the given arguments, logging any failure
	 * 
	 * @param parent
	 * @param method
	 * @param childs
	 */
	public static void invokeMethod(final Object parent, final Method method,
			final Object... childs) {

		try {
			// childs is passed as the argument array; failures inside the invoked method arrive
			// wrapped in InvocationTargetException and are logged, not rethrown, while unchecked
			// exceptions such as IllegalArgumentException propagate.
			method.invoke(parent, childs);
		} catch (IllegalAccessException e) {
			log.error("Exception caught", e);
		} catch (InvocationTargetException e) {
			log.error("Exception caught", e);
		}
	}	
	
			
	
	//-------------------------------------------------------------------------------------------------------------------------------
	// Swap d'element dans une liste

	/**
	 * Swap an element in a list / collection field and calls the observer
	 * 
	 * @param listIn
	 * @param element
	 * @param index
	 * @param toDisplay
	 */
	public static <T> void swapElementInListWithTransaction(
			final List<T> listIn, 
			final T element, 
			final int index, 
			final Object toDisplay) {
		
		// The index must be below the list size; a negative index passes this check, and remove
		// then throws IndexOutOfBoundsException.
		if  ( ( listIn != null ) && ( listIn.size() > index )  ) {
		
			// The old element is removed right away, when the command is built, and execute
			// inserts the new one at the same index; for example, [a,b,c] with index 1 and element
			// x becomes [a,c] here and [a,x,c] after execute.
			final T old = listIn.remove(index);
			actions.addCommand(new Command() {	
					@Override
					public void execute() {
						listIn.add(index,element);
						
						EditorContextHandler.refreshContext();
					}

					@Override
					public void undo() {
						// Undo takes out the inserted element and puts old back, so [a,x,c]
						// returns to [a,b,c].
						listIn.remove(index);
						listIn.add(index, old);
						
						EditorContextHandler.refreshContext();
						RequestDisplayHandler.getInstance().requestDisplay(toDisplay);

					}

					@Override
					public void redo() {
						// Redo first removes old again so that execute's insert does not shift the
						// list: [a,b,c] becomes [a,c], then [a,x,c].
						listIn.remove(index);
						execute();

						RequestDisplayHandler.getInstance().requestDisplay(toDisplay);
					}

					@Override
					public String getDescription() {
						// This command returns a null description.
						return null;
					}

			});
		} else {
			// When the guard fails, nothing is changed or recorded and only a debug message is
			// written.
			log.debug("oups, we will be into trouble if we try to swap this collection "+listIn+
					" at that index "+index);
		}
	}
				
}
