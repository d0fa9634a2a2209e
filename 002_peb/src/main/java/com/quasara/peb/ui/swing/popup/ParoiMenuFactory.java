/*
 * Builds the right-click menu items for a paroi, choosing which items to offer from where the
 * paroi sits in the model. Each item is created once and routed through this factory as its action
 * listener, so every returned array reuses the same item instances. For a single paroi, the rule
 * looks at its context holders and sorts it into one of three cases: under a paroi type group,
 * under an unprotected volume only, or anything else. A list holding one paroi twice is treated as
 * one selection, using the tree path when possible; other lists are judged by counting those same
 * cases.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.tree.node.ETNParoi;
import com.quasara.peb.ui.swing.tree.node.ETNProtectedVolume;
import com.quasara.peb.ui.swing.tree.node.ETNUnProtectedVolume;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.tree.TreeNode;

public class ParoiMenuFactory extends AbstractMenuFactory<Paroi> {

	private JMenuItem mnuNewParoi = new JMenuItem();
	protected JMenuItem mnuRename = new JMenuItem();
	protected JMenuItem mnuRemove = new JMenuItem();
	private JMenuItem mnuCopy = new JMenuItem();
	private JMenuItem mnuPaste = new JMenuItem();
	private JMenuItem mnuGroupParoiType = new JMenuItem();
	private JMenuItem mnuUngroupParoiType = new JMenuItem();
	private JMenuItem mnuUngroupOneParoiType = new JMenuItem();

	public ParoiMenuFactory(ActionListener listener) {
		super(listener);

		UITools.setMenuForAction(mnuNewParoi, PebAction.ActionAddParoiToExistingParoi);
		mnuNewParoi.addActionListener(this);
		UITools.setMenuForAction(mnuRename, PebAction.ActionRenameAE);
		mnuRename.addActionListener(this);
		UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
		mnuRemove.addActionListener(this);
		UITools.setMenuForAction(mnuCopy, PebAction.ActionCopyParoi);
		mnuCopy.addActionListener(this);
		UITools.setMenuForAction(mnuPaste, PebAction.ActionPasteParoi);
		mnuPaste.addActionListener(this);
		UITools.setMenuForAction(mnuGroupParoiType, PebAction.ActionGroupParoiType);
		mnuGroupParoiType.addActionListener(this);
		UITools.setMenuForAction(mnuUngroupParoiType, PebAction.ActionUnGroupParoiType);
		mnuUngroupParoiType.addActionListener(this);
		UITools.setMenuForAction(mnuUngroupOneParoiType, PebAction.ActionUnGroupOneParoiType);
		mnuUngroupOneParoiType.addActionListener(this);
	}

	@Override
	public JMenuItem[] getNewMenus(Paroi ae) {

		// A paroi inside a paroi type group gets no "new" items; any other paroi offers adding a
		// paroi to it.
		if (ae.getOneContextHolder(ParoiTypeGroup.class) != null) {
			return new JMenuItem[] {};
		} else {
			return new JMenuItem[] { mnuNewParoi };
		}
	}

	@Override
	public JMenuItem[] getCustomMenus(Paroi ae) {
		// The group test comes first, so a paroi whose context holds both a type group and an
		// unprotected volume gets the group menu.
		if (ae.getOneContextHolder(ParoiTypeGroup.class) != null) {
			return new JMenuItem[] { mnuRename, mnuCopy, mnuPaste, mnuUngroupOneParoiType, mnuRemove };
		} else if (ae.getOneContextHolder(UnProtectedVolume.class) != null
				&& ae.getOneContextHolder(ProtectedVolume.class) == null) {
			// Only an unprotected volume and no protected volume in context: paste and grouping
			// are left out.
			return new JMenuItem[] { mnuRename, mnuRemove, mnuCopy };
		} else {
			return new JMenuItem[] { mnuRename, mnuRemove, mnuCopy, mnuPaste, mnuGroupParoiType };
		}
	}

	@Override
	public JMenuItem[] getCustomMenus(List<Paroi> elements, EnergyTreeNode energyTreeNode) {
		// The same instance twice is handled as a selection of that one paroi.
		if (elements.size() == 2 && elements.get(0) == elements.get(1)) {

			if (energyTreeNode != null && energyTreeNode instanceof ETNParoi) {
				// The first volume node met on the tree path decides, so the tree position takes
				// precedence over the context holders tested by the single-paroi rule.
				for (TreeNode node : energyTreeNode.getPath()) {
					if (node instanceof ETNProtectedVolume) {
						return new JMenuItem[] { mnuRename, mnuRemove, mnuCopy, mnuPaste };
					}
					if (node instanceof ETNUnProtectedVolume) {
						return new JMenuItem[] { mnuRename, mnuRemove, mnuCopy };
					}
				}

			}
			// No paroi tree node, or no volume node on its path: fall back to the context-holder
			// rule for that paroi.
			return getCustomMenus(elements.get(0));

		} else {
			int countParoiTypeGroup = 0;
			int countVolumeUnprotectedOnly = 0;
			for (Paroi e : elements) {
				if (e.getOneContextHolder(ParoiTypeGroup.class) != null) {
					countParoiTypeGroup++;
				} else if (e.getOneContextHolder(UnProtectedVolume.class) != null
						&& e.getOneContextHolder(ProtectedVolume.class) == null) {
					countVolumeUnprotectedOnly++;
				}
			}
			// Example: three parois all in type groups give a group count of 3, equal to the size,
			// so ungroup and remove are offered. A single paroi under a protected volume gives
			// size 1 with both counts at 0, so no branch below matches and the menu is empty.
			if (elements.size() == countParoiTypeGroup) {
				return new JMenuItem[] { mnuUngroupOneParoiType, mnuRemove };
			} else if (elements.size() == countVolumeUnprotectedOnly) {
				return new JMenuItem[] { mnuGroupParoiType, mnuRemove };
			} else if (elements.isEmpty()) {
				return new JMenuItem[] { mnuGroupParoiType };
			} else if (elements.size() > 1) {
				// Two or more parois of mixed kinds still allow grouping and removal.
				return new JMenuItem[] { mnuGroupParoiType, mnuRemove };
			}
			return new JMenuItem[] {};
		}
	}

}
