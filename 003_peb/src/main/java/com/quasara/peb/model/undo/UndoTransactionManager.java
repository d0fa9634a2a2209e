/*
 * Keeps one open undo transaction at a time and pushes it onto a Swing UndoManager, capped at
 * UNDOSTACK_LIMIT entries, once it is committed and holds edits. Callers open a transaction, add
 * edits while isReady holds, then commit; undo and redo first commit whatever is open, then mark
 * the manager busy so edits produced by the replay are ignored. Named transactions commit in two
 * steps: the first commit only marks them commitable, and reopening with the same name clears that
 * mark so later edits join the same transaction. Every push, undo, redo and discard notifies
 * UndoableEditNotifier listeners.
 */
package com.quasara.peb.model.undo;

import com.quasara.peb.model.notification.CommandNotifier;
import com.quasara.peb.model.undo.data.UndoDataManager;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public final class UndoTransactionManager {
  private static final UndoTransactionManager INSTANCE = new UndoTransactionManager();
  /**
   * Passed to UndoManager.setLimit, so at most 20 transactions are kept and the oldest is dropped
   * first.
   */
  public static final int UNDOSTACK_LIMIT = 20;
  private final UndoManager m_manager = new UndoManager() {
    @Override
    public synchronized boolean addEdit(UndoableEdit anEdit) {
      boolean value = super.addEdit(anEdit);
      UndoableEditNotifier.getInstance().commandNotify(anEdit);
      if (anEdit instanceof UndoTransaction) {
        if (((UndoTransaction) anEdit).isContainEnergeticEdit()) {
          CommandNotifier.getInstance().transactionCommited();
        }
      }
      else {
        throw new RuntimeException("unexpected type undo type: '" + anEdit.getClass() + "'");
      }
      return value;
    }

    @Override
    public synchronized void undo() throws CannotUndoException {
      // The edit is read before super.undo because afterwards editToBeUndone points at an earlier
      // edit.
      UndoableEdit edit = editToBeUndone();
      boolean needCommit = false;
      if (edit instanceof UndoTransaction) {
        needCommit = ((UndoTransaction) edit).isContainEnergeticEdit();
      }
      super.undo();
      // A null edit tells listeners that the stack changed without a new edit.
      UndoableEditNotifier.getInstance().commandNotify(null);
      if (needCommit) {
        CommandNotifier.getInstance().transactionCommited();
      }
    }

    @Override
    public synchronized void redo() throws CannotRedoException {
      // As in undo, the flag is read from the edit about to be redone, before the stack moves.
      UndoableEdit edit = editToBeRedone();
      boolean needCommit = false;
      if (edit instanceof UndoTransaction) {
        needCommit = ((UndoTransaction) edit).isContainEnergeticEdit();
      }
      super.redo();
      UndoableEditNotifier.getInstance().commandNotify(null);
      if (needCommit) {
        CommandNotifier.getInstance().transactionCommited();
      }
    }
  };
  /**
   * The current open transaction, or null when none is open.
   */
  private UndoTransaction m_transaction;
  /**
   * True only while the manager replays an undo or a redo.
   */
  private boolean m_busy = false;

  private UndoTransactionManager() {
    m_manager.setLimit(UNDOSTACK_LIMIT);
  }

  public static final UndoTransactionManager instance() {
    return INSTANCE;
  }

  public synchronized void discardAllEdits() {
    m_manager.discardAllEdits();
    UndoableEditNotifier.getInstance().commandNotify(null);
  }

  /**
   * Whatever is open is committed first, so at most one transaction is open at a time.
   */
  public final void open() {
    commit();
    m_transaction = new UndoTransaction();
  }

  public final void open(String id) {
    // When the open named transaction has the same name, the commitable mark is cleared so the
    // next edits keep joining it. Example: open("a"), then commit(), then open("a") leaves one
    // transaction open and ready.
    if (m_transaction instanceof NamedUndoTransaction && ((NamedUndoTransaction) m_transaction).getName().equals(id)) {
        ((NamedUndoTransaction) m_transaction).setCommitable(false);
    }
    else {
      commit();
      m_transaction = new NamedUndoTransaction(id);
    }
  }

  public final void setTransactionPresentationName(String name) {
    if(m_transaction != null) {
        m_transaction.setPresentationName(name);
    }
  }

  /**
   * Commits in two steps for a named transaction: the first commit only sets commitable, which
   * stops further edits through isReady. A second commit, or the first one for a plain
   * transaction, ends a non-empty transaction, calls UndoDataManager.complete and pushes the
   * transaction; an empty one is dropped without a push.
   */
  public void commit() {
    if (m_transaction != null) {
      if (m_transaction instanceof NamedUndoTransaction && !((NamedUndoTransaction) m_transaction).isCommitable()){
          ((NamedUndoTransaction) m_transaction).setCommitable(true);
      } 
      else {
        if (!m_transaction.isEmpty()) {
          UndoDataManager.instance().complete();
          // end stops the CompoundEdit from taking more edits and is what allows it to be undone.
          m_transaction.end();
          m_manager.addEdit(m_transaction);
        }
        m_transaction = null;
      }
    }
  }

  public final boolean isBusy() {
    return m_busy;
  }

  private void setBusy() {
    m_busy = true;
  }

  private void resume() {
    m_busy = false;
  }

  /**
   * Edits are accepted only when no replay is running and the open transaction is not marked
   * commitable; otherwise addEdit, addEnergeticEdit and addSessionPostProcess drop their argument
   * silently.
   */
  public boolean isReady() {
    return !m_busy && !isCommited();
  }

  private boolean isCommited() {
    return (m_transaction == null) || ( m_transaction instanceof NamedUndoTransaction && ((NamedUndoTransaction) m_transaction).isCommitable() );
  }

  public final void addEdit(UndoableEdit edit) {
    if (isReady()) {
      m_transaction.addTransactionEdit(edit);
    }
  }

  public final void addEnergeticEdit(UndoableEdit edit) {
    if (isReady()) {
      m_transaction.addEnergeticTransactionEdit(edit);
    }
  }

  public void addSessionPostProcess(UndoTransactionProcess process) {
    if(isReady())
      {
        m_transaction.addPostProcess(process);
      }
  }

  public void redo() {
    // Committing first pushes any pending transaction, and UndoManager.addEdit then drops the
    // edits that were waiting to be redone.
    commit();

    if (m_manager.canRedo()) {
      // Being busy during the replay makes isReady false, so edits fired by the redone changes are
      // not recorded.
      setBusy();
      m_manager.redo();
      resume();
    }
  }

  public void undo() {
    commit();

    if (m_manager.canUndo()) {
      // The same busy guard as in redo keeps the changes made by undoing out of the open
      // transaction.
      setBusy();
      m_manager.undo();
      resume();
    }
  }

  /**
   * Returns null when nothing can be undone; otherwise returns the top transaction's own
   * presentation name.
   */
  public String getUndoPresentationName() {
    if(m_manager.canUndo()) {
        return m_manager.getUndoPresentationName();
    }
    return null;
  }

  public String getRedoPresentationName() {
    if(m_manager.canRedo()) {
        return m_manager.getRedoPresentationName();
    }
    return null;
  }

}
