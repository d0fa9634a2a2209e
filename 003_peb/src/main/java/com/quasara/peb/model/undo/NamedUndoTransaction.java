/*
 * An undo transaction identified by a name, whose commitable flag lets UndoTransactionManager
 * reopen it by name and commit it in two steps.
 */
package com.quasara.peb.model.undo;

public class NamedUndoTransaction extends UndoTransaction {

  private final String m_name;
  
  private boolean m_commitable = false;

  public NamedUndoTransaction(String name) {
    m_name = name;
  }

  public void setCommitable(boolean commit){
    m_commitable = commit;
  }
  
  public boolean isCommitable(){
    return m_commitable;
  }
  
  public String getName() {
    return m_name;
  }
}
