/*
 * Holds the settings for a confirmation or warning popup tied to a value change: message, title,
 * icon kind, the values that call for it, a command and a default value. Each shorter constructor
 * fills in defaults and ends in the six-argument one. needsPopup combines the value filter with
 * the overridable shouldShowPopup hook, and getOptionType maps the icon kind to a JOptionPane
 * message type.
 */
package com.quasara.peb.ui.swing.component.overlay;

import com.quasara.peb.ui.swing.action.ParameterCommand;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.ArrayTools;
import com.quasara.peb.util.Messages;

import javax.swing.JOptionPane;

public class PopupOption {

	/**
	 * Shared no-op command used whenever no click command is given, so getInitialAction never
	 * returns null.
	 */
	private static final ParameterCommand nullCommand = new ParameterCommand(){
		@Override
		public void execute(Object parameter) {}
	};
	
    public enum PopupIconType {
        WARNING, CONFIRMATION
    }

    private String popupMessage;

    private String popupTitle;

    private PopupIconType typeIconPopup;

    private Object[] valuesRequiringPopup;
    
    private ParameterCommand clickCommand;
    
    private Object defaultValue;
    
    public PopupOption(String popupMessage) {
        // The title defaults to the localized confirmation text and the icon to CONFIRMATION.
        this(popupMessage, Messages.getString("confirmation"), PopupIconType.CONFIRMATION);
    }
    
    public PopupOption(String popupMessage, String popupTitle) {
    	this(popupMessage, popupTitle, PopupIconType.CONFIRMATION);
    }
    
    public PopupOption(String popupMessage, String popupTitle, PopupIconType typeIconPopup) {
    	this(popupMessage, popupTitle, typeIconPopup, null);
    }
    
    public PopupOption(String popupMessage, String popupTitle, PopupIconType typeIconPopup, Object[] valuesRequiringPopup) {
        this(popupMessage, popupTitle, typeIconPopup, valuesRequiringPopup, null);
    }
    
    public PopupOption(String popupMessage, String popupTitle, PopupIconType typeIconPopup, Object[] valuesRequiringPopup, ParameterCommand clickCommand) {
    	this(popupMessage, popupTitle, typeIconPopup, valuesRequiringPopup, clickCommand, null);
    }
    
    public PopupOption(String popupMessage, String popupTitle, PopupIconType typeIconPopup, Object[] valuesRequiringPopup, ParameterCommand clickCommand, Object defaultValue) {
        this.popupMessage = popupMessage;
        this.popupTitle = popupTitle;
        this.typeIconPopup = typeIconPopup;
        this.valuesRequiringPopup = valuesRequiringPopup;
        this.clickCommand = clickCommand;
        this.defaultValue = defaultValue;
        
        if (clickCommand == null) {
        	this.clickCommand = nullCommand;
        }
    }

	public ParameterCommand getInitialAction() {
		return clickCommand; 
	}
	
	public Object getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Ignores the value and returns the yes/no options; a subclass can override this to vary the
	 * options per value.
	 */
	public String[] getPopupOptionType(Object newValue) {
        return UITools.YES_NO_OPTIONS;
    }
    
    public boolean shouldShowPopup(Object newValue) {
        return true;
    }
    
    /**
     * A null value list means every value qualifies; otherwise the value must be in the list. With
     * values {"A","B"}, "C" gives false without calling shouldShowPopup, while "A" gives whatever
     * shouldShowPopup returns (true by default).
     */
    public final boolean needsPopup(Object newValue) {
        return (getValuesRequiringPopup() == null || ArrayTools.contains(getValuesRequiringPopup(), newValue)) && shouldShowPopup(newValue);
    }

    /**
     * Per-value hook that by default returns the fixed message.
     */
    public String getPopupMessage(Object newValue) {
        return getPopupMessage();
    }

    public String getPopupMessage() {
        return popupMessage;
    }

    public String getPopupTitle() {
        return popupTitle;
    }

    public PopupIconType getTypeIconPopup() {
        return typeIconPopup;
    }
    
    public int getOptionType() {
    	// A null icon type throws NullPointerException at this switch; CONFIRMATION shares the
    	// default branch and maps to INFORMATION_MESSAGE.
    	switch (typeIconPopup) {
		case WARNING:
			return JOptionPane.WARNING_MESSAGE;
		case CONFIRMATION:
		default:
            return JOptionPane.INFORMATION_MESSAGE;
		}
    }

    public Object[] getValuesRequiringPopup() {
        return valuesRequiringPopup;
    }

}
