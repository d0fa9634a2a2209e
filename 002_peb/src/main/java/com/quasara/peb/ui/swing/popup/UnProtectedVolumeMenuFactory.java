/*
 * Supplies a single new item, create unprotected volume, for an unprotected volume node, and no
 * custom items. The item is protected and is the same instance on every call.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class UnProtectedVolumeMenuFactory extends AbstractMenuFactory<UnProtectedVolume> {

    protected JMenuItem mnuCreateUnpVol = new JMenuItem();

    public UnProtectedVolumeMenuFactory(ActionListener l) {
        super(l);
        UITools.setMenuForAction(mnuCreateUnpVol, PebAction.ActionCreateUnprotectedVolume);
        mnuCreateUnpVol.addActionListener(this);

    }

    @Override
    public JMenuItem[] getCustomMenus(UnProtectedVolume ae) {
        return new JMenuItem[] {};
    }

    @Override
    public JMenuItem[] getNewMenus(UnProtectedVolume ae) {
        return new JMenuItem[] { mnuCreateUnpVol };
    }

}
