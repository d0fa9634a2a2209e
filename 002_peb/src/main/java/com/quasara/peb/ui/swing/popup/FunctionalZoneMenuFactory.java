/*
 * Builds the popup menu entries for a functional zone. The constructor creates five items, binds
 * each to a PebAction and registers the factory as their listener. Both getters choose their items
 * from the zone's structure view mode, but only the new-items list actually varies by mode.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Factory for Functional Zone / ventilation zone component popup menu
 */
public class FunctionalZoneMenuFactory extends AbstractMenuFactory<FunctionalZone> {

    private JMenuItem mnuNewVZ;
    private JMenuItem mnuRemove;
    protected JMenuItem mnuRename;
    private JMenuItem mnuCopy;
    private JMenuItem mnuPaste;

    public FunctionalZoneMenuFactory(ActionListener l) {
        super(l);

        mnuNewVZ = new JMenuItem();
        mnuRemove = new JMenuItem();
        mnuRename = new JMenuItem();
        mnuCopy = new JMenuItem();
        mnuPaste = new JMenuItem();

        UITools.setMenuForAction(mnuNewVZ, PebAction.ActionAddVentilationZone);
        mnuNewVZ.addActionListener(this);

        // mnuRemove
        UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
        mnuRemove.addActionListener(this);

        // mnuRename
        UITools.setMenuForAction(mnuRename, PebAction.ActionRenameAE);
        mnuRename.addActionListener(this);

        // Copy and paste here use the UPEB actions, not the functional-part copy and paste actions
        // used for functional parts.
        UITools.setMenuForAction(mnuCopy, PebAction.ActionCopyUPEB);
        mnuCopy.addActionListener(this);

        UITools.setMenuForAction(mnuPaste, PebAction.ActionPasteUPEB);
        mnuPaste.addActionListener(this);

    }

    @Override
    public JMenuItem[] getCustomMenus(FunctionalZone ae) {
        // Both branches return rename, copy, paste, remove in the same order, so the result does
        // not depend on isShort().
        if (ae.getStructureViewMode().isShort()) {
            return new JMenuItem[] { mnuRename, mnuCopy, mnuPaste, mnuRemove };
        } else {
            return new JMenuItem[] { mnuRename, mnuCopy, mnuPaste, mnuRemove };
        }
    }

    @Override
    public JMenuItem[] getNewMenus(FunctionalZone ae) {
        // Short modes get no new items; any other mode gets only the add-ventilation-zone item,
        // which getCustomMenus never returns.
        if (ae.getStructureViewMode().isShort()) {
            return new JMenuItem[] {};
        } else {
            return new JMenuItem[] { mnuNewVZ };
        }
    }
}
