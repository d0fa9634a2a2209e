package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributesExtend;

import java.util.List;

/**
 * Interface implemented by a {@link AbstractElement} that can be duplicated to model the same
 * element several times.
 *
 * @param <T> DO NOT EXTEND FROM ELEMENT AGAIN so that it is obvious the element is for group.<br>
 *            And inner class is used to store duplicates at is cannot be added to a regular list in context.
 * @see ElementGroup
 *
 */
public interface IElementGroup<T extends IElement> extends IElement, IChildObserver {

    public enum UpdateAction {
        INCREMENT, DECREMENT, RECREATE, RECREATE_FOR_GROUP, NO_UPDATE, CLEAR;
    }

    public List<T> getElementsInGroup();

    public void updateDuplicates(UpdateAction action);

    public T getOriginal();

    public default void recreateDuplicates() {
        updateDuplicates(UpdateAction.RECREATE);
    }

    /**
     * getUpdateAction turns the amount into an action before the duplicates are updated.
     */
    public default void updateDuplicates(int amount) {
        updateDuplicates(getUpdateAction(amount));
    }

    @Override
    public default boolean isElementGroup() {
        return true;
    }

    /**
     * AMOUNT_OF_ELEMENTS counts the original too, so 4 gives 3 duplicates. Null, 1 or less gives
     * 0.
     */
    public default int getAmountOfDuplicates() {
        Integer amount = getOriginal().getAttributeValue(ElementAttributesExtend.AMOUNT_OF_ELEMENTS, Integer.class);
        if (amount != null && amount > 1) {
            return amount - 1;
        } else {
            return 0;
        }
    }

    public UpdateAction getUpdateAction(int amount);

    public void clear();
}
