/*
 * Keeps a process-wide registry of form editors, so callers can find the editor showing a given
 * object's attribute, all list editors, and editors with validation errors. registerGuiAttribute
 * stores each editor in two static maps. In the main index, a later registration for the same
 * object and attribute replaces the earlier one. The error index also puts the editor's hash code
 * in its keys, so copies on different forms coexist. All access is guarded by the single
 * instance's monitor, including the static removeChildrenOf, and findGuiAttributeOnForm tries the
 * index before walking the Swing component tree.
 */
package com.quasara.peb.ui.swing.component.util;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.form.Hideable;
import com.quasara.peb.ui.swing.component.panel.AEPathLink;
import com.quasara.peb.ui.swing.component.panel.BasicForm;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GuiAttributeIndex {
	private static final Logger log = LogManager.getLogger(GuiAttributeIndex.class);

	// gui attributes keyed by an identifier built from the object's class name,
	// its string form, its UUID and the attribute name
	private static final Map<String, GuiAttribute> attributeIndex = new HashMap<>();
	/**
	 * Filled only when registration names a form; read by getAttributesOnError.
	 */
	private static final Map<String, GuiAttribute> attributeIndexForErrors = new HashMap<>();

	/**
	 * Also the lock object for every method, static or not.
	 */
	private static final GuiAttributeIndex instance = new GuiAttributeIndex();

	private GuiAttributeIndex() {
		// NOP
	}

	public static GuiAttributeIndex getInstance() {
		return instance;
	}

	/**
	 * Remove all childrenattributes of the given editor
	 *
	 * @param editor
	 */

	public static void removeChildrenOf(final BasicForm editor) {
		// Iterates over a copy of the entries, because removing from a HashMap while looping over
		// its own entry set would throw ConcurrentModificationException. Only editors whose
		// getParent() is this exact form are removed; editors nested deeper stay.
		synchronized (instance) {
			if (attributeIndex != null) {
				for (final Map.Entry<String, GuiAttribute> entry : new HashSet<>(attributeIndex.entrySet()))
					if (entry.getValue().getParent() == editor) {
						attributeIndex.remove(entry.getKey(), entry.getValue());
					}
			}
			if (attributeIndexForErrors != null) {
				for (final Map.Entry<String, GuiAttribute> entry : new HashSet<>(attributeIndexForErrors.entrySet()))
					if (entry.getValue().getParent() == editor) {
						attributeIndexForErrors.remove(entry.getKey(), entry.getValue());
					}
			}
		}
	}

	/**
	 * Builds a different key from the one the maps use (class from getMyClass, object hash code),
	 * so its result does not match entries in either map.
	 */
	public String getId(final GuiAttribute attribute) {
		return attribute.getMyClass().getSimpleName() + "." + attribute.getObject().hashCode() + "."
				+ attribute.getAttributeName();
	}

	public void registerGuiAttribute(final GuiAttribute attribute, final BasicForm editor) {
		synchronized (this) {

			if (editor != null) {
				// use concatenation with editorhascode in order to distinct between "copies" of
				// object (but with different editor linked)
				final String errorId = getId(attribute.getObject(),
						attribute.getAttributeName() + editor.hashCode());
				attributeIndexForErrors.put(errorId, attribute);
			}
			final String id = getId(attribute.getObject(), attribute.getAttributeName());
			// Replaces any editor already registered for the same object and attribute, so the
			// main index holds only the most recently registered one.
			attributeIndex.put(id, attribute);
		}
	}

	/**
	 * Objects of one class with equal toString values and the same UUID identifier share keys. For
	 * objects that are not AbstractElement, the literal "uuid" is used, so only the class name and
	 * toString tell them apart. toString is evaluated on every lookup, so if an object's string
	 * form changes after registration, its editor can no longer be found by key.
	 */
	private String getId(final Object object, final String attributeName) {
		// look if the object is AbstractElement with has a UUID for sure .
		String uuidUniqueIdentifer = "uuid";
		if (object instanceof AbstractElement) {
			uuidUniqueIdentifer = ((AbstractElement) object).getUUIDUniqueIdentifer();
		}
		return object.getClass().getSimpleName() + "." + object.toString() + "." + uuidUniqueIdentifer + "."
				+ attributeName;
	}

	/**
	 * Clear index
	 */
	public void clear() {
		synchronized (this) {
			attributeIndex.clear();
			attributeIndexForErrors.clear();
		}
	}

	/**
	 * Returns null when nothing is registered under the object's key.
	 */
	public GuiAttribute getGuiAttribute(final Object object, final String nameFromDisplay) {
		GuiAttribute guiAttribute = null;
		synchronized (this) {
			final String id = getId(object, nameFromDisplay);
			guiAttribute = attributeIndex.get(id);
		}
		return guiAttribute;
	}

	/**
	 * Reads only the error index, so editors registered without a form are never reported; the
	 * list is a fresh copy built under the lock.
	 */
	public List<GuiAttribute> getAttributesOnError() {
		final List<GuiAttribute> list = new ArrayList<>();
		synchronized (this) {
			for (final GuiAttribute attr : attributeIndexForErrors.values()) {
				if (attr.hasValidationErrors()) {
					list.add(attr);
				}
			}
		}
		return list;
	}

	public List<GuiListAttribute> getGuiListAttribute() {
		final List<GuiListAttribute> list = new ArrayList<>();
		synchronized (this) {
			for (final GuiAttribute attr : attributeIndex.values()) {
				if (attr instanceof GuiListAttribute) {
					list.add((GuiListAttribute) attr);
				}
			}
		}
		return list;
	}

	public GuiAttribute<?> findGuiAttributeOnForm(final Object object, final IElementAttributes attribute,
			final BasicForm panel) {
		return findGuiAttributeOnForm(object, attribute.getName(), panel);
	}

	/**
	 * The index is tried first, and an indexed attribute is returned only if it is not hidden and
	 * lies on the given panel. Otherwise a depth-first walk returns the first match. It skips path links and
	 * hidden components but still searches invisible or unshown ones.
	 */
	public GuiAttribute<?> findGuiAttributeOnForm(final Object element, final String attributeName,
			final Container panel) {
		// Each recursive call repeats this index lookup, bounded by the sub-container being
		// searched.
		GuiAttribute<?> attr = getGuiAttribute(element, attributeName);
		if (attr != null && !attr.isHidden() && SwingUtilities.isDescendingFrom(attr, panel)) {
			return attr;
		}
		for (final Component component : panel.getComponents()) {
			if (component instanceof AEPathLink) {
				continue;
			}
			GuiAttribute<?> tmp = null;
			if (component instanceof Hideable && (((Hideable) component).isHidden())) {
				if (log.isDebugEnabled()) {
					log.debug("Skipping hidden component " + component.getName() + "("
							+ component.getClass().getSimpleName() + ")");
				}
				continue;
			}

			if (log.isDebugEnabled()) {
				if (!component.isVisible()) {
					log.debug(
							"component " + component.getName() + "(" + component.getClass().getSimpleName() + ") "
									+ "INVISIBLE");
				}
				if (!component.isShowing()) {
					log.debug(
							"component " + component.getName() + "(" + component.getClass().getSimpleName() + ") "
									+ " NOTSHOWN");
				}
			}
			if (component instanceof GuiAttribute) {
				attr = (GuiAttribute) component;
				// Complex attributes are searched as containers of their own instead of being
				// matched themselves.
				if (attr.isComplexAttribute()) {
					tmp = findGuiAttributeOnForm(element, attributeName, (GuiAttribute<?>) attr);
				} else {

					if (attr.attributeFound(element, attributeName)) {
						return attr;
					}
				}
			} else if (component instanceof BasicForm) {
				tmp = findGuiAttributeOnForm(element, attributeName, (BasicForm) component);
			} else if (UITools.isTraversableComponent(component)) {
				tmp = findGuiAttributeOnForm(element, attributeName, (Container) component);
			}

			if (tmp != null) {
				return tmp;
			}
		}

		return null;
	}
}
