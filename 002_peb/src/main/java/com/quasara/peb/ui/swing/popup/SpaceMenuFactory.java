/*
 * Supplies popup items for spaces. A single space gets rename, remove, copy and paste. A multiple
 * selection gets only remove. New menus are always empty. Copy and paste use the space-specific
 * actions rather than the generic ones. All four items are protected, so subclasses can reuse
 * them.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.Space;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;

public class SpaceMenuFactory extends AbstractMenuFactory<Space> {
    protected JMenuItem mnuRename = new JMenuItem();
    protected JMenuItem mnuRemove = new JMenuItem();
    protected JMenuItem mnuCopy = new JMenuItem();
    protected JMenuItem mnuPaste = new JMenuItem();

    public SpaceMenuFactory(ActionListener l) {
        super(l);
        UITools.setMenuForAction(mnuRename, PebAction.ActionRenameAE);
        mnuRename.addActionListener(this);
        UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
        mnuRemove.addActionListener(this);
        UITools.setMenuForAction(mnuCopy, PebAction.ActionCopySpace);
        mnuCopy.addActionListener(this);
        UITools.setMenuForAction(mnuPaste, PebAction.ActionPasteSpace);
        mnuPaste.addActionListener(this);

    }

    @Override
    public JMenuItem[] getNewMenus(Space ae) {
        return new JMenuItem[0];
    }

    @Override
    public JMenuItem[] getCustomMenus(Space ae) {
        return new JMenuItem[] { mnuRename, mnuRemove, mnuCopy, mnuPaste };
    }

    @Override
    public JMenuItem[] getCustomMenus(List<Space> elements, EnergyTreeNode etnNode) {
        return new JMenuItem[] { mnuRemove };
    }

}
