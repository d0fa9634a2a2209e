/*
 * Resets BCCA import data on an element by clearing values whose source is XML import, passing the
 * BCCA export selection check as the filter. For functional zones it also sets three ventilation
 * report fields to false or null. The name-to-value map is built once per operation object and
 * reused on every call.
 */
package com.quasara.peb.logic.bcca;

import com.quasara.peb.logic.administrative.document.validation.BCCAExportService;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.OperationClearSource;
import com.quasara.peb.model.composite.OperationMandatory;
import com.quasara.peb.model.composite.OperationSetFields;
import com.quasara.peb.model.composite.OperationUnique;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.HashMap;

public class OperationCleanBCCAImport extends OperationUnique implements OperationMandatory {

  private HashMap<String, Object> fieldsToSet;

  public OperationCleanBCCAImport() {
    // Prepare the list of fields to set.
    this.fieldsToSet = new HashMap<>();
    // FUNCTIONAL ZONE
    fieldsToSet.put("ventilationReportImportExecuted", false);
    fieldsToSet.put("ventilationReportChanged", false);
    // HashMap accepts the null value, which clears the change description.
    fieldsToSet.put("ventilationReportChangesDescription", null);

  }

  @Override
  public Object executeOnce(IContextHolder element, Object... params) {
    if (element instanceof AbstractElement) {
      AbstractElement abstractElement = (AbstractElement) element;

      // Remove all BCCA imported values
      OperationClearSource.clearSource(abstractElement, Source.XML_IMPORT, BCCAExportService
          .getInstance()::isSelectedForExport);

      // Also reset the ventilation report fields of functional zones.
      if (element instanceof FunctionalZone) {
        // Runs after the source clear with the same selection predicate, so only fields the export
        // service selects are reset.
        OperationSetFields.setFields(element, this.fieldsToSet, BCCAExportService
            .getInstance()::isSelectedForExport);
      }
    }

    // Always returns null; all of the work is done through side effects on the element.
    return null;
  }



}
