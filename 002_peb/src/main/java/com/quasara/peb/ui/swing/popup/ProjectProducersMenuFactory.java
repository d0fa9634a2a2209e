/*
 * Offers a single paste item for a project producers node, but only while systems 2017 mode is
 * active. Otherwise it returns an empty array, and it never offers new items.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ProjectProducersMenuFactory extends AbstractMenuFactory<ProjectProducers> {
    private JMenuItem mnuPaste = new JMenuItem();

    public ProjectProducersMenuFactory(ActionListener l) {
        super(l);

        UITools.setMenuForAction(mnuPaste, PebAction.ActionPaste);
        mnuPaste.addActionListener(this);
    }

    @Override
    public JMenuItem[] getCustomMenus(ProjectProducers ae) {
        if (VersionDependantValues.getInstance().isSystems2017())
            return new JMenuItem[] { mnuPaste };
        return new JMenuItem[0];
    }

    @Override
    public JMenuItem[] getNewMenus(ProjectProducers ae) {
        return new JMenuItem[0];
    }

}
