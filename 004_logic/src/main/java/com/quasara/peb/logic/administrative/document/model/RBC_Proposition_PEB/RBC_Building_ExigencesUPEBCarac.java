/*
 * Builds the per-building lists for the PEB unit characteristic requirements in a proposition
 * document. One list holds the building's zones flagged as characteristic. The other holds each
 * zone class that is present in the building but has no characteristic zone.
 */
package com.quasara.peb.logic.administrative.document.model.RBC_Proposition_PEB;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RBC_Building_ExigencesUPEBCarac {

	private Building building;
	private List<RBC_FZ_ExigencesUPEBCarac> rbc_fz_exigencesUPEBCaracs = new ArrayList<RBC_FZ_ExigencesUPEBCarac>();

	/**
	 * Replaces the field with a new list on every call. A list returned earlier therefore keeps
	 * its old content. Only zones whose characteristic flag is explicitly true are included.
	 */
	public List<RBC_FZ_ExigencesUPEBCarac> getRbc_fz_exigencesUPEBCaracs() {
		rbc_fz_exigencesUPEBCaracs = new ArrayList<RBC_FZ_ExigencesUPEBCarac>();
		for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement(building, FunctionalZone.class)) {
			Boolean isCarac = functionalZone.getAttributeValue(ElementAttributes.DOC_UPEB_IS_CARACTERISTIQUE,
					Boolean.class);
			if (isCarac != null && isCarac)
				rbc_fz_exigencesUPEBCaracs.add(new RBC_FZ_ExigencesUPEBCarac(functionalZone));
		}
		return rbc_fz_exigencesUPEBCaracs;
	}

	/**
	 * Reads the first zone of the first protected volume, so the building needs at least one
	 * volume and that volume needs a zone. Example: zone classes A (characteristic), A and B give
	 * present {A, B} and characteristic {A}, so one entry is made, for B. Zones with no class are
	 * skipped. The output order follows HashSet iteration and is not fixed.
	 */
	public List<RBC_FZ_No_UPEBCarac> getRbc_fz_No_UPEBCaracs() {
		List<RBC_FZ_No_UPEBCarac> list = new ArrayList<RBC_FZ_No_UPEBCarac>();
		// Missing affectations are only listed when the first zone could be characteristic
		FunctionalZone firstFz = building.getProtectedVolumes().get(0).getFunctionalZones().get(0);
		if (FunctionalZoneServices.couldBeCaracteristique(firstFz)) {
			Set<ElementAttributes> affectationsPresentes = new HashSet<>();
			Set<ElementAttributes> affectationsWithUPEBCarac = new HashSet<>();
			for (ProtectedVolume pv : building.getProtectedVolumes()) {
				for (FunctionalZone fz : pv.getFunctionalZones()) {
					ElementAttributes type = fz.getAttributeValue(
							ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class);
					affectationsPresentes.add(type);
					Boolean isCarac = fz.getAttributeValue(ElementAttributes.DOC_UPEB_IS_CARACTERISTIQUE,
							Boolean.class);
					if (isCarac != null && isCarac && !affectationsWithUPEBCarac.contains(type))
						affectationsWithUPEBCarac.add(type);
				}
			}
			for (ElementAttributes type : affectationsPresentes) {
				if(type != null && !affectationsWithUPEBCarac.contains(type))
					list.add(new RBC_FZ_No_UPEBCarac(building, type));
			}
		}
		return list;
	}

	public RBC_Building_ExigencesUPEBCarac(Building building) {
		super();
		this.building = building;
	}

	public Building getBuilding() {
		return building;
	}

}
