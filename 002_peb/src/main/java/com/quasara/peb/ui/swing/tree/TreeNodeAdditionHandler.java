/*
 * Keeps a set of TreeNodeAdditionListener objects and passes each notified node to all of them.
 * Because the set is a HashSet, a listener equal to one already registered is ignored, and the
 * order of notification is unspecified.
 */
package com.quasara.peb.ui.swing.tree;

import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.MutableTreeNode;

public class TreeNodeAdditionHandler {

	private Set<TreeNodeAdditionListener> m_listeners = null;

	/**
	 * Constructeur par défaut
	 */
	public TreeNodeAdditionHandler() {
		m_listeners = new HashSet<TreeNodeAdditionListener>();
	}

	public void registerTreeNodeAddition(TreeNodeAdditionListener l) {
		if (!m_listeners.contains(l)) {
			m_listeners.add(l);
		}
	}

	public void notifyTreeNodeAdditionListener(MutableTreeNode tn) {
		for (TreeNodeAdditionListener l : m_listeners) {
			l.treeNodeAdded(tn);
		}
	}

}
