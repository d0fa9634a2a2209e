/*
 * Supplies fixed menus for a paroi type group, with the same items for every group. Rename, group
 * and ungroup are wired straight to the given listener, while create-paroi and paste go through
 * this factory as listener. The list variant offers the same items except create-paroi.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;

public class ParoiTypeGroupMenuFactory extends AbstractMenuFactory<ParoiTypeGroup> {

	protected JMenuItem mnuRename = new JMenuItem();
	private JMenuItem mnuGroupParoiType = new JMenuItem();
	private JMenuItem mnuUngroupParoiType = new JMenuItem();
	private JMenuItem mnuPaste = new JMenuItem();
	private JMenuItem mnuNewParoi = new JMenuItem();

	public ParoiTypeGroupMenuFactory(ActionListener listener) {
		super(listener);
		UITools.setMenuForAction(mnuRename, PebAction.ActionRenameAE);
		mnuRename.addActionListener(listener);
		UITools.setMenuForAction(mnuGroupParoiType, PebAction.ActionGroupParoiType);
		mnuGroupParoiType.addActionListener(listener);
		UITools.setMenuForAction(mnuUngroupParoiType, PebAction.ActionUnGroupParoiType);
		mnuUngroupParoiType.addActionListener(listener);
		UITools.setMenuForAction(mnuNewParoi, PebAction.ActionCreateParoi);
		mnuNewParoi.addActionListener(this);
		UITools.setMenuForAction(mnuPaste, PebAction.ActionPasteParoi);
		mnuPaste.addActionListener(this);
	}

	@Override
	public JMenuItem[] getNewMenus(ParoiTypeGroup ae) {
		// A group offers no "new" items; creating a paroi is part of its custom items instead.
		return new JMenuItem[] {};
	}

	@Override
	public JMenuItem[] getCustomMenus(ParoiTypeGroup ae) {
		return new JMenuItem[] { mnuRename, mnuGroupParoiType, mnuUngroupParoiType, mnuNewParoi, mnuPaste };
	}

	@Override
	public JMenuItem[] getCustomMenus(List<ParoiTypeGroup> elements, EnergyTreeNode energyTreeNode) {
		// The result depends neither on the selected groups nor on the tree node.
		return new JMenuItem[] { mnuRename, mnuGroupParoiType, mnuUngroupParoiType, mnuPaste };
	}

}
