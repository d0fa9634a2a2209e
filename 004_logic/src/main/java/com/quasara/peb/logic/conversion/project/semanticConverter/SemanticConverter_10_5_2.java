/*
 * Applies independent upgrades by element type. A VL project gets the municipality code of one
 * town reassigned unless the A label is chosen. Project information gets its permit request period
 * recomputed per region from stored dates. Functional zones have existing industry spaces removed,
 * and existing-technology heat production systems lose the boiler age flag once the regulation
 * date check passes. Each branch tests the element type on its own, so an element matching several
 * types runs every matching branch.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.administrative.participant.EnergyLabel;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.document.core.EnergyPerformanceDossier;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.systems.AddressServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Date;

public class SemanticConverter_10_5_2 extends SemanticConverter {

	public SemanticConverter_10_5_2() {
		super();
	}

	@Override
	public Object executeOnce(IContextHolder element,Object... params) {

		if (element instanceof Project && ((Project)element).isVL()) {
			ProjectInformation projectInformation = ((Project)element).getProjectInformation();
			EnergyPerformanceDossier epd = projectInformation.getEnergyPerformanceDossier();
			if (projectInformation.getAddress()!=null) {
				String town = projectInformation.getAddress().getTown();
				EnergyLabel energylabel = epd.getChoiceEnergyLabel();
					// A null label also differs from A_LABEL and triggers the conversion; the town
					// must match exactly, case included.
					if (energylabel != EnergyLabel.A_LABEL && town!=null && town.equals("Peer")) {
						AddressServices.convertNisCode(projectInformation, epd, "72030");
					}
			}
		}
		if(element instanceof ProjectInformation) {
			ProjectInformation projectInformation = (ProjectInformation)element;
			ElementAttributes projectRequestDate = projectInformation.getProjectRequestDate();
			// The three region checks below are not exclusive. Each runs when its own flag is set
			// and the request date compares at or after that region's regulation period.
			if(projectRequestDate!=null) {
				if(projectInformation.isVL() && projectRequestDate.compareTo(ElementAttributes.VL_REGULATION_PERIODE_15) >=0) {
						// The VL period is derived from the project start date, while the RW and
						// RB periods come from their single permit request date attributes.
						projectInformation.setAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_VL, PermisRequestDateUtil.getPeriode(projectInformation.getStartProjectDateVL()));
				}
				if(projectInformation.isRW()&& projectRequestDate.compareTo(ElementAttributes.RW_REGULATION_PERIODE_10) >=0) {
						projectInformation.setAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW, PermisRequestDateUtil.getPeriode(projectInformation.getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW, Date.class)));
				}
				if(projectInformation.isRB() && projectRequestDate.compareTo(ElementAttributes.RBC_REGULATION_PERIODE_09) >=0) {
						projectInformation.setAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC, PermisRequestDateUtil.getPeriode(projectInformation.getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC, Date.class)));
				}
			}
		}
		if (element instanceof FunctionalZone)  {
			FunctionalZone functionalZone = ((FunctionalZone)element);
			SpaceServices.removeExistingSpaceForIndustryVL(functionalZone);
		}
		// The clear depends only on the global regulation check, not on any attribute of this
		// element.
		if(element instanceof ET_HeatProductionSystem && VersionDependantValues.getInstance().isRegulationVLEqualOrAfter07September2019(null)) {
			((ET_HeatProductionSystem)element).clearAttributeValue(ElementAttributesExtend.ET_BOILER_LESS_THAN_10_YEARS_OLD);
		}
			
		return null;
	}

}
