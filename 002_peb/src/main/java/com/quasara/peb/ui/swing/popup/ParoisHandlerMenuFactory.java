/*
 * Gives the container of parois a "new" menu with create-paroi and paste, and no custom items.
 * Both items are routed through this factory as their action listener.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ParoisHandlerMenuFactory extends AbstractMenuFactory<ParoisHandler> {

	private JMenuItem mnuNewParoi = new JMenuItem();
	private JMenuItem mnuPaste = new JMenuItem();

	public ParoisHandlerMenuFactory(ActionListener listener) {
		super(listener);
		UITools.setMenuForAction(mnuNewParoi, PebAction.ActionCreateParoi);
		mnuNewParoi.addActionListener(this);
		UITools.setMenuForAction(mnuPaste, PebAction.ActionPasteParoi);
		mnuPaste.addActionListener(this);
	}

	@Override
	public JMenuItem[] getCustomMenus(ParoisHandler ae) {
		// All actions on this container come through the "new" menu.
		return new JMenuItem[] {};
	}

	@Override
	public JMenuItem[] getNewMenus(ParoisHandler ae) {
		return new JMenuItem[] { mnuNewParoi, mnuPaste };
	}

}
