/*
 * Edits a Boolean attribute of an element, using either one GCheckBox or a yes/no pair of radio
 * buttons, as chosen by uiType at construction. The constructors build the layout in initialize
 * and then fill it through setUIForObject and repaintObject with updatingUI set, so item events
 * from that first fill are ignored. User clicks reach itemStateChanged, which writes back through
 * setAttributeValue(object). showValue detaches the listener, so a value shown by code is not
 * written back. In radio mode null is shown as neither button selected; in checkbox mode it is
 * shown as unchecked.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.AWTKeyStroke;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

public class SwingGuiBooleanAttribute extends GuiAttribute<Boolean> implements ItemListener {

	// item events raised while the UI is updated programmatically are ignored
	private boolean updatingUI = false;

	/**
	 * Values for uiType; initialize builds the checkbox layout only for UI_CHECKBOX, and any other
	 * value gets the radio layout.
	 */
	public final static int UI_CHECKBOX = 0;
	public final static int UI_RADIO = 1;

	private int uiType = UI_RADIO;

	private JRadioButton optYes = new JRadioButton();
	private JRadioButton optNo = new JRadioButton();

	/**
	 * Created only in radio mode and null for checkboxes; every use of it sits in a radio-only
	 * branch.
	 */
	private ButtonGroup buttonGroup;

	public SwingGuiBooleanAttribute(Object element, String key, boolean noUndo, int uiType) {
		super(element, key, noUndo);
		// Set before initialize so that no item event fired while the widgets are filled writes to
		// the model.
		this.updatingUI = true;
		this.uiType = uiType;
		initialize();
		setUIForObject();
		repaintObject();
		this.updatingUI = false;
	}

	public SwingGuiBooleanAttribute(Object element, IElementAttributes attr, boolean noUndo, int uiType) {
		super(element, attr, noUndo);
		this.updatingUI = true;
		// Falls back to Boolean when the attribute description left the value class unset.
		if (myClass == null) {
			myClass = Boolean.class;
		}
		this.uiType = uiType;
		initialize();
		setUIForObject();
		repaintObject();
		this.updatingUI = false;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {

		if (uiType == UI_CHECKBOX) {
			uiComponent = new GCheckBox();
			((GCheckBox) uiComponent).addItemListener(this);

			this.setLayout(new GridBagLayout());
			this.add(attributeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, labelInsets, 0, 0));
			this.add(uiComponent, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, -3, 0, 0), 0, 0));

			this.add(icoValLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, nullInsets, 0, 0));
			// cmdDefVal and defValEmptyLabel share defValconstraints, so both go into the same
			// grid cell.
			this.add(cmdDefVal, defValconstraints);
			this.add(defValEmptyLabel, defValconstraints);
			this.add(new JLabel(" "), new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, nullInsets, 0, 0));
			this.add(pnlNavCmd, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, nullInsets, 0, 0));

		} else { // UI_RADIO

			// In radio mode uiComponent is the inner panel that holds both buttons, so the focus
			// and mouse set-up below applies to that panel.
			JPanel pnl = new JPanel(new GridBagLayout());
			uiComponent = pnl;

			setLayout(new GridBagLayout());
			this.add(attributeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, labelInsets, 0, 0));
			this.add(uiComponent, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, nullInsets, 0, 0));

			pnl.add(optYes, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));
			// The names carry the value each button stands for.
			optYes.setName("true");
			optYes.setText(Messages.getString("yes"));
			optYes.addItemListener(this);

			pnl.add(optNo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));
			/* Group the radio buttons. */
			buttonGroup = new javax.swing.ButtonGroup();
			// The group keeps the buttons exclusive, but it also stops the user clearing both;
			// showUnset works around this.
			buttonGroup.add(optYes);
			buttonGroup.add(optNo);

			optNo.setText(Messages.getString("no"));
			optNo.setName("false");
			optNo.addItemListener(this);

			this.add(lblUnit, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
			this.add(defValEmptyLabel, defValconstraints);
			this.add(new JLabel(" "), new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, nullInsets, 0, 0));
			this.add(icoValLabel, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, nullInsets, 0, 0));
			this.add(cmdDefVal, defValconstraints);
			this.add(defValEmptyLabel, defValconstraints);
			this.add(pnlNavCmd, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, nullInsets, 0, 0));
		}

		// Enter also moves the focus forward
		Set<AWTKeyStroke> keys = uiComponent.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		// A copy is needed because getFocusTraversalKeys returns an unmodifiable set.
		Set<AWTKeyStroke> newKeys = new HashSet<>(keys);
		newKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		uiComponent.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newKeys);

		uiComponent.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				GuiAttribute parent = UITools.getParentComponent(uiComponent, GuiAttribute.class);
				AttributeFocusHandler.getInstance().notifyFocusChange(parent);
			}
		});

		// The buttons get their own mouse events rather than the panel's, so each needs its own
		// hover listener to update the focus handler.
		optYes.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				GuiAttribute parent = UITools.getParentComponent(optYes, GuiAttribute.class);
				AttributeFocusHandler.getInstance().notifyFocusChange(parent);
			}
		});

		optNo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				GuiAttribute parent = UITools.getParentComponent(optNo, GuiAttribute.class);
				AttributeFocusHandler.getInstance().notifyFocusChange(parent);
			}
		});
	}

	@Override
	public void showUnsetAndNeeded() {
		showUnset();
		attributeLabel.setForeground(unsetNeededColor);
	}

	@Override
	public void setUnset() {
		// Writes null to the model only for a user action, not during a programmatic refresh.
		if (!updatingUI) {
			setAttributeValueToNull();
		}
		showUnset();
	}

	@Override
	public void showUnset() {
		// Guards the deselection below, so its item events do not write back.
		updatingUI = true;
		if (uiType == UI_CHECKBOX) {
			((GCheckBox) uiComponent).setUnset(true);
		} else {
			// deselect the 2 buttons without unselection
			buttonGroup.remove(optNo);
			buttonGroup.remove(optYes);
			optYes.setSelected(false);
			optNo.setSelected(false);
			// Re-adding the unselected buttons brings back exclusivity for later clicks, while
			// both stay cleared.
			buttonGroup.add(optNo);
			buttonGroup.add(optYes);
		}
		updatingUI = false;
	}

	@Override
	protected void showValueIsReferenceValue() {
		if (uiType == UI_CHECKBOX) {
			((GCheckBox) uiComponent).setIsReference(true);
		} else {
			// When neither button is selected both get the reference colour; otherwise only the
			// selected one does.
			boolean isUnsetRef = !optYes.isSelected() && !optNo.isSelected();
			if (!isUnsetRef) {
				if (optYes.isSelected()) {
					optYes.setForeground(referenceValueColor);
				}
				if (optNo.isSelected()) {
					optNo.setForeground(referenceValueColor);
				}
			} else {
				optYes.setForeground(referenceValueColor);
				optNo.setForeground(referenceValueColor);
			}
		}
	}

	@Override
	protected void showValueIsUserValue() {
	}

	@Override
	public Boolean getValue() {
		if (uiType == UI_CHECKBOX) {
			return ((GCheckBox) uiComponent).isSelected();
		} else {
			// RadioButton
			if (optYes.isSelected()) {
				// In radio mode the result is null when neither button is selected. In checkbox
				// mode the result is never null.
				return Boolean.valueOf(true);
			}
			if (optNo.isSelected()) {
				return Boolean.valueOf(false);
			}
		}
		return null;
	}

	/**
	 * Sets the value displayed by the component
	 */
	@Override
	public void setValue(Boolean val) {
		// setValue keeps the item listener attached, so a change here reaches itemStateChanged
		// unless updatingUI is set. A null value unchecks the checkbox but leaves the radio
		// buttons as they were.
		if (uiType == UI_CHECKBOX) {
			((GCheckBox) uiComponent).setText("");
			((GCheckBox) uiComponent).setSelected(val != null ? val.booleanValue() : false);
		} else {
			// RadioButton
			if (val != null) {
				optYes.setSelected(val.booleanValue());
				optNo.setSelected(!val.booleanValue());
				optYes.setForeground(PebColor.BLACK_TEXT.getColor());
				optNo.setForeground(PebColor.BLACK_TEXT.getColor());
			}
		}
	}

	@Override
	public boolean isReferenceComponentAllowed() {
		return true;
	}

	public void setReference() {
		showValueIsReferenceValue();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {

		if (!updatingUI) {
			if (uiType == UI_CHECKBOX) {
				try {
					// In checkbox mode both check and uncheck events write the value. A
					// ValidationException is printed, and an element notification is sent unless
					// noUndo is set.
					setAttributeValue(object);
				} catch (ValidationException ve) {
					System.err.println(this.getClass().getSimpleName() + " : " + ve.getMessage());
					if (!this.noUndo) {
						NotificationsFacade.getInstance().notify(object);
					}
				}
			} else {
				// Radio mode reacts only to SELECTED events, so the other button's DESELECTED
				// event causes no second write. Resetting both colours removes any reference
				// colour once the user chooses.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (e.getSource() == optYes) {
						optNo.setSelected(!optYes.isSelected());
					} else if (e.getSource() == optNo) {
						optYes.setSelected(!optNo.isSelected());
					}
					optYes.setForeground(PebColor.BLACK_TEXT.getColor());
					optNo.setForeground(PebColor.BLACK_TEXT.getColor());

					setAttributeValue(object);
				}

			}
		}
	}

	/**
	 * Shows the given value without raising item events
	 */
	@Override
	public void showValue(Boolean val) {
		if (uiType == UI_CHECKBOX) {
			((GCheckBox) uiComponent).removeItemListener(this);
			((GCheckBox) uiComponent).setText("");
			((GCheckBox) uiComponent).setSelected(val != null ? val.booleanValue() : false);
			((GCheckBox) uiComponent).addItemListener(this);
		} else {
			// RadioButton
			if (val != null) {
				// Listeners are removed around the selection change, so displaying a value never
				// triggers setAttributeValue.
				optYes.removeItemListener(this);
				optNo.removeItemListener(this);
				optYes.setSelected(val.booleanValue());
				optNo.setSelected(!val.booleanValue());
				optYes.setForeground(PebColor.BLACK_TEXT.getColor());
				optNo.setForeground(PebColor.BLACK_TEXT.getColor());
				optYes.addItemListener(this);
				optNo.addItemListener(this);
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		optYes.setEnabled(enabled);
		optNo.setEnabled(enabled);
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		// When the field is not editable, the buttons are disabled as well, the same as with
		// setEnabled(false).
		optYes.setEnabled(editable);
		optNo.setEnabled(editable);
	}

}
