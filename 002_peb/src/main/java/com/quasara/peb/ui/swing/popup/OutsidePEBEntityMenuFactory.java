/*
 * Supplies the popup menu items for an outside entity: a rename item as its custom menu and a
 * remove item as its new menu. Each item is bound to its PebAction through UITools, and each
 * routes clicks to this factory as its ActionListener.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class OutsidePEBEntityMenuFactory extends AbstractMenuFactory<OutsidePEBEntity> {
    
    protected JMenuItem mnuRename = new JMenuItem();
    private JMenuItem mnuRemoveOutsidePEBEntity = new JMenuItem();
    
    public OutsidePEBEntityMenuFactory(ActionListener listener) {
        super(listener);
        this.listener = listener;
        
        UITools.setMenuForAction(mnuRemoveOutsidePEBEntity,PebAction.ActionRemoveOutsidePEBEntity );
        mnuRemoveOutsidePEBEntity.addActionListener(this);
        
        UITools.setMenuForAction(mnuRename, PebAction.ActionRenameAE);
        mnuRename.addActionListener(this);
    }
  
    @Override
    public JMenuItem[] getCustomMenus(OutsidePEBEntity p) {
        // The same item instance is returned on every call, and the entity argument is not used.
        return new JMenuItem[] { mnuRename };
    }
    
    @Override
    public JMenuItem[] getNewMenus(OutsidePEBEntity p) {
          return new JMenuItem[] { this.mnuRemoveOutsidePEBEntity };
    }
  
}
