package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Default popup factory used to add easily and default Menu to the JMenuTree of the system.
 * 
 *
 */
public class AbstractSystemMenuFactory extends AbstractMenuFactory<AbstractSystem> {
    protected JMenuItem mnuRemove = new JMenuItem();
    protected JMenuItem mnuRename = new JMenuItem();

    /**
     * Creates the popup factory with the provided listener
     *  
     * @param l a listener to register
     */
    public AbstractSystemMenuFactory(ActionListener l) {
		super(l);
		
        // Both items register this factory, not the listener, so their events pass through the
        // thread hand-off in actionPerformed.
        UITools.setMenuForAction(mnuRename, PebAction.ActionRenameAE);
        mnuRename.addActionListener(this);
        UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
        mnuRemove.addActionListener(this);
	}

	@Override
	public JMenuItem[] getCustomMenus(AbstractSystem as) {
		return new JMenuItem[] {};
	}

	@Override	
	public JMenuItem[] getNewMenus(AbstractSystem as) {
	    // The same item instances are returned on every call. A popup that adds them takes them
	    // out of any popup that held them before.
	    return new JMenuItem[] { mnuRename, mnuRemove };
	}
	
}
