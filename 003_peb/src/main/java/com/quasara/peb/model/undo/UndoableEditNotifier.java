/*
 * A singleton that forwards each undo stack change to the registered listeners in the order they
 * were added. The edit passed on may be null, which UndoTransactionManager sends after an undo, a
 * redo or a discard.
 */
package com.quasara.peb.model.undo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.UndoableEdit;

public class UndoableEditNotifier {

	private List<IUndoableEditListener> listeners = new ArrayList<IUndoableEditListener>();
	private static UndoableEditNotifier instance = new UndoableEditNotifier();

	private UndoableEditNotifier() {

	}

	public static UndoableEditNotifier getInstance() {
		return instance;
	}

	public void addListener(IUndoableEditListener listener) {
		// A listener added twice is called twice, and removeListener removes one occurrence.
		listeners.add(listener);
	}

	public void removeListener(IUndoableEditListener listener) {
		listeners.remove(listener);
	}
	
	public void commandNotify(UndoableEdit edit) {
	    for (IUndoableEditListener listener: listeners){
	    	listener.undoableEditHappened(edit);
	    }
	}

}
