/*
 * Supplies the popup menu for an outside-entity node. Its only entry is an item for adding an
 * outside entity, bound to its PebAction and routed to this factory as its ActionListener.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.OutsidePEBNode;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class OutsidePEBNodeMenuFactory extends AbstractMenuFactory<OutsidePEBNode> {
    
    private JMenuItem mnuNewOutsidePEBEntity = new JMenuItem();
    
    public OutsidePEBNodeMenuFactory(ActionListener listener) {
        super(listener);
        this.listener = listener;
        
        UITools.setMenuForAction(mnuNewOutsidePEBEntity, PebAction.ActionAddOutsidePEBEntity);
        mnuNewOutsidePEBEntity.addActionListener(this);
    }
    
    @Override
    public JMenuItem[] getCustomMenus(OutsidePEBNode p) {
    	// The node has no custom entries, so an empty array is returned rather than null.
    	return new JMenuItem[0];
    }
        
    @Override
    public JMenuItem[] getNewMenus(OutsidePEBNode p) {
          return new JMenuItem[] { this.mnuNewOutsidePEBEntity };
    }
  
}
