/*
 * Shows an integer attribute as a labelled spinner whose bounds come from the attribute's min and
 * max settings, and writes each change back to the bound object. The constructors build the
 * widgets in initialize and then refresh the display from the model. After that, arrow clicks
 * reach stateChanged, which saves the value and refreshes the other attributes. Code changes go
 * through setValue, showValue, showUnset or setUnset, and currentVal records the last value shown
 * or chosen through any of these paths.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;

import java.awt.AWTKeyStroke;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

@SuppressWarnings("serial")
public class SwingGuiSpinnerAttribute extends GuiAttribute<Integer> implements ChangeListener {
	
	protected NumberFormat format; 
	/**
	 * Last value pushed to or read from the spinner; null until one of the show, set or change
	 * methods runs.
	 */
	Integer currentVal = null;
	
	public SwingGuiSpinnerAttribute (Object obj, String param, boolean noUndo) {
		super(obj,param,noUndo);
		initialize();
		setUIForObject();
		repaintObject();
	}
	
	public SwingGuiSpinnerAttribute(Object obj, IElementAttributes attr, boolean noUndo) {
		super(obj, attr, noUndo);
		initialize();
		setUIForObject();
		repaintObject();
	}
	
	private void initialize() {
		format = NumberFormat.getIntegerInstance();
		((JLabel)attributeLabel).setText("?");
		attributeLabel.setMinimumSize(new Dimension(20, 16));
		NumberFormatter formatter = new NumberFormatter(format);
		formatter.setMaximum( 9999999 );
		formatter.setAllowsInvalid(true);
        formatter.setValueClass(Integer.class);
		SpinnerModel spinnerNumberModel;
		if (attr != null) {
			//SpinnerNumberModel(value, minimum, maximum, stepSize) -> StepSize est pour incrémenter/décrémenter avec les flèches
			// An unset value starts at the initial value, as showUnset displays it.
			spinnerNumberModel = new SpinnerNumberModel(getModelValue() != null ? getModelValue() : getInitialValue(),
					getMinimumValue().orElse(null),
					getMaximumValue(),
					Integer.valueOf(1));
		} else {
			// Without attribute metadata there are no bounds: the default model starts at 0 and
			// steps by 1.
			spinnerNumberModel = new SpinnerNumberModel();
		}
        uiComponent = new JSpinner(spinnerNumberModel);
        JSpinner spinner = (JSpinner)uiComponent;
        spinner.addChangeListener(this);
        JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor) spinner.getEditor();
        JFormattedTextField spinnerTextField = defaultEditor.getTextField();
        spinnerTextField.setFont(UIManager.getFont("TextField.font"));
        spinnerTextField.setHorizontalAlignment(JFormattedTextField.CENTER);
        // The text cannot be typed into, so the value changes only through the arrows or the set
        // and show methods, and the arrows stay inside the model's bounds.
        spinnerTextField.setEditable(false);
        Dimension dim = new Dimension(60,25);
		uiComponent.setMinimumSize(dim);
		uiComponent.setPreferredSize(dim);
		uiComponent.setMaximumSize(dim);
		
		setLayout(new GridBagLayout());
		add (attributeLabel,		new GridBagConstraints(0,0,			1,1, 0d,0d,    		WEST, NONE,		labelInsets, 0, 0));
		add (uiComponent,			new GridBagConstraints(1,0,			1,1, 0d,0d,			WEST, HORIZONTAL,fieldInsets, 0, 0));
		add (lblUnit,				new GridBagConstraints(2,0,			1,1, 1D,0d, 		WEST, NONE,		nullInsets, 0, 0));
		add(defValEmptyLabel,								defValconstraints);
		add (icoValLabel,			new GridBagConstraints(5,0,			1,1, 0d,0d,			CENTER,NONE,   nullInsets,   0,0));
		add (pnlNavCmd,	 		new GridBagConstraints(6,0,			1,1, 0,0,			CENTER, VERTICAL,	nullInsets, 0, 0));
		
		// Adds Enter to the forward traversal keys so pressing it moves focus on while Tab keeps
		// working; the set is copied because the one returned cannot be changed in place.
		Set<AWTKeyStroke> keys = uiComponent.getFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS );
		Set<AWTKeyStroke> newKeys = new HashSet<AWTKeyStroke>(keys);
	    newKeys.add(KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0) );
		uiComponent.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newKeys);
		// Hovering reports the spinner's parent, this attribute panel, to the shared focus
		// handler; the cast relies on the spinner being added directly to this panel.
		uiComponent.addMouseListener( new MouseAdapter() {
			public void mouseEntered( MouseEvent e ) {
				AttributeFocusHandler.getInstance().notifyFocusChange((GuiAttribute<?>) SwingGuiSpinnerAttribute.this.uiComponent.getParent());
			}
		} );
	}
	
	private void saveValue() {
		setAttributeValue(object);
	}
	
	/**
	 * Starting value for an unset attribute: the lowest allowed integer, or 0 with no lower bound.
	 * For example, minEq 3 gives 3, an exclusive min of 3 gives 4, and neither gives 0.
	 */
	private Integer getInitialValue() {
		return getMinimumValue().orElse(0);
	}

	/**
	 * A bound equal to Double.MIN_VALUE counts as not set. An exclusive min is checked before an
	 * inclusive one and becomes the next integer: min 5 gives 6, minEq 5 gives 5. intValue
	 * truncates first, so min 5.7 also gives 6.
	 */
	private Optional<Integer> getMinimumValue() {
		if (attr == null) return Optional.empty();
		Integer minimum = null;
		if (attr.getMin().doubleValue() != Double.MIN_VALUE) {
			minimum = attr.getMin().intValue() + 1;
		} else if (attr.getMinEq().doubleValue() != Double.MIN_VALUE) {
			minimum = attr.getMinEq().intValue();
		}
		return Optional.ofNullable(minimum);
	}

	/**
	 * Upper-bound counterpart: exclusive max 10 gives 9, maxEq 10 gives 10, and null leaves the
	 * spinner unbounded above. It reads attr without a null check, so it is only called when an
	 * attribute is present.
	 */
	private Integer getMaximumValue() {
		Integer maximum = null;
		if (attr.getMax().doubleValue() != Double.MIN_VALUE) {
			maximum = attr.getMax().intValue() - 1;
		} else if (attr.getMaxEq().doubleValue() != Double.MIN_VALUE) {
			maximum = attr.getMaxEq().intValue();
		}
		return maximum;
	}
	
	/**
	 * Place la valeur spécifiée à l'endroit adéquate selon le composant.
	 */
	@Override
	public void setValue(Integer val) {
		currentVal = val;
		((JSpinner)uiComponent).setValue(val);
		((JSpinner.DefaultEditor)((JSpinner)uiComponent).getEditor()).getTextField().setValue(val == null ? "" : val.toString());
		// Saves even when the spinner value was unchanged and fired no change event; when it did
		// change, stateChanged has already saved once.
		saveValue();
	}

	/**
	 * Displays the initial value without touching the stored attribute; when called from setUnset
	 * the change listener is detached, otherwise the spinner event would save that value.
	 */
	public void showUnset() {
		Integer initialValue = getInitialValue();
		currentVal = initialValue;
		((JSpinner)uiComponent).setValue(initialValue);
	}

	/**
	 * Only replaces the editor's text, formatted with the integer format; the spinner model keeps
	 * its previous value, so getValue does not return t.
	 */
	public void showValue(Integer t) {
		currentVal = t;
		((JSpinner.DefaultEditor)((JSpinner)uiComponent).getEditor()).getTextField().setText(t == null ? "" : format.format(t));
	}
	
	@Override
	protected void showValueIsReferenceValue() {
		//TODO coloriage
	}

	@Override
	protected void showValueIsUserValue() {
		//TODO coloriage
	}

	@Override
	public Object getDefaultNullValue() {
		// An unset attribute is represented by the same initial value that showUnset displays.
		return getInitialValue();
	}

	public void setUnset() {
		setAttributeValueToNull();
		((JSpinner)uiComponent).removeChangeListener(this);
		try {
			showUnset();
		} finally {
			((JSpinner)uiComponent).addChangeListener(this);
		}
	}

	public Integer getValue() {
		if (((JSpinner)uiComponent).getValue() == null) return null;
		Object oval = ((JSpinner)uiComponent).getValue();
		return (Integer)oval;
	}
	
	public void stateChanged(ChangeEvent evt) {
		// Ignores events from any other source.
		if (evt.getSource() != uiComponent) return;
		currentVal = getValue();
		// Resets the text colour, writes the new value to the object, then refreshes the other
		// attributes so they see it.
		uiComponent.setForeground(PebColor.BLACK_TEXT.getColor());
		saveValue();
		refreshAttributes();
		return;
	}

}
