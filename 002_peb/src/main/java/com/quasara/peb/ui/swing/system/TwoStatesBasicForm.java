/*
 * Holds two alternative components, a panel and a label, each built lazily by its own creator, and
 * the show methods put one of them into this form at a time. Each show method first tears down
 * what is displayed through _removeAll. That marks child BasicForms as closing, clears their
 * listeners and references, detaches their children, and then empties this container before the
 * chosen component and a filler are added. The two flags record which component is on screen, so
 * the plain show methods skip the work when it already is; the WithCreation variants always build
 * a fresh component.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.JComponentCreator;

import javax.swing.JComponent;

public class TwoStatesBasicForm extends BasicForm {
    private JComponent firstComponent;
    private JComponent secondComponent;
    private JComponentCreator firstCreator;
    private JComponentCreator secondCreator;
    /**
     * Both flags start false, so nothing counts as shown until a show method runs, and each show
     * method clears the other flag.
     */
    private boolean firstShown = false;
    private boolean secondShown = false;

    public TwoStatesBasicForm(String name, JComponentCreator firstCreator, JComponentCreator secondCreator) {
        super(name);
        this.firstCreator = firstCreator;
        this.secondCreator = secondCreator;
    }

    public JComponent getFirst() {
        if (firstComponent == null) {
            firstComponent = firstCreator.create();
        }

        return firstComponent;
    }

    public JComponent getSecond() {
        if (secondComponent == null) {
            secondComponent = secondCreator.create();
        }

        return secondComponent;
    }

    public JComponent getPanel() {
        return getFirst();
    }

    /**
     * Unlike getPanel, this returns the cached component without creating it, so it is null until
     * the first creation.
     */
    public JComponent _getPanel() {
        return firstComponent;
    }

    public JComponent _getLabel() {
        return secondComponent;
    }

    public JComponent getLabel() {
        return getSecond();
    }

    /**
     * Always discards the cached label and builds a new one, even when the label is already shown.
     */
    public void showLabelWithCreation() {
        _removeAll();
        removeFiller();
        firstShown = false;
        secondComponent = secondCreator.create();
        addGui(secondComponent);
        secondComponent.setVisible(true);
        secondShown = true;
        addFiller();
    }

    public void showPanelWithCreation() {
        _removeAll();
        removeFiller();
        secondShown = false;
        firstComponent = firstCreator.create();
        addGui(firstComponent);
        firstComponent.setVisible(true);
        firstShown = true;
        addFiller();
    }

    /**
     * Does nothing while the label is shown; otherwise it reuses the cached label if one exists
     * and creates it only when missing.
     */
    public void showLabel() {
        if (!secondShown) {
            _removeAll();
            firstShown = false;
            if (secondComponent == null) {
                secondComponent = secondCreator.create();
            }

            addGui(secondComponent);
            secondComponent.setVisible(true);
            secondShown = true;
            addFiller();
        }
    }

    public boolean isLabelShown() {
        return secondShown;
    }

    public void showPanel() {
        if (!firstShown) {
            _removeAll();
            secondShown = false;
            if (firstComponent == null) {
                firstComponent = firstCreator.create();
            }

            addGui(firstComponent);
            firstComponent.setVisible(true);
            firstShown = true;
            addFiller();
        }
    }

    public boolean isPanelShown() {
        return firstShown;
    }

    /**
     * Closing is flagged before references are cleared and children detached, and the Swing
     * removeAll runs last.
     */
    private void _removeAll() {
        setClosing();
        _clearReferences();
        _detachChildren();
        removeAll();
    }

    /**
     * Passes the closing flag down to either child that is itself a BasicForm, then sets this
     * form's own flag.
     */
    public void setClosing() {
        if (firstComponent != null && firstComponent instanceof BasicForm) {
            ((BasicForm)firstComponent).setClosing();
        }

        if (secondComponent != null && secondComponent instanceof BasicForm) {
            ((BasicForm)secondComponent).setClosing();
        }

        closing = true;
    }

    public void _detachChildren() {
        if (firstComponent != null && firstComponent instanceof BasicForm) {
            ((BasicForm)firstComponent)._detachChildren();
        }

        if (secondComponent != null && secondComponent instanceof BasicForm) {
            ((BasicForm)secondComponent)._detachChildren();
        }

        detachChildren();
    }

    public void _clearReferences() {
        if (firstComponent != null && firstComponent instanceof BasicForm) {
            ((BasicForm)firstComponent)._clearReferences();
        }

        if (secondComponent != null && secondComponent instanceof BasicForm) {
            ((BasicForm)secondComponent)._clearReferences();
        }

        clearListeners();
        clearReferences();
    }
}
