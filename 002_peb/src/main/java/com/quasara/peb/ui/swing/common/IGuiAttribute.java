package com.quasara.peb.ui.swing.common;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;

import java.awt.Dimension;

import javax.swing.border.Border;

/**
 * Defines methods used to describe graphical components used in the attribute panel.
 * This interface contains the attribute display methods common to all types.
 */
public interface IGuiAttribute<T>
{

    /**
     * Add a navigation button and its command.
     * @param label
     * @param command 
     */
    void addNavigationCommand( String label, Command command );
    
	/**
     * Show unset value.
     */
    void showUnset();

    /**
     * Change edition status of the attribute.
     *
     * @param isEditable true if attribute is editable, else false.
     */
    void setEnabled(boolean isEditable);

    /**
     * Add a listener to the component.
     *
     * @param listener {@link ValueChangeListener}.
     */
    void addListener(ValueChangeListener listener);
    
    /**
     * Set attribute validation error flag.
     * 
     * @param isVisible if true the validation error is shown, else not shown.
     */
    void setValidationVisible( boolean isVisible );
    
    /**
     * Set popup display option.
     * 
     * @param popupOption {@link PopupOption} display option
     */
    void setPopupOption( PopupOption popupOption );

    /**
     * Set unit visibility.
     *
     * @param isVisible display unit control flag if true,
     *                  else not display unit is set on text field.
     */
    void setUnitVisible(boolean isVisible);

    /**
     * Set revert default button button visibility.
     *
     * @param isVisible display revert to default button if set to default flag is true, else not displayed.
     */
    void setRevertDefaultVisible(boolean isVisible);

    /**
     * Refresh the component according to the referred attribute.
     * For example, the attribute mandatory status is used to set the
     * component background.
     */
    void refreshAttributes();

    /**
     * Define the way the component get data from the component and store
     * it into the attribute value.
     *
     * @return object initialized with data typed by user.
     */
    T getModelValue();

    /**
     * Returns the key associated with the component.
     * @return the key associated with the component.
     */
    String getAttributeName();

    /**
     * Set label visibility.
     *
     * @param isVisible display label control flag if true,
     *                  else does not display unit is set on text field.
     */
    void setLabelVisible( boolean isVisible );

    /**
     * Set the minimum size.
     * @param size the minimum size. 
     */
    void setMinimumSize( Dimension size );
    
    /**
     * Set the preferred size.
     * @param size the preferred size. 
     */
    void setPreferredSize( Dimension size );

    /**
     * Set editable value.
     * @param editable true if the attribute can be edited. False otherwise.
     */
    void setEditable( boolean editable );

    /**
     * Reset value to unset value.
     */
    void setUnset();

    /**
     * Test if this attribute contain error when validation failed.
     * @return true if this attribute contain error when validation failed, otherwise return false.
     */
    boolean hasValidationErrors();
    
    /**
     * Clear all listeners.
     */
    void clearListeners();

    /**
     * Set the label key to display in the label part of the component.
     * @param key the label key.
     */
    void setLabelKey( String key );

    /**
     * Test if this attribute has popup window feature to use.
     * @param isPopupAvailable true if this attribute has popup window feature, otherwise false.
     */
    void setHasWaitingScreen( boolean isPopupAvailable );

    /**
     * Set the attribute component border.
     * @param border The attribute component border. 
     */
    void setBorder( Border border );
    
 
    /**
     * Same signature as Component.isVisible, just as setEnabled, setMinimumSize, setPreferredSize
     * and setBorder above match JComponent methods. A JComponent subclass that implements this
     * interface therefore inherits these methods and does not have to write them. Visibility is
     * read here, but this interface gives no matching setter; IGuiChoiceAttribute adds
     * visible(boolean) for that.
     */
    boolean isVisible();
 
    
}
