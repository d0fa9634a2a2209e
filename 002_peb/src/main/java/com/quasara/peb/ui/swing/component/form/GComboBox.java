/*
 * Adds an optional "unset" entry to a Swing combo box. The entry is the shared notSet object and
 * is recognised by identity. When unset is allowed, as by default, every constructor puts the box
 * into the unset state, so notSet is first in the list and selected. setUnset moves the entry to
 * the front or removes it as needed.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.ui.swing.component.overlay.JMultiLineToolTip;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JToolTip;

/**
 * A combo box which can optionally show an "unset" entry.  
 */
public class GComboBox extends JComboBox implements ItemListener {

    /**
     * Built with new String so that == matches only this entry and never an equal " ?" item
     * supplied by a caller.
     */
    public static final Object notSet = new String(" ?");
    private boolean allowUnset = true;

    
    //////////////////////////////////////////////////////////////////////////
    // constructors
    //////////////////////////////////////////////////////////////////////////
    public GComboBox() {
        super();
        initialize();
    }
    public GComboBox(ComboBoxModel aModel) {
        super(aModel);
        initialize();
    }
    public GComboBox(Object[] items) {
        super(items);
        initialize();
    }
    public GComboBox(Vector items) {
        super(items);
        initialize();
    }
    public GComboBox(boolean unsetAllowed) {
        super();
        this.allowUnset = unsetAllowed;
        initialize();
    }
    public GComboBox(ComboBoxModel aModel, boolean unsetAllowed) {
        super(aModel);
        this.allowUnset = unsetAllowed;
        initialize();
    }
    public GComboBox(Object[] items, boolean unsetAllowed) {
        super(items);
        this.allowUnset = unsetAllowed;
        initialize();
    }
    public GComboBox(Vector items, boolean unsetAllowed) {
        super(items);
        this.allowUnset = unsetAllowed;
        initialize();
    }
    private void initialize() {
        if (allowUnset) {
            setUnset(true);
        }
    }
    
    //////////////////////////////////////////////////////////////////////////
    // setter/getter
    //////////////////////////////////////////////////////////////////////////
    public boolean isAllowUnset() {
        return allowUnset;
    }
    /**
     * Only changes the flag; it adds or removes no notSet entry already in the list.
     */
    public void setAllowUnset(boolean allowUnset) {
        this.allowUnset = allowUnset;
    }

    //////////////////////////////////////////////////////////////////////////
    // doers
    //////////////////////////////////////////////////////////////////////////
    @Override
    public void itemStateChanged(ItemEvent e) {
    }

    @Override
    public JToolTip createToolTip() {
        return new JMultiLineToolTip();
    }
    
    //////////////////////////////////////////////////////////////////////////
    // unset
    //////////////////////////////////////////////////////////////////////////
    public boolean isUnset() {
        // Compares by identity, so only the shared notSet object counts as unset.
        return getSelectedItem() == notSet;
    }

    public void setUnset(boolean unset) {

        boolean isUnset = (getSelectedItem() == notSet);

        // apply settings
        if (isUnset != unset) {
            // Any existing notSet entry is removed before the list is rebuilt, so it never appears
            // twice.
            removeItem(notSet);

            if (unset) {
                // rebuild the items with the unset entry in first place
                List<Object> items = new ArrayList<Object>();
                // Copies the remaining items so they can be re-added after notSet, which puts
                // notSet at index 0.
                for (int i = 0; i < getItemCount(); i++) {
                    items.add(getItemAt(i));
                }
                items.add(0, notSet);

                removeAllItems();
                for (Object item : items) {
                    addItem(item);
                }
                // Selecting notSet explicitly makes isUnset() true afterwards.
                setSelectedItem(GComboBox.notSet);
            }
        } else if (!unset) {
            // The box is already set and stays set, but a notSet entry that is present and not
            // selected is still removed.
            removeItem(notSet);
        }
    }
}
