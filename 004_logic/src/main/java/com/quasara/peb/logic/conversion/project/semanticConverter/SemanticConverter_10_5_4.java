/*
 * Upgrades three kinds of elements. A Lanterneau takes its area from its paroi, and a
 * humidification system using the default theta design has its theta design updated. An RW
 * functional zone whose completion flag is stored gets an overall paroi state, derived from that
 * flag or from its admin paroi states.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServicesFacade;

import java.util.HashSet;
import java.util.Set;

public class SemanticConverter_10_5_4 extends SemanticConverter {
	private Set<PipeNetwork> alReadyConverted = new HashSet<>(); 

	public SemanticConverter_10_5_4() {
		super();
	}

	@Override
	public Object executeOnce(IContextHolder element,Object... params) {
		// When no paroi is linked, AREA_LANTERNEAU keeps whatever it held.
		if (element instanceof Lanterneau && ((Lanterneau) element).getParoi() != null) {
			((Lanterneau) element).setAttributeValue(ElementAttributesExtend.AREA_LANTERNEAU,
					((Lanterneau) element).getParoi().getAttributeValue(ElementAttributes.AREA));
		}

		if (element instanceof HumidificationSystem && ((HumidificationSystem) element)
				.getAttributeBooleanValue(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE)) {
			ServicesFacade.getInstance().getSystemServices().updateThetaDesign((AbstractSystem) element);
		}
		if (element instanceof FunctionalZone) {
			FunctionalZone fz = (FunctionalZone) element;
			// Zones whose completion flag was never stored get no derived state.
			if ((fz.isRW() && fz.getAttributeValue(ElementAttributesExtend.ALL_UNIT_PAROI_COMPLETED) != null)) {
				FunctionalZoneServices functionalZoneDelegate = ((FunctionalZone) element).getService();
				if (fz.getAttributeBooleanValue(ElementAttributesExtend.ALL_UNIT_PAROI_COMPLETED)) {
					fz.setAttributeValue(ElementAttributesExtend.ALL_UNIT_PAROI_STATE, ElementAttributesExtend.PAROI_STATE_DONE);
					// Only this branch also tells the service to set the state of all unit parois.
					functionalZoneDelegate.setAllUnitParoiState();
				} else if (functionalZoneDelegate.getAdminParoiInfos().stream()
						.allMatch(adminParoi -> adminParoi.getAttributeValue(ElementAttributesExtend.PAROI_STATE) == ElementAttributesExtend.PAROI_STATE_DONE)) {
					// allMatch is true on an empty stream, so a zone with no admin paroi infos
					// lands here as done. States are compared by identity.
					fz.setAttributeValue(ElementAttributesExtend.ALL_UNIT_PAROI_STATE, ElementAttributesExtend.PAROI_STATE_DONE);
				} else if (functionalZoneDelegate.getAdminParoiInfos().stream()
						.allMatch(adminParoi -> adminParoi.getAttributeValue(ElementAttributesExtend.PAROI_STATE) == ElementAttributesExtend.PAROI_STATE_NOT_START)) {
					fz.setAttributeValue(ElementAttributesExtend.ALL_UNIT_PAROI_STATE, ElementAttributesExtend.PAROI_STATE_NOT_START);
				} else {
					// Reached for a mix, for example one done paroi and one not started.
					fz.setAttributeValue(ElementAttributesExtend.ALL_UNIT_PAROI_STATE, ElementAttributesExtend.PAROI_STATE_IN_PROGRESS);
				}
			}
		}
		return null;
	}

}
