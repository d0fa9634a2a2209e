/*
 * Supplies the popup menu for a wall handler of a volume. Its only entry is an item that creates a
 * wall, bound to ActionCreateParoi and routed to this factory as its ActionListener.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.ParoiHandlerForVolume;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ParoiHandlerForVolumeMenuFactory extends AbstractMenuFactory<ParoiHandlerForVolume> {

    private JMenuItem mnuNewParoi = new JMenuItem();
    
    public ParoiHandlerForVolumeMenuFactory(ActionListener l) {
        super(l);
        
        UITools.setMenuForAction(mnuNewParoi, PebAction.ActionCreateParoi);
        mnuNewParoi.addActionListener(this);        
    }

    @Override
    public JMenuItem[] getCustomMenus(ParoiHandlerForVolume p) {
        // An empty array signals that there are no custom entries, and the handler argument is not
        // used.
        return new JMenuItem[0];
    }

    @Override
    public JMenuItem[] getNewMenus(ParoiHandlerForVolume p) {
        return new JMenuItem[] { this.mnuNewParoi };
    }
     
}
