/*
 * An exhaust duct that links to a ventilation system, set explicitly or looked up through its
 * context holders, and reports which attributes can carry attachments.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.VentilationSystem;

import java.util.ArrayList;
import java.util.List;

public class EvacuationDuct extends Duct implements AttachmentHolder {

    private VentilationSystem ventilationSystem;

    /**
     * Falls back to the context holder when no ventilation system is set.
     */
    public VentilationSystem getVentilationSystem() {
        // An explicitly set system takes precedence; otherwise a context holder of type
        // VentilationSystem is looked up on each call.
        return ventilationSystem != null ? ventilationSystem : getOneContextHolder(VentilationSystem.class);
    }

    public void setVentilationSystem(VentilationSystem ventilationSystem) {
        this.ventilationSystem = ventilationSystem;
    }

    @Override
    public List<IElementAttributes> getAttachmentAttributes() {

        // Works on a copy of the parent's list, then adds the leak attribute only when this duct
        // has it.
        List<IElementAttributes> attachmentAttributes = new ArrayList<>(super.getAttachmentAttributes());
        if (hasAttribute(ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K)) {
            attachmentAttributes.add(ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K);

        }

        return attachmentAttributes;
    }
}
