/*
 * Builds, in static shared state, a chain of ancestors for each structural element of a project,
 * plus a list of those elements in traversal order. update(Project) sets the flag, clears both
 * structures, runs a fresh instance over the project, then resets the flag. Outside that call,
 * execute only returns its element. getParent and getParentsList read the chains afterwards, so
 * they reflect the most recent update.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.VolumeK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationSortAEListForResult implements Operation {

  /**
   * Maps each element to its ancestors, root first and direct parent last; the value is null for
   * an element visited without a parent.
   */
  private static Map<AbstractElement, List<AbstractElement>> parentsMap              = new HashMap<AbstractElement, List<AbstractElement>>();
  private static List<AbstractElement>                       abstractElementSortedList = new ArrayList<AbstractElement>();

  /**
   * True only while update runs, so other traversals leave the static state untouched.
   */
  private static boolean                                     update                 = false;

  @Override
  public Object execute(IContextHolder element, Object... params) {

    List<AbstractElement> parents = null;
    if (update && element instanceof AbstractElement) {
      AbstractElement abstractElement = (AbstractElement) element;

      if (element instanceof Project || element instanceof Plot || element instanceof Building || element instanceof ProtectedVolume || element instanceof UnProtectedVolume
          || element instanceof VolumeK || element instanceof FunctionalZone || element instanceof VentilationZone || element instanceof EnergeticSector || element instanceof Volume
          || element instanceof Space || element instanceof Paroi) {

        // params[0] is the parent, and the chain is the parent's chain plus the parent. For
        // example, Project P with no params gets null, Building B with P gets [P], and Space S
        // with B gets [P, B].
        if (params.length > 0) {
          AbstractElement parent = (AbstractElement) params[0];
          List<AbstractElement> grandParents = parentsMap.get(parent);
          parents = new ArrayList<AbstractElement>();
          if (grandParents != null) parents.addAll(grandParents);
          parents.add(parent);
        }
        else {                                                      // Brand new branch
          parents = null;
        }
        parentsMap.put(abstractElement, parents);

        // A Plot gets its chain recorded but is left out of the sorted list, and its parent is
        // returned instead of the Plot itself.
        if (element instanceof Plot) {
          return (AbstractElement) params[0];
        }
        else {
          abstractElementSortedList.add(abstractElement);
        }
        
      }
    }
    return element;
  }

  public static void update(Project project) {
    if (project != null) {
      update = true;
      parentsMap.clear();
      abstractElementSortedList.clear();
      project.doOperation(new OperationSortAEListForResult());
      update = false;
    }
  }

  public static List<AbstractElement> getParentsList(AbstractElement abstractElement) {
    List<AbstractElement> abstractElementList = null;
    if (abstractElement != null && parentsMap.get(abstractElement) != null) {
      // Returns null when the element is null, unknown or has no parent; otherwise returns a
      // read-only view of its chain.
      abstractElementList = Collections.unmodifiableList(parentsMap.get(abstractElement));
    }
    return abstractElementList;
  }

  public static AbstractElement getParent(AbstractElement abstractElement) {
    AbstractElement parent = null;
    if (abstractElement != null && parentsMap.get(abstractElement) != null && parentsMap.get(abstractElement).size() > 0) {
      // The last entry of the chain is the direct parent.
      parent = parentsMap.get(abstractElement).get(parentsMap.get(abstractElement).size() - 1);
    }
    return parent;
  }

  public static List<AbstractElement> getAbstractElementSortedList() {
    return Collections.unmodifiableList(abstractElementSortedList);
  }

}
