/*
 * Drives a quick-edit table that lists, for the attribute or field just focused, every element of
 * the same class under the same Building. Focus events arrive through
 * notifyFocusInTheEditableField. There, update records the element, its class and the attribute or
 * field, and isValid checks that pair against two fixed per-class maps. The controller then either
 * subscribes to change notifications and rebuilds the view, or unsubscribes and clears it. Later
 * changes to the listened attributes refresh the rows, while deletions, renames of the same class
 * and Project updates rebuild the table.
 */
package com.quasara.peb.ui.swing.quickedit;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.ContextEventHandler;
import com.quasara.peb.model.notification.ContextEventListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.ui.swing.common.AttributeFocusListener;
import com.quasara.peb.ui.swing.common.Controller;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickEditController implements Controller, AttributeFocusListener, AttributeChangeListener, ContextEventListener, ModelObserver<Project> {

	private QuickEditView view;
	private IElementAttributes elementAttributes;
	private String elementField;
	/**
	 * Three states: null before any valid focus and after clear, true for an IElementAttributes
	 * attribute, false for a named field.
	 */
	private Boolean isElementAttribute;
	private Class<AbstractElement> objectClass;
	private AbstractElement abstractElement;
	/**
	 * Keys are exact classes matched against getClass() of the focused element, so a subclass of a
	 * listed class is not accepted.
	 */
	private Map<Class, List<IElementAttributes>> attributesMap = constructAttributesMap();
	/**
	 * Only the FunctionalZone name field qualifies as a plain field.
	 */
	private Map<Class, List<String>> fieldsMap = constructFieldsMap();
	/**
	 * Keys last passed to the attribute change handler; attributeChanged also uses them as its
	 * filter.
	 */
	private List<Object> objectToListen = new ArrayList<>();
	public QuickEditController() {
		view = new QuickEditView();
		AttributeFocusHandler.getInstance().registerAttributeFocusChange(this);
	}

	private Map<Class, List<String>> constructFieldsMap() {
		Map<Class, List<String>> toReturn = new HashMap<>();
		toReturn.put(FunctionalZone.class, Arrays.asList(new String[] { "name" }));
		return toReturn;
	}

	private Map<Class, List<IElementAttributes>> constructAttributesMap() {
		Map<Class, List<IElementAttributes>> toReturn = new HashMap<>();
		toReturn.put(FunctionalZone.class, Arrays.asList(
				new IElementAttributes[] {
						ElementAttributes.PLANCHER_AREA_HEATING_FLOOR,
						ElementAttributes.FUNCTIONALZONE_AREA_RBC,
						ElementAttributes.FUNCTIONALZONE_AT_GROSS_VL,
						ElementAttributes.V_50_TEST
				}));
		toReturn.put(EnergeticSector.class, Arrays.asList(
				new IElementAttributes[] {
						ElementAttributes.VOLUME,
				}));
		toReturn.put(FunctionalPart.class, Arrays.asList(
				new IElementAttributes[] {
						ElementAttributesExtend.FP_FUNCTION,
						ElementAttributesExtend.FP_SURFACE_GROSS
				}));
		toReturn.put(FlowLocation.class, Arrays.asList(
				new IElementAttributes[] {
						ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_IN,
						ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_OUT
				}));
		return toReturn;
	}
	
	/**
	 * Objects that are not an AbstractElement are ignored and the previous selection stays in
	 * place, so the caller's isValid check then judges that earlier selection again.
	 */
	private void update(Object object, GuiAttribute guiAttribute) {
		if (object instanceof AbstractElement) {
			if (guiAttribute.isElementAttributes()) {
				elementAttributes = guiAttribute.getAttribute();
				elementField = null;
				isElementAttribute = true;
				objectClass = (Class<AbstractElement>) object.getClass();
				abstractElement = (AbstractElement) object;
			} else {
				elementAttributes = null;
				elementField = guiAttribute.getAttributeName();
				isElementAttribute = false;
				objectClass = (Class<AbstractElement>) object.getClass();
				abstractElement = (AbstractElement) object;
			}
		}

	}

	/**
	 * Clears and refills the listened keys. Focusing V_50_TEST also listens to
	 * MESURE_DEBIT_FUITE_PRESENT, so a change in either one refreshes the rows. Context events and
	 * Project updates are subscribed on every valid focus.
	 */
	private void registerObjectToListen() {
		this.objectToListen .clear();
		if (isElementAttribute) {
			this.objectToListen.add(elementAttributes);
			if (elementAttributes == ElementAttributes.V_50_TEST) {
				this.objectToListen.add(ElementAttributes.MESURE_DEBIT_FUITE_PRESENT);
			}
		} else {
			this.objectToListen.add(elementField);
		}
		for (Object objectToListen : this.objectToListen) {
			AttributeChangeHandler.instance().registerAttributeChangeListener(this, objectToListen);
		}
		ContextEventHandler.instance().registerListener(this);
		NotificationsFacade.getInstance().addObserver(this, Project.class);
		
	}
	/**
	 * Unsubscribes from all three sources that registerObjectToListen used.
	 */
	private void removeObjectTolisten() {
		AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
		ContextEventHandler.instance().removeListner(this);
		NotificationsFacade.getInstance().removeObserver(this, Project.class);
	}

	/**
	 * Keeps the current table adapter and only swaps in a fresh element list. Both branches do the
	 * same, and nothing happens while isElementAttribute is null.
	 */
	private void refreshTableElements() {
		List<AbstractElement> abstractElementList = getConcernedElements();
		if (isElementAttribute != null ) {
			if (isElementAttribute) {
				view.refreshTable(abstractElementList);
			} else {
				view.refreshTable(abstractElementList);
			}
		}
	}

	/**
	 * Installs a new adapter built for the current class and attribute or field, then fills it;
	 * does nothing when no selection is held.
	 */
	private void createGui() {
		List<AbstractElement> abstractElementList = getConcernedElements();
		if (isElementAttribute != null ) {
			if (isElementAttribute) {
				view.updateTable(objectClass,abstractElementList, elementAttributes);
			} else {
				view.updateTable(objectClass,abstractElementList, elementField);
			}
		}
	}

	/**
	 * Walks all elements of objectClass under the Building and keeps, once each, those that are
	 * visible and editable for the current attribute or field. Residential FunctionalParts are
	 * skipped, and a missing Building gives an empty list. Example: three FunctionalZones where
	 * one hides the attribute yield two rows.
	 */
	private List<AbstractElement> getConcernedElements() {
		List<AbstractElement> toReturn = new ArrayList();
		AbstractElement abstractElementLevel = getLevel();
		if(abstractElementLevel != null) {
			for (AbstractElement element : AbstractElementUtil.getAllElement(abstractElementLevel, objectClass)) {
				if (isVisibleAndEditable(element) && !toReturn.contains(element)) {
					if (! (element instanceof FunctionalPart && element.isResidential())) {
						toReturn.add(element);
					}
				}
			}
		}
		return toReturn;
	}

	/**
	 * Checked with no editor context. A missing dependency object or no selection counts as not
	 * editable.
	 */
	private boolean isVisibleAndEditable(AbstractElement abstractElement) {
		AttributeDependency attributeDependency = AttributeDependency.attributeDependencyFactory(abstractElement, new EditorContext[0]);
		if (attributeDependency == null || isElementAttribute == null) return false;
		if (isElementAttribute) {
			return attributeDependency.isVisibleAndEditable(elementAttributes);
		} else {
			return attributeDependency.isVisibleAndEditable(elementField);
		}
	}

	/**
	 * Null when nothing is selected; otherwise the element's Building context holder.
	 */
	private AbstractElement getLevel() {
		return abstractElement == null ? null : (AbstractElement) abstractElement.getOneContextHolder(Building.class);
	}

	@Override
	public Component getUI() {
		return view;
	}

	/**
	 * Returns the selection to its null state and hides the table.
	 */
	private void clear() {
		abstractElement = null;
		elementAttributes = null;
		elementField = null;
		isElementAttribute = null;
		objectClass = null;
		abstractElement = null;
		view.clear();
	}

	/**
	 * abstractElement is only ever set together with isElementAttribute, so once the first check
	 * passes, the unboxing below never meets a null.
	 */
	private boolean isValid() {
		if (abstractElement == null) return false;
		if (isElementAttribute) {
			return attributesMap.containsKey(objectClass) && attributesMap.get(objectClass).contains(elementAttributes);
		} else {
			return fieldsMap.containsKey(objectClass) && fieldsMap.get(objectClass).contains(elementField);
		}
	}

	// AttributeFocusListener
	@Override
	public void notifyFocusChange(GuiAttribute guiAttribute) {

	}

	/**
	 * Only notifyFocusInTheEditableField reacts; the other focus callbacks are empty.
	 */
	@Override
	public void notifyFocusChange(String value, String description) {

	}

	@Override
	public void notifyChoiceFocusChange(Object attribute) {

	}

	/**
	 * Rechecks on every focus: a valid pair resubscribes and rebuilds, and anything else
	 * unsubscribes and hides the table.
	 */
	@Override
	public void notifyFocusInTheEditableField(Object object, GuiAttribute guiAttribute) {
		update(object, guiAttribute);
		if (isValid()) {
			registerObjectToListen();
			createGui();
		} else {
			removeObjectTolisten();
			clear();
		}
	}

	// AttributeChangeListener
	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Filters on the attribute key only, so a change to that attribute on any element
		// refreshes the rows.
		if (objectToListen.contains(attribute)) {
			refreshTableElements();
		}
	}

	/**
	 * Compares exact classes, so deleting an element of another type leaves the table untouched.
	 */
	public void notifyDeletion(AbstractElement ae) {
		if (ae.getClass().equals(objectClass)) {
			createGui();
		}
	}

	/**
	 * Uses the same exact-class test as notifyDeletion.
	 */
	public void notifyRenamed(NamedObject abstractElement, String oldname) {
		if (abstractElement.getClass().equals(objectClass)) {
			createGui();
		}
	}

	/**
	 * Any Project notification rebuilds the table for the current selection.
	 */
	@Override
	public void updateObject(Project subject) {
		createGui();
	}

	/**
	 * Replaces the view's table with an empty one; the next createGui installs an adapter and rows
	 * on it.
	 */
	public void recreateTable() {
		view.recreateTable();		
	}

}
