/*
 * Offers copy, paste and remove for a project system node when systems 2017 mode is active, and an
 * empty array otherwise. New menus are always empty. All three items are bound to their PebAction
 * and listen to this factory from construction on.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ProjectSystemMenuFactory extends AbstractMenuFactory<ProjectSystem> {
    private JMenuItem mnuRemove = new JMenuItem();
    private JMenuItem mnuCopy = new JMenuItem();
    private JMenuItem mnuPaste = new JMenuItem();

    public ProjectSystemMenuFactory(ActionListener l) {
        super(l);

        UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
        mnuRemove.addActionListener(this);
        UITools.setMenuForAction(mnuCopy, PebAction.ActionCopy);
        mnuCopy.addActionListener(this);
        UITools.setMenuForAction(mnuPaste, PebAction.ActionPaste);
        mnuPaste.addActionListener(this);
    }

    @Override
    public JMenuItem[] getCustomMenus(ProjectSystem ae) {
        if (VersionDependantValues.getInstance().isSystems2017())
            return new JMenuItem[] { mnuCopy, mnuPaste, mnuRemove };
        return new JMenuItem[0];
    }

    @Override
    public JMenuItem[] getNewMenus(ProjectSystem ae) {
        return new JMenuItem[0];
    }

}
