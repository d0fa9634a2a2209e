/*
 * Combo editor for one fixed element attribute whose choices come from the attribute itself: its
 * option list when it is discrete, or TRUE and FALSE for a Boolean not shown as a check box.
 */
package com.quasara.peb.ui.swing.component.data.table.editors;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;

import lombok.NonNull;

public class DefaultAttributeComboBoxCellEditor<T extends AbstractElement>
        extends ComboBoxCellEditor<T> {

    private final IElementAttributes attribute;

    public DefaultAttributeComboBoxCellEditor(@NonNull IElementAttributes attribute) {
        this.attribute = attribute;
    }

    public DefaultAttributeComboBoxCellEditor(@NonNull IElementAttributes attribute,
            boolean enabled) {
        this.attribute = attribute;
        // The flag only greys out attribute items in the list.
        setEnabled(enabled);
    }

    @Override
    public Object getFieldName() {
        return attribute;
    }

    /**
     * Called whenever editing starts, so an attribute outside both cases fails at that point; a
     * Boolean gives {TRUE, FALSE}, which the parent renderer shows as YES and NO.
     */
    @Override
    public Object[] getChoiceValues(T object) {
        if (attribute.isDiscrete()) {
            return attribute.getOptions(attribute.getJavaType()).toArray();
        } else if (attribute.getJavaType() == Boolean.class && !attribute.isCheckBox()) {
            return new Boolean[] { Boolean.TRUE, Boolean.FALSE };
        } else {
            throw new IllegalArgumentException("The used attribute " + attribute
                    + " does not allow to automatically set the values of the combobox, use ComboBoxCellEditor instead.");
        }
    }

}
