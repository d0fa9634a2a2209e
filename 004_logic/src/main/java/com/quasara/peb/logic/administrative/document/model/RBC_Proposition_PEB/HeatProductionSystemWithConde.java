/*
 * Wraps a heat production system so a document can show whether it is a condensing boiler. The
 * result is localized: "?" when no generator type is set, "yes" only for a condensing hot-water
 * boiler, and "no" for every other type.
 */
package com.quasara.peb.logic.administrative.document.model.RBC_Proposition_PEB;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.util.Messages;

public class HeatProductionSystemWithConde {
	private HeatProductionSystem heatProductionSystem;

	public HeatProductionSystemWithConde(HeatProductionSystem heatProductionSystem) {
		super();
		this.heatProductionSystem = heatProductionSystem;
	}

	public HeatProductionSystem getHeatProductionSystem() {
		return heatProductionSystem;
	}

	public String getCondensation() {

		IElementAttributes type = (IElementAttributes) heatProductionSystem
				.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
		// A missing generator type is shown as unknown rather than as "no".
		if (type == null)
			return "?";
		if (type == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION)
			return Messages.getString("yes");
		return Messages.getString("no");
	}
}
