/*
 * Adds snapshot-based undo to Swing's AbstractUndoableEdit: the wrapped data makes its own copies
 * with undoClone and takes them back with restoreClone. super.undo and super.redo run first, so
 * the state checks of AbstractUndoableEdit throw before any data is restored out of turn.
 */
package com.quasara.peb.model.undo.data;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit of one registered object: the object's state is snapshot when the edit is
 * created (before the change) and again on complete() (after the change). Undo restores the
 * first snapshot, redo the second.
 */
public class UndoData extends AbstractUndoableEdit {

	private final UndoableData data;
	private final UndoableData before;
	/**
	 * Not final, because complete sets it, or undo sets it lazily.
	 */
	private UndoableData after;

	public UndoData(UndoableData data) {
		this.data = data;
		this.before = data.undoClone();
	}

	/**
	 * Takes the after-change snapshot; called once the transaction's changes are done.
	 */
	public void complete() {
		after = data.undoClone();
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		// A transaction undone before complete() ran still gets its after state kept for redo.
		if (after == null) {
			complete();
		}
		data.restoreClone(before);
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		data.restoreClone(after);
	}
}
