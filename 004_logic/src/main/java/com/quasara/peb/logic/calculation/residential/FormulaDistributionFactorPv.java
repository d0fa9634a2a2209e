/*
 * Builds one functional zone's share of a photovoltaic system's output as a ratio of volumes: the
 * zone's volume over the summed volumes of the zones the PV system is connected to. Zones that are
 * neither residential nor non-residential get 0, and VL zones get 1, before any volume is read.
 * For RW and RB zones the denominator also counts the volumes of other connected zone kinds plus
 * the PV system's extra volume.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Calcul de FD BU/pv
 */
public class FormulaDistributionFactorPv {


	public static ASTNode getTree(FunctionalZone functionalZone, PhotovoltaicSystem photovoltaicSystem) {
		if (!functionalZone.isNonResidential() && !functionalZone.isResidential()) {
			return new ASTNumber(0.0);
		}
		if (functionalZone.isVL()) {
			return new ASTNumber(1.0);
		}
		List<ASTNode> volumePERPEN = new ArrayList<>();
		List<ASTNode> volumeOther = new ArrayList<>();
		ProjectConnectionsService projectConnectionsService = photovoltaicSystem.getProjectConnectionsService();
		// Copying into a HashSet makes each connected zone count once, even if the connection
		// service lists it twice.
		final Set<FunctionalZone> functionalZones = new HashSet<>(projectConnectionsService.getAllConnectedElementsOut(FunctionalZone.class));
		final FunctionalZoneServices functionalZoneServices = functionalZone.getService();
		final ASTNode volumeFunctionalZone;
		// A zone's volume is chosen the same way here and in the loop. IER non-residential zones
		// add their new and rebuilt protected volumes, IER residential zones use the summed VL
		// volume, and all others sum their VOLUME attribute.
		if (functionalZone.isIER() && functionalZone.isNonResidential()) {
			volumeFunctionalZone = new ASTNumber(new ASTSummation(functionalZone.getAttribute(ElementAttributesExtend.NEW_PROTECTED_VOLUME),
					functionalZone.getAttribute(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME)));
		} else if (functionalZone.isIER() && functionalZone.isResidential()) {
			volumeFunctionalZone = new ASTNumber(functionalZone.getAttribute(ElementAttributes.FUNCTIONALZONE_VOLUME_SUM_VL));
		} else {
			volumeFunctionalZone = new ASTNumber(functionalZoneServices.getFZVolumeBySum(ElementAttributes.VOLUME));
		}

		for (FunctionalZone otherZone : functionalZones) {
			FunctionalZoneServices otherZoneServices = otherZone.getService();
			if (otherZone.isNonResidential() || otherZone.isResidential()) {
				if (otherZone.isIER() && otherZone.isNonResidential()) {
					volumePERPEN.add(new ASTNumber(new ASTSummation(otherZone.getAttribute(ElementAttributesExtend.NEW_PROTECTED_VOLUME),
							otherZone.getAttribute(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME))));
				} else if (otherZone.isIER() && otherZone.isResidential()) {
					volumePERPEN.add(new ASTNumber(otherZone.getAttribute(ElementAttributes.FUNCTIONALZONE_VOLUME_SUM_VL)));
				} else {
					volumePERPEN.add(new ASTNumber(otherZoneServices.getFZVolumeBySum(ElementAttributes.VOLUME)));
				}
			} else {
				// Zones outside both use kinds go to volumeOther, which reaches the denominator
				// only for RW and RB zones.
				volumeOther.add(new ASTNumber(otherZoneServices.getFZVolumeBySum(ElementAttributes.VOLUME)));
			}
		}
		if (functionalZone.isRW() || functionalZone.isRB()) {
			volumeOther.add(new ASTNumber(photovoltaicSystem.getAttribute(ElementAttributesExtend.PV_EXTRA_VOLUME)));
		}
		if (functionalZone.isRW() || functionalZone.isRB()) {
			// For example, a zone volume of 300, PER/PEN volumes of 300 + 200, another zone of 100
			// and an extra volume of 50 give 300 / 650 ≈ 0.46 here, against 300 / 500 = 0.6 on the
			// last line.
			return new ASTDiv(volumeFunctionalZone, new ASTSummation(new ASTSummation(volumePERPEN), new ASTSummation(volumeOther)));
		}
		return new ASTDiv(volumeFunctionalZone, (new ASTSummation(volumePERPEN)));
	}
}
