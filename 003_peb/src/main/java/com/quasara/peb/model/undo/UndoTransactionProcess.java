/*
 * An action run after a whole undo transaction is undone or redone.
 */
package com.quasara.peb.model.undo;

public interface UndoTransactionProcess {
  void execute();
}
