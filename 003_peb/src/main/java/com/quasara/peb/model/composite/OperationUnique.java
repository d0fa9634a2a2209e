/*
 * Runs executeOnce only the first time a given element reaches this instance. Seen elements are
 * tracked in a HashSet, so equality follows equals and hashCode; repeat visits return null.
 */
package com.quasara.peb.model.composite;

import java.util.HashSet;
import java.util.Set;

public abstract class OperationUnique implements Operation {

  Set<IContextHolder> alreadyProcessed = new HashSet<IContextHolder>();

  public Object execute(IContextHolder element, Object... params) {
    if (!alreadyProcessed.contains(element)) {
      alreadyProcessed.add(element);
      return executeOnce(element, params);
    }
    return null;
  }

  public abstract Object executeOnce(IContextHolder element, Object... params);

}
