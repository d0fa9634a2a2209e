package com.quasara.peb.ui.swing.common;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.IComboDisplayValueProvider;
import com.quasara.peb.model.core.ICustomTreeLabel;
import com.quasara.peb.util.Messages;

import java.util.List;
import java.util.function.Function;

/**
 * Public interface used to define methods for Gui that use choice attributes.
 * 
 */
public interface IGuiChoiceAttribute<T> extends IGuiAttribute
{
    /**
     * Reference the possible values of the attribute.
     * Those values will be used to create ListComponent.
     *
     * @param values list of possible value as collection of Objects.
     */
    void setPossibleValues(List values);

    /**
     * Reference the possible values of the attribute.
     * Those values will be used to create ListComponent.
     *
     * @param values list of possible value as an array of Objects.
     */
    void setPossibleValues(Object[] values);

    /**
     * Returns an array of all the objects contained in this instance.
     *
     * @return an array of all of the objects in this instance.
     */
    Object[] getPossibleValues();
    
    /**
     * Return default text for choice list value.
     * Try to use default attribute, added to table, enum, or simple cast to string.
     * 
     * @param value the value to process.
     * @return default text for choice list value.
     */
    static String getDefaultChoiceValueText( Object value )
    {
        // Use attribute label.
        if( value instanceof IElementAttributes )
            return Messages.getAttribLabel( ((IElementAttributes)value).getName() );
        
        else if( value != null && value.getClass().isEnum() )
        {
            // Enums are labelled by constant name, so renaming a constant changes its message key.
            // The IElementAttributes check runs first, so an enum that also implements it is
            // labelled through getName instead.
            return Messages.getAttribLabel( ((Enum)value).name() );
        }
        
        else if( value instanceof ICustomTreeLabel )
            return ((ICustomTreeLabel)value).getLabel();
        
        else if( value instanceof IComboDisplayValueProvider )
            return ((IComboDisplayValueProvider)value).getComboDisplayValue();
        
        // Null becomes an empty string, so the returned text is never null. Any other type falls
        // back to toString.
        return value == null ? "" : value.toString();
    }
    
    /**
     * Return default tool tip for choice list value.
     * Try to use default attribute, enum, or simple cast to string.
     * @param value the value to process.
     * @return default tool tip for choice list value.
     */
    static String getDefaultChoiceValueToolTipText( Object value )
    {
        // Use attribute description.
        if( value instanceof IElementAttributes )
            return Messages.getAttribLongLabel( ((IElementAttributes)value).getName() );
        
        else if( value != null && value.getClass().isEnum() )
        {
            // Only attributes and enums get a long label here. ICustomTreeLabel and
            // IComboDisplayValueProvider values are not consulted and fall through to toString.
            return Messages.getAttribLongLabel( ((Enum)value).name() );
        }
        
        // Null gives an empty tool tip rather than null.
        return value == null ? "" : value.toString();
    }
    
    /**
     * Get the current selected value.
     * @return the current value.
     */
    T getValue();
    
    /**
     * Set visibility.
     * @param isVisible 
     */
    void visible( boolean isVisible );
    
    /**
     * Return choice object text to display.
     * @return choice object text to display.
     */
    Function<Object, String> choiceValueText();
    
    /**
     * Set choice object tool tip text to display.
     * @return choice object tool tip text to display.
     */
    Function<Object, String> choiceValueToolTipText();
}
