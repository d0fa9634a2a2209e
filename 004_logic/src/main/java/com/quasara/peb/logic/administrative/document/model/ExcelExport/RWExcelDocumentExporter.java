/*
 * Fills the RW variant of the per-zone Excel export by overriding four section hooks of
 * ExcelDocumentExporter: project dates and location, persons, administrative data and requirement
 * results. Each hook writes a title, remembers the sheet's current row, appends labelled rows
 * through the inherited addField and addAttribute helpers, and then calls createGroup from that
 * remembered row. The persons hook first builds a participant-to-roles map across the project's DI
 * and DS buildings through addParticipantRoleRW, then filters those roles against the zone being
 * written. All hooks share the sheet's row cursor.
 */
package com.quasara.peb.logic.administrative.document.model.ExcelExport;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.report.abstractelement.AbstractElementReport;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;

/**
 * Excel exporter mapping elements with its values to be exported in an excel file for covering the RW needs.
 */
public class RWExcelDocumentExporter extends ExcelDocumentExporter {

	public RWExcelDocumentExporter(File file) {
		super(file);
	}

	@Override
	protected void addProjectInformationFields(final PebExcelSheet pebExcelSheet, final FunctionalZone fz) {

		// General information
		addTitleColumn(pebExcelSheet, "excel.export.date.locations.rw");
		// Row captured after the title, so the group made at the end starts with the first field
		// row rather than the title.
		int firstRow = pebExcelSheet.getRow();

		final ProjectInformation projectInformation = fz.getProject().getProjectInformation();

		addField(pebExcelSheet, fz.getAddress(), "street");
		addField(pebExcelSheet, fz.getAddress(), "number");
		addField(pebExcelSheet, fz.getAddress(), "postalCode");
		addField(pebExcelSheet, fz.getAddress(), "town");
		addField(pebExcelSheet, fz.getAddress(), "locationDetails");
		addField(pebExcelSheet, fz.getAddress(), "referenceCadastral");

		// Both RW permit-request date attributes are written one after the other, followed by the
		// licence date and the building's RW work end date.
		addAttribute(pebExcelSheet, projectInformation, ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW);
		addAttribute(pebExcelSheet, projectInformation, ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW);
		addField(pebExcelSheet, projectInformation, "licenceDate");
		addField(pebExcelSheet, fz.getBuilding(), "workEndDateRW");

		pebExcelSheet.createGroup(firstRow, true);
	}

	@Override
	protected void addPersonsInformationFields(PebExcelSheet pebExcelSheet, final FunctionalZone fz) {
		addTitleColumn(pebExcelSheet, "excel.export.persons");
		int firstRow = pebExcelSheet.getRow();

		new LinkedHashSet<>();
		// Maps each participant to the role codes found for it, in first-seen order per
		// participant; because it is a HashMap, the order of participants in the sheet is not
		// fixed.
		Map<Participant, List<String>> participantsRole = new HashMap<>();
		// DI buildings contribute all four roles, while DS buildings below contribute only
		// declarant and architect, and only for documents flagged as simple RW declarations.
		for (Building building : project.getDIBuildings()) {
			for (DocumentElements documentElement : building.getDocumentElementsList()) {
				addParticipantRoleRW(participantsRole, documentElement, "AUTEUR_STUDY_FAIS");
				addParticipantRoleRW(participantsRole, documentElement, "RESPONSABLE_PEB");
				addParticipantRoleRW(participantsRole, documentElement, "DECLARANT_PEB");
				addParticipantRoleRW(participantsRole, documentElement, "ARCHITECTE");
			}
		}

		for (Building building : project.getDSBuildings()) {
			for (DocumentElements documentElement : building.getDocumentElementsList()) {
				if (documentElement.isRwDeclarationSimple()) {
					addParticipantRoleRW(participantsRole, documentElement, "DECLARANT_PEB");
					addParticipantRoleRW(participantsRole, documentElement, "ARCHITECTE");
				}
			}
		}

		// Only print the responsible/declarant role for participants assigned to this functional zone
		for (Map.Entry<Participant, List<String>> participantStringEntry : participantsRole.entrySet()) {
			Participant participant = participantStringEntry.getKey();
			List<String> roles = participantStringEntry.getValue();
			// Copy so that dropping a role for this zone leaves the collected list untouched.
			List<String> rolesToPrint = new ArrayList<>(roles);

			// When the responsible role is present, the declarant check is skipped, so a
			// participant holding both roles keeps DECLARANT_PEB whatever its zone list holds;
			// other roles such as ARCHITECTE are never filtered.
			if (roles.contains("RESPONSABLE_PEB")) {
				if (!participant.getResponsableFunctionalZoneList().contains(fz)) {
					rolesToPrint.remove("RESPONSABLE_PEB");
				}
			} else if (roles.contains("DECLARANT_PEB") && !participant.getFunctionalZoneList().contains(fz)) {
				rolesToPrint.remove("DECLARANT_PEB");
			}

			// One row per participant: the roles label goes in column 0 and the joined role labels
			// in column 1; the row is still written when no roles remain after filtering.
			HSSFCell createdCell = pebExcelSheet.createCell(0);
			createdCell.setCellValue(Messages.getAttribLabel("roles"));
			HSSFCell createdCell1 = pebExcelSheet.createCell(1);
			StringBuilder role = new StringBuilder();
			boolean first = true;
			// The separator goes before every label but the first, so for example [ARCHITECTE,
			// DECLARANT_PEB] gives "<ARCHITECTE label> ,<DECLARANT_PEB label>".
			for (String s : rolesToPrint) {
				if (first) {
					role.append(Messages.getAttribLabel(s));
				} else {
					role.append(" ,").append(Messages.getAttribLabel(s));
				}
				first = false;
			}
			createdCell1.setCellValue(Messages.getAttribLabel(role.toString()));

			// Moves past the role row so the participant's name and number fields start on a fresh
			// row and form their own group, nested in the persons group.
			pebExcelSheet.goToNextRow();

			final int firstRowForParticipant = pebExcelSheet.getRow();
			addField(pebExcelSheet, participant, "participantFamilyName");
			addField(pebExcelSheet, participant, "participantGivenName");
			addField(pebExcelSheet, participant, "responsbleNumber");
			pebExcelSheet.createGroup(firstRowForParticipant, true);
		}

		pebExcelSheet.createGroup(firstRow, true);
	}

	@Override
	protected void addAdministrativeInformationFields(final PebExcelSheet pebExcelSheet, final FunctionalZone fz) {

		// General information
		addTitleColumn(pebExcelSheet, "excel.export.administrative");
		int firstRow = pebExcelSheet.getRow();
		Building building = fz.getBuilding();
		addField(pebExcelSheet, building, "name");
		addAttribute(pebExcelSheet, building, building.getConstructionTypeAttribute());
		addAttribute(pebExcelSheet, fz, fz.getFunctionalZoneClassTypeAttribute());
		addAttribute(pebExcelSheet, fz, ElementAttributesExtend.FUNCTIONAL_ZONE_AREA);
		addAttribute(pebExcelSheet, fz.getProject(), ElementAttributesExtend.PROJECT_PROGRESS_STAGE);
		addAttribute(pebExcelSheet, fz.getProject().getProjectInformation(), ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW);
		// The description comes from the exporter's project field, not from the zone; the
		// protected volume's name and calculation type follow it.
		addField(pebExcelSheet, project, "description");

		ProtectedVolume protectedVolume = fz.getProtectedVolume();
		addField(pebExcelSheet, protectedVolume, "name");

		addAttribute(pebExcelSheet, protectedVolume, ElementAttributes.CN_CALCULATION_TYPE);

		pebExcelSheet.createGroup(firstRow, true);
	}

	@Override
	protected void addExigences(PebExcelSheet pebExcelSheet, final FunctionalZone fz) {
		addTitleColumn(pebExcelSheet, "excel.export.exigences");

		// Report for this zone, used only for the E-level calculation detail below.
		AbstractElementReport entityReport = project.getReportStructure().getAbstractElementReport(fz);

		int firstRow = pebExcelSheet.getRow();

		// U/R
		addExigenceResult(pebExcelSheet, fz, Exigence.U_R_VALUE);
		// Per-wall U/R rows from addParoiExigencResult are grouped on their own, inside the whole
		// requirements group.
		int currentRow = pebExcelSheet.getRow();
		addParoiExigencResult(pebExcelSheet, fz);
		pebExcelSheet.createGroup(currentRow, true);

		// K
		addExigenceResult(pebExcelSheet, fz, Exigence.K_LEVEL);

		// S
		if (VersionDependantValues.getInstance().isSLevelApplicable()) {
			addExigenceResult(pebExcelSheet, fz, Exigence.S_LEVEL);
		}

		// E
		addExigenceResult(pebExcelSheet, fz, Exigence.E_LEVEL);
		// Detailed calculations are listed only when the E requirement applies to the zone; the E
		// result row itself is always written.
		if (fz.isExigenceApplicable(Exigence.E_LEVEL)) {
			addCalculationResults(pebExcelSheet, fz, entityReport.getCalculations());
		}

		// Especific
		addExigenceResult(pebExcelSheet, fz, Exigence.E_ESPEC);

		// Ventilation
		addExigenceResult(pebExcelSheet, fz, Exigence.VENTILATION);
		addExigenceResultSpaces(pebExcelSheet, fz);

		// Overheating
		addExigenceResult(pebExcelSheet, fz, Exigence.OVERHEATING);

		pebExcelSheet.createGroup(firstRow, true);
	}

	// RW Logic for Roles
	private void addParticipantRoleRW(Map<Participant, List<String>> participantsRole, DocumentElements documentElement,
							   String role) {
		if (documentElement.getRole(role) != null) {
			Participant participant = documentElement.getRole(role).getParticipant();
			if (participant != null) {
				if (participantsRole.containsKey(participant)) {
					List<String> roles = participantsRole.get(participant);
					if (!roles.contains(role)) {
						roles.add(role);
					}
				} else
					participantsRole.put(participant, new ArrayList<>(Collections.singletonList(role)));
			}
		}
	}
}
