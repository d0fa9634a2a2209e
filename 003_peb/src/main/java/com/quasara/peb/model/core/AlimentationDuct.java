/*
 * Supply duct tied to a ventilation system, adding its leak attribute to the attachment list when
 * present.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.VentilationSystem;

import java.util.ArrayList;
import java.util.List;

public class AlimentationDuct extends Duct implements AttachmentHolder {
	private VentilationSystem ventilationSystem;
	
	public VentilationSystem getVentilationSystem() {
		// An explicitly set system wins; otherwise a VentilationSystem is looked up among the
		// context holders on each call.
		return ventilationSystem != null ? ventilationSystem : getOneContextHolder(VentilationSystem.class);
	}
	
	public void setVentilationSystem(VentilationSystem ventilationSystem) {
		this.ventilationSystem = ventilationSystem;
	}
	
	@Override
	public List<IElementAttributes> getAttachmentAttributes() {
		List<IElementAttributes> attachmentAttributes = new ArrayList<>(super.getAttachmentAttributes());
		// The leak coefficient attribute needs an attachment only when this duct holds it.
		if(hasAttribute(ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K)) {
			attachmentAttributes.add(ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K);
		}
		return attachmentAttributes;
	}
}
