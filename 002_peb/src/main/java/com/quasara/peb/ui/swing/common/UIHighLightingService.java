/*
 * Marks a model element's attribute or tab on screen, then reveals it. Fields get a 2-pixel
 * highlight border and tab titles get the highlight foreground color. Enclosing tabs are selected,
 * task panes expanded and list rows selected so the mark can be seen. One shared instance keeps
 * the lists of bordered components and recolored tabs so that clearHighlightedFields can undo
 * them. findAndHighlightGuiAttribute clears first, so only the latest target stays marked. Lookup
 * goes through GuiAttributeIndex or a tab id search, and falls back to a recursive walk of the
 * form's component tree. highLightFieldAbout separately marks every field whose label matches a
 * search text.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.util.TabId;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.data.table.GuiTable;
import com.quasara.peb.ui.swing.component.data.table.editors.ListItemEditor;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.form.Hideable;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.AEPathLink;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeIndex;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

public class UIHighLightingService {

	private static final Logger log = LogManager.getLogger(UIHighLightingService.class);

	/**
	 * Shared border for every highlight; clearHighlightedFields removes it by setting the border
	 * to null.
	 */
	public static Border highLightedBorder = BorderFactory.createLineBorder(PebColor.HIGHLIGHT_COLOR.getColor(), 2);

	private static final UIHighLightingService instance = new UIHighLightingService();

	/**
	 * Components given the highlight border, kept so clearHighlightedFields can reset them.
	 */
	private final List<JComponent> highLightGuiAttributes = new ArrayList<JComponent>();
	/**
	 * Tabs whose title color was changed, each holding the color to restore.
	 */
	private final List<HighLightedTab> highLightGuiTab = new ArrayList<HighLightedTab>();

	private UIHighLightingService() {
	}

	private void addHighLightGuiAttribute(final JComponent attr) {
		this.highLightGuiAttributes.add(attr);
	}

	/**
	 * Only forgets the tracked components; unlike clearHighlightedFields, it leaves their borders
	 * as they are.
	 */
	public void clearHighlightedAttributes() {
		this.highLightGuiAttributes.clear();
	}

	/**
	 * Depth-first search of container for the first component showing attributeName of element; it
	 * returns true at the first match and stops. Path links and Hideable components that report
	 * hidden are skipped. Complex attributes and BasicForms search their own content, tabbed panes
	 * try each tab in turn, and other traversable containers are searched recursively.
	 */
	public boolean highLightGuiAttribute(final IElement element, final String attributeName, final Container container) {
		boolean fieldFound = false;
		for (final Component component : container.getComponents()) {
			if (component instanceof AEPathLink || isHidden(component)) {
				continue;
			}
			if (component instanceof GuiAttribute) {
				final GuiAttribute<?> attr = (GuiAttribute<?>) component;
				if (attr.isComplexAttribute()) {
					// A complex attribute searches its own sub-fields and gets the border itself
					// only when one of them matched.
					fieldFound = attr.highLightGuiAttribute(element, attributeName);
					if (fieldFound) {
						addHighlighting(attributeName, attr);
					}
				} else {
					if (attr.attributeFound(element, attributeName)) {
						addHighlighting(attributeName, attr);
						fieldFound = true;
					}
				}
			} else if (component instanceof JTabbedPane) {
				final JTabbedPane tabPane = (JTabbedPane) component;
				// Tabs are tried in order; the first tab holding the match is selected and later
				// tabs are not searched.
				for (final Component tab : tabPane.getComponents()) {
					if (tab instanceof BasicForm) {
						fieldFound = ((BasicForm) tab).highLightGuiAttribute(element, attributeName);
					} else {
						fieldFound = highLightGuiAttribute(element, attributeName, ((Container) tab));
					}
					if (fieldFound) {
						tabPane.setSelectedComponent(tab);
						break;
					}
				}
			} else if (component instanceof BasicForm) {
				fieldFound = ((BasicForm) component).highLightGuiAttribute(element, attributeName);
			} else if (UITools.isTraversableComponent(component)) {
				fieldFound = highLightGuiAttribute(element, attributeName, (Container) component);

			}
			// Before returning, the matching component is made reachable: its tab is selected if
			// it sits directly in a tabbed pane, and a task pane is expanded.
			if (fieldFound) {
				final Container parent = component.getParent();
				if (parent instanceof JTabbedPane) {
					((JTabbedPane) parent).setSelectedComponent(component);
				}
				if (component instanceof JXTaskPane) {
					((JXTaskPane) component).setCollapsed(false);
				}
				return true;
			}

		}
		return false;
	}

	/**
	 * Clears earlier highlights, then resolves attributeOrField, which may be a TabId, an
	 * IElementAttributes or a String name. A displayable component is marked directly and its
	 * ancestors are opened up. When nothing is found, or the component is not displayable, the
	 * form's own tree search is used instead. Returns the component from the lookup, or null if
	 * the lookup failed or threw; an exception is only logged as a warning.
	 */
	public JComponent findAndHighlightGuiAttribute(final IElement element, final Object attributeOrField, final BasicForm form) {
		clearHighlightedFields();
		try {
			// Index lookup needs an AbstractElement; any other element goes straight to the form
			// search.
			JComponent component = element instanceof AbstractElement ? findComponent((AbstractElement) element, attributeOrField, form) : null;
			if (component != null) {
				if (component.isDisplayable()) {
					addHighlighting(attributeOrField, component);
					setParentComponentStates(element, component);
				} else {
					form.highLightGuiAttribute(element, getAttributeName(attributeOrField));
				}
			} else {
				form.highLightGuiAttribute(element, getAttributeName(attributeOrField));
			}
			return component;
		} catch (final Exception e) {
			log.warn("Could not highlight GuiAttribute " + element.getName() + " (" + element.getClass().getSimpleName() + ")."
					+ attributeOrField);
		}
		return null;
	}

	/**
	 * A TabId is searched as a tab. Anything else is looked up by attribute name, first in
	 * GuiAttributeIndex, then on the given form when the index gives nothing or a hidden
	 * attribute.
	 */
	private JComponent findComponent(final AbstractElement element, final Object attributeOrField, final BasicForm form) {
		JComponent component = null;
		if (attributeOrField instanceof TabId) {
			final TabId tabId = (TabId) attributeOrField;
			component = getGuiTab(element, tabId, form);
		} else {
			component = GuiAttributeIndex.getInstance().getGuiAttribute(element, getAttributeName(attributeOrField));
			if (component == null || ((GuiAttribute<?>) component).isHidden()) {
				component = GuiAttributeIndex.getInstance().findGuiAttributeOnForm(element, getAttributeName(attributeOrField), form);
			}
		}
		return component;
	}

	/**
	 * Gives null for anything that is neither an IElementAttributes nor a String, for example a
	 * TabId.
	 */
	private String getAttributeName(final Object attributeOrField) {
		String attributeName = null;
		if (attributeOrField instanceof IElementAttributes) {
			attributeName = ((IElementAttributes) attributeOrField).getName();
		} else if (attributeOrField instanceof String) {
			attributeName = (String) attributeOrField;

		}
		return attributeName;
	}

	/**
	 * A list attribute gets the border on its table rather than on the whole list component. A
	 * TabId whose component sits in a GTabbedPane colors that tab's title instead, and nothing is
	 * done when the tab index is negative. Anything else gets the border itself. Each mark is
	 * recorded for clearing.
	 */
	private void addHighlighting(final Object attributeOrField, final JComponent component) {
		if (component instanceof GuiListAttribute) {
			((GuiListAttribute<?, ?>) component).getTable().setBorder(highLightedBorder);
			addHighLightGuiAttribute(((GuiListAttribute<?, ?>) component).getTable());
		}

		else if (attributeOrField instanceof TabId && component.getParent() instanceof GTabbedPane) {
			final GTabbedPane tabPane = ((GTabbedPane) component.getParent());
			final int idx = UITools.getTabIndex(tabPane, component);
			if (idx >= 0) {
				addHighLightGuiTab(tabPane, idx);
			}
		} else {
			component.setBorder(highLightedBorder);
			addHighLightGuiAttribute(component);
		}

	}

	/**
	 * Walks up from component towards the root, opening each ancestor so the component can be
	 * seen. Tabbed panes select the child on the path, and task panes are expanded. A list
	 * attribute shows the entity of the editor below it. A list item editor not owned by a
	 * GuiAttribute selects the first table row whose entity has contexts for element.
	 */
	private void setParentComponentStates(final IElement element, final JComponent component) {
		Container parent = null;
		Container previousParent = null;
		JComponent tmp = component;
		while (tmp != null && (parent = tmp.getParent()) != null) {
			if (parent instanceof JTabbedPane) {
				// previousParent is the child just below this pane on the path; on the first step
				// it is still null, so a pane that directly holds component is left as is.
				if (previousParent != null) {
					((JTabbedPane) parent).setSelectedComponent(previousParent);
				}
			} else if (parent instanceof JXTaskPane) {
				((JXTaskPane) parent).setCollapsed(false);
			} else if (parent instanceof GuiListAttribute) {
				final GuiListAttribute<?, ?> listAttr = (GuiListAttribute<?, ?>) parent;
				// The child below a GuiListAttribute is cast to AttributeEditor; its entity is the
				// list item to show.
				final Object listEntityToSelect = ((AttributeEditor<?>) tmp).getEntity();
				if (listAttr.getDisplayedObject() != listEntityToSelect) {
					// The selection changes only if the entity is in the list (index >= 0) and is
					// not already displayed.
					final int idxToSelect = listAttr.indexOf(listEntityToSelect);
					if (idxToSelect >= 0) {
						listAttr.selectAndShow(idxToSelect);
					}
				}
			} else if (parent instanceof ListItemEditor && !(parent.getParent() instanceof GuiAttribute<?>)) {
				final GuiTable guiTable = ((ListItemEditor) parent).getListEditor();
				int idxToSelect = -1;
				// Picks the first row whose entity holds at least one context of element; for
				// example, if rows 0 and 1 have none and row 2 has one, row 2 is selected.
				for (int i = 0; i < guiTable.getEntityCount(); i++) {
					final List<EditorContext> contexts = element.getContexts((IContextHolder) guiTable.getEntityAt(i));
					if (contexts.size() > 0) {
						idxToSelect = i;
						break;
					}
				}

				if (idxToSelect >= 0 && guiTable.getSelectedIndex() != idxToSelect) {
					guiTable.setSelectedIndex(idxToSelect);
				}
			}
			previousParent = parent;
			// The climb stops at the first parent that is not a JComponent, such as a top-level
			// frame.
			tmp = (parent instanceof JComponent) ? ((JComponent) parent) : null;
		}
	}

	/**
	 * The record is created before setForegroundAt because its constructor reads the title color
	 * to restore; the tab is then also selected.
	 */
	public void addHighLightGuiTab(final JTabbedPane tabPane, final int idx) {
		this.highLightGuiTab.add(new HighLightedTab(tabPane, idx));
		tabPane.setForegroundAt(idx, PebColor.HIGHLIGHT_COLOR.getColor());
		tabPane.setSelectedIndex(idx);
	}

	/**
	 * Undoes every recorded mark: borders are set to null rather than to any earlier border, and
	 * tab titles get back their saved color. Both lists are then emptied.
	 */
	public void clearHighlightedFields() {
		for (final JComponent highLightGuiAttribute : this.highLightGuiAttributes) {
			highLightGuiAttribute.setBorder(null);
		}
		this.highLightGuiAttributes.clear();
		for (final HighLightedTab highLightedTab : this.highLightGuiTab) {
			highLightedTab.pane.setForegroundAt(highLightedTab.idx, highLightedTab.originalColor);
		}
		this.highLightGuiTab.clear();
	}

	/**
	 * Depth-first search of panel for the tab with tabId's id, returning the first acceptable one
	 * or null. A tab found in a GTabbedPane is accepted only if it shows element itself, or is a
	 * GuiAttribute that UIService reports as stored on a different object. A rejected tab ends the
	 * search of that pane. A pane without the tab is searched recursively, and so are list
	 * attributes, forms and traversable containers.
	 */
	public JComponent getGuiTab(final AbstractElement element, final TabId tabId, final Container panel) {
		JComponent tmp = null;
		for (final Component component : panel.getComponents()) {
			if (component instanceof AEPathLink || isHidden(component)) {
				continue;
			}
			if (component instanceof GTabbedPane) {
				final GTabbedPane tabPane = (GTabbedPane) component;
				tmp = tabPane.getTabFromId(tabId.getId());
				if (tmp != null) {
					boolean sameObject = true;
					if (tmp instanceof GuiAttribute && ((GuiAttribute<?>) tmp).getObject() != element
							&& !UIService.getInstance().isAttributeAddedOnDifferentObject(element, (GuiAttribute<?>) tmp)) {
						sameObject = false;
					} else if (tmp instanceof AttributeEditor && ((AttributeEditor<?>) tmp).getEntity() != element) {
						sameObject = false;
					}
					if (!sameObject) {
						tmp = null;
					}
				} else {
					tmp = getGuiTab(element, tabId, tabPane);
				}
			} else if (component instanceof GuiAttribute) {
				if (component instanceof GuiListAttribute) {
					tmp = getGuiTab(element, tabId, (GuiListAttribute<?, ?>) component);
				}
			} else if (component instanceof BasicForm) {
				tmp = getGuiTab(element, tabId, (BasicForm) component);
			} else if (UITools.isTraversableComponent(component)) {
				tmp = getGuiTab(element, tabId, (Container) component);
			}

			if (tmp != null) {
				return tmp;
			}
		}
		return null;
	}

	/**
	 * True only for Hideable components that report hidden; Swing visibility and showing state are
	 * only logged at debug level and never exclude a component.
	 */
	private boolean isHidden(final Component component) {
		if (component instanceof Hideable && ((Hideable) component).isHidden()) {
			if (log.isDebugEnabled()) {
				log.debug("Skipping hidden component {}({})", component.getName(), component.getClass().getSimpleName());
			}
			return true;
		} else if (log.isDebugEnabled()) {
			if (!component.isVisible()) {
				log.debug("component {}({}) INVISIBLE", component.getName(), component.getClass().getSimpleName());
			}
			if (!component.isShowing()) {
				log.debug("component {}({})  NOTSHOWN", component.getName(), component.getClass().getSimpleName());
			}
		}
		return false;
	}

	/**
	 * Walks panel and marks every field or label whose text contains a match for text, compared in
	 * lower case through UITools.matchNoXML. Labels that do not match get an empty border. Complex
	 * attributes and BasicForms run their own search, and traversable containers are walked
	 * recursively. Unlike highLightGuiAttribute, it does not stop at the first match or skip
	 * hidden components.
	 */
	public void highLightFieldAbout(final String text, final Container panel) {
		// Lowercased once, while each label is lowercased as it is met, so the match ignores case.
		final String textLC = text.toLowerCase();
		for (final Component component : panel.getComponents()) {

			if (component instanceof GuiAttribute) {
				final GuiAttribute<?> attr = (GuiAttribute<?>) component;
				if (attr.isComplexAttribute()) {
					((GuiAttribute<?>) component).highLightFieldAbout(text);
				} else {
					if (!text.isEmpty()) {
						if (UITools.matchNoXML(attr.getLabel().toLowerCase(), textLC)) {
							addHighlighting(attr.getAttribute(), attr);
						}
					} else {
						// Empty search text clears a simple attribute's mark with an empty border;
						// this reset is not tracked in the lists.
						attr.setBorder(BorderFactory.createEmptyBorder());
					}
				}

			} else if (component instanceof BasicForm) {
				((BasicForm) component).highLightFieldAbout(text);
			} else if (component instanceof JLabel) {
				JLabel lbl;
				lbl = (JLabel) component;
				if (UITools.matchNoXML(lbl.getText().toLowerCase(), textLC)) {
					addHighlighting(textLC, lbl);
				} else {
					lbl.setBorder(BorderFactory.createEmptyBorder());
				}

			} else if (component instanceof Container) {
				if (UITools.isTraversableComponent(component)) {
					highLightFieldAbout(text, (Container) component);
				}
			}
		}
	}

	public static UIHighLightingService getInstance() {
		return instance;
	}

	/**
	 * One recolored tab: its pane, the tab index and the title color to put back.
	 */
	public class HighLightedTab {

		JTabbedPane pane;
		int idx;
		Color originalColor;

		public HighLightedTab(final JTabbedPane pane, final int idx) {
			this.pane = pane;
			this.idx = idx;
			// Read at construction, so the record must be made before the tab is recolored.
			this.originalColor = pane.getForegroundAt(idx);
		}
	}

}
