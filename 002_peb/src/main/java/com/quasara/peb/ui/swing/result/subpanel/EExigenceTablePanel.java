/*
 * Adds the E-level requirement icon, the reference-versus-current result, restriction information
 * and fine information directly to the panel. No derogation check is made. An element without a
 * functional zone gets only the labelize and filler steps.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.E_LEVEL;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class EExigenceTablePanel extends AttributeEditor<AbstractElement> {

    private AbstractElement element;

    public EExigenceTablePanel(AbstractElement element, EditorContext... contexts) {
        super(element, contexts);
        this.element = element;
        this.initialize();
    }

    @Override
    protected void initialize() {
        setNameVisible(false);
        FunctionalZone fz = element.getFunctionalZone();
        // A null zone skips all result content instead of failing.
        if (fz != null) {
            E_LEVEL e_level = (E_LEVEL) fz.getExigence(Exigence.E_LEVEL);

            // Unlike the form-based panels, these helpers add to this panel directly, and the
            // result call passes true as the final flag.
            Helper.addExigenceIcon(fz, Exigence.E_LEVEL, this);

            Helper.addCalculationResult(e_level.getReferenceValue(), e_level.getCurrentValue(), Calculation.LEVEL_E, this, true);

            Helper.addELevelRestrictionInfoLabel(fz, this);

            Helper.addFineInfo(fz, Exigence.E_LEVEL, this);
        }

        labelizeAttribute();
        addFiller();
    }

}
