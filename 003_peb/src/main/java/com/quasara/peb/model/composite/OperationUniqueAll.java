/*
 * Applies the same once-per-element guard as OperationUnique, but through OperationMandatory, so
 * isMandatory returns true. Repeat visits to an element return null.
 */
package com.quasara.peb.model.composite;

import java.util.HashSet;
import java.util.Set;

public abstract class OperationUniqueAll implements OperationMandatory {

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
