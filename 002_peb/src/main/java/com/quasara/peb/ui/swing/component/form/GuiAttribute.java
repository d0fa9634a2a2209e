/*
 * Binds one value of a model object to a Swing form row made of a label, an editor component
 * supplied by a subclass, a unit label, a validation icon, a revert button and a navigation panel.
 * The value is reached in one of two modes: as an IElementAttributes of an AbstractElement, or as
 * a plain field read through its getter and written through AttributeAndFieldActions or a bean
 * wrapper. The constructors run init, which builds the sub-components and then calls the subclass
 * hook createUiComponent. setUIForObject reads the model through getModelValue and calls showValue
 * or showUnset. Edits go through setAttributeValue, which checks popup options and the editable
 * flag, writes the value (on a worker thread when needed), then repaints and notifies the
 * value-change listeners. validateData takes the errors from DataManager and sets the validation
 * icon and its tooltip.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.commands.FieldUpdateCommand;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedBeanWrapperImpl;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IFieldError;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.clipboard.TextTransferable;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.ui.swing.common.DefaultExceptionHandler;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IGuiAttribute;
import com.quasara.peb.ui.swing.common.UIService;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.layout.LabeledAttribute;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.ui.swing.component.overlay.JMultiLineToolTip;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AEAttributeEditor;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.RoundingService;
import com.quasara.peb.util.StringTools;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import lombok.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Provides AttributeField attributeLabel Validation icon Help button Reset button
 * 
 * @param <T> Class of the attribute value.
 */
public abstract class GuiAttribute<T> extends BasicForm
                                      implements IGuiAttribute, GuiComponent, ObjectValidator, LabeledAttribute {

	private static final Logger log = LogManager.getLogger(GuiAttribute.class);

	/**
	 * With noUndo true, writes skip the transaction paths, and setReferenceComponents keeps the
	 * revert button hidden.
	 */
	public void setNoUndo(boolean noUndo) {
		this.noUndo = noUndo;
	}

	protected boolean noUndo = false;
	/**
	 * Set by setUnitLabel whenever the given text is non-null; while true, updateUnitProperties no
	 * longer overwrites the unit label with the text from Messages.
	 */
	boolean customLabel = false;
	/**
	 * Never assigned in this class; it is passed as the expected type to
	 * AbstractElement.getAttributeValue in getModelValue and repaintObject.
	 */
	protected Class<T> myClass;

	/**
	 * Every listener here is notified after each write or revert. clearListeners and
	 * clearReferences replace the list with a new empty one instead of emptying it.
	 */
	private List<ValueChangeListener> valueChangeListeners = new ArrayList<>();

	protected JComponent attributeLabel = null;

	/**
	 * Validation Label, showing whether value is valid or not
	 */
	protected JComponent icoValLabel = null;

	/**
	 * The UI Component that is displayed to the user, in combination with its label (attributeLabel)
	 */
	protected JComponent uiComponent = null;

	/**
	 * The object this attribute belongs to
	 */
	protected Object object;

	/**
	 * The name of the attribute, used to find its getter (e.g. theRightAttributeName for getTheRightAttributeName)
	 */
	protected String attributeName;
	/**
	 * Created hidden and not focusable. setReferenceComponents shows it only when the element has
	 * a reference value, and its action listener is rebound on each refresh to revert the
	 * attribute.
	 */
	protected JComponent cmdDefVal;

	/**
	 * Set only by the IElementAttributes constructor, together with isElementAttributes. That flag
	 * then picks the element-attribute path in getModelValue, setAttributeValue, repaintObject and
	 * setAttributeValueToNull. setAttribute changes attr but leaves the flag as it is.
	 */
	protected IElementAttributes attr = null;
	protected boolean isElementAttributes = false;
	protected JPanel toolTip = null;
	/**
	 * Reset to false at the start of each setUIForObject and set true whenever a label tooltip is
	 * assigned, so that updateTooltip never replaces a long-label tooltip with the short label.
	 */
	protected boolean tooltiped = false;
	/**
	 * Key for the Messages lookups of label, long label, description and images. It starts as the
	 * attribute name and is changed by setLabelKey.
	 */
	protected String labelKey;
	protected JComponent lblUnit = null;
	/**
	 * Together with a shared system, this makes doActionWithWaitingScreenIfNeeded run writes on a
	 * worker thread.
	 */
	protected boolean hasWaitingScreen = false;
	protected GuiContext context = GuiContext.instance();
	/**
	 * When false, setAttributeValue returns without writing and the quick-edit click does not
	 * notify the focus handler.
	 */
	protected boolean editable = true;

	/**
	 * Resolved once in init from the attribute name and the object's simple class name; setObject
	 * does not recompute it.
	 */
	private String ref;

	private List<String[]> links;

	protected static final String VALUE_PROPERTY_KEY = "value";

	/**
	 * isActionAuthorized checks popupOption first and then the additional options in list order,
	 * before every write.
	 */
	private PopupOption popupOption;
	private List<PopupOption> additionalPopupOptions = new ArrayList<>();

	protected static final UIService UI_SERVICE = UIService.getInstance();
	protected static final ImgRes imageService = ImgRes.getInstance();

	private static final String NOT_ABSTRACT_ELEMENT_ERROR_CODE = "object_not_AbstractElement";

	private static final String ATTRIBUTE_NAME_NULL_ERROR_CODE = "attribute_name_is_null";

	private static final String NO_VALID_ICON = "noValidIcon";

	/**
	 * These icons are loaded once, when the class is initialised, and are shared by all instances.
	 */
	private static ImageIcon invalidIcon = imageService.getSvgIconDefaultSize(PEBIcon.ATTENTION.getId());
	private static ImageIcon invalidIconBold = ImgRes.getIcon(PEBIcon.ATTENTION_BOLD);
	private static ImageIcon novalidIcon = ImgRes.getIcon(PEBIcon.NO_VALIDATION);

	/**
	 * Label foreground colours: neededColor is used by showNeeded, unsetNeededColor by
	 * showUnsetAndNeeded and userValueColor by showNotNeeded; referenceValueColor is only declared
	 * for subclasses.
	 */
	protected static Color neededColor = PebColor.GREEN_TEXT.getColor();
	protected static Color unsetNeededColor = PebColor.RED_TEXT.getColor();
	protected static Color referenceValueColor = PebColor.BLUE_TEXT.getColor();
	protected static Color userValueColor = PebColor.BLACK_TEXT.getColor();

	protected boolean labelizationEnabled = true;

	/**
	 * Placeholder sized 20x20 in init. setReferenceComponents makes exactly one of this label and
	 * cmdDefVal visible, depending on noUndo and on whether a reference value exists.
	 */
	protected JLabel defValEmptyLabel = new JLabel(" ");
	/**
	 * GridBag cell at column 3, row 0, one cell wide and high, with no weight, centred, no fill
	 * and 2-pixel insets on every side.
	 */
	protected GridBagConstraints defValconstraints =
			new GridBagConstraints(3, 0, 1, 1, 0, 0, CENTER, NONE, new Insets(2, 2, 2, 2), 0,
					0);

	/**
	 * A BorderLayout panel whose buttons go to EAST. It stays hidden unless a navigation command
	 * is added or refreshNavigationCommandButton finds a justification target.
	 */
	protected JComponent pnlNavCmd = null;
    protected ActionListener defValListener;
    protected MouseAdapter helpMouseListener;
	/**
	 * Recreated on each setUIForObject; the previous instance is removed first so that repeated
	 * refreshes do not pile up click handlers on uiComponent.
	 */
	protected MouseAdapter quickEditMouseListener;
	/**
	 * Appended to the label text, for example label "Area" becomes "Area :".
	 */
	static final String PARAM_NAME_SUFFIX = " :";

	/**
	 * Format arguments passed to Messages when building the label; set through
	 * setAttributLabelArgs.
	 */
	private String[] args;

	/**
	 * Holds the negated result of the last validateData call until clearHasValidationErrors resets
	 * it.
	 */
	private boolean hasValidationErrors;

	public GuiAttribute(Object o, IElementAttributes attr) {
		this(o, attr, false);
	}

	/**
	 * attr must be non-null because its name is read in the super call. The component name uses
	 * AbstractElement.getName, or toString for other objects. init runs inside the constructor, so
	 * subclass overrides such as createUiComponent execute before the subclass's own field
	 * initialisers.
	 */
	protected GuiAttribute(Object o, IElementAttributes attr, boolean noUndo) {
		super("GuiAttribute-" + o + "." + attr.getName());
		this.object = o;
		this.isElementAttributes = true;
		this.noUndo = noUndo;
		this.attr = attr;
		this.attributeName = attr.getName();
		this.labelKey = attr.getName();
		this.setName((o instanceof AbstractElement abstractElement ? abstractElement.getName() : o.toString()) + "." + attributeName);
		this.hasWaitingScreen = attr.hasWaitingScreen();
		init();
	}

	/**
	 * Field mode: isElementAttributes stays false and attr stays null. A null parent gives the
	 * name prefix "UnknowObject.", and AbstractElement parents use getDisplayName instead of
	 * getName.
	 */
	protected GuiAttribute(Object parentObject, String fieldName, boolean noUndo) {
		super("GuiAttribute-" + parentObject + "." + fieldName);
		this.object = parentObject;
		this.noUndo = noUndo;
		this.labelKey = fieldName;
		this.attributeName = fieldName;
		if(parentObject != null) {
			this.setName((parentObject instanceof AbstractElement abstractElement ? abstractElement.getDisplayName() : parentObject.toString()) + "." + attributeName);
		} else {
			this.setName("UnknowObject." + attributeName);
		}
		init();
	}

	public GuiAttribute(Object object, String fieldName) {
		this(object, fieldName, false);
	}

	/**
	 * Binds the listener back to this attribute before storing it. The same listener added twice
	 * is stored twice and notified twice.
	 */
	public void addListener(ValueChangeListener valueChangeListener) {
		valueChangeListener.setGuiAttribute(this);
		this.valueChangeListeners.add(valueChangeListener);
	}

	/**
	 * Label state is repainted before the listeners run, so they see the updated row.
	 */
	protected void repaintAndNotifyValueChangeListener() {
		repaintObject();
		notifyValueChangeListeners();
	}

	/**
	 * Null entries in the list are skipped rather than failing the whole notification.
	 */
	protected void notifyValueChangeListeners() {
		if (this.valueChangeListeners == null) {
			return;
		}
		// Iterate over a copy so listeners can be added or removed during notification
		List<ValueChangeListener> tmpValueChangeListeners = new ArrayList<>(this.valueChangeListeners);
		for (ValueChangeListener valueChangeListener : tmpValueChangeListeners) {
			if (valueChangeListener != null) {
				valueChangeListener.somethingChange(this);
			}
		}
	}

	public Class<T> getMyClass() {
		return myClass;
	}

	/**
	 * Build order matters: createNavigationCommands already calls refreshNavigationCommandButton,
	 * and setDebugGuiOptions needs icoValLabel, lblUnit and pnlNavCmd to exist. uiComponent comes
	 * last, from the subclass hook.
	 */
	private void init() {
		initValidationIcon();
		initAttributeLabel();
		createCmdDefValButton();
		createUnitLabel();
		createNavigationCommands();
		createUiComponent();
		this.ref = Messages.getAttribRef(attributeName, getObjectElementType());
		if (GlobalValues.isDebugGui) {
			setDebugGuiOptions();
		}
		defValEmptyLabel.setPreferredSize(new Dimension(20, 20));
	}

	/**
	 * The simple class name serves as the element type in every Messages lookup; it is null when
	 * there is no object.
	 */
	private String getObjectElementType() {
		return this.object == null ? null : this.object.getClass().getSimpleName();
	}

	/**
	 * Empty hook. Subclasses assign uiComponent here, and setUIForObject, setEditable and
	 * setInputFieldEnabled dereference it.
	 */
	protected void createUiComponent() {
	}

	protected void setDebugGuiOptions() {
		icoValLabel.setBorder(BorderFactory.createLineBorder(Color.blue));
		lblUnit.setBorder(BorderFactory.createLineBorder(Color.red));
		defValEmptyLabel.setBorder(BorderFactory.createLineBorder(Color.green));
		pnlNavCmd.setVisible(true);
		pnlNavCmd.setBorder(BorderFactory.createLineBorder(Color.PINK));
	}

	protected void createNavigationCommands() {
		pnlNavCmd = new JPanel(new BorderLayout());
		refreshNavigationCommandButton();
	}

	/**
	 * Shows the panel only when the attribute needs justification or is listed as an attachment
	 * field, the object is an AbstractElement with a building for which justification applies, and
	 * the object is an AttachmentHolder listing this attribute or field. Example: field "area" is
	 * in getAttachmentFields of such an element, so the panel is cleared, given one justification
	 * button and shown. In every other case it is hidden.
	 */
	public void refreshNavigationCommandButton() {
		boolean navigationCmdVisible = false;
		if ((attr != null && attr.isJustificationNeeded()
				|| (object instanceof AttachmentHolder ah && ah.getAttachmentFields().contains(attributeName)))
				&& object instanceof AbstractElement ae) {
			Building building = ae.getBuilding();
			if (building != null && ae.isBuildingJustificationApplicable()) {
				if (ae instanceof AttachmentHolder attachmentHolder) {
					boolean attributePresentForJustification = attachmentHolder.getAttachmentAttributes().contains(getAttribute());
					boolean fieldPresentForJustification = attachmentHolder.getAttachmentFields().contains(attributeName);
					navigationCmdVisible = attributePresentForJustification || fieldPresentForJustification;
					if (navigationCmdVisible) {
						// Clearing first matters because a second add at BorderLayout.EAST would
						// leave the old button as an extra child.
						pnlNavCmd.removeAll();
						addJustificationNavigationCommand(building);
					}
				} else {
					// Reached only when attr is non-null, since an AttachmentHolder never lands
					// here. It collects the holding classes' names for the warning, and the panel
					// stays hidden.
					var list = Arrays.stream(AttributeHelper.getAttributesInfo(attr).holdingClasses()).map(Class::getSimpleName).toList();
					log.warn(
							"Unable to refresh navigation command button: attribute '{}' of object '{}' is not an AttachmentHolder. Implement the 'getAttachedAttributes' method in {}.",
							attributeName, object, list);
				}
			}
		}
		setNavigationCmdVisible(navigationCmdVisible);
	}

	/**
	 * On click, the command shows the building, then searches its justification document elements
	 * for the first one whose justification element equals object. That element must match either
	 * its attachment attribute name or, when it has no attachment attribute, its attachment field
	 * against attributeName. A match is highlighted in AEAttributeEditor; with no match, only the
	 * building is shown.
	 */
	private void addJustificationNavigationCommand(Building building) {
		addNavigationCommand("justificationSummary", new ClickCommand() {
			@Override
			public void execute() {
				if (building == null) {
					log.warn("Cannot show justification summary: building is null for attribute '{}'", attributeName);
					return;
				}
				RequestDisplayHandler.getInstance().requestDisplay(building);
				building.getService().getJustificationDocumentElements().stream().filter(justificationElement -> {
					if (object.equals(justificationElement.getJustificationElement())) {
						if (justificationElement.getAttachmentAttribute() == null) {
							return justificationElement.getAttachmentField() != null && justificationElement
									.getAttachmentField()
									.equals(attributeName);
						}
						return justificationElement.getAttachmentAttribute().getName().equals(attributeName);
					}
					return false;
				}).findFirst().ifPresent(justification -> AEAttributeEditor.instance().highlightGuiAttributeAEAttribute(justification,
						justification.getAttachmentObject()));

			}
		}, PEBIcon.JUSTIFICATION);
	}

	/**
	 * Starts with a single space rather than empty text, at a preferred size of 50x18.
	 */
	protected void createUnitLabel() {
		lblUnit = new JLabel(" ");
		lblUnit.setPreferredSize(new Dimension(50, 18));
	}

	/**
	 * A fixed 20x20 button that is not focusable, so keyboard focus traversal passes it over; it
	 * stays hidden until setReferenceComponents shows it.
	 */
	protected void createCmdDefValButton() {
		cmdDefVal = new JButton();
		UITools.fixDimension(cmdDefVal, 20, 20);
		setCmdDefValIcon(PEBIcon.RESET.getId());
		cmdDefVal.setFocusable(false);
		cmdDefVal.setVisible(false);
	}

	/**
	 * The type string is resolved by getIcon: the three validation keys map to the cached icons,
	 * and any other id is loaded through ImgRes.getIcon.
	 */
	protected void setCmdDefValIcon(String type) {
		((JButton) cmdDefVal).setIcon(getIcon(type));
	}

	/**
	 * The label uses a multi-line tooltip. In debug mode a double click copies the attribute name,
	 * or the key for Roles objects, to the clipboard. Hovering notifies AttributeFocusHandler with
	 * the label's parent cast to GuiAttribute, so the label must sit directly inside this
	 * component.
	 */
	protected void initAttributeLabel() {
		attributeLabel = new JLabel() {
			@Override
			public JToolTip createToolTip() {
				return new JMultiLineToolTip();
			}
		};
		helpMouseListener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (GlobalValues.isDebug) {
					if (e.getClickCount() == 2) {
						String attrName = getAttributeName();
						if (getObject() instanceof Roles) {
							Roles roles = (Roles) getObject();
							attrName = roles.getKey();
						}
						TextTransferable.setClipboardContents(attrName);
					}
				}
			}

			@Override
			public void mouseEntered(final MouseEvent e) {
				AttributeFocusHandler.getInstance().notifyFocusChange((GuiAttribute<?>)attributeLabel.getParent());
			}
		};
		attributeLabel.addMouseListener(helpMouseListener);

	}

	public abstract void setUnset();

	@Override
	public abstract void showUnset();

	/**
	 * Lets the subclass draw the unset state, then colours the label red.
	 */
	public void showUnsetAndNeeded() {
		showUnset();
		attributeLabel.setForeground(unsetNeededColor);
	}

	public void showNotNeeded() {
		attributeLabel.setForeground(userValueColor);
	}

	public void showNeeded() {
		attributeLabel.setForeground(neededColor);
	}

	/**
	 * This class reads getValue as the new value during writes and popup checks, and calls
	 * showValue with the model value on refresh and when rolling back a refused edit.
	 */
	public abstract T getValue();

	public abstract void setValue(T t);

	public abstract void showValue(T t);

	protected abstract void showValueIsReferenceValue();

	protected abstract void showValueIsUserValue();

	/**
	 * Returns if object is in a library context. Object must be an implementor of IContextHolder.
	 * 
	 * @return true if object is a {@link IContextHolder} and has no context, false otherwise
	 */
	public boolean isLibrayContext() {
		return object instanceof IContextHolder && ((IContextHolder) object).getContexts().isEmpty();
	}

	protected void valueChanged() {
		log.error("not yet implemented");
	}

	/**
	 * Always re-reads the model and refreshes the display, even when the same object is passed in;
	 * attr and ref are left unchanged.
	 */
	public void setObject(Object o) {
		if (o != object) {
			this.object = o;
		}
		setUIForObject();
	}

	@Override
	public void setHasWaitingScreen(boolean hasWaitingScreen) {
		this.hasWaitingScreen = hasWaitingScreen;
	}

	/**
	 * Writes getDefaultNullValue by one of three paths. Element mode always writes without a
	 * transaction and casts object to AbstractElement. Field mode with noUndo executes a
	 * FieldUpdateCommand directly; otherwise it goes through a transaction.
	 */
	protected void setAttributeValueToNull() {
		if (isElementAttributes) { // IS an elementAttribute
			AttributeAndFieldActions.setAttributeWithoutTransaction((AbstractElement) object, attr, getDefaultNullValue());
		} else if (noUndo) {
			new FieldUpdateCommand(object, attributeName, getDefaultNullValue()).execute();
		} else {
			AttributeAndFieldActions.setFieldWithTransaction(object, attributeName, getDefaultNullValue());
		}
	}

	/**
	 * Value written by setAttributeValueToNull; null in this class.
	 */
	public Object getDefaultNullValue() {
		return null;
	}

	/**
	 * Refreshes the displayed value from the model.
	 */
	public void updateValue() {
		setUIForObject();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getModelValue() {

		T attributeValue = null;
		if (object == null) {
			throw new ValidationException(
					new ValidationError(null, attr, "cannot_display_null_attribute_group"));
		} else if (isElementAttributes) {
			if (!(object instanceof AbstractElement abstractElement)) {
				throw new ValidationException(new ValidationError(object,
						attr, NOT_ABSTRACT_ELEMENT_ERROR_CODE, object));
			}
			if (abstractElement.isValuePresent(attr) || abstractElement.getAttributeValue(attr, myClass) != null) {
				attributeValue = abstractElement.getAttributeValue(attr, myClass);
			}
		} else {
			if (attributeName == null) {
				throw new ValidationException(
						new ValidationError(object, attr, ATTRIBUTE_NAME_NULL_ERROR_CODE, object.getClass().getName()));
			}
			Class cls = object.getClass();
			try {
				Method getAttributeMethod = getMethod(cls, attributeName);
				attributeValue = (T) getAttributeMethod.invoke(object);
			} catch (Exception e) {
				log.error(e);
			}
		}
		return attributeValue;
	}

	/**
	 * Main refresh. A null object is rejected before any component is touched. It then updates the
	 * label and unit, swaps the quick-edit listener, names uiComponent, reads the model, and shows
	 * either the value or the unset state. Reference styling applies only in element mode when
	 * isReferenceComponentAllowed returns true, and the navigation button is re-evaluated last.
	 */
	protected void setUIForObject() {
		T attributeValue;
		tooltiped = false;

		if (object == null) {
			throw new ValidationException(
					new ValidationError(null, attr, "cannot_display_null_attribute_group"));
		}

		updateLabelProperties();
		updateUnitProperties();
		if (quickEditMouseListener != null) {
			uiComponent.removeMouseListener(quickEditMouseListener);
		}
		quickEditMouseListener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (isEditable()) {
					AttributeFocusHandler.getInstance().notifyFocusInTheEditableField(getObject(),
					                                                                  (GuiAttribute<?>) GuiAttribute.this.attributeLabel.getParent());
				}
			}
		};
		uiComponent.addMouseListener(quickEditMouseListener);
		uiComponent.setName(attributeName);

		attributeValue = getModelValue();

		if (attributeValue != null) {
			showValue(attributeValue);
			if (isElementAttributes && isReferenceComponentAllowed()) {
				setReferenceComponents(attributeValue);
			}
		} else {
			showUnset();
		}
		refreshNavigationCommandButton();
	}

	/**
	 * Uses the long label as tooltip when Messages returns one other than exactly " "; otherwise
	 * updateTooltip shows the short label only when the label is narrower than it prefers.
	 */
	protected void updateLabelProperties() {
		// AttribTxt
		setAttributeLabelText(getAttributeLabelWithSuffix());

		// Show tooltip even if short text
		String longLabel = Messages.getAttribLongLabelWithElementType(labelKey, getObjectElementType());

		if (longLabel != null && longLabel.compareTo(" ") != 0) {
			setAttributeLabelToolTipText(longLabel);
		} else {
			updateTooltip();
		}
	}

	/**
	 * Skipped once a custom unit was set. A null or empty unit text, or one whose first character
	 * is a backslash, shows as a single space.
	 */
	protected void updateUnitProperties() {
		// Unit
		if (!customLabel) {
			String unit = Messages.getAttribUnit(attributeName);
			if (unit != null && !unit.isEmpty() && unit.charAt(0) != '\\')
				setUnitLabelText(unit);
			else
				setUnitLabelText(" ");
		}
	}

	protected String getAttributeLabelWithSuffix() {
		return getAttribLabel() + PARAM_NAME_SUFFIX;
	}

	protected void setUnitLabelText(String unit) {
		((JLabel) lblUnit).setText(unit);
	}

	protected void setAttributeLabelToolTipText(String longLabel) {
		attributeLabel.setToolTipText(longLabel);
		tooltiped = true;
	}

	protected void setAttributeLabelText(String text) {
		((JLabel) attributeLabel).setText(text);
	}

	/**
	 * Requires element mode, because object is cast to AbstractElement. Outside a library context
	 * a non-null reference value gets reference styling. When the element has a reference value,
	 * the revert listener is rebound and the icon comes from the value handler's source; the
	 * button follows isEditable, and exactly one of button and placeholder is visible, chosen by
	 * noUndo. With no reference value, only the placeholder shows.
	 */
	public void setReferenceComponents(T val) {
		AbstractElement ae = (AbstractElement) object;

		if (val != null && ae.isReferenceValue(attr)) {
			if (!isLibrayContext()) {
				showValueIsReferenceValue();
			}
		}

		if (ae.hasReferenceValue(attr) && !isLibrayContext()) {
			updateListenerOnCmdDefVal(ae);
			setCmdDefValIcon(ae.getValueHandler(attr).getSource().getIcon());
			setCmdDefValToolTipText(getToolTipContent());
			defValEmptyLabel.setVisible(noUndo ? true : false);
			cmdDefVal.setEnabled(isEditable());
			cmdDefVal.setVisible(!noUndo);
		} else {
			cmdDefVal.setVisible(false);
			defValEmptyLabel.setVisible(true);
		}
	}

	protected void setCmdDefValToolTipText(String text) {
		cmdDefVal.setToolTipText(text);
	}

	/**
	 * Removing the previous listener keeps one click to one revert. The new listener captures ae,
	 * reverts inside a transaction, re-reads the model, then repaints and notifies the listeners.
	 */
	protected void updateListenerOnCmdDefVal(AbstractElement ae) {
		// To revert to default value
		if (defValListener != null) {
			((JButton) cmdDefVal).removeActionListener(defValListener);
		}

		defValListener = e -> {
			AttributeAndFieldActions.revertToDefaultWithTransaction(ae, attr);
			setUIForObject();
			repaintAndNotifyValueChangeListener();
		};
		((JButton) cmdDefVal).addActionListener(defValListener);
	}

	/**
	 * Tooltip for the revert button; empty in this class.
	 */
	public String getToolTipContent() {
		return "";
	}

	protected String getAttribLabel() {
		return Messages.getAttribLabelWithElementType(labelKey, getObjectElementType(), args);
	}

	/**
	 * Does nothing in field mode. An element value counts as unset when it is neither present nor
	 * non-null. Unset gives red if needed, else black; set gives green if needed, else black.
	 * Reference styling is applied after user-value styling, so it is the one left when both hold.
	 * A non-AbstractElement object throws.
	 */
	@Override
	public void repaintObject() {
		if (!isElementAttributes) {
			return;
		}

		if (object instanceof AbstractElement ae) {

			boolean isUnset = !ae.isValuePresent(attr) && ae.getAttributeValue(attr, myClass) == null;

			if (isUnset) {
				showUnset();
				if (ae.isNeededAndNotSet(attr)) {
					showUnsetAndNeeded();
				} else {
					showNotNeeded();
				}
			} else if (ae.isNeededAndSet(attr)) {
				showNeeded();
			}
			else {
				showNotNeeded();
			}

			if (ae.isSetByUser(attr)) {
				showValueIsUserValue();
			}
			// Reference values are only highlighted outside a library context
			if (ae.isReferenceValue(attr)) {
				if (!isLibrayContext()) {
					showValueIsReferenceValue();
				}
			}
		} else {
			throw new ValidationException(
					new ValidationError(object, attr, NOT_ABSTRACT_ELEMENT_ERROR_CODE, object));
		}
	}

	/**
	 * Looks up the getter for the attributeName field (name is only passed down), climbing
	 * superclasses until one is found or the next superclass is Object. Null is returned when none
	 * is found.
	 */
	protected Method getMethod(Class cls, String name) {

		Method meth = AttribTools.getGetter(cls, attributeName);

		if (meth == null && cls.getSuperclass() != Object.class) {
			return getMethod(cls.getSuperclass(), name);
		} else if (meth != null) {
			return meth;
		} else {
			return meth;
		}
	}

	/**
	 * The value argument is the target object; the new value comes from getValue. Popups are
	 * checked first, then editable, and a null target throws. Element mode writes to value cast to
	 * AbstractElement and requires object to be an AbstractElement. Field mode uses a transaction,
	 * or with noUndo a bean wrapper plus an explicit change notification keyed by attr or the
	 * name. Field-mode exceptions caught here are logged.
	 */
	protected void setAttributeValue(Object value) {
		if (!isActionAuthorized()) {
			return;
		}

		if (!editable) {
			return;
		}

		if (value != null) {
			if (isElementAttributes) {
				if (!(object instanceof AbstractElement)) {
					throw new ValidationException(
							new ValidationError(object, attr, "object_is_not_abstractElement", object));
				}
				AbstractElement ae = (AbstractElement) value;
				if (noUndo) {
					doActionWithWaitingScreenIfNeeded(() -> setAttributeWithoutTransaction(ae));
				} else {
					doActionWithWaitingScreenIfNeeded(() -> setAttributeWithTransaction(ae));
				}
			} else {
				if (attributeName == null) {
					throw new ValidationException(
							new ValidationError(object, attr, ATTRIBUTE_NAME_NULL_ERROR_CODE, getObjectElementType()));
				}
				try {
					if (!noUndo) {
						doActionWithWaitingScreenIfNeeded(() -> AttributeAndFieldActions.setFieldWithTransaction(value, attributeName, getValue(), value));
					} else {
						doActionWithWaitingScreenIfNeeded(() -> {
							ExtendedBeanWrapperImpl beanWrapper = new ExtendedBeanWrapperImpl(value);
							beanWrapper.setPropertyValue(attributeName, getValue());
							GuiContext.instance().getAttributeChangeHandler().notifyAttributeChangeListener(object,
							                                                                                attr != null ? attr : attributeName);
						});
					}
				} catch (Exception e) {
					log.error(e);
				}
			}
		} else {
			throw new ValidationException(
					new ValidationError(object, attr, "cannot_setvalue_to_null_object", attributeName));
		}
	}

	/**
	 * Passes both the widget value and its encoded form, which is null unless getEncodedValue is
	 * overridden.
	 */
	protected void setAttributeWithTransaction(AbstractElement ae) {
		AttributeAndFieldActions.setUserAttributeWithTransaction(ae, attr, getValue(), getEncodedValue());
	}

	protected void setAttributeWithoutTransaction(AbstractElement ae) {
		AttributeAndFieldActions.setAttributeWithoutTransaction(ae, attr, getValue(), getEncodedValue());
	}

	protected String getEncodedValue() {
		return null;
	}

	/**
	 * Uses a worker when isSafeToGetValueFromWorker returns true and either the waiting screen
	 * flag is set or the object belongs to a shared system; repaint and notification then come
	 * through UITools as the second runnable. Otherwise the write runs on the calling thread,
	 * directly followed by repaint and notification.
	 */
	void doActionWithWaitingScreenIfNeeded(Runnable runnable) {
		boolean sharedSystem = AbstractElementUtil.isSharedSystem(getObject());
		if (isSafeToGetValueFromWorker() && (hasWaitingScreen || sharedSystem)) {
			UITools.doActionInWorkerAndEdtThread(runnable, this::repaintAndNotifyValueChangeListener, true);
		} else {
			runnable.run();
			repaintAndNotifyValueChangeListener();
		}
	}

	/**
	 * Returning false forces the synchronous path, so the runnable and its getValue call run on
	 * the calling thread.
	 */
	protected boolean isSafeToGetValueFromWorker() {
		return true;
	}

	public boolean isNoUndo() {
		return noUndo;
	}

	/**
	 * Permet de savoir si l'utilisateur a le droit d'effectuer l'action.
	 * 
	 * @return true si l'action est authorisé, false sinon
	 */
	protected boolean isActionAuthorized() {
		// If a popupOption is defined for the attribute
		List<PopupOption> options = new ArrayList<>();
		if (popupOption != null) {
			options.add(popupOption);
		}
		options.addAll(additionalPopupOptions);

		for (PopupOption currentPopupOption : options) {
			if (currentPopupOption != null && currentPopupOption.needsPopup(getValue())) {
				try {
					currentPopupOption.getInitialAction().execute(getValue());
				} catch (ValidationException e) {
					showValue(getModelValue());
					DefaultExceptionHandler.displayThrowable(Thread.currentThread(), e);
					return false;
				}
				int val =
						JOptionPane.showOptionDialog(null, currentPopupOption.getPopupMessage(getValue()),
								currentPopupOption.getPopupTitle(), JOptionPane.YES_NO_OPTION,
								currentPopupOption.getOptionType(), null,
								currentPopupOption.getPopupOptionType(getValue()),
								UITools.NO_OPTION);
				if (currentPopupOption.getPopupOptionType(getValue()).length == 1) {
					refreshAttributes();
					return false;
				}
				// if the user choose not to apply the new value or clos the popup
				else if (val == JOptionPane.NO_OPTION || val == JOptionPane.CANCEL_OPTION
						|| val == JOptionPane.CLOSED_OPTION) {
					// cancel value
					showValue(getModelValue());
					return false;
				}
			}
		}
		return true;
	}


	@Override
	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * Besides the panel itself, this toggles the label, uiComponent, the revert button and the
	 * validation icon.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setInputFieldEnabled(enabled);
		icoValLabel.setEnabled(enabled);
	}

	public void setInputFieldEnabled(boolean enabled) {
		attributeLabel.setEnabled(enabled);
		uiComponent.setEnabled(enabled);
		cmdDefVal.setEnabled(enabled);
	}

	/**
	 * Text components stay enabled but become read-only and take the panel background; any other
	 * component is disabled instead. The revert button always follows the flag.
	 */
	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		if (uiComponent instanceof JTextComponent) {
			((JTextComponent) uiComponent).setEditable(editable);
			uiComponent.setBackground(editable ?
					UIManager.getColor("TextField.background") :
					UIManager.getColor("Panel.background"));
		} else {
			uiComponent.setEnabled(editable);
		}
		cmdDefVal.setEnabled(editable);
	}

	public boolean isElementAttributes() {
		return isElementAttributes;
	}

	public Object getObject() {
		return object;
	}

	public IElementAttributes getAttribute() {
		return attr;
	}

	/**
	 * Does not touch isElementAttributes or attributeName.
	 */
	public void setAttribute(IElementAttributes attr) {
		this.attr = attr;

	}

	/**
	 * Errors come from DataManager for the validation object, which UI_SERVICE may swap when the
	 * attribute is shown on another object; errors of object itself are then added too. Each error
	 * becomes a line: "'value' : message", or just the message when the rejected value is null or
	 * an empty string. Example: rejected true shows the "yesno.true" text. CERTIFICATE errors in
	 * administration mode select the bold icon. The stored flag and repaintObject follow.
	 */
	@Override
	public boolean validateData(IErrors errorsNotUsedAnymore, boolean init) {
		boolean isValid = true;
		Object objectForValidation;
		if(UI_SERVICE.isAttributeAddedOnDifferentObject(object, this)) {
			objectForValidation = UI_SERVICE.getObjectForAttributeOnDifferentObject(this);
		} else {
			objectForValidation = object;
		}
		setValidationIcon(NO_VALID_ICON);

		IErrors errors = DataManager.getInstance().getErrors(objectForValidation);
		setValidationIcon(NO_VALID_ICON);
		if (errors != null) {
			if (errors.hasErrors()) {
				StringBuilder str = new StringBuilder();
				ErrorType errorTypeDisplay = ErrorType.DEFAULT;
				boolean hasErrors = false;

				List<IFieldError> fieldErrors = errors.getErrors(objectForValidation, attributeName);
				if(!objectForValidation.equals(object)) {
					fieldErrors.addAll(errors.getErrors(object, attributeName));
				}
				for (IFieldError fieldError : fieldErrors) {
					log.debug("validation error occured on attribute : [{}] and has error : [{}] ", this.attributeName,
							fieldError);
					if (!str.isEmpty() && !toString().isEmpty()) {
						str.append("\n");
					}
					Object value = fieldError.getRejectedValue();
					if (value == null) {
						str.append(fieldError.getDefaultMessage());
					} else {
						try {
							// Resolving the field name may fail for non-attribute fields; the
							// failure is logged at debug level and the raw value is kept.
							IElementAttributes field = AttributeHelper.valueOf(fieldError.getField());
							if (field.isPercentage()) {
								value =
										RoundingService.formatDoublePercentage(value, "?") + "%";
							}
						} catch (Exception e) {
							log.debug(e);
						}
						if (value instanceof Boolean) {
							value = Messages.getString("yesno." + value);
						}
						if (value instanceof IElementAttributes attribute) {
							value =
									Messages.getAttribLabelWithElementType(this.attributeName,
											getObjectElementType(), attribute.getName());
						}
						if ("".equals(value)) {
							str.append(fieldError.getDefaultMessage());
						} else {
							str.append("'").append(value);
							str.append("' : ").append(fieldError.getDefaultMessage());
						}
					}
					hasErrors = true;
					if (GlobalValues.isAdministration) {
						if (fieldError.getErrorTypes().contains(ErrorType.CERTIFICATE)) {
							errorTypeDisplay = ErrorType.CERTIFICATE;
						}
					}
				}
				if (hasErrors) {
                    setIcoValLabelToolTipText(str.toString(), 80);

					setValidationIcon(errorTypeDisplay == ErrorType.CERTIFICATE ? "invalidIconBold" : "invalidIcon");
				}
				isValid = !hasErrors;

			}

		} else {
			log.debug("Cannot look validation errors because IErrors list is null");
		}
		hasValidationErrors = !isValid;
		repaintObject();
		return isValid;
	}

    /**
     * Breaks the text on word boundaries near maximumLineCharacters characters per line, then
     * passes it through UITools.clearHTML; validateData uses 80.
     */
    protected void setIcoValLabelToolTipText(String text, int maximumLineCharacters) {
        icoValLabel.setToolTipText(UITools.clearHTML(
                StringTools.insertLineBreaksAfterCompleteWordsCloseToMaxWidth(text, maximumLineCharacters)));
    }

	protected void setValidationIcon(String iconType) {
	        ((JLabel) icoValLabel).setIcon(getIcon(iconType));
	}

	private ImageIcon getIcon(String iconType) {
		switch (iconType) {
			case NO_VALID_ICON:
				return novalidIcon;
			case "invalidIconBold":
				return invalidIconBold;
			case "invalidIcon":
				return invalidIcon;
			default:
				return ImgRes.getIcon(iconType);
		}
	}

	/**
	 * Pressing the icon opens a warning dialog holding the tooltip text when there is one, which
	 * is the validation message set by validateData.
	 */
	protected void initValidationIcon() {

		createValidationIconLabel();
		icoValLabel.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				if (icoValLabel.getToolTipText() != null)
					JOptionPane.showMessageDialog(GuiContext.instance().getMainFrame(),
							icoValLabel.getToolTipText(),
							Messages.getString("Validation_error"),
							JOptionPane.WARNING_MESSAGE);
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
		setValidationIcon(NO_VALID_ICON);
		UITools.fixDimension(icoValLabel, 20, 20);
	}

	private void createValidationIconLabel() {
		icoValLabel = new JLabel() {

			@Override
			public JToolTip createToolTip() {
				return new JMultiLineToolTip();
			}
		};
	}

	/**
	 * Triggers a full refresh, so the object must be non-null at this point.
	 */
	@Override
	public void setLabelKey(String key) {
		this.labelKey = key;
		setUIForObject();
	}

	public void setAttributLabelArgs(String... args) {
		this.args = args;
		setUIForObject();
	}

	public boolean isEditable() {
		return editable;
	}

	protected JComponent getUiComponent() {
		return uiComponent;
	}

	/**
	 * Passes the element type as the format arguments, unlike getAttribLabel, which passes args.
	 */
	public String getLabel() {
		return Messages.getAttribLabel(labelKey, new String[] { getObjectElementType() });
	}

	public String getDescription() {
		String description = Messages.getAttribDesc(labelKey, getObjectElementType());

		return description;
	}

	public String[] getImage() {
		return Messages.getAttribImages(labelKey);
	}

	public List<String[]> getLinks() {
		return this.links;
	}

	public String getRef() {
		return this.ref;
	}

	@Override
	public void refreshAttributes() {
		refreshAttributes(getParent());
	}

	/**
	 * Dependency visibility is applied only when the container is a GTabbedPane whose selected
	 * component is this row and the object is an AbstractElement that has a dependency. The value
	 * is refreshed in every case.
	 */
	@Override
	public void refreshAttributes(Container container) {
		if(container instanceof GTabbedPane tabbedPane && getObject() instanceof AbstractElement abstractElement) {
			AttributeDependency<?> attributeDependency =
					AttributeDependency.attributeDependencyFactory(abstractElement);
			if(attributeDependency != null && this.equals(tabbedPane.getSelectedComponent())) {
				refreshAttributeDependency(attributeDependency);
			}
		}
		updateValue();
	}

	public PopupOption getPopupOption() {
		return popupOption;
	}

	@Override
	public void setPopupOption(PopupOption popupOption) {
		this.popupOption = popupOption;
	}

	/**
	 * An option whose no-argument popup message equals an existing one replaces it and moves to
	 * the end of the list, changing the check order.
	 */
	public void addAdditionalPopupOption(PopupOption popupOption) {
		PopupOption PopupOptionToReplace = null;
		for (PopupOption additionalPopupOption : additionalPopupOptions) {
			if (popupOption.getPopupMessage().equals(additionalPopupOption.getPopupMessage())) {
				PopupOptionToReplace = additionalPopupOption;
				break;
			}
		}
		if (PopupOptionToReplace != null) {
			additionalPopupOptions.remove(PopupOptionToReplace);
		}
		additionalPopupOptions.add(popupOption);
	}

	@Override
	public void setLabelizationEnabled(boolean labelize) {
		this.labelizationEnabled = labelize;
	}

	@Override
	public boolean isLabelled() {
		return labelizationEnabled;
	}

	@Override
	public int getPreferedLabelWidth() {
		// Width is computed by LabelizingTools from the label's current state.
		return LabelizingTools.getPreferedLabelWidth((JLabel) attributeLabel);
	}

	@Override
	public void setPreferedLabelWidth(int lblWidth) {
		// Setting both minimum and preferred sizes keeps layouts from shrinking the label below
		// this width.
		Dimension dim = new Dimension(lblWidth, DEFAULT_HEIGHT);
		attributeLabel.setMinimumSize(dim);
		attributeLabel.setPreferredSize(dim);

	}

	/**
	 * Show/hide tooltip of label depending on labelWidth
	 */
	public void updateTooltip() {
		int lblWidth = (int) attributeLabel.getMinimumSize().getWidth();

		if (getPreferedLabelWidth() > lblWidth && !tooltiped) {
			setAttributeLabelToolTipText(getAttribLabel());
		}
	}

	public String getUnitLabel() {
		return ((JLabel) lblUnit).getText();
	}

	/**
	 * A null text clears customLabel, so the next refresh restores the unit from Messages, while
	 * the label text is set to null now.
	 */
	public void setUnitLabel(String unitLabel) {
		customLabel = unitLabel != null;

		setUnitLabelText(unitLabel);
	}

	public void setUnitLabelWidth(int width) {
		if (lblUnit != null)
			lblUnit.setPreferredSize(new Dimension(width, 18));
	}

	/**
	 * Width is the pixel width of the current text in the label's font; the height stays 18.
	 */
	public void fitUnitLabelWidth() {
		FontMetrics fm = lblUnit.getFontMetrics(lblUnit.getFont());
		int width = (int) fm.getStringBounds(((JLabel) lblUnit).getText(), null).getWidth();
		lblUnit.setPreferredSize(new Dimension(width, 18));
	}

	@Override
	public void setUnitVisible(boolean visible) {
		lblUnit.setVisible(visible);
	}

	@Override
	public void setRevertDefaultVisible(boolean visible) {
		// Affects only the placeholder; cmdDefVal visibility is managed by setReferenceComponents.
		defValEmptyLabel.setVisible(visible);
	}

	@Override
	public void setValidationVisible(boolean visible) {
		icoValLabel.setVisible(visible);
	}

	public void setRigthSpaceVisible(boolean visible) {
		defValEmptyLabel.setVisible(visible);
		icoValLabel.setVisible(visible);
	}

	@Override
	public void setLabelVisible(boolean b) {
		if (attributeLabel != null) {
			attributeLabel.setVisible(b);
		}
	}

	@Override
	public void setBackground(Color c) {
		if (uiComponent != null) {
			uiComponent.setBackground(c);
		}
	}

	@Override
	public void addNavigationCommand(String cmdKey, Command command) {
		// Navigation buttons default to the grey arrow icon.
		addNavigationCommand(cmdKey, command, PEBIcon.ARROW_GREY_RIGHT_BLACK);
	}

	private void addNavigationCommand(String cmdKey, Command command, PEBIcon pebIcon) {
		pnlNavCmd.add(new NavigationButton(cmdKey, command, pebIcon), BorderLayout.EAST);
		setNavigationCmdVisible(true);
	}

	public void setNavigationCmdVisible(boolean visible) {
		pnlNavCmd.setVisible(visible);
		pnlNavCmd.setFocusable(visible);
	}

	/**
	 * Enabling also shows a hidden panel; disabling leaves its visibility alone.
	 */
	public void setNavigationCmdEnabled(boolean enabled) {
		pnlNavCmd.setEnabled(enabled);
		for (Component component : pnlNavCmd.getComponents()) {
			component.setEnabled(enabled);
		}
		if (enabled && !pnlNavCmd.isVisible()) {
			setNavigationCmdVisible(true);
		}
	}

	@Override
	public boolean hasValidationErrors() {
		return hasValidationErrors;
	}

	public void clearHasValidationErrors() {
		hasValidationErrors = false;
	}

	/**
	 * With false, setUIForObject never calls setReferenceComponents; subclasses return true to get
	 * the revert button.
	 */
	public boolean isReferenceComponentAllowed() {
		return false;
	}

	/**
	 * Matches when element is this row's object, or when UI_SERVICE reports the attribute shown on
	 * a different object. Only the last path segment is compared: "roof.insulation.thickness"
	 * matches attribute "thickness".
	 */
	public boolean attributeFound(Object element, String attributeName) {
		if (getObject().equals(element) || UI_SERVICE.isAttributeAddedOnDifferentObject(element, this)) {
				// 1. Let's find if want to match an attribute with a nested parent object path
				int lastIndexForNestedPath = attributeName.lastIndexOf(".");
				// If there is no nested path, then it is the same object, so we can directly compare it
				if (lastIndexForNestedPath == -1) {
					return attributeName.equals(getAttributeName());
				} else {
					// 2. Get the nested attribute out of the nested path
					String attributeNameOfNestedPath = attributeName.substring(lastIndexForNestedPath + 1);
					// 3. Compare the attribute found
					return attributeNameOfNestedPath.equals(getAttributeName());
				}
		}
		return false;
	}

	/**
	 * Works on a copy of the forward traversal keys with Enter added, so Enter moves focus like
	 * Tab. Hovering notifies the focus handler with the enclosing GuiAttribute.
	 */
	protected void initFocusTraversal(JComponent component) {
		Set<AWTKeyStroke> newKeys = new HashSet<>(component.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		newKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		component.setFocusTraversalKeysEnabled(true);
		component.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newKeys);
		component.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(final MouseEvent e) {
				GuiAttribute<?> parent = UITools.getParentComponent(component, GuiAttribute.class);
				AttributeFocusHandler.getInstance().notifyFocusChange(parent);
			}
		});
	}

	/**
	 * Casts object to AbstractElement. The unset list is checked first. When the attribute is in
	 * neither list, the label colour is left as it is.
	 */
	public void repaintObjectFromEditor() {
		if (((AbstractElement) object).getUnsetAttributes().contains(attr)) {
			showUnsetAndNeeded();
		} else if (((AbstractElement) object).getNeededAttributes().contains(attr)) {
			showNeeded();
		}
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		clearListeners();
	}

	@Override
	public void clearListeners() {
		super.clearListeners();
		valueChangeListeners = new ArrayList<>();
	}

	@Override
	public void clearReferences() {
		valueChangeListeners = new ArrayList<>();
	}

	/**
	 * NOT_VISIBLE only hides the row. VISIBLE and VISIBLE_AND_MANDATORY show it and make it
	 * editable and enabled. DISABLED shows it but disables it and makes it read-only.
	 * VISIBLE_NOT_EDITABLE shows it read-only without changing enabled. Any other result changes
	 * nothing, and a null argument is rejected by Lombok's check.
	 */
	public void refreshAttributeDependency(@NonNull AttributeDependency<?> attributeDependency) {
		Visibility visibility = getVisibility(attributeDependency);
		if ( visibility == Visibility.NOT_VISIBLE) {
			visible(false);
		} else if (visibility == Visibility.VISIBLE || visibility == Visibility.VISIBLE_AND_MANDATORY) {
			visible(true);
			setEditable(true);
			setEnabled(true);
		} else if (visibility == Visibility.DISABLED) {
			visible(true);
			setEnabled(false);
			setEditable(false);
		} else if (visibility == Visibility.VISIBLE_NOT_EDITABLE) {
			visible(true);
			setEditable(false);
		}
	}

	/**
	 * Applies only the restricting states and never shows, enables or makes anything editable
	 * again; DISABLED does not make a hidden row visible. A null dependency is ignored.
	 */
	public void refresAttributeDependency_NonEditableStates(AttributeDependency<?> attributeDependency) {
		if(attributeDependency != null){
			Visibility visibility = getVisibility(attributeDependency);
			if ( visibility == Visibility.NOT_VISIBLE) {
				visible(false);
			} else if (visibility == Visibility.DISABLED) {
				setEnabled(false);
			} else if (visibility == Visibility.VISIBLE_NOT_EDITABLE) {
				setEditable(false);
			}
		}
	}

	/**
	 * Element-attribute rows are looked up by attr, and field rows by attribute name.
	 */
	private Visibility getVisibility(AttributeDependency<?> attributeDependency) {
		Visibility visibility;
		if(isElementAttributes()) {
			visibility = attributeDependency.getVisibility(getAttribute());
		} else {
			visibility = attributeDependency.getVisibility(getAttributeName());
		}
		return visibility;
	}
}
