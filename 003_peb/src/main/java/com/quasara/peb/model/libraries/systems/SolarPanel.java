/*
 * Holds the input values of one solar panel and derives its displayed code from its position in
 * the panel list of the photovoltaic or solar energy system that holds it. The constructor presets
 * CALCUL_TYPE_ENSOLEILLEMENT to DETAILED_CALCUL, and the name getter carries a 256-character limit
 * for the VL region.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.IdentifiedObject;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.validation.framework.Size;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

public class SolarPanel extends AbstractSystem implements IdentifiedObject {

	// Helper attribute to calculation results
	Double AREA;

	// input values
	@Enumerated(EnumType.STRING)
	ElementAttributes GENERATOR_MODULE_DISPOSITION;
	protected Double PHI, THETA;
	protected Double GENERATOR_PEAK_POWER;
	protected ElementAttributes GENERATOR_TENSION_TYPE;

	protected Double ALPHA_H, ALPHA_V, ALPHA_SR, ALPHA_SL;

	public SolarPanel() {
		setAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT, ElementAttributes.DETAILED_CALCUL,
				Source.STATIC_FACTORY);
	}

	@Override
	public void initMapping() {

		converter.mapFieldAttributte(ElementAttributesExtend.PANEL_AREA);
	}

	@Override
	public void clean() {
	}

	public SolarPanel getSolarPanel() {
		return null;
	}

	@Override
	public String getCode() {
		// The photovoltaic system is tried first and the solar energy system only if there is
		// none. indexOf is zero-based, so the first panel gets "1". %01d adds no padding, so index
		// 11 gives "12".
		PhotovoltaicSystem photovoltaicSystem = getOneContextHolder(PhotovoltaicSystem.class);
		if (photovoltaicSystem != null)
			return String.format("%01d", photovoltaicSystem.getSolarPanels().indexOf(this) + 1);

		SolarEnergySystem solarEnergySystem = getOneContextHolder(SolarEnergySystem.class);
		if (solarEnergySystem != null)
			return String.format("%01d", solarEnergySystem.getSolarPanels().indexOf(this) + 1);

		// With neither holder the code is null, so callers must allow for a missing code.
		log.error("No context for this solar panel: {}", this);
		return null;
	}

	@Size(region = Region.VL, fieldName = "name", max = 256, reason = "EPBS/EPBA paneel.type")
	@Override
	public String getName() {

		return super.getName();
	}

}
