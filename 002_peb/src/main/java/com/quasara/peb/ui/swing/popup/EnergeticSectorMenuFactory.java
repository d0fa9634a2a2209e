/*
 * Builds the popup menu entries for an energetic sector node. The constructor creates four menu
 * items once, binds each to a PebAction through UITools and registers the factory itself as their
 * listener. getCustomMenus then picks which of those same items to show, based on the sector's
 * structure view mode.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Factory for Energetic Sector component popup menu
 */
public class EnergeticSectorMenuFactory extends AbstractMenuFactory<EnergeticSector> {

    /**
     * Items are created once per factory instance, and every getCustomMenus call hands out these
     * same objects rather than building new ones per popup.
     */
    private JMenuItem mnuRemove;
    protected JMenuItem mnuRename;
    private JMenuItem mnuAddFunctionalPart;
    private JMenuItem mnuPaste;

    public EnergeticSectorMenuFactory(ActionListener l) {
        super(l);

        mnuRemove = new JMenuItem();
        mnuRename = new JMenuItem();
        mnuAddFunctionalPart = new JMenuItem();
        mnuPaste = new JMenuItem();

        UITools.setMenuForAction(mnuAddFunctionalPart, PebAction.ActionAddFunctionalPart);
        mnuAddFunctionalPart.addActionListener(this);

        // mnuRemove
        UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
        mnuRemove.addActionListener(this);

        // mnuRename
        UITools.setMenuForAction(mnuRename, PebAction.ActionRenameAE);
        mnuRename.addActionListener(this);

        UITools.setMenuForAction(mnuPaste, PebAction.ActionPasteFunctionalPart);
        mnuPaste.addActionListener(this);

    }

    @Override
    public JMenuItem[] getCustomMenus(EnergeticSector ae) {
        // Only the LONG_NON_RESIDENTIAL_2017 mode offers adding and pasting functional parts; any
        // other mode gets just rename and remove, in that order.
        if (ae.getStructureViewMode() == StructureViewMode.LONG_NON_RESIDENTIAL_2017) {
            return new JMenuItem[] { mnuAddFunctionalPart, mnuRename, mnuRemove, mnuPaste };
        } else {
            return new JMenuItem[] { mnuRename, mnuRemove };
        }

    }

    @Override
    public JMenuItem[] getNewMenus(EnergeticSector ae) {
        // A sector never offers new-item entries, so an empty array is returned rather than null.
        return new JMenuItem[] {};
    }

}
