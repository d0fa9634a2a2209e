/*
 * A callback for undo stack changes; the edit is null after an undo, a redo or a discard.
 */
package com.quasara.peb.model.undo;

import javax.swing.undo.UndoableEdit;

public interface IUndoableEditListener {
  void undoableEditHappened(UndoableEdit anEdit);
}
