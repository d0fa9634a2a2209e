/*
 * Gives each visited AbstractElement a fresh name taken from NamingTools for its class. Elements
 * of the exact classes Paroi, Space and MaterialUser are skipped, as is any
 * IReferenceObjectContainer. An element is also skipped if this instance has already renamed it.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.util.NamingTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OperationRename implements OperationMandatory {

  protected static Logger log                      = LogManager.getLogger(OperationRename.class);

  /**
   * Lookup uses contains, so a match follows the elements' equals method, and the check takes
   * longer as more elements are renamed.
   */
  private List<AbstractElement> alreadyRenamedList = new ArrayList<AbstractElement>();

  /**
   * Matching compares exact classes through contains(getClass()), so subclasses of these three
   * types are still renamed.
   */
  private static List<Class> excludeRenameList = new ArrayList<Class>();
  
  static {
	  excludeRenameList.add(Paroi.class);
	  excludeRenameList.add(Space.class);
	  excludeRenameList.add(MaterialUser.class);
  }
  

  public Object execute(IContextHolder element, Object... params) {
    if (element instanceof AbstractElement) {
      AbstractElement abstractElement = (AbstractElement) element;
      if (!excludeRenameList.contains(element.getClass()) && !IReferenceObjectContainer.class.isAssignableFrom(element.getClass())
    		  && !alreadyRenamedList.contains(element)) {
        String newName = NamingTools.getInstance().getNextName(abstractElement.getClass());
        if (log.isDebugEnabled()) log.debug("Rename [{}] to [{}] ([{}])", abstractElement.getName(), newName, abstractElement.getClass().getSimpleName());
        abstractElement.setName(newName);
        alreadyRenamedList.add(abstractElement);
      }
    }
    return null;
  }
}
