/*
 * Keeps an original element together with a list of copies made by a Duplicator and matches the
 * list's size to a requested element count. getUpdateAction turns a count into an action, and
 * updateDuplicates applies it (add one, remove the last, rebuild or clear) inside ActionsFacade
 * transactions. It then refreshes the editor context and calls the executeAfterUpdateAction hook.
 * Subclasses attach and detach copies in the model through integrateDuplicateInModel and
 * removeDuplicateFromModel, which do nothing here. A child change to AMOUNT_OF_ELEMENTS resizes
 * the group; other changes rebuild the copies unless they are delegated to the original.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.copy.Duplicator;
import com.quasara.peb.model.services.copy.DuplicatorFactory;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.util.GlobalValues;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lombok.NonNull;

public abstract class AbstractElementGroup<T extends AbstractElement> extends AbstractElement implements IElementGroup<T> {
	/**
	 * Copies only, never the original. getElementsInGroup returns this live list.
	 */
	protected LinkedList<T> duplicatedElements = new LinkedList<>();
	protected T original;
	public AbstractElementGroup(T original) {
		super();
		this.original = original;
	}
	@Override
	public List<T> getElementsInGroup() {
		return duplicatedElements;
	}

	@Override
	public T getOriginal() {
		return original;
	}

	@Override
	public void updateDuplicates(UpdateAction updateAction) {
		// Stays null except for INCREMENT and DECREMENT, and is then handed to
		// executeAfterUpdateAction.
		T duplicate = null;
		switch(updateAction) {
		case INCREMENT:
			duplicate = addDuplicate();
			break;
		case DECREMENT:
			duplicate = removeDuplicate();
			break;
		case RECREATE_FOR_GROUP:
			recreateAllDuplicates();
		case RECREATE:
			recreateAllDuplicates();
			break;
		case CLEAR:
			clear();
		default:
			break;
	
		}
		
		// Runs after every action, including NO_UPDATE.
		EditorContextHandler.refreshContext();
		executeAfterUpdateAction(updateAction, duplicate);
		if(GlobalValues.isDebug)
			NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject()); 
	}
	
	protected void executeAfterUpdateAction(UpdateAction updateAction, T duplicate) {
		
	}
	
	public void integrateDuplicateInModel(@NonNull T copy) {
	}

	protected void removeDuplicateFromModel(@NonNull T duplicate) {
	}
	
	protected boolean removeFromGroup(T element) {
		return duplicatedElements.remove(element);
	}
	
	protected boolean addElementInGroup(@NonNull T element) {
		return duplicatedElements.add(element);
	}
	
	
	@Override
	public UpdateAction getUpdateAction(int amountofElements) {
		// The original counts as one element, so a count of n needs n-1 copies. With n=4: two
		// copies gives diff 1, INCREMENT; four copies gives diff -3, RECREATE.
		int requiredDuplicates = amountofElements -1;
		int size = getElementsInGroup().size();
		int diff = requiredDuplicates - size; 
		switch(diff) {
		case -1:
			return UpdateAction.DECREMENT;
		case 0:
			return UpdateAction.NO_UPDATE;
		case 1:
			return UpdateAction.INCREMENT;
		default:
			break;
		
		}
		return UpdateAction.RECREATE;
	}
	
	
	@Override
	public void clear() {
		// Copies are detached from the model first, and only then is the list emptied.
		removeAllDuplicatesFromModel();
		duplicatedElements.clear();
	}
	
	
	@Override
	public Object doOperation(Operation operation, Object... params) {
		// The operation runs on this group first, and its result is passed along to every copy.
		Object ret = super.doOperation(operation, params);
		doOperationOnCollection(operation, ret, duplicatedElements);
		return ret;
	}
	
	@Override
	public void notifyChildChanged(AbstractElement element, IElementAttributes key, Object value, Source source) {
		if (key == ElementAttributesExtend.AMOUNT_OF_ELEMENTS) {
			// The cast assumes the new amount arrives as an Integer.
			updateDuplicates((int) value);
		} else if (!isDelegatedToOriginalOnGroupedElement(element, key)) {
			recreateDuplicates();
		}
	} 
	
	@Override
	public void notifyChildChanged(AbstractElement element, String field, Object value, Source source) {
		if (!isDelegatedToOriginalOnGroupedElement(element, field)) {
			recreateDuplicates();
		}
	}


	
	protected boolean isDelegatedToOriginalOnGroupedElement(AbstractElement abstractElement, IElementAttributes key) {
		// In the base class any non-null key counts as delegated, so only a null key triggers a
		// rebuild.
		if (key == null)
			return false;
		return true;
	}
	
	protected boolean isDelegatedToOriginalOnGroupedElement(AbstractElement abstractElement, String field) {
		// In the base class every named-field change rebuilds the copies.
		return false;
	}

	
	
	@SuppressWarnings("unchecked")
	private T getNewDuplicate() {
		// The Duplicator is looked up by the original's runtime class and this group.
		Duplicator<T> duplicator = DuplicatorFactory.getDuplicator((Class<T>) getOriginal().getClass(), this);
		return duplicator.getCopy(original);

	}
	
	private void recreateAllDuplicates() {
		try {
			ActionsFacade.instance().startTransaction("remove a duplicate");
			// The count is read before clear empties the list, then that many fresh copies are
			// made.
			int amountOfDuplicates = getAmountOfDuplicates();
			clear();
			for (int i = 0; i < amountOfDuplicates; i++)
				addDuplicate();
		} finally {
			ActionsFacade.instance().commitTransaction();
		}
	}
	
	private T addDuplicate() {
		try {
			ActionsFacade.instance().startTransaction("add a duplicate");
			T copy = getNewDuplicate();
			// A null copy is returned but never integrated or added to the group.
			if (copy != null) {
				integrateDuplicateInModel(copy);
				addElementInGroup(copy);
			}
			return copy;
		} finally {
			ActionsFacade.instance().commitTransaction();
		}
	}
	@SuppressWarnings("unchecked")
	private T removeDuplicate() {
		try {
			ActionsFacade.instance().startTransaction("remove a duplicate");
			// removeLast throws NoSuchElementException when the group has no copies.
			T removedDuplicate = duplicatedElements.removeLast();
			removeDuplicateFromModel(removedDuplicate);
			return removedDuplicate;
		} finally {
			ActionsFacade.instance().commitTransaction();
		}

	}

	private void removeAllDuplicatesFromModel() {
		// Iterates a snapshot, so overrides of removeDuplicateFromModel may change the group list.
		for(T duplicateToBeRemoved: new ArrayList<>(getElementsInGroup()))
			removeDuplicateFromModel(duplicateToBeRemoved);
	}

}
