/*
 * Builds the popup menu items for a ventilation system producer node. The constructor binds three
 * items to the copy, paste and remove actions and registers the factory itself as their listener,
 * so clicks pass through AbstractMenuFactory to the listener given to the constructor. The same
 * three item instances are returned on every call.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class VentilationSystemProducerMenuFactory extends AbstractMenuFactory<VentilationSystemProducer> {

    private JMenuItem mnuRemove = new JMenuItem();
    private JMenuItem mnuCopy = new JMenuItem();
    private JMenuItem mnuPaste = new JMenuItem();
    
    public VentilationSystemProducerMenuFactory(ActionListener actionListener) {
    	super(actionListener);
        UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
        mnuRemove.addActionListener(this);
        UITools.setMenuForAction(mnuCopy, PebAction.ActionCopy);
        mnuCopy.addActionListener(this);
        UITools.setMenuForAction(mnuPaste, PebAction.ActionPaste);
        mnuPaste.addActionListener(this);
    }

    @Override
    public JMenuItem[] getCustomMenus(VentilationSystemProducer ae) {
		// The version flag is read on each call, so the items follow the current calculation
		// version; outside it the node gets an empty array and no custom entries.
		if (VersionDependantValues.getInstance().isSystems2017()) {
			return new JMenuItem[] {
					mnuCopy,
					mnuPaste,
					mnuRemove };
		}
		return new JMenuItem[] {};
    }

    @Override
    public JMenuItem[] getNewMenus(VentilationSystemProducer ae) {
        return new JMenuItem[] {};
    }
}
