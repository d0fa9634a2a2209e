package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A component to display a value of any class, with an non-editable JTextField.
 */
public class SwingGuiLabelAttribute extends GuiAttribute<Object> {

	/**
	 * The caller's undo flag is honoured only here. The other constructors pass true.
	 */
	public SwingGuiLabelAttribute(Object obj,String param, boolean noUndo) {
		super(obj,param, noUndo);
		initialize();
		setUIForObject();
		repaintObject();
	}

	/**
     * Constructor that takes an existing IElementAttributes instance as 
     * attribute descriptor.
     * 
     * @param obj object whose attribute is to be displayed
     * @param attr the IElementAttributes of this attribute.
     */
	public SwingGuiLabelAttribute(Object obj,IElementAttributes attr) {
		super(obj,attr, true); // no undo managed here
		initialize();
		setUIForObject();
		repaintObject();
	}

    /**
     * Constructor that takes a key to access an attribute descriptor, and
     * an additional key for fetching the corresponding label from the i18n.
     * 
     * @param obj object whose attribute is to be displayed
     * @param param key of the attribute
     * @param labelKey an additional key used to access the i18n.
     */
	public SwingGuiLabelAttribute(Object obj, String param, String labelKey) {
		// labelKey is replaced after super, so initialize and setUIForObject use the given key.
		super(obj,param,true);
        // Replace default label key by the given one.
		// It is used to access a translation for the label in the i18n
		this.labelKey = labelKey;
		initialize();
		setUIForObject();
		repaintObject();
	}

	@Override
	public void setUnset() {
		setAttributeValueToNull();
		showUnset();
	}

	@Override
	public void showUnset() {
		((JTextField) uiComponent).setText(null);
	}

	/**
	 * Read-only text field. Any value is shown as text and never edited.
	 */
	private void initialize() {
		// composant label
		((JLabel) attributeLabel).setText("?");
		attributeLabel.setMinimumSize(new Dimension(30, 16));
		
	    // primary component
		uiComponent = new JTextField();
		((JTextField) uiComponent).setMargin(new Insets(1, 2, 1, 2));
		((JTextField) uiComponent).setEditable(false);
		uiComponent.setMinimumSize(new Dimension(40, 20));

        // regular layout
        setLayout(new GridBagLayout());
        add(attributeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, WEST, HORIZONTAL, labelInsets, 0, 0));
		// The field takes all extra width (weightx 1.0), so the unit and icons stay at the right.
		add(uiComponent, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, CENTER, HORIZONTAL, fieldInsets, 0, 0));
        add(lblUnit, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, CENTER, NONE, nullInsets, 0, 0));
        add(defValEmptyLabel,defValconstraints);
		add(icoValLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, CENTER, NONE, fieldInsets, 0, 0));
		add(pnlNavCmd,new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, CENTER, BOTH,  nullInsets, 0, 0));
		uiComponent.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				AttributeFocusHandler.getInstance().notifyFocusChange(
						(GuiAttribute<?>) uiComponent.getParent());
			}
		});
	}

	@Override
	public void showUnsetAndNeeded() {
		// The label is coloured and the text emptied. No attribute value is changed.
		attributeLabel.setForeground(unsetNeededColor);
		((JTextField) uiComponent).setText("");
	}

	@Override
	public void setValue(Object o) {

        // The value is only displayed and never saved. An IElementAttributes shows the translated
        // label of its name, and null shows empty text.
        if (o instanceof String) {
            ((JTextField) uiComponent).setText((String)o);
        }
        else if (o instanceof IElementAttributes) {
			((JTextField) uiComponent).setText (
                    Messages.getAttribLabel (((IElementAttributes)o).getName())
                    );
        }
		else if (o != null) {
			((JTextField) uiComponent).setText(o.toString());
		}
		else {
			((JTextField) uiComponent).setText("");
		}
	}

    @Override
    public void showValue(Object o) {
        // Same as setValue, since setValue here never saves.
        this.setValue(o);
    }

	@Override
	protected void showValueIsReferenceValue() {}

	@Override
	protected void showValueIsUserValue() {}

	@Override
	public Object getValue() {
		// The result is always the displayed String, whatever type was set. For example,
		// setValue(42) gives "42".
		return ((JTextField) uiComponent).getText();
	}

}
