/*
 * Supplies the tree popup items for a project node: rename and paste-building as custom items, and
 * add-building as the only new item. The constructor binds each item to its PebAction and
 * registers the factory itself as its listener. Both getters return these same item instances on
 * every call and ignore the project passed in.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ProjectMenuFactory extends AbstractMenuFactory<Project> {
    private JMenuItem mnuNewBuiding = new JMenuItem();
    protected JMenuItem mnuRename = new JMenuItem();
    private JMenuItem mnuPaste = new JMenuItem();

    public ProjectMenuFactory(ActionListener listener) {
        super(listener);
        this.listener = listener;

        UITools.setMenuForAction(mnuNewBuiding, PebAction.ActionAddBuiding);
        mnuNewBuiding.addActionListener(this);
        UITools.setMenuForAction(mnuRename, PebAction.ActionRenameAE);
        mnuRename.addActionListener(this);
        UITools.setMenuForAction(mnuPaste, PebAction.ActionPasteBuilding);
        mnuPaste.addActionListener(this);
    }

    @Override
    public JMenuItem[] getCustomMenus(Project p) {
        return new JMenuItem[] { mnuRename, mnuPaste };
    }

    @Override
    public JMenuItem[] getNewMenus(Project p) {
        return new JMenuItem[] { mnuNewBuiding };
    }

}
