/*
 * Supplies popup items for a CombilusExchangerDistributorContainer tree node: copy, paste and
 * remove, with no creation entries. Each item is created once and the same instances are returned
 * on every request. Clicks go to this factory's actionPerformed, which forwards them to the
 * constructor's listener on the event dispatch thread.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class CombilusExchangerDistributorContainerMenuFactory extends AbstractMenuFactory<CombilusExchangerDistributorContainer> {
	private JMenuItem mnuRemove = new JMenuItem();
    private JMenuItem mnuCopy = new JMenuItem();
    private JMenuItem mnuPaste = new JMenuItem();    

    /**
     * Creates the popup factory with the provided listener
     *  
     * @param l a listener to register
     */
    public CombilusExchangerDistributorContainerMenuFactory(ActionListener l) {
        super(l);

        UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
        // Listening through this rather than l keeps the forwarded action on the dispatch thread.
        mnuRemove.addActionListener(this);

        UITools.setMenuForAction(mnuCopy, PebAction.ActionCopy);
        mnuCopy.addActionListener(this);

        UITools.setMenuForAction(mnuPaste, PebAction.ActionPaste);
        mnuPaste.addActionListener(this);
    }

	@Override
	public JMenuItem[] getCustomMenus(CombilusExchangerDistributorContainer ae) {
		// Order here is the order shown, since AEPopupFactory appends these after the empty
		// new-menu list.
		return new JMenuItem[] { mnuCopy, mnuPaste, mnuRemove };
	}

	@Override
	public JMenuItem[] getNewMenus(CombilusExchangerDistributorContainer ae) {
		return new JMenuItem[] { };
	}

}
