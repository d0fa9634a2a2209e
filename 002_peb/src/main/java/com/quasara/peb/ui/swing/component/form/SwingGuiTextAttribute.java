/*
 * Edits a string attribute in a formatted text field, optionally held to an input mask, and saves
 * edits to the bound object as they are committed. Each constructor runs initialize to build the
 * layout and lets setUIForObject fill the field. Only then does it register propertyChange on the
 * field's "value" property, so that first fill is not saved back. A committed edit fires the
 * "value" event, whether it comes from Enter, a loss of focus or code; propertyChange drops the
 * event when nothing changed and otherwise saves the new string.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.ui.swing.common.Constants;

import java.awt.AWTKeyStroke;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.MaskFormatter;

@SuppressWarnings("serial")
public class SwingGuiTextAttribute extends SwingGuiLimitedCharAttribute implements PropertyChangeListener	{
	
	public SwingGuiTextAttribute (Object obj, String param, boolean noUndo) {
		super(obj,param,noUndo);
		initialize(getDefaultFormatter());
		setUIForObject();
		uiComponent.addPropertyChangeListener("value",this);
	}
	
	public SwingGuiTextAttribute (Object object, String param, boolean noUndo, String format) {
		super(object, param, noUndo);
		JFormattedTextField.AbstractFormatter formatter;
		try {
			// A mask that cannot be parsed falls back to the plain formatter; unfilled mask
			// positions show 'X'.
			formatter = new MaskFormatter(format);
			((MaskFormatter)formatter).setPlaceholderCharacter('X');
		} catch (ParseException e) {
			formatter = getDefaultFormatter();
		}
		initialize(formatter);
		setUIForObject();
		uiComponent.addPropertyChangeListener("value",this);
	}
	
	@Override
	public void setUnset() {
		setAttributeValueToNull();
		// Clears the shown text after the attribute itself has been set to null.
		showUnset();
	}
	
	@Override
	public void showUnset() {
		((JFormattedTextField)uiComponent).setText(null);
	}

	private static final DefaultFormatter getDefaultFormatter() {
		DefaultFormatter formatter = new DefaultFormatter();
		// Insert mode rather than overwrite, so typing pushes the existing characters to the
		// right.
		formatter.setOverwriteMode(false);
		return formatter;
	}
	
	public SwingGuiTextAttribute(Object obj, IElementAttributes attr, boolean noUndo) {
		super(obj, attr, noUndo);
		initialize(getDefaultFormatter());
		setUIForObject();
		uiComponent.addPropertyChangeListener("value",this);
	}
	
	/**
	 * This constructor registers the "value" listener, so propertyChange saves edits made in
	 * this field.
	 */
	public SwingGuiTextAttribute (Object obj, String param, String labelKey, boolean noUndo) {
		super(obj,param,noUndo);
		this.labelKey = labelKey;
		initialize(getDefaultFormatter());
		setUIForObject();
		uiComponent.addPropertyChangeListener("value",this);
	}
	
	private void initialize(JFormattedTextField.AbstractFormatter formatter) {
		// The length limit comes from the attribute for the current element when metadata is
		// present, otherwise from a shared text constant.
		if (isElementAttributes) {
			maxLength = attr.getMaxLength((AbstractElement)object);
		} else {
			maxLength = Constants.MAX_LENGTH_TEXT;
		}
		((JLabel)attributeLabel).setText("?");
		attributeLabel.setMinimumSize(new Dimension(30, 16));
		JFormattedTextField tmp = new JFormattedTextField(formatter);
		// On focus loss a valid text is committed to the value, which fires the "value" event and
		// so saves the edit.
		tmp.setFocusLostBehavior(JFormattedTextField.COMMIT);
		uiComponent = tmp;
		uiComponent.setPreferredSize(new Dimension(20,22));
		setLayout(new GridBagLayout());
		setSize(new Dimension(248,30));
		add (attributeLabel,	new GridBagConstraints(0,0,	1,1, 0d,0d,	 WEST,	HORIZONTAL, labelInsets, 0, 0));
		add (uiComponent,		new GridBagConstraints(1,0,	1,1, 1d,0d,	 CENTER,HORIZONTAL, fieldInsets, 0, 0));
		add (lblUnit,			new GridBagConstraints(2,0,	1,1, 0d,0d,	 WEST,	NONE,	nullInsets, 0, 0));
		add (defValEmptyLabel,									defValconstraints);
		add (cmdDefVal,											defValconstraints);
		add (icoValLabel,		new GridBagConstraints(4,0,1,1, 0d,0d, 		 WEST,	NONE,	nullInsets, 0, 0));
		add(pnlNavCmd,		new GridBagConstraints(5,0,1,1,0d,0d,	CENTER,BOTH,	nullInsets,0,0));
		
		// Enter joins the forward traversal keys, so it moves focus on and, through the commit on
		// focus loss, saves.
		Set<AWTKeyStroke> keys = uiComponent.getFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS );
		Set<AWTKeyStroke> newKeys = new HashSet<AWTKeyStroke>(keys);
	    newKeys.add(KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0) );
		uiComponent.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newKeys);
		// Hovering reports this panel, the field's parent, to the shared focus handler.
		uiComponent.addMouseListener( new MouseAdapter() {
			public void mouseEntered( MouseEvent e ) {
				AttributeFocusHandler.getInstance().notifyFocusChange((GuiAttribute<?>) SwingGuiTextAttribute.this.uiComponent.getParent());
			}
		} );
		
	}
	
	/**
	 * Marks the label with the "needed" colour and empties the field.
	 */
	public void showUnsetAndNeeded() {
		attributeLabel.setForeground(unsetNeededColor);
		((JFormattedTextField)uiComponent).setText("");
	}

	@Override
	protected void showValueIsReferenceValue() {
		uiComponent.setForeground(referenceValueColor);
	}
	
	@Override
	protected void showValueIsUserValue() {
		uiComponent.setForeground(userValueColor);
	}
	
	
	public void propertyChange(PropertyChangeEvent e) {
		// Filters in order: another source or property, a null-to-null change, a value that is the
		// same object getValue returns, and a value equal to the stored model value; only what
		// passes is saved.
		if (e.getSource() != uiComponent ) return;
		if (!Objects.equals(e.getPropertyName(), "value")) return;
		if (e.getOldValue() == null && e.getNewValue() == null ) return;
		if (getValue() == e.getNewValue()) return;
		if (e.getNewValue().equals(getModelValue())) return;
		// The String cast relies on the formatter producing strings.
		uiComponent.setForeground(PebColor.BLACK_TEXT.getColor());
		saveValue((String)e.getNewValue());
	}
	
	@Override
	public boolean isSafeToGetValueFromWorker() {
		//A chaque appui du bouton la valeur est enregistrée dans ce PropertyChangeListener
		//Il faut donc renvoyer la valeur du modèle de données et non le contenu du JFormattedTextField
		return false;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
	  super.setEnabled(enabled);
	  if (!enabled) {
		  // A disabled field takes the panel background and an enabled one the look-and-feel text
		  // field background, so the two states look different.
		  uiComponent.setBackground(UIManager.getColor("Panel.background"));
	  } else {
		  uiComponent.setBackground(UIManager.getColor("TextField.background"));
	  }
	}

	@Override
	public boolean isReferenceComponentAllowed() {
		return true;
	}

}
