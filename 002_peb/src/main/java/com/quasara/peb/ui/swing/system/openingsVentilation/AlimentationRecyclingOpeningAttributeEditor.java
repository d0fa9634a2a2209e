/*
 * Attribute editor for a recycling alimentation opening: it shows the recycling flow attribute,
 * adds an info label when isPenC1OrC2QualityAirMC2022 on the entity's service is true, then
 * labels, pads and validates the form.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.ui.swing.component.label.InfoLabel;

public class AlimentationRecyclingOpeningAttributeEditor extends OpeningVentilationEditor<AlimentationRecyclingOpening> {

    public AlimentationRecyclingOpeningAttributeEditor(AlimentationRecyclingOpening rOpening, EditorContext... ed) {
        super(rOpening, ed);
        initialize();
        // Manufacturer fields are hidden after initialize has laid out the attributes.
        setManufacturerIdentifierVisible(false);
        setManufacturerVisible(false);
    }

    @Override
    protected void initialize() {
        // Passed the noUndo flag, so edits follow its undo setting.
        addGuiAttribute(entity, ElementAttributes.DEBIT_ALIMENTATION_RECYCLING, noUndo);
        if (entity.getService().isPenC1OrC2QualityAirMC2022()) {
            addGui(new InfoLabel("infolabel.change.ventilation_air_quality"));
        }
        labelizeAttribute(this);
        addFiller();
        commonValidation();
    }
}
