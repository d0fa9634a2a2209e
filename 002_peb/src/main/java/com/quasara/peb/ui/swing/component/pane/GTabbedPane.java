/*
 * Extends the Swing tabbed pane so each tab keeps a message key next to its translated title. The
 * addTab and insertTab overloads pass the key through Messages for display and record the raw key
 * in tabsId at the same position. That lets getTabFromId, updateTabComponents and
 * refreshTabContentStates find tabs by key. Disabling a tab also disables its custom header and
 * moves the selection off it, and a tab can carry a CheckBoxTabComponent header bound to a boolean
 * element attribute. Recursive helpers pass reference clearing, closing and the paroi-content
 * check down to nested BasicForm, GuiListAttribute and GTabbedPane contents.
 */
package com.quasara.peb.ui.swing.component.pane;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.form.Hideable;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.panel.CheckBoxTabComponent;
import com.quasara.peb.util.Messages;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GTabbedPane extends JTabbedPane implements Hideable {

    /**
     * Reflects only what visible(boolean) last set; calling setVisible directly leaves this flag
     * unchanged.
     */
    private boolean isHidden = false;
    private static final Logger log = LogManager.getLogger(GTabbedPane.class);
    /**
     * Message keys in tab order, where entry i belongs to tab i. Every add, insert and removeTabAt
     * in this class updates it together with the tabs, and lookups by key rely on that alignment.
     */
    private List<String> tabsId = new ArrayList<>();
    /**
     * Set while one of this class's add methods calls the superclass, because JTabbedPane's addTab
     * delegates to insertTab. The overridden insertTab then shows the already translated title as
     * is and leaves tabsId to the caller, which avoids a second translation and a duplicate key.
     */
    private boolean localAddInProgress;
    /**
     * Set by setClosing and read only by toString.
     */
    private boolean closing = false;
    public boolean isFreeable = true;

    /**
     * Every constructor installs the selection listener and registers the pane with Guis; the
     * element constructor chains through here before naming the pane.
     */
    public GTabbedPane() {
        super();
        postInit();
        Guis.register(this);
    }

    public GTabbedPane(int tabPlacement) {
        super(tabPlacement);
        postInit();
        Guis.register(this);
    }

    public GTabbedPane(int tabPlacement, int tabLayoutPolicy) {
        super(tabPlacement, tabLayoutPolicy);
        postInit();
        Guis.register(this);
    }

    /**
     * The pane is named after the element, so an element named "Main" gives "GTabbedPane-Main".
     */
    public GTabbedPane(IElement entity) {
        this();
        this.setName("GTabbedPane-" + entity.getName());
    }

    private void postInit() {
        // Every change of the selected tab notifies the shared AttributeFocusHandler with two
        // nulls.
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                AttributeFocusHandler.getInstance().notifyFocusChange(null, null);
            }

        });
    }

    /**
     * Changes only the tab's enabled state, not the content component, and does nothing if the
     * component is not a tab's content; it goes through the overridden setEnabledAt, so the
     * selection still moves off a disabled tab.
     */
    public void setEnabled(Component component, boolean enabled) {
        if (this.indexOfComponent(component) != -1)
            this.setEnabledAt(this.indexOfComponent(component), enabled);
    }

    /**
     * Like setEnabled, but also applies the state to the content component itself.
     */
    public void setFullyEnabled(Component component, boolean enabled) {
        if (this.indexOfComponent(component) != -1) {
            this.setEnabledAt(this.indexOfComponent(component), enabled);
            component.setEnabled(enabled);
        }
    }

    /**
     * Sets the custom header at index and the given content component, but does not change the
     * tab's own enabled flag through setEnabledAt.
     */
    public void _setEnable(int index, boolean b, Component component) {
        if (super.getTabComponentAt(index) != null) {
            super.getTabComponentAt(index).setEnabled(b);
        }
        _tabIndexOfComponent(component);
        component.setEnabled(b);
    }

    /**
     * @param component tab component to looking for
     * @return the index of the tab if found, -1 if not found
     */
    public int _tabIndexOfComponent(Component component) {
        // Linear scan comparing with equals rather than identity; a null argument matches the
        // first tab whose content is null.
        for (int i = 0; i < getTabCount(); i++) {
            Component tabContent = getComponentAt(i);
            if (tabContent != null && tabContent.equals(component) || tabContent == null && tabContent == component) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Besides the tab flag, the custom header component is updated, so checkbox headers grey out
     * with their tab.
     */
    public void setEnabledAt(int index, boolean b) {
        super.setEnabledAt(index, b);
        if (super.getTabComponentAt(index) != null) {
            super.getTabComponentAt(index).setEnabled(b);
        }
        // When the selected tab is being disabled, the selection jumps to the first enabled tab
        // scanning from index 0. For example, if tab 0 is disabled, tab 1 is enabled and tab 2 is
        // selected and being disabled, tab 1 becomes selected.
        if (!b &&
                !this.isEnabledAt(index) && this.getSelectedIndex() == index) {
            // move the selection away from the disabled tab
            boolean found = false;
            for (int i = 0; i < getTabCount(); i++) {
                if (isEnabledAt(i)) {
                    this.setSelectedIndex(i);
                    found = true;
                    break;
                }
            }
            // With no enabled tab left, the selection falls back to index 0 even though that tab
            // is disabled.
            if (!found)
                setSelectedIndex(0);
        }
    }

    public void visible(boolean b) {
        this.isHidden = !b;
        super.setVisible(b);
    }

    public void setFullyEnableAt(int index, boolean b) {
        this.setEnabledAt(index, b);
        this.getComponentAt(index).setEnabled(b);
    }

    public boolean isHidden() {
        return this.isHidden;
    }

    /**
     * Asks each tab's content whether it must stay active for the given flag, using
     * GuiListAttribute, BasicForm or, for any other content, UITools. Tabs that answer false are
     * disabled in both header and content, while an answer of true never re-enables a tab. The
     * result is true when at least one tab answered true, and false for a pane with no tabs.
     */
    public boolean enabledParoiContent(boolean paroiContentVisible) {
        boolean childrenMustBeVisible = false;
        boolean childMustBeVisible = false;
        for (int i = 0; i < getTabCount(); i++) {
            Component component = getComponentAt(i);
            if (component instanceof GuiListAttribute) {
                GuiListAttribute guiListAttribute = (GuiListAttribute) component;
                childMustBeVisible = guiListAttribute.enabledParoiContent(paroiContentVisible);
            } else if (component instanceof BasicForm) {
                BasicForm basicForm = (BasicForm) component;
                childMustBeVisible = basicForm.enabledParoiContent(paroiContentVisible);
            } else {
                childMustBeVisible = UITools.enabledParoiContent(component, paroiContentVisible);
            }
            if (!childMustBeVisible)
                setFullyEnableAt(i, false);
            if (log.isDebugEnabled())
                log.debug(
                        this.getName() + "." + this.getTitleAt(i) + (childMustBeVisible ? " enabled" : " disabled") + " [" + this.getParent().getClass().getSimpleName() + "]");

            // OR-accumulates, so a single true child keeps the whole pane reported as active.
            childrenMustBeVisible |= childMustBeVisible;
        }
        if (log.isDebugEnabled())
            log.debug(this.getName() + (childrenMustBeVisible ? " enabled" : " disabled") + " [" + this.getParent().getClass().getSimpleName() + "]");
        return childrenMustBeVisible;
    }

    /**
     * Matches on the displayed, translated title and takes the first match. Re-applying the tab's
     * own enabled state makes setEnabledAt move the selection away if the restored tab is now
     * disabled. When no title matches, only tab 0's state is re-applied and the selection stays
     * where it is.
     */
    private void setSelectedTitle(String currentTitle) {
        for (int i = 0; i < this.getTabCount(); i++) {
            if (this.getTitleAt(i).equals(currentTitle)) {
                this.setSelectedIndex(i);
                this.setEnabledAt(i, this.isEnabledAt(i));
                return;
            }
        }
        this.setEnabledAt(0, this.isEnabledAt(0));
    }

    /**
     * Walks only direct children and refreshes the BasicForm ones; nested tabbed panes are not
     * descended into here.
     */
    public void refreshAttributes() {
        for (Component component : getComponents()) {
            if (component instanceof BasicForm) {
                ((BasicForm) component).refreshAttributes();
            }
        }
    }

    /**
     * Uses the size of tabsId as the tab count, relying on it matching the tabs.
     */
    public void refreshTabContentStates() {
        for (int i = 0; i < tabsId.size(); i++) {
            Component component = getTabComponentAt(i);
            if (component instanceof CheckBoxTabComponent) {
                ((CheckBoxTabComponent) component).refreshTabContentState();
            }
        }
        repaint();
    }

    /**
     * A CheckBoxTabComponent draws its own label, so that label is recoloured as well; otherwise
     * the colour set on the tab would not show in a custom header.
     */
    public void setForegroundAt(int index, Color foreground) {
        Component tabcomponent = getTabComponentAt(index);
        if (tabcomponent instanceof CheckBoxTabComponent) {
            ((CheckBoxTabComponent) tabcomponent).getLabel().setForeground(foreground);
        }
        super.setForegroundAt(index, foreground);

    }

    /**
     * Adds tabs in the iteration order of the set, skipping ids that have no component in the map;
     * map entries missing from the set are never added. Each id serves as the message key for the
     * title.
     */
    public void addTabs(Map<String, Component> tabcomponents, LinkedHashSet<String> tabcomponentOrder) {
        for (String tabId : tabcomponentOrder) {
            if (tabcomponents.containsKey(tabId)) {
                addTab(tabId, tabcomponents.get(tabId));
            }
        }
    }

    /**
     * Replaces the header of every tab whose key appears in the map and points each header back to
     * this pane; tabs whose key is absent keep their current header.
     */
    public void updateTabComponents(Map<String, CheckBoxTabComponent> checkBoxtabComponents) {
        for (int i = 0; i < tabsId.size(); i++) {
            if (checkBoxtabComponents.containsKey(tabsId.get(i))) {
                CheckBoxTabComponent checkBoxTabComponent = checkBoxtabComponents.get(tabsId.get(i));
                checkBoxTabComponent.setPane(this);
                super.setTabComponentAt(i, checkBoxTabComponent);
            }
        }
    }

    /**
     * Captures the selected tab's displayed title rather than its index, so the selection can be
     * restored by title after tabs are rebuilt and indexes shift. If nothing was selected at
     * capture time, restore does nothing.
     */
    public static class TitleMemento {
        String currentTitle = null;
        int selectedIndex;

        public TitleMemento(GTabbedPane tabPane) {
            this.selectedIndex = tabPane.getSelectedIndex();
            if (this.selectedIndex != -1)
                currentTitle = tabPane.getTitleAt(this.selectedIndex);
        }

        public void restore(GTabbedPane tabPane) {
            if (selectedIndex != -1) {
                tabPane.setSelectedTitle(currentTitle);
            }
        }
    }

    @Override
    public void addTab(String titleId, Component component) {
        // The flag brackets the superclass call so the insertTab override neither translates the
        // title again nor records the key a second time.
        localAddInProgress = true;
        super.addTab(Messages.getString(titleId), component);
        tabsId.add(titleId);
        localAddInProgress = false;
    }

    /**
     * The key is inserted into tabsId at the same index as the tab, keeping both in step; index
     * must be a valid insert position for the pane.
     */
    public void insertTab(String titleId, Component component, int index) {
        localAddInProgress = true;
        super.insertTab(Messages.getString(titleId), null, component, null, index);
        tabsId.add(index, titleId);
        localAddInProgress = false;
    }

    public void addTab(String titleid, Icon icon, Component component) {
        localAddInProgress = true;
        super.addTab(Messages.getString(titleid), icon, component);
        tabsId.add(titleid);
        localAddInProgress = false;
    }

    /**
     * Rejects an attribute whose Java type is not Boolean with a RuntimeException before any tab
     * is added. It then adds the tab like the other overloads, finds its index through the content
     * component and swaps in a CheckBoxTabComponent header. A null checkboxSelected leaves the
     * header's default selection logic in place.
     */
    public void addTabWithCheckBox(String titleId, Icon icon, Component component, AbstractElement abstractElement,
                                   IElementAttributes elementAttributes, PopupOption popupOption,
                                   Predicate<IElement> hasDefaultCheckboxValue, BiPredicate<AbstractElement, IElementAttributes> checkboxSelected,
                                   Predicate<IElement> checkboxVisibleConditionForDefaultValue) {
        // Ensuring IElementAttributes type == boolean
        if (!elementAttributes.getJavaType().equals(Boolean.class)) {
            throw new RuntimeException("IElementAttributes : " + elementAttributes.getName() + "need to be a boolean");
        }
        localAddInProgress = true;
        super.addTab(Messages.getString(titleId), icon, component);
        tabsId.add(titleId);
        localAddInProgress = false;
        CheckBoxTabComponent checkBoxTabComponent = new CheckBoxTabComponent(this, abstractElement, elementAttributes,
                popupOption, hasDefaultCheckboxValue, checkboxVisibleConditionForDefaultValue);
        super.setTabComponentAt(super.indexOfComponent(component), checkBoxTabComponent);
        if (checkboxSelected != null)
            checkBoxTabComponent.setCheckboxSelected(checkboxSelected);
    }

    public void addTab(String titleId, Icon icon, Component component, String tip) {
        localAddInProgress = true;
        super.addTab(Messages.getString(titleId), icon, component, tip);
        tabsId.add(titleId);
        localAddInProgress = false;
    }

    /**
     * When called from outside this class's add methods, the title is treated as a message key: it
     * is translated for display and the raw key is spliced into tabsId. For example, with tabsId
     * [a, b, c], index 1 and key x, the list becomes [a, x, b, c]. An index past the end of tabsId
     * appends the key.
     */
    @Override
    public void insertTab(String titleId, Icon icon, Component component, String tip, int index) {

        super.insertTab(localAddInProgress ? titleId : Messages.getString(titleId), icon, component, tip, index);
        if (!localAddInProgress)
            if (index > tabsId.size()) {
                tabsId.add(titleId);
            } else {
                List<String> newTabsId = new ArrayList<>();
                for (int i = 0; i < index; i++) {
                    newTabsId.add(tabsId.get(i));
                }
                newTabsId.add(titleId);
                for (int i = index; i < tabsId.size(); i++) {
                    newTabsId.add(tabsId.get(i));
                }
                tabsId = newTabsId;
            }
    }

    /**
     * Removes the key at the same index so tabsId stays aligned with the remaining tabs.
     */
    public void removeTabAt(int index) {
        super.removeTabAt(index);
        tabsId.remove(index);
    }

    /**
     * Compares keys ignoring case and returns the content of the first match cast to JComponent,
     * or null when no key matches.
     */
    public JComponent getTabFromId(String pebIDIcone) {
        for (int i = 0; i < this.getTabCount(); i++) {
            if ((tabsId.get(i)).compareToIgnoreCase(pebIDIcone) == 0)
                return (JComponent) this.getComponentAt(i);
        }
        return null;
    }

    /**
     * Recurses into nested tabbed panes so that BasicForm contents at any depth clear their
     * references.
     */
    public void _clearReferences() {
        for (int i = 0; i < this.getComponentCount(); i++) {
            if (this.getComponent(i) instanceof BasicForm) {
                ((BasicForm) this.getComponent(i))._clearReferences();
            }
            if (this.getComponent(i) instanceof GTabbedPane) {
                ((GTabbedPane) this.getComponent(i))._clearReferences();
            }
        }

    }

    public void detachChildren() {
        this.removeAll();
    }

    /**
     * Marks children before this pane, descending through nested tabbed panes the same way as
     * _clearReferences.
     */
    public void setClosing() {
        for (int i = 0; i < this.getComponentCount(); i++) {
            if (this.getComponent(i) instanceof BasicForm) {
                ((BasicForm) this.getComponent(i)).setClosing();
            }
            if (this.getComponent(i) instanceof GTabbedPane) {
                ((GTabbedPane) this.getComponent(i)).setClosing();
            }
        }
        closing = true;
    }

    public boolean isFreeable() {
        return isFreeable;
    }

    @Override
    public String toString() {
        // Builds a tag string: [C] or [O] for closing or open, and [F] or [nF] for freeable or
        // not, followed by the tail of the superclass text.
        final StringBuilder sb = new StringBuilder("[TabPane]");
        if (closing)
            sb.append("[C]");
        else {
            sb.append("[O]");
        }
        if (isFreeable()) {
            sb.append("[F]");
        } else {
            sb.append("[nF]");
        }
        sb.append(super.toString().substring(34));
        return sb.toString();
    }
}
