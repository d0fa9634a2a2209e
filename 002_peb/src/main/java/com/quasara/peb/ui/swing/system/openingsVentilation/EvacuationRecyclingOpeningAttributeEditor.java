/*
 * Edits a recycling evacuation opening, showing its recycling flow rate, an optional info label
 * and the shared validation, with the manufacturer fields hidden.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.ui.swing.component.label.InfoLabel;

public class EvacuationRecyclingOpeningAttributeEditor extends OpeningVentilationEditor<EvacuationRecyclingOpening> {

  public EvacuationRecyclingOpeningAttributeEditor(EvacuationRecyclingOpening recyclingOpening, EditorContext... ed) {
    super(recyclingOpening, ed);
    initialize();
    setManufacturerIdentifierVisible(false);
    setManufacturerVisible(false);
  }

  @Override
  protected void initialize() {
    addGuiAttribute(entity, ElementAttributes.DEBIT_EVACUATION_RECYCLING, noUndo);
    // The info label appears only when isPenC1OrC2QualityAirMC2022 holds. Labels, filler and
    // commonValidation run after every field has been added.
    if (entity.getService().isPenC1OrC2QualityAirMC2022()) {
      addGui(new InfoLabel("infolabel.change.ventilation_air_quality"));
    }

    labelizeAttribute(this);
    addFiller();

    commonValidation();
  }

}
