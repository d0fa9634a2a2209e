/*
 * Gives a VolumeK node a popup with one rename entry and no creation entries; the rename item is
 * built once in the constructor, bound to the rename action with this factory as its listener, and
 * returned in a fresh one-element array on each call.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class VolumeKMenuFactory extends AbstractMenuFactory<VolumeK> {

    protected JMenuItem mnuRename = new JMenuItem();
    
    public VolumeKMenuFactory(ActionListener actionListener) {
    	super(actionListener);
        UITools.setMenuForAction(mnuRename, PebAction.ActionRenameAE);
        mnuRename.addActionListener(this);
    }

    @Override
    public JMenuItem[] getCustomMenus(VolumeK ae) {
        return new JMenuItem[] { 
                mnuRename
        };
    }

    @Override
    public JMenuItem[] getNewMenus(VolumeK ae) {
        return new JMenuItem[] {};
    }
}
