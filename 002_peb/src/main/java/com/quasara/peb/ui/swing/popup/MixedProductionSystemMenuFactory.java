/*
 * Supplies popup entries for a mixed production system. Copy, paste and remove items are created
 * and bound in the constructor, with the factory as their listener. getCustomMenus offers them
 * according to a global version setting, not according to the system passed in.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class MixedProductionSystemMenuFactory extends AbstractMenuFactory<MixedProductionSystem> {

    private JMenuItem mnuRemove;
    private JMenuItem mnuCopy;
    private JMenuItem mnuPaste;

    public MixedProductionSystemMenuFactory(ActionListener l) {
        super(l);

        mnuRemove = new JMenuItem();
        mnuCopy = new JMenuItem();
        mnuPaste = new JMenuItem();

        // mnuRemove
        UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
        mnuRemove.addActionListener(this);

        // mnuCopy
        UITools.setMenuForAction(mnuCopy, PebAction.ActionCopy);
        mnuCopy.addActionListener(this);

        // mnuPaste
        UITools.setMenuForAction(mnuPaste, PebAction.ActionPaste);
        mnuPaste.addActionListener(this);
    }

    @Override
    public JMenuItem[] getCustomMenus(MixedProductionSystem ae) {

        // The choice reads the VersionDependantValues singleton, so the same system yields
        // different menus if that setting changes between calls; when it is false, no custom
        // entries appear.
        if (VersionDependantValues.getInstance().isSystems2017()) {
            return new JMenuItem[] { mnuCopy, mnuPaste, mnuRemove };
        } else {
            return new JMenuItem[] {};
        }
    }

    @Override
    public JMenuItem[] getNewMenus(MixedProductionSystem ae) {
        // New-item entries are never offered for a mixed production system.
        return new JMenuItem[] {};
    }

}
