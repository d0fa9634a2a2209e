package com.quasara.peb.model.services;

import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;

import java.util.Optional;

public class AdminParoiInfoService {

	private final AdminParoiInfo adminParoiInfo;

	public AdminParoiInfoService(final AdminParoiInfo adminParoiInfo) {
		this.adminParoiInfo = adminParoiInfo;
	}

	/**
	 * Cette méthode permet de vérifier si oui ou non l'AdminParoi courant possède une paroi qui est présente dans plus d'une zone fonctionnelle.
	 * 
	 * @return boolean si Paroi est contenu dans plus d'une zone fonctionnelle
	 */
	public boolean isParoiInMultipleFz() {
		FunctionalZone functionalZone = adminParoiInfo.getFunctionalZone();
		Paroi paroi = adminParoiInfo.getParoi();
		if (paroi != null) {
			for (FunctionalZone zone : paroi.getFunctionalZones()) {
				// Zones are compared by identity to skip the current one, while parois are matched
				// with equals.
				if (zone != functionalZone) {
					Optional<AdminParoiInfo> adminParoiInfoOtherFZ = zone.getAdminParoiInfos().stream()
								.filter(paroiInfo -> paroiInfo.getParoi().equals(paroi))
								.findAny();
					if (adminParoiInfoOtherFZ.isPresent()) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
