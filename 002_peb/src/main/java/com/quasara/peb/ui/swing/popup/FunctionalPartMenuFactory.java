/*
 * Supplies the popup menu entries for a functional part. Four items are created and bound to their
 * PebAction in the constructor, with the factory registered as the listener of each.
 * getCustomMenus returns all four whatever the part's state.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Factory for Functional Part component popup menu
 */
public class FunctionalPartMenuFactory extends AbstractMenuFactory<FunctionalPart> {

    private JMenuItem mnuRemove;
    protected JMenuItem mnuRename;
    private JMenuItem mnuCopy;
    private JMenuItem mnuPaste;

    public FunctionalPartMenuFactory(ActionListener l) {
        // The listener l is handed to the superclass, while each item below reports its clicks to
        // this factory itself.
        super(l);

        mnuRemove = new JMenuItem();
        mnuRename = new JMenuItem();
        mnuCopy = new JMenuItem();
        mnuPaste = new JMenuItem();

        // mnuRemove
        UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
        mnuRemove.addActionListener(this);

        // mnuRename
        UITools.setMenuForAction(mnuRename, PebAction.ActionRenameAE);
        mnuRename.addActionListener(this);

        // mnuCopy
        UITools.setMenuForAction(mnuCopy, PebAction.ActionCopyFunctionalPart);
        mnuCopy.addActionListener(this);

        // mnuPaste
        UITools.setMenuForAction(mnuPaste, PebAction.ActionPasteFunctionalPart);
        mnuPaste.addActionListener(this);

    }

    @Override
    public JMenuItem[] getCustomMenus(FunctionalPart ae) {
        // The order shown is rename, remove, copy, paste, and the same item objects are reused on
        // every call.
        return new JMenuItem[] {mnuRename, mnuRemove, mnuCopy, mnuPaste};
    }

    @Override
    public JMenuItem[] getNewMenus(FunctionalPart ae) {
        // A functional part offers no new-item entries, so an empty array is returned.
        return new JMenuItem[] {};
    }
}
