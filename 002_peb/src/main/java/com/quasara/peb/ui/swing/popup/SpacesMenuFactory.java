/*
 * Supplies the popup for a spaces-handler node. It has no custom items, and its new items are
 * create space, generate spaces and paste space, in that order. Every item is bound to its
 * PebAction in the constructor and listens to this factory. The getters return these instances
 * without looking at the handler passed in.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class SpacesMenuFactory extends AbstractMenuFactory<SpacesHandler> {
    private JMenuItem mnuRemove = new JMenuItem();
    private JMenuItem mnuAddSpaces = new JMenuItem();
    private JMenuItem mnuGenerateSpaces = new JMenuItem();

    private JMenuItem mnuPaste = new JMenuItem();

    public SpacesMenuFactory(ActionListener l) {
        super(l);
        UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
        mnuRemove.addActionListener(this);
        UITools.setMenuForAction(mnuAddSpaces, PebAction.ActionCreateSpace);
        mnuAddSpaces.addActionListener(this);
        UITools.setMenuForAction(mnuGenerateSpaces, PebAction.ActionGenerateSpace);
        mnuGenerateSpaces.addActionListener(this);
        UITools.setMenuForAction(mnuPaste, PebAction.ActionPasteSpace);
        mnuPaste.addActionListener(this);

    }

    @Override
    public JMenuItem[] getCustomMenus(SpacesHandler ae) {
        return new JMenuItem[] {};
    }

    @Override
    public JMenuItem[] getNewMenus(SpacesHandler ae) {
        return new JMenuItem[] { mnuAddSpaces, mnuGenerateSpaces, mnuPaste };
    }

}
