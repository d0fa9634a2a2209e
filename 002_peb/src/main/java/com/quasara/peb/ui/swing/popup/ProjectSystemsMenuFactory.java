/*
 * Offers a paste item for the project systems node only in systems 2017 mode, and no items
 * otherwise. New menus are always empty.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.systems2017.ProjectSystems;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ProjectSystemsMenuFactory extends AbstractMenuFactory<ProjectSystems> {
    private JMenuItem mnuPaste = new JMenuItem();

    public ProjectSystemsMenuFactory(ActionListener l) {
        super(l);

        UITools.setMenuForAction(mnuPaste, PebAction.ActionPaste);
        mnuPaste.addActionListener(this);
    }

    @Override
    public JMenuItem[] getCustomMenus(ProjectSystems ae) {
        if (VersionDependantValues.getInstance().isSystems2017())
            return new JMenuItem[] { mnuPaste };
        return new JMenuItem[0];
    }

    @Override
    public JMenuItem[] getNewMenus(ProjectSystems ae) {
        return new JMenuItem[0];
    }

}
