/*
 * Supplies rename and remove popup items for a Volume, with no creation entries. Unlike
 * VolumeMenuFactory, its remove item is bound to the generic ActionRemoveAE rather than the
 * detach-volume action. Both items are created once in the constructor and shared by every popup
 * this factory builds.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.Volume;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class VolumeUnprotectedMenuFactory extends AbstractMenuFactory<Volume> {

    private JMenuItem mnuRemove = new JMenuItem();
    protected JMenuItem mnuRename = new JMenuItem();

    public VolumeUnprotectedMenuFactory(ActionListener actionListener) {
    	super(actionListener);
        UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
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
    public JMenuItem[] getNewMenus(Volume ae) {
        return new JMenuItem[] {};
    }
}
