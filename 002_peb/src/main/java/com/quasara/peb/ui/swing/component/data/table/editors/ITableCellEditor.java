/*
 * Shared behaviour of table cell editors that read and write one field of a row object, where the
 * field is either an element attribute or a property name used with reflective getters and
 * setters. setModelValue and getAttributeModelValue dispatch on that field type. For attributes,
 * they also accept an AbstractElement row or a CheckedValues wrapping one.
 * isValueEditionAuthorized is the gate before a write: it refuses unchanged or invalid values and,
 * when the popup option asks for it, runs its check first and then asks the user. Implementors
 * must supply getFieldName and needsTransaction; the rest are overridable defaults.
 */
package com.quasara.peb.ui.swing.component.data.table.editors;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.ui.swing.common.DefaultExceptionHandler;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.validation.ValidationException;

import java.util.Collections;
import java.util.Objects;
import java.util.function.Function;

import lombok.NonNull;

public interface ITableCellEditor<T> {
    /**
     * Identity by default: the row object itself is the cell value.
     */
    default Function<T, Object> getCellValueAdapter() {
        return t -> t;
    }

    default void executeClickCommand(T selectedObject) {
    }

    /**
     * An IElementAttributes selects attribute access; any other value is used by name with
     * reflective getters and setters.
     */
    Object getFieldName(); // field name or element attribute

    /**
     * The field's string form serves as the setter name, which only the property branch of
     * setModelValue uses.
     */
    default String getSetterField() {
        return getFieldName().toString();
    }

    /**
     * For a CheckedValues row holding an element, the wrapped element is written. Attribute writes
     * under a transaction pass a null encoded value. Property writes without a transaction call
     * the setter with getArguments(value).
     */
    default void setModelValue(Object entity, Object value) {
        Object fieldName = getFieldName();
        if (fieldName instanceof IElementAttributes) {
            IElementAttributes attribute = (IElementAttributes) fieldName;
            if (entity instanceof AbstractElement) {
                if (needsTransaction()) {
                    AttributeAndFieldActions.setAttributeWithTransaction((AbstractElement) entity, attribute, value, null);
                } else {
                    AttributeAndFieldActions.setAttributeWithoutTransaction((AbstractElement) entity, attribute, value);
                }
            } else if (entity instanceof CheckedValues checkedValues
                    && checkedValues.getObject() instanceof AbstractElement checkedElement) {
                if (needsTransaction()) {
                    AttributeAndFieldActions.setAttributeWithTransaction(checkedElement, attribute, value, null);
                } else {
                    AttributeAndFieldActions.setAttributeWithoutTransaction(checkedElement, attribute, value);
                }
            } else {
                // An attribute cannot be written to any other kind of row.
                throw new IllegalArgumentException("Entity must be an AbstractElement or CheckedValues");
            }
        } else {
            if (needsTransaction()) {
                AttributeAndFieldActions.setFieldWithTransaction(entity, getSetterField(), value);

            } else {
                AttribTools.executeSetter(entity, getSetterField(), getArguments(value));
            }
        }
    }

    /**
     * One argument by default, so null becomes a single null argument; override to pass more.
     */
    default Object[] getArguments(Object value) {
        return Collections.singletonList(value).toArray();
    }

    boolean needsTransaction();

    /**
     * Defines more sophisticated editions than simple modification of a value
     * in a confirm dialog ((Action) modal or normal)
     *
     * @param t to define more choice on action to be executed according to the object
     * @return null if simple edition authorized (no popup question)
     */
    default PopupOption getPopupOption(T t) {
        return null;
    }

    /**
     * With old "A", new "B" and no popup option the edit is allowed; equal values, or a new value
     * of "?" or "-", are refused first.
     */
    default boolean isValueEditionAuthorized(T t, Object oldValue, Object newValue) {
        if (Objects.equals(oldValue, newValue) || !isValidValue(newValue)) {
            return false;
        }
        // Test if simple edition is forbidden or requires a modal
        PopupOption popupOption = getPopupOption(t);

        if (popupOption == null) {
            return true;
        }

        // needsPopup decides per value whether to ask the user; without a popup the edit goes
        // ahead.
        if (popupOption.needsPopup(newValue)) {
            // execute test before launching the popup to make sure edition is actually possible
            try {
                // The initial action works as a trial run; a ValidationException is shown to the
                // user and the edit is refused before any popup opens.
                popupOption.getInitialAction().execute(newValue);
            } catch (ValidationException e) {
                DefaultExceptionHandler.displayThrowable(Thread.currentThread(), e);
                return false;
            }
            return showPopup(popupOption);
        } else {
            return true;
        }
    }

    default boolean isValidValue(Object newValue) {
        // Compares by identity, so it matches those exact string instances, such as interned
        // literals, not every equal string.
        return newValue != "?" && newValue != "-";
    }

    default boolean showPopup(PopupOption popupOption) {
        return UITools.askAction(popupOption);
    }

    default boolean needsTransaction(AttributeEditor<?> parentEditor) {
        // A null editor, meaning none encloses the table, also gives a transaction.
        return parentEditor == null || !parentEditor.isNoUndo();
    }

    default Object getAttributeModelValue(@NonNull Object object, Object field) {
        // A null object fails here before any field lookup.
        if (object == null) {
            throw new NullPointerException("object is marked non-null but is null");
        }
        if (field instanceof IElementAttributes) {
            if (object instanceof AbstractElement) {
                // Attribute values are read with the attribute's own Java type, so they compare
                // with combo items of that type.
                return ((AbstractElement) object).getAttributeValue((IElementAttributes) field, ((IElementAttributes) field).getJavaType());
            } else if (object instanceof CheckedValues checkedValues
                    && checkedValues.getObject() instanceof AbstractElement checkedElement) {
                return checkedElement.getAttributeValue((IElementAttributes) field,
                        ((IElementAttributes) field).getJavaType());
            } else {
                throw new IllegalArgumentException("Object must be an AbstractElement or CheckedValues");
            }
        } else {
            return AttribTools.executeGetter(object, (String) field);
        }
    }

}
