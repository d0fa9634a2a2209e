/*
 * Supplies popup entries for hygienic ventilation installations. Three space-related items are
 * created and bound to PebAction values in the constructor, with the factory as their listener.
 * They are offered only as new-item entries, and only in certain structure view modes.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class InstallationsHygienicVentilationMenuFactory extends AbstractMenuFactory<InstallationsHygienicVentilation> {

    private JMenuItem mnuAddSpaces;

    private JMenuItem mnuGenerateSpaces;

    protected JMenuItem mnuPaste;

    public InstallationsHygienicVentilationMenuFactory(ActionListener l) {
        super(l);

        mnuAddSpaces = new JMenuItem();
        mnuGenerateSpaces = new JMenuItem();
        mnuPaste = new JMenuItem();

        UITools.setMenuForAction(mnuAddSpaces, PebAction.ActionCreateSpace);
        mnuAddSpaces.addActionListener(this);

        UITools.setMenuForAction(mnuGenerateSpaces, PebAction.ActionGenerateSpace);
        mnuGenerateSpaces.addActionListener(this);

        UITools.setMenuForAction(mnuPaste, PebAction.ActionPasteSpace);
        mnuPaste.addActionListener(this);
    }

    @Override
    public JMenuItem[] getCustomMenus(InstallationsHygienicVentilation ae) {
        // No custom entries are offered in any mode.
        return new JMenuItem[] {};
    }

    @Override
    public JMenuItem[] getNewMenus(InstallationsHygienicVentilation ae) {
        // Only SHORT and MID_LONG expose create, generate and paste of spaces, in that order;
        // every other mode, for example LONG_NON_RESIDENTIAL_2017, gets an empty array.
        if (ae.getStructureViewMode() == StructureViewMode.SHORT || ae.getStructureViewMode() == StructureViewMode.MID_LONG) {
            return new JMenuItem[]{mnuAddSpaces, mnuGenerateSpaces, mnuPaste};
        } else {
            return new JMenuItem[]{};
        }
    }

}
