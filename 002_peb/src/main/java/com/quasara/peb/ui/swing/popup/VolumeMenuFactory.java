/*
 * Supplies rename and remove popup items for a Volume node, with no creation entries. The remove
 * item is bound to the detach-volume action rather than the generic remove action, so it fires
 * ActionDetachVolume. Both items are built once and returned in new arrays on every call.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.Volume;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class VolumeMenuFactory extends AbstractMenuFactory<Volume> {

    private JMenuItem mnuRemove = new JMenuItem();
    protected JMenuItem mnuRename = new JMenuItem();

    public VolumeMenuFactory(ActionListener actionListener) {
    	super(actionListener);
        UITools.setMenuForAction(mnuRemove, PebAction.ActionDetachVolume);
        mnuRemove.addActionListener(this);
        UITools.setMenuForAction(mnuRename, PebAction.ActionRenameAE);
        mnuRename.addActionListener(this);
    }

    @Override
    public JMenuItem[] getCustomMenus(Volume ae) {
        return new JMenuItem[] {
                mnuRename,
                mnuRemove };
    }

    @Override
    public JMenuItem[] getNewMenus(Volume v) {
        return new JMenuItem[] {};
    }
}
