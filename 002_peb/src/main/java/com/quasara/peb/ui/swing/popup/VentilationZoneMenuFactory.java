/*
 * Supplies popup menu items for a ventilation zone node. Rename and remove items are offered in
 * every view mode, while the item that adds an energetic sector is offered only when the zone is
 * not shown in MID_LONG view mode. Each item is created once, bound to its action in the
 * constructor with this factory as listener, and reused for every popup.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class VentilationZoneMenuFactory extends AbstractMenuFactory<VentilationZone> {

    private JMenuItem mnuNewES = new JMenuItem();
    private JMenuItem mnuRemove = new JMenuItem();
    protected JMenuItem mnuRename = new JMenuItem();

    public VentilationZoneMenuFactory(ActionListener actionListener) {
    	super(actionListener);
        UITools.setMenuForAction(mnuNewES, PebAction.ActionAddEnergeticSector);
        mnuNewES.addActionListener(this);
        UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
        mnuRemove.addActionListener(this);
        UITools.setMenuForAction(mnuRename, PebAction.ActionRenameAE);
        mnuRename.addActionListener(this);
    }

    @Override
    public JMenuItem[] getCustomMenus(VentilationZone ae) {
        if (ae.getStructureViewMode() == StructureViewMode.MID_LONG) {
            return new JMenuItem[] {
                    mnuRename,
                    mnuRemove };
        } else {
            return new JMenuItem[] {
                    mnuRename,
                    mnuRemove };
        }
    }

    @Override
    public JMenuItem[] getNewMenus(VentilationZone ae) {
        // In MID_LONG mode the zone gets no creation entry, so sectors cannot be added from this
        // menu there; any other mode yields the single new-sector item.
        if (ae.getStructureViewMode() == StructureViewMode.MID_LONG) {
            return new JMenuItem[] {};
        } else {
            return new JMenuItem[] {
                    mnuNewES };
        }
    }
}
