/*
 * Supplies new items for a ventilation system node: create space, generate spaces and paste space,
 * but only when the system's structure view mode is LONG_RESIDENTIAL. In any other mode it returns
 * an empty array, and custom menus are always empty. Each item is bound to its PebAction at
 * construction and listens to this factory.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class VentilationSystemMenuFactory extends AbstractMenuFactory<VentilationSystem> {

    private JMenuItem mnuAddSpaces = new JMenuItem();
    private JMenuItem mnuGenerateSpaces = new JMenuItem();
    protected JMenuItem mnuPaste = new JMenuItem();

    public VentilationSystemMenuFactory(ActionListener l) {
        super(l);

        UITools.setMenuForAction(mnuAddSpaces, PebAction.ActionCreateSpace);
        mnuAddSpaces.addActionListener(this);
        UITools.setMenuForAction(mnuGenerateSpaces, PebAction.ActionGenerateSpace);
        mnuGenerateSpaces.addActionListener(this);
        UITools.setMenuForAction(mnuPaste, PebAction.ActionPasteSpace);
        mnuPaste.addActionListener(this);
    }

    @Override
    public JMenuItem[] getCustomMenus(VentilationSystem ae) {
        return new JMenuItem[] {};
    }

    @Override
    public JMenuItem[] getNewMenus(VentilationSystem ae) {
        if (ae.getStructureViewMode() == StructureViewMode.LONG_RESIDENTIAL)
            return new JMenuItem[] { mnuAddSpaces, mnuGenerateSpaces, mnuPaste };
        return new JMenuItem[0];
    }

}
