/*
 * Supplies copy, paste and remove for a solar energy system node, but only while systems 2017 mode
 * is active. Otherwise it returns an empty array. New menus are always empty. Each item is bound
 * to its PebAction and listens to this factory.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class SolarEnergySystemMenuFactory extends AbstractMenuFactory<SolarEnergySystem> {

    private JMenuItem mnuRemove = new JMenuItem();
    private JMenuItem mnuCopy = new JMenuItem();
    private JMenuItem mnuPaste = new JMenuItem();

    public SolarEnergySystemMenuFactory(ActionListener l) {
        super(l);
        UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
        mnuRemove.addActionListener(this);

        UITools.setMenuForAction(mnuCopy, PebAction.ActionCopy);
        mnuCopy.addActionListener(this);
        UITools.setMenuForAction(mnuPaste, PebAction.ActionPaste);
        mnuPaste.addActionListener(this);
    }

    @Override
    public JMenuItem[] getCustomMenus(SolarEnergySystem ae) {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            return new JMenuItem[] { mnuCopy, mnuPaste, mnuRemove };
        }
        return new JMenuItem[0];

    }

    @Override
    public JMenuItem[] getNewMenus(SolarEnergySystem ae) {
        return new JMenuItem[0];
    }

}
