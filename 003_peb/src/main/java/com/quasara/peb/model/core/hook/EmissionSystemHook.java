/*
 * Adjusts an EmissionSystem's calculation settings after changes and masks two reads. afterSet
 * forces SIMPLIFIED_CALCUL when the surface heating type becomes GENERATOR_SURFACE_HEATING_OTHER.
 * When that type or THETA_DESIGN_DEFAULT_VALUE changes, it has SystemServices update the design
 * theta, then notifies child handlers. getAttribute reports GENERATOR_SURFACE_HEATING_OTHER and
 * SIMPLIFIED_CALCUL for air emission systems. The surface heating type is also reported as OTHER
 * when the emission tab of the owning InstallationHeating is disabled.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.services.EmissionSystemService;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;

/**
 * Hook for the class EmissionSystem
 *
 */
public class EmissionSystemHook extends Hook<EmissionSystem> {

	
	@Override
	public void afterSet(EmissionSystem system, IElementAttributes key, Object value, Source source) {
		updateCalculationType(system, key);
		
		
		if ((key == ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE) || (key == ElementAttributes.THETA_DESIGN_DEFAULT_VALUE)) {
			ServicesFacade.getInstance().getSystemServices().updateThetaDesign(system);
		}

		notifyChildHandler(system, key, value, source);
	}
	
	/**
	 * depending on the heating type different calculation type must be used
	 * @param system
	 * @param key
	 */
	private void updateCalculationType(final EmissionSystem system, final IElementAttributes key) {
		// The stored type is read back rather than the passed value, and it must be non-null for
		// the equals call.
		if (key == ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE &&
				system.getAttributeValue(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE).equals(ElementAttributes.GENERATOR_SURFACE_HEATING_OTHER)) {
			system.setAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.SIMPLIFIED_CALCUL);
		}
	}

	@Override
	public <V> V getAttribute(EmissionSystem emissionSystem, IElementAttributes key, Class<V> type, Source source) {

		switch (key.getElementAttributes()) {
		case GENERATOR_SURFACE_HEATING_TYPE:
			// Air systems read back the same pair that updateCalculationType produces when OTHER
			// is set: OTHER heating and SIMPLIFIED_CALCUL.
			if (!SystemServices.isEmisssionSystemTabEnabled(emissionSystem.getOneContextHolder(InstallationHeating.class))
					|| new EmissionSystemService(emissionSystem).isEmissionSystemAir()) {
				return (V) ElementAttributes.GENERATOR_SURFACE_HEATING_OTHER;
			}
			break;
		case CALCULATION_TYPE:
			if (new EmissionSystemService(emissionSystem).isEmissionSystemAir()) {
				return (V) ElementAttributes.SIMPLIFIED_CALCUL;
			}
			break;
		default:
			break;
		}

		return super.getAttribute(emissionSystem, key, type, source);

	}
}
