/*
 * Binds one attribute of a model object to a single-choice Swing control and keeps the two in
 * sync. The value comes either from an element attribute of an AbstractElement, with options from
 * the attribute or a supplied list, or from a bean property read through a reflective getter, with
 * options from a supplied list or the getter's enum constants. Each constructor builds the control
 * in initialize(), fills it and shows the model value in setUIForObject(), and only then registers
 * listeners. User selections reach the model through itemStateChanged or valueChanged and
 * setAttributeValue, while the shared updatingUI flag keeps selections made by code from being
 * written back.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.util.ArrayTools;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

/**
 * Acts as its own ItemListener (combo box and radio buttons) and ListSelectionListener (list), so
 * every user selection passes through itemStateChanged or valueChanged.
 */
public class SwingGuiChoiceAttribute extends GuiAttribute<Object>
		implements IGuiChoiceAttribute<Object>, ItemListener, ListSelectionListener {
	private static final Logger log = LogManager.getLogger(SwingGuiChoiceAttribute.class);

	/**
	 * Values for listUIType; in DEFAULT_CHOICE_UI, initialize() builds a list once the option
	 * count exceeds MAX_COMBOBOX_ITEM.
	 */
	public static final short DEFAULT_CHOICE_UI = 0;
	public static final short COMBOBOX_CHOICE_UI = 1;
	public static final short LIST_CHOICE_UI = 2;
	public static final short RADIO_CHOICE_UI = 3;

	/**
	 * Option count above which DEFAULT_CHOICE_UI switches to a scrolling list: 9 options give a
	 * list, 8 do not.
	 */
	private static final int MAX_COMBOBOX_ITEM = 8;

	/**
	 * Guard flag: while true, setUnset does not write null and the listeners ignore events, so
	 * selection changes made by code stay display-only. It is set during construction,
	 * setUIForObject, showUnset, setPossibleValues and each write that a user selection triggers.
	 */
	private boolean updatingUI = false;
	private short listUIType = COMBOBOX_CHOICE_UI;
	// the attribute values to use as possible values instead of getOptions(...)
	private Object[] values = null;
	private GButtonGroup buttonGroup = null;// for Radio Button ListUI
	private TitledBorder titledBorder; // for Choice Radio
	/**
	 * Only stored here and returned by isLabelled().
	 */
	private boolean labelizationEnabled = true;

	/**
	 * When true, setUIForObject shows a bean property value even if it is not among values; when
	 * false, such a value is reset to null in the model.
	 */
	private boolean dynamic = false;

	/**
	 * Optional mappers from a choice value to an icon name, display text, message key and tooltip.
	 * Text and tooltip fall back to interface defaults on first use; icon and label key stay null
	 * when not given.
	 */
	private Function<Object, String> choiceValueIcon;
	private Function<Object, String> choiceValueText;
	private Function<Object, String> choiceLabelKey;
	private Function<Object, String> choiceValueToolTipText;

	/**
	 * Delegates with no label key, values or mappers, and dynamic set to false.
	 */
	@Deprecated
	public SwingGuiChoiceAttribute(Object object, String fieldName, boolean noUndo) {
		this(object, fieldName, null, noUndo, null, false, null, null, null, null);
	}

	/**
	 * Delegates with no label key, values or mappers.
	 */
	@Deprecated
	public SwingGuiChoiceAttribute(Object object, IElementAttributes attribute, boolean noUndo) {
		this(object, attribute, null, noUndo, null, null, null, null, null);
	}

	/**
	 * Constructor for a bean property named fieldName. The fields must be set before initialize()
	 * and setUIForObject() read them, and listeners are added last so that filling and selecting
	 * during setup trigger no model write.
	 */
	public SwingGuiChoiceAttribute(Object object, String fieldName, String labelKey, boolean noUndo,
			List<?> values, boolean dynamic, Function<Object, String> choiceValueText,
			Function<Object, String> choiceValueToolTipText, Function<Object, String> choiceLabelKey,
			Function<Object, String> choiceValueIcon) {

		super(object, fieldName, noUndo);

		this.dynamic = dynamic;

		if (log.isDebugEnabled())
			log.debug("GuiChoiceAttribute Object={},Field={}", object.getClass().getName(), fieldName);

		// setUnset checks this flag, so nothing is written to the model while the control is being
		// set up.
		updatingUI = true;

		if (labelKey != null)
			this.labelKey = labelKey;

		this.listUIType = ((listUIType >= 0) && (listUIType < 4)) ? listUIType : COMBOBOX_CHOICE_UI;
		if (values != null) {
			// An empty supplied list gives the combo box a single notSet entry, e.g. an empty list
			// becomes {notSet}.
			if ((listUIType == COMBOBOX_CHOICE_UI) && values.isEmpty()) {
				this.values = new Object[] { GComboBox.notSet };
			} else {
				this.values = values.toArray();
			}
		}

		if (choiceValueText != null)
			this.choiceValueText = choiceValueText;
		if (choiceLabelKey != null)
			this.choiceLabelKey = choiceLabelKey;
		if (choiceValueToolTipText != null)
			this.choiceValueToolTipText = choiceValueToolTipText;
		if (choiceValueIcon != null)
			this.choiceValueIcon = choiceValueIcon;

		initialize();
		setUIForObject();
		repaintObject();

		updatingUI = false;

		// Registered after the first fill so that the initial selection is not taken as a user
		// choice.
		addListeners();
	}

	/**
	 * Constructor for an element attribute. It follows the same setup order as the field-name
	 * constructor, but an empty values list stays an empty array and dynamic stays false.
	 */
	public SwingGuiChoiceAttribute(Object object, IElementAttributes attribute, String labelKey, boolean noUndo,
			List<?> values, Function<Object, String> choiceValueText, Function<Object, String> choiceValueToolTipText,
			Function<Object, String> choiceLabelKey, Function<Object, String> choiceValueIcon) {

		super(object, attribute, noUndo);

		if (log.isDebugEnabled())
			log.debug("GuiChoiceAttribute Object={},Attribute={}", object.getClass().getName(), attributeName);

		updatingUI = true;

		if (values != null)
			this.values = values.toArray();
		if (labelKey != null)
			this.labelKey = labelKey;
		if (choiceValueText != null)
			this.choiceValueText = choiceValueText;
		if (choiceLabelKey != null)
			this.choiceLabelKey = choiceLabelKey;
		if (choiceValueToolTipText != null)
			this.choiceValueToolTipText = choiceValueToolTipText;
		if (choiceValueIcon != null)
			this.choiceValueIcon = choiceValueIcon;

		this.listUIType = ((listUIType >= 0) && (listUIType < 4)) ? listUIType : COMBOBOX_CHOICE_UI;

		initialize();
		setUIForObject();
		repaintObject();

		updatingUI = false;

		addListeners();
	}

	/**
	 * Método para asignar el render de la lista. Este método funciona únicamente
	 * si el tipo de lista del componente es COMBOBOX_CHOICE_UI o LIST_CHOICE_UI,
	 * en caso contrario no se ejecuta ninguna acción
	 */
	public void setListRenderer(ListCellRenderer renderer) {
		if (listUIType == COMBOBOX_CHOICE_UI)
			((GComboBox) uiComponent).setRenderer(renderer);
		else if (listUIType == LIST_CHOICE_UI)
			((JList) uiComponent).setCellRenderer(renderer);
	}

	/**
	 * Combo box: item events go to itemStateChanged, and a click moves the attribute focus to this
	 * field when it is editable. List: selection events go to valueChanged. Radio buttons get this
	 * listener one by one in addElement.
	 */
	private void addListeners() {
		if (listUIType == COMBOBOX_CHOICE_UI) {
			((GComboBox) uiComponent).addItemListener(this);

			quickEditMouseListener = new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// pasar el foco a este campo, pero si se puede editar
					if (isEditable()) {
						// attributeLabel is added to this panel in initialize(), so its parent is
						// this field.
						AttributeFocusHandler.getInstance().notifyFocusInTheEditableField(object,
								(GuiAttribute<?>) attributeLabel.getParent());
					}
				}
			};
			((GComboBox) uiComponent).addMouseListener(quickEditMouseListener);
		} else if (listUIType == LIST_CHOICE_UI) {
			((JList) uiComponent).addListSelectionListener(this);
		}
	}

	@SuppressWarnings("unchecked")
	private void initialize() {
		Object[] enumValues = null;
		int nbItems = 0;
		GridBagConstraints gbcInfoLbl = null;

		// Element attributes count getOptions(). Bean properties count enum constants, or 0 when
		// the getter does not return an enum.
		if (isElementAttributes)
			nbItems = attr.getOptions().size();
		else {
			enumValues = getEnumPossibleValue();
			nbItems = enumValues != null ? enumValues.length : 0;
		}

		setLayout(new GridBagLayout());

		// List layout: the label and small widgets sit in row 0, and the scroll pane holding the
		// list spans five columns in row 1. Example: DEFAULT mode with 12 options takes this
		// branch.
		if ((listUIType == LIST_CHOICE_UI) || ((listUIType == DEFAULT_CHOICE_UI) && (nbItems > MAX_COMBOBOX_ITEM))) {
			@SuppressWarnings("rawtypes")
			JList list = new JList(new DefaultListModel());
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.setCellRenderer(new ComboBoxRenderer());
			uiComponent = list;

			uiComponent.setMinimumSize(new Dimension(40, 30));

			add(attributeLabel,
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, WEST, NONE, labelInsets, 0, 0));
			add(lblUnit, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, CENTER, NONE, nullInsets, 0, 0));
			add(icoValLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, CENTER, NONE, nullInsets, 0, 0));
			add(cmdDefVal, defValconstraints);
			add(defValEmptyLabel, defValconstraints);
			gbcInfoLbl = new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, WEST, NONE, nullInsets, 0, 0);
			JScrollPane scroll = new JScrollPane(uiComponent);
			// A minimum height of 100 keeps several rows visible when the form is squeezed.
			scroll.setMinimumSize(new Dimension(0, 100));
			add(scroll, new GridBagConstraints(0, 1, 5, 1, 1.0, 0.0, CENTER, BOTH, labelInsets, 0, 0));
			add(pnlNavCmd, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, CENTER, BOTH, nullInsets, 0, 0));
		} else {
			// The combo layout keeps everything on row 0; only the combo box has horizontal
			// weight, so it takes the spare width.
			if (listUIType == COMBOBOX_CHOICE_UI) {
				uiComponent = new GComboBox(new DefaultComboBoxModel());

				uiComponent.setMinimumSize(new Dimension(40, 22));

				((GComboBox) uiComponent).setRenderer(new ComboBoxRenderer());
				add(attributeLabel,
						new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, WEST, NONE, labelInsets, 0, 0));
				add(uiComponent, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, CENTER, HORIZONTAL, fieldInsets,
						0, 0));
				add(lblUnit, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, CENTER, NONE, nullInsets, 0, 0));
				add(icoValLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, WEST, NONE, nullInsets, 0, 0));
				add(cmdDefVal, defValconstraints);
				add(defValEmptyLabel, defValconstraints);
				gbcInfoLbl = new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, WEST, NONE, nullInsets, 0, 0);
				add(pnlNavCmd, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, CENTER, BOTH, nullInsets, 0, 0));
			} else if (listUIType == RADIO_CHOICE_UI) {
				buttonGroup = new GButtonGroup();

				// Radio mode shows the label text as the panel's border title instead of adding
				// attributeLabel; setUIForObject keeps that title in step with the label.
				titledBorder = BorderFactory.createTitledBorder(((JLabel) attributeLabel).getText());
				uiComponent = new JPanel(new FlowLayout());
				uiComponent.setBorder(titledBorder);

				gbcInfoLbl = new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, WEST, NONE, nullInsets, 0, 0);
				add(uiComponent, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, CENTER, HORIZONTAL, fieldInsets,
						0, 0));
				add(lblUnit, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, CENTER, NONE, nullInsets, 0, 0));
				add(icoValLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, WEST, NONE, nullInsets, 0, 0));
				add(cmdDefVal, defValconstraints);
				add(defValEmptyLabel, defValconstraints);
				add(pnlNavCmd, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, CENTER, BOTH, nullInsets, 0, 0));
			}
		}
		initFocusTraversal(uiComponent);
	}

	/**
	 * Adds SwingX auto-completion to the combo box so that typed text selects a matching item; it
	 * does nothing for the other control types.
	 */
	public void addAutoComplete() {
		if (uiComponent instanceof GComboBox) {
			final GComboBox comboBox = (GComboBox) uiComponent;
			AutoCompleteDecorator.decorate(comboBox);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setUIForObject() {
		updatingUI = true;
		tooltiped = false;

		if (log.isDebugEnabled())
			log.debug("setUIForObject Object=" + object.getClass().getName() + ",Field=" + attributeName);

		if (object == null) {
			updatingUI = false;
			throw new ValidationException(
					new ValidationError(object, attr, "cannot_display_null_attribute_group", new Object[] {}));
		}
		((JLabel) attributeLabel).setText(getAttributeLabelWithSuffix());

		String longLabel = Messages.getAttribLongLabel(labelKey);
		// A long label made of a single space counts as none, so no tooltip is set.
		if ((longLabel != null) && (longLabel.compareTo(" ") != 0)) {
			attributeLabel.setToolTipText(longLabel);
		}

		if (titledBorder != null) {
			titledBorder.setTitle(((JLabel) attributeLabel).getText());
		}
		String unit = Messages.getAttribUnit(attributeName);
		// Units that start with a backslash are not shown.
		if ((unit != null) && !unit.isEmpty() && (unit.charAt(0) != '\\'))
			setUnitLabelText(unit);
		((JLabel) attributeLabel).setLabelFor(uiComponent);
		if (isElementAttributes) {
			if (!(object instanceof AbstractElement)) {
				updatingUI = false;
				throw new ValidationException(new ValidationError(object, attr, "object_not_AbstractElement",
						new Object[] { object.getClass().getName() }));
			}
			AbstractElement ae = (AbstractElement) object;
			// Supplied values take precedence over the attribute's own options.
			if (values != null)
				fillListWith(values);
			else
				fillListWith(attr.getOptions(attr.getJavaType()));
			Object val = ae.getAttributeValue(attr, attr.getClass());
			if (val != null) {
				// A value outside a non-empty option set goes through setUnset. Because updatingUI
				// is true here, this only clears the display and writes no null; showValue then
				// runs with the same value.
				if ((getPossibleValues() != null) && (getPossibleValues().length > 0)
						&& !ArrayTools.contains(getPossibleValues(), val))
					setUnset(); // force reset
				showValue(val);
			} else {
				showUnset();
			}

			setReferenceComponents(val);

			if (log.isDebugEnabled())
				log.debug("Object={}, Field={}, Value={}", object.getClass().getName(), attributeName, val);
		} else {
			if (log.isDebugEnabled())
				log.debug("Object={}, Field={}", object.getClass().getName(), attributeName);

			if (attributeName == null) {
				updatingUI = false;
				throw new ValidationException(new ValidationError(object, attr, "attribute_name_is_null",
						new Object[] { object.getClass().getName() }));
			}
			// Bean branch: the current value is read through the reflective getter. Any failure is
			// logged and not rethrown.
			Class<? extends Object> cls = object.getClass();
			try {
				Method getter = AttribTools.getGetter(cls, attributeName, new Class<?>[0]);
				if (getter == null)
					throw new IllegalArgumentException("Cannot find a getter on the object type " + cls.getSimpleName()
							+ " for the type of " + attributeName);
				Class<? extends Enum> enumClass = (Class<? extends Enum>) getter.getReturnType();
				Object val = getter.invoke(object);
				// Enum properties with no supplied values offer every constant of the enum.
				if (enumClass.isEnum() && ((values == null) || (values.length == 0)))
					values = enumClass.getEnumConstants();
				boolean setUnset = false;
				// Non-dynamic fields accept only a non-null value that is found in values. E.g.
				// with values {A,B} and model value C, the model ends up set to null and the
				// control unset.
				if (!dynamic) {
					if ((val == null) || (values == null) || (values.length == 0) || !ArrayTools.contains(values, val))
						setUnset = true;
				}
				if ((values != null) && (values.length > 0)) {
					fillListWith(values);
					if (log.isDebugEnabled())
						log.debug("Object=" + object.getClass().getName() + ", Field=" + attributeName
								+ " POSSIBLE VALUE=" + (values != null ? ArrayTools.toString(values) : null));
				} else if (values != null) {
					clear();
				}
				if (setUnset) {
					// A null model value needs no reset, only the unset display.
					if (val != null) {
						log.error(String.format(
								"Missing Hook to reset value of attribute '%s' for object type '%s' : Force reseting model to null\n\tPossible values=[%s], Model value (before)=%s, GuiAttribute: %s",
								attributeName, cls.getSimpleName(), values != null ? ArrayTools.toString(values) : "",
								val, getLabel()));
						setAttributeValueToNull();
					}
					showUnset();
				} else {
					showValue(val);
					if (log.isDebugEnabled())
						log.debug("Object={}, Field={}, Value={}", object.getClass().getName(), attributeName, val);
				}
			} catch (Exception e) {
				log.error("Exception caught!", e);
			}
		}
		updatingUI = false;
	}

	@Override
	protected void showValueIsReferenceValue() {
		uiComponent.setForeground(referenceValueColor);
	}

	@Override
	protected void showValueIsUserValue() {
		uiComponent.setForeground(userValueColor);
	}

	@Override
	public void showUnsetAndNeeded() {
		attributeLabel.setForeground(unsetNeededColor);
	}

	@Override
	public void setUnset() {
		if (!updatingUI && (getValue() != null)) {
			setAttributeValueToNull();
		}
		showUnset();
	}

	@Override
	public void showUnset() {
		updatingUI = true;
		if (listUIType == COMBOBOX_CHOICE_UI)
			((GComboBox) uiComponent).setUnset(true);
		else if (listUIType == LIST_CHOICE_UI)
			((JList) uiComponent).setSelectedValue(null, false);
		else if (listUIType == RADIO_CHOICE_UI) {
			buttonGroup.clearSelection();
		}
		updatingUI = false;
	}

	/**
	 * Empties the combo or list model. In radio mode it only clears the group selection, and
	 * buttons already in the panel stay.
	 */
	private void clear() {
		if (uiComponent instanceof GComboBox) {
			((DefaultComboBoxModel<?>) ((JComboBox<?>) uiComponent).getModel()).removeAllElements();
		} else if (uiComponent instanceof JList) {
			((DefaultListModel<?>) ((JList<?>) uiComponent).getModel()).removeAllElements();
		} else if (listUIType == RADIO_CHOICE_UI) {
			buttonGroup.clearSelection();
		}
	}

	@Override
	public void showNeeded() {
		attributeLabel.setForeground(neededColor);
		if (listUIType == RADIO_CHOICE_UI) {
			TitledBorder border = (TitledBorder) uiComponent.getBorder();
			border.setTitleColor(neededColor);
		}
	}

	/**
	 * Replaces all entries with the array's items in order; null leaves the control empty.
	 */
	private void fillListWith(Object[] val) {
		clear();
		if (val != null)
			for (Object o : val)
				addElement(o);
	}

	@SuppressWarnings("rawtypes")
	private void fillListWith(Collection values) {
		clear();
		if (values != null)
			for (Object o : values)
				addElement(o);
	}

	@SuppressWarnings("unchecked")
	private void addElement(Object e) {
		if (listUIType == COMBOBOX_CHOICE_UI) {
			((DefaultComboBoxModel<Object>) ((JComboBox<?>) uiComponent).getModel()).addElement(e);
		} else if (listUIType == LIST_CHOICE_UI) {
			((DefaultListModel<Object>) ((JList<?>) uiComponent).getModel()).addElement(e);
		} else if (listUIType == RADIO_CHOICE_UI) {
			JRadioButton opt = new JRadioButton();
			if (isElementAttributes) {
				opt.setToolTipText(Messages.getAttribDesc(((IElementAttributes) e).getName()));
				opt.setText(Messages.getAttribLabel(((IElementAttributes) e).getName()));
			} else {
				opt.setText(e == null ? "" : e.toString());
				opt.setToolTipText(e == null ? "" : Messages.getAttribDesc(e.toString()));
			}
			// The group makes the buttons mutually exclusive, and each button reports to
			// itemStateChanged.
			buttonGroup.add(opt);
			opt.addItemListener(this);
			((JPanel) uiComponent).add(opt);
		}
	}

	@Override
	public void setValue(Object val) {
		if (val != null) {
			if (listUIType == COMBOBOX_CHOICE_UI) {
				((GComboBox) uiComponent).setSelectedItem(val);
			} else if (listUIType == LIST_CHOICE_UI) {
				((JList<?>) uiComponent).setSelectedValue(val, true);
			} else if (listUIType == RADIO_CHOICE_UI) {
			}
		}
	}

	@Override
	public void showValue(Object val) {
		if (val != null) {
			if (listUIType == COMBOBOX_CHOICE_UI) {
				((GComboBox) uiComponent).setSelectedItem(val);
			} else if (listUIType == LIST_CHOICE_UI) {
				((JList<?>) uiComponent).setSelectedValue(val, true);
			} else if (listUIType == RADIO_CHOICE_UI) {
			}
		} else {
			if (listUIType == COMBOBOX_CHOICE_UI) {
				((GComboBox) uiComponent).setUnset(true);
			} else if (listUIType == LIST_CHOICE_UI) {
				((JList<?>) uiComponent).setSelectedValue(val, true);
			} else if (listUIType == RADIO_CHOICE_UI) {
			}
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object[] getEnumPossibleValue() {

		Class<? extends Object> cls = object.getClass();
		try {

			Method getter = AttribTools.getGetter(cls, attributeName, new Class<?>[0]);
			Class<? extends Enum> enumClass = (Class<? extends Enum>) getter.getReturnType();

			if (log.isDebugEnabled())
				log.debug("method=" + getter.getName() + " on " + cls.getName() + " returns  " + enumClass.getName());

			if (!enumClass.isEnum())
				return null;
			return enumClass.getEnumConstants();
		} catch (Exception e) {
			log.error("Exception caught!", e);
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void setPossibleValues(List items) {
		if (items == null)
			setPossibleValues(new Object[0]);
		else
			setPossibleValues(items.toArray());
	}

	@Override
	public void setPossibleValues(Object[] items) {
		updatingUI = true;
		if (items != null)
			values = items;
		else {
			values = new Object[0];
			setAttributeValueToNull();
		}
		setUIForObject();
		updatingUI = false;
	}

	@Override
	public Object getValue() {
		if (listUIType == COMBOBOX_CHOICE_UI)
			return ((GComboBox) uiComponent).getSelectedItem();
		if (listUIType == LIST_CHOICE_UI)
			return ((JList<?>) uiComponent).getSelectedValue();
		if (listUIType == RADIO_CHOICE_UI) {
		}
		return null;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// A separator entry in the combo box is not accepted as a value.
		boolean isSeparator = ((getValue() != null) && (getValue() instanceof ElementAttributesExtend)
				&& (getValue().equals(ElementAttributesExtend.SEPARATOR)));
		if (!isSeparator) {
			// Only a SELECTED event from the user counts, and only when the model holds a
			// different object. The comparison is by identity, so an equal but distinct value is
			// still written.
			if (!updatingUI && (e.getStateChange() == ItemEvent.SELECTED) && (getModelValue() != getValue())) {
				updatingUI = true;

				if (log.isDebugEnabled()) {
					log.debug("Choice value changed for " + attributeName);
				}
				// Drops the notSet flag so the combo box shows the chosen item.
				if (listUIType == COMBOBOX_CHOICE_UI) ((GComboBox)uiComponent).setUnset(false);
				try {
					setAttributeValue(object);
				} finally {
					updatingUI = false;
				}
			}
		} else {
			// Selecting a separator puts the model value back into the combo box and writes it
			// again, so the model keeps its previous value.
			if (!updatingUI && (e.getStateChange() == ItemEvent.SELECTED)) {
				updatingUI = true;
				((GComboBox) uiComponent).setUnset(false);
				showValue(getModelValue());
				try {
					setAttributeValue(object);
				} finally {
					updatingUI = false;
				}
			}
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent lse) {
		try {
			if (!updatingUI && !lse.getValueIsAdjusting()) {
				updatingUI = true;
				setAttributeValue(object);
				updatingUI = false;
			}
		} catch (ValidationException e) {
			log.error("{} : {}", getClass().getSimpleName(), e.getMessage());
			if (!isNoUndo())
				NotificationsFacade.getInstance().notify(object);
		}
	}

	@Override
	public void setLabelizationEnabled(boolean labelizationEnabled) {
		this.labelizationEnabled = labelizationEnabled;
	}

	@Override
	public boolean isLabelled() {
		return labelizationEnabled;
	}

	@Override
	public Object[] getPossibleValues() {
		if (values != null)
			return values;
		if (isElementAttributes) {
			List<?> opts = attr.getOptions(attr.getJavaType());
			if (opts != null)
				return opts.toArray();
		}
		return null;
	}

	/**
	 * Uses the same precedence as getPossibleValues but returns 0 instead of null; e.g. with
	 * values null and three options, it returns 3.
	 */
	public int getPossibleValueCount() {

		if (isElementAttributes) {
			if (values != null)
				return values.length;
			List<?> lst = attr.getOptions(attr.getJavaType());
			if (lst != null)
				return lst.size();
			return 0;
		} else {
			return (values != null) ? values.length : 0;
		}
	}

	@Override
	public Function<Object, String> choiceValueToolTipText() {
		if (choiceValueToolTipText == null)
			choiceValueToolTipText = IGuiChoiceAttribute::getDefaultChoiceValueToolTipText;
		return choiceValueToolTipText;
	}

	@Override
	public Function<Object, String> choiceValueText() {
		if (choiceValueText == null)
			choiceValueText = IGuiChoiceAttribute::getDefaultChoiceValueText;
		return choiceValueText;
	}

	/**
	 * Maps the value to an icon name through choiceValueIcon and loads it with ImgRes; returns
	 * null when no mapper is set.
	 */
	public Icon getChoiceValueIcon(Object cellValue) {
		if (choiceValueIcon != null)
			return ImgRes.getIcon(choiceValueIcon.apply(cellValue));

		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setEnabled(boolean enabled) {

		super.setEnabled(enabled);
		if (!enabled) {
			// enabled=false
			uiComponent.setBackground(this.getBackground());

		} else {
			// enabled=true
			if (listUIType == COMBOBOX_CHOICE_UI)
				uiComponent.setBackground(UIManager.getColor("ComboBox.background"));
			else if (listUIType == LIST_CHOICE_UI)
				uiComponent.setBackground(UIManager.getColor("List.background"));
			else if (listUIType == RADIO_CHOICE_UI) {
			}

		}

	}

	@Override
	public String getToolTipContent() {
		ValueHandler vh = ((AbstractElement) object).getValueHandler(attr);
		StringBuilder sb = new StringBuilder()
				.append(Messages.getString("GuiAttribute.SetDefaultValue"));
		if (vh.getReferenceValue() instanceof IElementAttributes) {
			IElementAttributes refVal = (IElementAttributes) vh.getReferenceValue();
			sb.append(" = ").append(Messages.getAttribLabel(refVal.getName()));
		}
		sb.append(" (").append(vh.getSource().getLabel()).append(")");
		return sb.toString();
	}

	/**
	 * Renderer shared by the combo box and the list. It reconfigures and returns itself for every
	 * cell, except separators, which get a new panel.
	 */
	class ComboBoxRenderer extends BasicComboBoxRenderer {
		@Override
		public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			boolean isSeparator = (value instanceof ElementAttributesExtend)
					&& (value.equals(ElementAttributesExtend.SEPARATOR));

			// separator entries are drawn as a horizontal line
			if (isSeparator) {
				JSeparator jSeparator = new JSeparator(SwingConstants.HORIZONTAL);
				JPanel panel = new JPanel(new GridBagLayout());
				// The right inset of 200 keeps the line short of the cell's right edge.
				panel.add(jSeparator,
						new GridBagConstraints(0, 0, 0, 0, 1.0, 0.0, GridBagConstraints.SOUTH,
								GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 200), 0, 0));
				panel.setBackground(UIManager.getColor("ComboBox.background"));
				return panel;
			}

			// Index -1 is the combo box's closed display cell, so only highlighted rows in the
			// popup or the list announce the focused choice to AttributeFocusHandler.
			if (isSelected && (index >= 0) && (value != null) && (value != GComboBox.notSet)) {
				// A label key from choiceLabelKey takes priority. Otherwise element attributes are
				// passed as they are, roles by their key and other values by their text.
				if ((choiceLabelKey != null) && (choiceLabelKey.apply(value) != null)) {
					String labelKey = choiceLabelKey.apply(value);
					// notify the attribute focus change
					AttributeFocusHandler.getInstance().notifyFocusChange(Messages.getAttribLabel(labelKey),
							Messages.getAttribDesc(labelKey));
				} else if (value instanceof IElementAttributes) {
					AttributeFocusHandler.getInstance().notifyChoiceFocusChange(value);
				} else if (value instanceof Roles) {
					AttributeFocusHandler.getInstance().notifyChoiceFocusChange(((Roles) value).getKey());
				} else {
					AttributeFocusHandler.getInstance().notifyChoiceFocusChange(value.toString());
				}
			}

			// hasFocus() is the renderer's own focus, not the list's.
			setBackground((isSelected || hasFocus()) ? list.getSelectionBackground() : list.getBackground());
			setForeground((isSelected || hasFocus()) ? list.getSelectionForeground() : list.getForeground());
			setFont(list.getFont());

			// Null and notSet both show notSet's text, but the tooltip and icon mappers still
			// receive the raw value, including null.
			if ((value != null) && (value != GComboBox.notSet))
				setText(choiceValueText().apply(value));
			else
				setText(GComboBox.notSet.toString());
			setToolTipText(choiceValueToolTipText().apply(value));
			setIcon(getChoiceValueIcon(value));
			return this;
		}
	}
}
