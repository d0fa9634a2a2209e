/*
 * Gives distributor tree nodes copy, paste and remove items and no creation items. AEPopupFactory
 * registers a separate instance for heating, ECS and cooling distributors. Every item is bound to
 * this factory, so clicks reach the listener on the dispatch thread.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class DistributorMenuFactory extends AbstractMenuFactory<Distributor> {
	private JMenuItem mnuRemove = new JMenuItem();
    private JMenuItem mnuCopy = new JMenuItem();
    private JMenuItem mnuPaste = new JMenuItem();

    /**
     * Creates the popup factory with the provided listener
     *  
     * @param l a listener to register
     */
    public DistributorMenuFactory(ActionListener l) {
        super(l);

        UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
        mnuRemove.addActionListener(this);

        UITools.setMenuForAction(mnuCopy, PebAction.ActionCopy);
        mnuCopy.addActionListener(this);

        UITools.setMenuForAction(mnuPaste, PebAction.ActionPaste);
        mnuPaste.addActionListener(this);
    }

	@Override
	public JMenuItem[] getCustomMenus(Distributor ae) {
		return new JMenuItem[] { mnuCopy, mnuPaste, mnuRemove };
	}

	@Override
	public JMenuItem[] getNewMenus(Distributor ae) {
		// Empty, so popups list only the custom items.
		return new JMenuItem[] { };
	}

}
