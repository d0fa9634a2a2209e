package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Default popup factory used to add easily and default Menu to the JMenuTree of the AbstractElement {@link Building}.
 * 
 *
 */
public class BuildingMenuFactory extends AbstractMenuFactory<Building> {
	private JMenuItem mnuNewPV = new JMenuItem();
	private JMenuItem mnuRemove = new JMenuItem();
    protected JMenuItem mnuRename = new JMenuItem();
	private JMenuItem mnuCopy = new JMenuItem();
	private JMenuItem mnuPaste = new JMenuItem();

    /**
     * Creates the popup factory with the provided listener
     *  
     * @param l a listener to register
     */
	public BuildingMenuFactory(ActionListener l) {
		super(l);

		// Add, remove and rename are wired straight to the listener. Copy and paste go through
		// this factory's actionPerformed, which hands the event to the listener on the event
		// dispatch thread.
		UITools.setMenuForAction(mnuNewPV, PebAction.ActionAddProtectedVolume);
		mnuNewPV.addActionListener(l);
		
		UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
		mnuRemove.addActionListener(l);
		
        UITools.setMenuForAction(mnuRename, PebAction.ActionRenameAE);
        mnuRename.addActionListener(l);
		
		UITools.setMenuForAction(mnuCopy, PebAction.ActionCopyBuilding);
		mnuCopy.addActionListener(this);
		
		UITools.setMenuForAction(mnuPaste, PebAction.ActionPasteBuilding);
		mnuPaste.addActionListener(this);
	}

	@Override
	public JMenuItem[] getCustomMenus(Building building) {
		// In the popup these follow the add-protected-volume item, because new-item menus are
		// listed first.
		return new JMenuItem[] { mnuRename, mnuRemove, mnuCopy, mnuPaste };
	}

	@Override	
	public JMenuItem[] getNewMenus(Building building) {
		return new JMenuItem[] { mnuNewPV };
	}

}
