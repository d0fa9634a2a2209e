/*
 * Builds a minimal form for a transfer opening. The name and manufacturer fields inherited from
 * OpeningVentilationEditor are hidden, and five attributes are added: vent-or-split choice, 10 Pa
 * design and flows, and transfer section. It registers no change listeners, so nothing toggles
 * after construction.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;

public class TransferOpeningAttributeEditor extends OpeningVentilationEditor<TransferOpening> {

    public TransferOpeningAttributeEditor(TransferOpening transferOpening, EditorContext... ed) {
        super(transferOpening, ed);
        setNameVisible(false);
        setManufacturerIdentifierVisible(false);
        setManufacturerVisible(false);

        // Fields are added after the hides, then validation, labels and filler run once they all
        // exist.
        initialize();

        commonValidation();

        labelizeAttribute(this);

        addFiller();

    }

    @Override
    protected void initialize() {
        addGuiAttribute(ElementAttributesExtend.VENT_OR_SPLIT);
        addGuiAttribute(ElementAttributes.OPENING_DESIGNED_10PA);
        addGuiAttribute(ElementAttributes.V_D2pa);
        addGuiAttribute(ElementAttributes.V_D10pa);
        addGuiAttribute(ElementAttributes.SECTION_OT);
    }
}
