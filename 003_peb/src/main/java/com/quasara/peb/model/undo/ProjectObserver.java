/*
 * Clears session history around project changes. After a project closes, before one is created and
 * after one loads, it resets ActionsFacade and discards all undo edits, so the undo stack never
 * holds edits from another project. The single instance registers itself with
 * PebProjectHolderNotifier in its constructor, which runs when the class is initialized, so
 * listening starts once the class is first used.
 */
package com.quasara.peb.model.undo;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderListenerAdapter;
import com.quasara.peb.model.project.PebProjectHolderNotifier;
import com.quasara.peb.util.exception.PebProjectHolderException;

public class ProjectObserver extends PebProjectHolderListenerAdapter {

  private static final ProjectObserver instance = new ProjectObserver();

  public static ProjectObserver getInstance() {
    return instance;
  }

  private ProjectObserver() {
    PebProjectHolderNotifier.getInstance().addPebProjectHolderEnergeticListener(this);
  }

  @Override
  public void notifyPostClosing(PebProjectHolder projectHolder) throws PebProjectHolderException {
    ActionsFacade.instance().reset();
    UndoTransactionManager.instance().discardAllEdits();
  }

  @Override
  public void notifyPreCreation(PebProjectHolder projectHolder) throws PebProjectHolderException {
    ActionsFacade.instance().reset();
    UndoTransactionManager.instance().discardAllEdits();
  }

  @Override
  public void notifyPostLoading(PebProjectHolder projectHolder) throws PebProjectHolderException {
    ActionsFacade.instance().reset();
    UndoTransactionManager.instance().discardAllEdits();
  }
  
}
