/*
 * Builds the final declaration document, typed "DF", on the shared RW document base. Its one
 * override gives subdivision info for the document's building, unless the check service classes
 * that building as RS or CA.
 */
package com.quasara.peb.logic.administrative.document.model.RW_Declaration_Finale;

import com.quasara.peb.logic.administrative.document.model.common.RW_DocumentAbstractInfo;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_BuidingInfo;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.core.Building;

import java.util.ArrayList;
import java.util.List;

public class RW_Declaration_Finale extends RW_DocumentAbstractInfo {

	public RW_Declaration_Finale(DocumentElements documentElements) {
		super(documentElements);
	}

	@Override
	public String getDocumentType() {
		return "DF";
	}

	/**
	 * Get a list of Subdivision_BuidingInfo but only if not RS or CA for
	 * each correspondent buidling.
	 */
	@Override
	public List<Subdivision_BuidingInfo> getSubdivision_buidingInfos_NoRSCA() {
		List<Subdivision_BuidingInfo> subdivision_buidingInfos = new ArrayList<>();

		// The list holds at most one entry. It is empty when the document's abstract element is
		// not a Building, or when the check service reports the building as RS or CA. A new list
		// is built on each call.
		if (documentElements.getAbstractElement() instanceof Building) {
			Building building = (Building)documentElements.getAbstractElement();
			if(!AbstractElementInfoCheckService.getInstance().isRWBuildingRSorCA(building)) {
				Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
				subdivision_buidingInfos.add(subdivision_buidingInfo);
			}
		}
		return subdivision_buidingInfos;
	}

}
