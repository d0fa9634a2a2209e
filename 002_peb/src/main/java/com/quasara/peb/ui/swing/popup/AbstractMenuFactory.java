package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;

/**
 * Abstract popup factory used to add easily and specific Menu to an JMenuTree
 * 
 *
 * @param <T> the business AbstractElement associated to the factory
 */
public abstract class AbstractMenuFactory<T extends AbstractElement> implements MenuFactory<T>, ActionListener {
	protected ActionListener listener; 
	
	public AbstractMenuFactory(ActionListener l) {
		listener = l;
	}

	/**
	 * By default a multi-selection gets no menus; subclasses override this to offer some.
	 */
	@Override
	public JMenuItem[] getCustomMenus(List<T> ae, EnergyTreeNode etnNode) {
		return new JMenuItem[] {};
	}

	/**
	 * Forwards the action event to the listener on the event dispatch thread
	 *  
	 * @param e the action event to handle
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// Items that register the factory itself rather than the listener reach the listener
		// through here, so the listener runs on the event dispatch thread.
		SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
			public void run() {
				listener.actionPerformed(e);
			}
		});
	}

}
