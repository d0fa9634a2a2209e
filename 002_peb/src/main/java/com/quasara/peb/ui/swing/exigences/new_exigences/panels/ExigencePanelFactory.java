/*
 * Maps an exigence's type to its dedicated panel, casting the exigence to the matching class. Six
 * types are handled, and any other type throws IllegalArgumentException with the type in the
 * message.
 */
package com.quasara.peb.ui.swing.exigences.new_exigences.panels;

import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_ECS_CONSO;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_ELECTRICAL_CONSO;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_GAZ_CONSO;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_HEATING_WATER_CONSO;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_SOLAR;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.HEATING_RECEPTION;

public class ExigencePanelFactory {

	/**
	 * Each call builds a new panel with no editor contexts. Each cast relies on getType agreeing
	 * with the exigence's runtime class.
	 */
	public static AbstractExigencePanel getPanel(IExigence exigence) {

		switch (exigence.getType()) {
		case COUNTER_SOLAR :
			return new ExigencePanel_COUNTER_SOLAR((COUNTER_SOLAR) exigence);
		case COUNTER_ELECTRICAL_CONSO :
			return new ExigencePanel_COUNTER_ELECTRICAL_CONSO((COUNTER_ELECTRICAL_CONSO) exigence);
		case COUNTER_GAZ_CONSO :
			return new ExigencePanel_COUNTER_GAZ_CONSO((COUNTER_GAZ_CONSO) exigence);
		case COUNTER_ECS_CONSO :
			return new ExigencePanel_COUNTER_ECS_CONSO((COUNTER_ECS_CONSO) exigence);
		case COUNTER_HEATING_WATER_CONSO :
			return new ExigencePanel_COUNTER_HEATING_WATER_CONSO((COUNTER_HEATING_WATER_CONSO) exigence);
		case HEATING_RECEPTION :
			return new ExigencePanel_HEATING_RECEPTION((HEATING_RECEPTION) exigence);
		default:
			throw new IllegalArgumentException("Exigence not supported : " + exigence.getType());
		}
	}
}
