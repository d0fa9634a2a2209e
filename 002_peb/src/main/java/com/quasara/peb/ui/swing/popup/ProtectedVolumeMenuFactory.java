/*
 * Supplies popup items for a protected volume: rename, paste and remove as custom items, and
 * add-functional-zone as the new item. None of them depends on mode or on the volume passed.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ProtectedVolumeMenuFactory extends AbstractMenuFactory<ProtectedVolume> {
    private JMenuItem mnuNewFZ = new JMenuItem();
    private JMenuItem mnuRemove = new JMenuItem();
    protected JMenuItem mnuRename = new JMenuItem();
    protected JMenuItem mnuPaste = new JMenuItem();

    public ProtectedVolumeMenuFactory(ActionListener l) {
        super(l);

        UITools.setMenuForAction(mnuNewFZ, PebAction.ActionAddFunctionalZone);
        mnuNewFZ.addActionListener(this);
        UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
        mnuRemove.addActionListener(this);
        UITools.setMenuForAction(mnuRename, PebAction.ActionRenameAE);
        mnuRename.addActionListener(this);
        // Paste uses the PasteUPEB action rather than the generic paste used by other factories.
        UITools.setMenuForAction(mnuPaste, PebAction.ActionPasteUPEB);
        mnuPaste.addActionListener(this);
    }

    @Override
    public JMenuItem[] getCustomMenus(ProtectedVolume ae) {
        return new JMenuItem[] { mnuRename, mnuPaste, mnuRemove };
    }

    @Override
    public JMenuItem[] getNewMenus(ProtectedVolume ae) {
        return new JMenuItem[] { mnuNewFZ };
    }
}
