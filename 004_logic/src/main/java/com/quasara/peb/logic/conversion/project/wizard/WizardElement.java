package com.quasara.peb.logic.conversion.project.wizard;

import com.quasara.peb.model.attr.IElementAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Class to define a wizard line.
 * <p>
 * This wizard element can have only one attribute but can also have a list of attributes
 * (ex: both Ug and Utp).
 *
 * @param <T> type of project element concerned
 */
public class WizardElement<T> {

	/**
	 * Type of wizard element:
	 * <br>DEFAULT: wizard element concerning a report element
	 * <br>MESSAGE: wizard element displaying a message only
	 */
	private final WizardType wizardType;
	private final String title;
	/**
	 * Only the constructor sets this, from an exact Class<T>. MESSAGE elements built by
	 * WizardElementService leave it, the filter and the attribute list null.
	 */
	private final Class<? extends T> clazz;
	private final Predicate<T> elementFilter;
	/**
	 * False by default, so the default display check applies unless a caller opts out, as the
	 * Ug/Utp lines do.
	 */
	private boolean skipDefaultCheckForDisplay = false;
	private boolean applyOnVisible = true;
	private final List<IElementAttributes> attributes;

	/**
	 * Whether this element must propagate its changes when linked with another element of same type.
	 * Default to {@code true}
	 */
	private boolean propagate = true;

	/**
	 * Global message displayed to explain the wizard.
	 */
	private WizardInfoLabel globalInformationLabelKey;

	/**
	 * List of wizardInfoLabel to be displayed
	 */
	private List<WizardInfoLabel> wizardInfoLabels = new ArrayList<>();

	/**
	 * Custom labels displayed in the wizard for some attributes.
	 */
	private Map<IElementAttributes, String> customGuiAttributeLabels = new HashMap<>();

	/**
	 * Function giving the label name of an element.
	 */
	private Function<T, String> labelNameFunction;

	/**
	 * List of extra field names.
	 */
	private List<String> extraFields = new ArrayList<>();

	/**
	 * Constructor of a WizardElement.
	 * <b>If customGuiLabelMap is <code>null</code>, an empty map is used.</b>
	 *
	 * @param title             label displayed
	 * @param elementFilter     predicate on elements
	 * @param clazz             type of element
	 * @param attributes        list of attributes concerned by the wizard.
	 * @param wizardType        type of the wizard element.
	 * @param customGuiLabelMap optional map for specific display for an attribute.
	 */
	public WizardElement(String title, Predicate<T> elementFilter, Class<T> clazz, List<IElementAttributes> attributes, WizardType wizardType, Map<IElementAttributes, String> customGuiLabelMap) {
		this.title = title;
		this.elementFilter = elementFilter;
		this.clazz = clazz;
		// Stored by reference, not copied, so edits made through getAttributes() change this
		// element's attributes.
		this.attributes = attributes;
		this.wizardType = wizardType;
		// A null map becomes a new empty HashMap, so the label map is non-null right after
		// construction. A non-null map is kept by reference.
		this.customGuiAttributeLabels = Objects.requireNonNullElseGet(customGuiLabelMap, HashMap::new);
	}

	/**
	 * Constructor of a WizardElement.
	 * <b>This constructor is the same as the other one with an empty customGuiAttributeLabels map.</b>
	 *
	 * @param title         label displayed
	 * @param elementFilter predicate on elements
	 * @param clazz         type of element
	 * @param attributes    list of attributes concerned by the wizard.
	 * @param wizardType    type of the wizard element.
	 */
	public WizardElement(String title, Predicate<T> elementFilter, Class<T> clazz, List<IElementAttributes> attributes, WizardType wizardType) {
		// Each element gets its own new map, so labels put on one element never reach another.
		this(title, elementFilter, clazz, attributes, wizardType, new HashMap<>());
	}

	/**
	 * Appends to whatever list is current. After setWizardInfoLabels, that is the caller's list,
	 * which must then be non-null and modifiable.
	 */
	public void addWizardInfoLabel(WizardInfoLabel wizardInfoLabel) {
		this.wizardInfoLabels.add(wizardInfoLabel);
	}

	public void addWizardExtraElement(String extraElement) {
		this.extraFields.add(extraElement);
	}

	/**
	 * @param skipDefaultCheckForDisplay <code>true</code> if the default display check must not be applied
	 */
	public void setSkipDefaultCheckForDisplay(boolean skipDefaultCheckForDisplay) {
		this.skipDefaultCheckForDisplay = skipDefaultCheckForDisplay;
	}

	/**
	 * By default this is <code>true</code>.
	 */
	public void setApplyOnVisible(boolean applyOnVisible) {
		this.applyOnVisible = applyOnVisible;
	}

	/**
	 * Sets if the final wizard element must propagate the changes when linked with another element of same type.
	 */
	public void setPropagate(boolean propagate) {
		this.propagate = propagate;
	}

	public void setGlobalInformationLabelKey(WizardInfoLabel globalInformationLabelKey) {
		this.globalInformationLabelKey = globalInformationLabelKey;
	}

	/**
	 * Replaces the list by reference with no null check. Later addWizardInfoLabel calls write into
	 * this list.
	 */
	public void setWizardInfoLabels(List<WizardInfoLabel> wizardInfoLabels) {
		this.wizardInfoLabels = wizardInfoLabels;
	}

	/**
	 * The map follows the rules:
	 * <ul>
	 * <li>Key = IElementAttributes</li>
	 * <li>Value = label value wanted in the wizard tab line</li>
	 * </ul>
	 *
	 * @param customGuiAttributeLabels map of element key and labels
	 */
	public void setCustomGuiAttributeLabels(Map<IElementAttributes, String> customGuiAttributeLabels) {
		// Unlike the constructor, null is stored as is. The keys are also not checked against the
		// attributes, as WizardElementService does.
		this.customGuiAttributeLabels = customGuiAttributeLabels;
	}

	public void setLabelNameFunction(Function<T, String> labelNameFunction) {
		this.labelNameFunction = labelNameFunction;
	}

	/**
	 * Replaces the list by reference. Later addWizardExtraElement calls append to it.
	 */
	public void setExtraFields(List<String> extraFields) {
		this.extraFields = extraFields;
	}

	public WizardType getWizardType() {
		return wizardType;
	}

	public String getTitle() {
		return title;
	}

	public Class<? extends T> getClazz() {
		return clazz;
	}

	public Predicate<T> getElementFilter() {
		return elementFilter;
	}

	public boolean isSkipDefaultCheckForDisplay() {
		return skipDefaultCheckForDisplay;
	}

	public boolean isApplyOnVisible() {
		return applyOnVisible;
	}

	public List<IElementAttributes> getAttributes() {
		return attributes;
	}

	public boolean isPropagate() {
		return this.propagate;
	}

	public WizardInfoLabel getGlobalInformationLabelKey() {
		return globalInformationLabelKey;
	}

	public List<WizardInfoLabel> getWizardInfoLabels() {
		return wizardInfoLabels;
	}

	public Map<IElementAttributes, String> getCustomGuiAttributeLabels() {
		return customGuiAttributeLabels;
	}

	public Function<T, String> getLabelNameFunction() {
		return labelNameFunction;
	}

	public List<String> getExtraFields() {
		return extraFields;
	}

	/**
	 * Enum used to distinguish between two type of wizard elements
	 * <ul>
	 * <li>DEFAULT: wizard element concerning a report element</li>
	 * <li>MESSAGE: wizard element displaying a message only</li>
	 * </ul>
	 */
	public enum WizardType {
		DEFAULT, MESSAGE
	}
}
