/*
 * Writes the Brussels-specific sections of a functional zone's Excel sheet: location and dates,
 * persons, administrative data and regulatory requirements. Each section writes its title with
 * addTitleColumn, records the sheet's current row, adds its fields and attributes, then calls
 * createGroup with that row. createGroup groups the rows from the recorded row to the row before
 * the current one and collapses them. It does nothing if no row was added, or if a group already
 * starts at that row. getExigenceUnit changes only the unit shown for overheating under the
 * post-2015 rules.
 */
package com.quasara.peb.logic.administrative.document.model.ExcelExport;

import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.io.File;
import java.util.Collection;

public class RBCExcelDocumentExporter extends ExcelDocumentExporter {

	public RBCExcelDocumentExporter(File file) {
		super(file);
	}
	
	@Override
	protected void addProjectInformationFields(PebExcelSheet pebExcelSheet, FunctionalZone fz) {
		addTitleColumn(pebExcelSheet, "excel.export.date.locations");
		// The row is recorded after the title call, so the collapsible group starts at whatever
		// row follows it.
		int startRowSection = pebExcelSheet.getRow();

		ProjectInformation projectInformation = fz.getProject().getProjectInformation();
		
		// Location and request dates
		addField(pebExcelSheet, fz.getAddress(), "street");
		addField(pebExcelSheet, fz.getAddress(), "number");
		addField(pebExcelSheet, fz.getAddress(), "postalCode");
		addField(pebExcelSheet, fz.getAddress(), "town");
		addField(pebExcelSheet, fz.getAddress(), "referenceCadastral");
		// Both the single request date and the request date attribute are written; each adds its
		// own row when filled.
		addAttribute(pebExcelSheet, projectInformation,  ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC);		
		addAttribute(pebExcelSheet, projectInformation,  ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC);
		
		// Create group if necessary (at least one element added to the section or sub section)
		pebExcelSheet.createGroup(startRowSection, true);
	}

	@Override
	protected void addPersonsInformationFields(PebExcelSheet pebExcelSheet, FunctionalZone fz) {
		addTitleColumn(pebExcelSheet, "excel.export.persons");
		int startRowSection = pebExcelSheet.getRow();
		
		// Participants are added role by role, in the order the role list returns them; a role
		// with no used participants in this zone adds no rows.
		Collection<Roles> reportRolesList = RolesService.getInstance().getRolesList(project);			
		for(Roles role : reportRolesList) {
			Collection<Participant> participantList = ParticipantService.getInstance().getGuiUsedParticipantList(role, fz);
			for(Participant participant: participantList) {
				addParticipant(pebExcelSheet, participant);
			}
		}		
		// Create group if necessary (at least one element added to the section or sub section)
		pebExcelSheet.createGroup(startRowSection, true);
	}

	@Override
	protected void addAdministrativeInformationFields(PebExcelSheet pebExcelSheet, FunctionalZone fz) {
		addTitleColumn(pebExcelSheet, "excel.export.administrative");
		int startRowSection = pebExcelSheet.getRow();
		
		Building building = fz.getBuilding();
		addField(pebExcelSheet, building, "name");
		
		// The attribute describing the zone's class type is taken from the zone itself rather than
		// from a fixed constant.
		addAttribute(pebExcelSheet, fz, fz.getFunctionalZoneClassTypeAttribute());
		addAttribute(pebExcelSheet, fz, ElementAttributesExtend.FUNCTIONAL_ZONE_AREA);
		addAttribute(pebExcelSheet, fz, ElementAttributes.FZ_CONSTRUCTION_TYPE_RB);
		addAttribute(pebExcelSheet, fz.getProject().getProjectInformation(), ElementAttributes.PROJECTINFO_PU);
		addAttribute(pebExcelSheet, fz.getProject().getProjectInformation(), ElementAttributesExtend.PROJECTINFO_CLASSIFIED_BUILDING_RBC);
		
		addAttribute(pebExcelSheet, fz, ElementAttributes.DOC_ELEM_FZ_ADMIN_REFERENCE);
		
		// The description comes from the project, not from the zone or building.
		addField(pebExcelSheet, project, "description");
		
		ProtectedVolume protectedVolume = fz.getProtectedVolume();
		addField(pebExcelSheet, protectedVolume, "name");
		addAttribute(pebExcelSheet, protectedVolume, ElementAttributes.CN_CALCULATION_TYPE);
		
		// Create group if necessary (at least one element added to the section or sub section)
		pebExcelSheet.createGroup(startRowSection, true);
	}

	@Override
	protected void addExigences(PebExcelSheet pebExcelSheet, FunctionalZone fz) {
		addTitleColumn(pebExcelSheet, "excel.export.exigences");
		int startRowSection = pebExcelSheet.getRow();
		
		addExigenceResult(pebExcelSheet, fz, Exigence.U_R_VALUE);
		
		// A nested group for the wall results, recorded after the U/R result. If the wall results
		// add no rows, no group is made. If the U/R result added nothing, this group starts at
		// startRowSection, and the final createGroup then finds a group already starting there and
		// skips the outer group.
		int startRow = pebExcelSheet.getRow();
		addParoiExigencResult(pebExcelSheet, fz);
		pebExcelSheet.createGroup(startRow, true);
		
		// Under the pre-2015 rules the K and E levels are reported; otherwise the BNC and CEP
		// results take their place.
		if(VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			addExigenceResult(pebExcelSheet, fz, Exigence.K_LEVEL);
			addExigenceResult(pebExcelSheet, fz, Exigence.E_LEVEL);
		} else {
			addExigenceResult(pebExcelSheet, fz, Exigence.BNC);
			addExigenceResult(pebExcelSheet, fz, Exigence.CEP);
		}
	
		addExigenceResult(pebExcelSheet, fz, Exigence.TECHNICAL_SYSTEMS);
		addExigenceResult(pebExcelSheet, fz, Exigence.VENTILATION);
	
		addExigenceResultSpaces(pebExcelSheet, fz);
	
		addExigenceResult(pebExcelSheet, fz, Exigence.OVERHEATING);

		pebExcelSheet.createGroup(startRowSection , true);
	}
	
	@Override
	protected String getExigenceUnit(final IExigence exigence) {
		
		// A null requirement, any requirement other than overheating, or the pre-2015 rules all
		// fall back to the parent's unit.
		if(null == exigence || exigence.getType() != Exigence.OVERHEATING || VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			return super.getExigenceUnit(exigence);
		}
			
		// The overheating unit is the time-fraction unit of the calculation, prefixed with a
		// space.
		return " " + Calculation.OVERHEAT_TIME_FRACTION.getUnit();
	}
}
