/*
 * Copies the selected library elements into the chosen library when the wizard finishes. start
 * reads the element list and the target flag from the wizard settings, delegates to
 * exportItemsToOtherLib and reports the number copied as a one-line summary. For each element,
 * exportItemsToOtherLib switches the database library context, fetches the library services for
 * that context into a field, and saveElement refreshes the element and saves it as new, flushing
 * after each save.
 */
package com.quasara.peb.ui.swing.wizard.dbcopier;

import com.quasara.peb.logic.calculation.calculator.LibraryUParoiCalculator;
import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.libraries.ITranslatedEntity;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.LibraryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Summary;

/**
 * The Class Result.
 */
class Result extends DeferredWizardResult {

  private static final Logger log = LogManager.getLogger(Result.class);

  /** The libraryServices. */
  protected LibraryServices libraryServices;

  /** Constructor. */
  public Result() {
    // no action required
  }

  /**
   * Start.
   *
   * @param settings
   *          the settings
   * @param progress
   *          the progress
   */
  @SuppressWarnings("rawtypes")
  public void start(Map settings, ResultProgressHandle progress) {
    List<String> forResume = new ArrayList<>();
    int count;
    Collection objects_to_export = (Collection) settings.get("selected_classes");
    // Unboxed directly, so this relies on SelectionLibrary.allowNext having stored the flag.
    boolean exportToProjectLibrary = (Boolean) settings.get("exportToProjectLibrary");
    count = 0;
    // A single step of one, so no per-element progress is reported.
    progress.setProgress(Messages.getString("wizard.result.export"), 1, 1);
    // With an empty selection nothing is copied and the summary reports 0.
    if (objects_to_export.size() > 0) {
      count = exportItemsToOtherLib(objects_to_export, exportToProjectLibrary);
    }
    forResume.add(Messages.getString("wizard.result.exported", new Object[] { count }));
    // fill array result
    String[] result = new String[forResume.size()];
    // Copies the list into an array because Summary.create takes an array.
    for (int i = 0; i < result.length; i++) {
      result[i] = forResume.get(i);
    }
    progress.finished(Summary.create(result, null));
  }

  /**
   * Export items to other lib.
   *
   * @param items
   *          the items
   * @param projectLibrary
   *          whether to export to the project library
   * @return the int
   */
  @SuppressWarnings("rawtypes")
  public int exportItemsToOtherLib(Collection items, boolean projectLibrary) {
    int count = 0;
    for (Object item : items) {
      // The context is switched again for each element; an element is skipped and not counted when
      // the switch returns false, so 3 elements with one failed switch give a count of 2.
      if (DatabaseServices.getInstance().switchLibraryContext(projectLibrary)) {
        // Fetched after the switch so that saveElement, which uses this field, writes to the newly
        // selected library.
        libraryServices = ServicesFacade.getInstance().getLibraryServices();
        IEntity ob = (IEntity) item;
        saveElement(ob);
        count++;
      }
    }

    return count;
  }

  private void saveElement(IEntity entity) {
    String name = entity.getName();
    if (entity instanceof ITranslatedEntity) {
      // Translated entities are saved under their reference name rather than their plain name.
      name = ((ITranslatedEntity) entity).getReferenceName();
    }

    try {
      if (entity instanceof AbstractUserParoi) {
        // force le recalcul du U
        ( (AbstractUserParoi) entity ).setUValue(null);
        // The U value is cleared first so the calculator computes it again instead of keeping the
        // old value.
        LibraryUParoiCalculator.instance().calculateAndUpdateU((AbstractUserParoi) entity, null);
      } else if (entity instanceof MaterialUser) {
        ( (MaterialUser) entity ).setReferenceName( ( (MaterialUser) entity ).getReferenceName() );
      }
    } catch (Exception e1) {
      // A failure while preparing the element is only logged; the element is still saved.
      log.warn(e1);
    }

    // Flushed after each element, so every copy is written before the next context switch.
    libraryServices.saveElementAsNew(entity, name);
    libraryServices.flushObject();
  }

}
