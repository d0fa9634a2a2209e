/*
 * Offers copy, paste and remove for a photovoltaic system, but only when the version-dependent
 * settings report the 2017 systems rules; otherwise the custom menu is empty and no "new" items
 * are offered. The items use the generic copy and paste actions and are routed through this
 * factory as listener.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class PhotovoltaicSystemMenuFactory extends AbstractMenuFactory<PhotovoltaicSystem> {

	private JMenuItem mnuRemove = new JMenuItem();
	private JMenuItem mnuCopy = new JMenuItem();
	private JMenuItem mnuPaste = new JMenuItem();

	public PhotovoltaicSystemMenuFactory(ActionListener listener) {
		super(listener);
		UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
		mnuRemove.addActionListener(this);
		UITools.setMenuForAction(mnuCopy, PebAction.ActionCopy);
		mnuCopy.addActionListener(this);
		UITools.setMenuForAction(mnuPaste, PebAction.ActionPaste);
		mnuPaste.addActionListener(this);
	}

	@Override
	public JMenuItem[] getCustomMenus(PhotovoltaicSystem ae) {
		// Read on every call, so the menu follows the current version setting rather than the one
		// in force at construction.
		if (VersionDependantValues.getInstance().isSystems2017()) {
			return new JMenuItem[] { mnuCopy, mnuPaste, mnuRemove };
		}
		return new JMenuItem[] {};
	}

	@Override
	public JMenuItem[] getNewMenus(PhotovoltaicSystem ae) {
		return new JMenuItem[] {};
	}

}
