/*
 * Declares taking a copy of an object and restoring from one.
 */
package com.quasara.peb.model.undo.data;

public interface UndoableData {
	
	public UndoableData undoClone();
	public void restoreClone(UndoableData data);
	
}
