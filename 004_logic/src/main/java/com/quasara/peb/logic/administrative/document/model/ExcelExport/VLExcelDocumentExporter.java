/*
 * Fills the VL variant of the per-zone Excel export by overriding four section hooks of
 * ExcelDocumentExporter: project dates and location, persons, administrative data and requirement
 * results. Each hook writes a title, remembers the current row, appends labelled rows through the
 * inherited helpers, and then groups the rows from that remembered row. Which rows appear depends
 * on the zone and project: the project type chooses the request dates, zone flags add
 * administrative attributes, and whether a requirement applies decides whether calculation detail
 * follows its result.
 */
package com.quasara.peb.logic.administrative.document.model.ExcelExport;

import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.report.abstractelement.AbstractElementReport;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.io.File;
import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Excel exporter mapping elements with its values to be exported in an excel file for covering the VL needs.
 */
public class VLExcelDocumentExporter extends ExcelDocumentExporter {

    public VLExcelDocumentExporter(File file) {
        super(file);
    }

    @Override
    protected void addProjectInformationFields(final PebExcelSheet pebExcelSheet, final FunctionalZone fz) {

        // General information
        addTitleColumn(pebExcelSheet, "excel.export.date.locations");
        int firstRow = pebExcelSheet.getRow();

        final ProjectInformation projectInformation = fz.getProject().getProjectInformation();
        addField(pebExcelSheet, fz.getAddress(), "street");
        // The house number is read from the zone itself, while street, subdivision name and
        // cadastral code come from its address.
        addField(pebExcelSheet, fz, "number");
        addField(pebExcelSheet, fz.getAddress(), "subdivsionName");
        addField(pebExcelSheet, fz.getAddress(), "cadastralCode");


        // The VL project type picks the request dates. PERMISSION writes the request date and the
        // approved request data. NOTIFICATION writes the notification date, plus the work start
        // date only when the regularization question is true. A null or any other type writes
        // neither, and the end-of-work and deployment dates are always written.
        ElementAttributes projectTypeVL = projectInformation.getAttributeValue(ElementAttributes.PROJECT_TYPE_VL, ElementAttributes.class);

        if (projectTypeVL != null) {
            switch (projectTypeVL) {
                case PERMISSION:
                    addField(pebExcelSheet, projectInformation, "requestDateVL");
                    addField(pebExcelSheet, projectInformation, "approvedRequestDataForBuilding");
                    break;
                case NOTIFICATION:
                    addField(pebExcelSheet, projectInformation, "notificationDateVL");

                    if (projectInformation.getAttributeBooleanValue(ElementAttributes.REGULARIZATION_QUESTION, new ServiceOptions[0])) {
                        addField(pebExcelSheet, projectInformation, "workStartDateVL");
                    }
                    break;
                default:
                    break;
            }
        }
        addField(pebExcelSheet, fz, "endOfWorkDate");
        addField(pebExcelSheet, fz, "dateOfDeployment");

        pebExcelSheet.createGroup(firstRow, true);
    }

    @Override
    protected void addPersonsInformationFields(PebExcelSheet pebExcelSheet, final FunctionalZone fz) {
        addTitleColumn(pebExcelSheet, "excel.export.persons");
        int firstRow = pebExcelSheet.getRow();

        // Participants from all of the zone's roles are flattened into a Set, so someone holding
        // two roles is written once, in no fixed order; no role labels are written for them.
        Set<Participant> participants = fz.getRolesList().stream().map(Roles::getParticipantList).flatMap(Collection::stream).collect(Collectors.toSet());

        for (Participant participant : participants) {
            addParticipant(pebExcelSheet, participant);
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
        addAttribute(pebExcelSheet, fz, ElementAttributes.PUBLIC_ORGANIZATION);
        // Social housing is written only for strict residential VL zones, FZ_AT only for new
        // buildings, and the new-frame question only when AbstractElementUtil says it is needed.
        if (fz.isVL() && fz.isResidentialStrict()) {
            addAttribute(pebExcelSheet, fz, ElementAttributes.SOCIAL_HOUSING);
        }
        if (fz.isNewBuilding()) {
            addAttribute(pebExcelSheet, fz, Calculation.FZ_AT);
        }
        if (AbstractElementUtil.isNewFrameQuestionNeeded(fz)) {
            addAttribute(pebExcelSheet, fz, ElementAttributes.SPACES_WITH_NEW_FRAME_VL);
        }
        // The space-with-frame attribute is chosen by the zone's service and is written for every
        // zone.
        addAttribute(pebExcelSheet, fz, fz.getService(new ServiceOptions[0]).getSpaceWithFrameAttribute());

        addField(pebExcelSheet, fz, "description");

        ProtectedVolume protectedVolume = fz.getProtectedVolume();
        addField(pebExcelSheet, protectedVolume, "name");

        addAttribute(pebExcelSheet, protectedVolume, ElementAttributes.CN_CALCULATION_TYPE);

        pebExcelSheet.createGroup(firstRow, true);

    }

    @Override
    protected void addExigences(PebExcelSheet pebExcelSheet, final FunctionalZone fz) {
        addTitleColumn(pebExcelSheet, "excel.export.exigences");

        AbstractElementReport entityReport = project.getReportStructure().getAbstractElementReport(fz);

        int firstRow = pebExcelSheet.getRow();

        // U/R
        addExigenceResult(pebExcelSheet, fz, Exigence.U_R_VALUE);
        // U/R wall rows are grouped on their own, inside the requirements group.
        int currentRow = pebExcelSheet.getRow();
        addParoiExigencResult(pebExcelSheet, fz);
        pebExcelSheet.createGroup(currentRow, true);

        // K
        addExigenceResult(pebExcelSheet, fz, Exigence.K_LEVEL);
        if (fz.isExigenceApplicable(Exigence.K_LEVEL)) {
        }

        // S
        addExigenceResult(pebExcelSheet, fz, Exigence.S_LEVEL);
        if (fz.isExigenceApplicable(Exigence.S_LEVEL)) {
            addCalculationResults(pebExcelSheet, fz, entityReport.getCalculations(DetailedResultsReportCategory.LEVEL_S_GROUP));
        }

        // E
        addExigenceResult(pebExcelSheet, fz, Exigence.E_LEVEL);
        if (fz.isExigenceApplicable(Exigence.E_LEVEL)) {
            addCalculationResults(pebExcelSheet, fz, entityReport.getCalculations());
        }

        // Ventilation
        addExigenceResult(pebExcelSheet, fz, Exigence.VENTILATION);
        // Per-space ventilation results follow the ventilation row.
        addExigenceResultSpaces(pebExcelSheet, fz);

        // HEAT NET NEEDS BY SURFACE
        addExigenceResult(pebExcelSheet, fz, Exigence.HEAT_NET_NEEDS_BY_SURFACE);

        // HE
        addExigenceResult(pebExcelSheet, fz, Exigence.HE_LEVEL);

        // Overheating
        addExigenceResult(pebExcelSheet, fz, Exigence.OVERHEATING);

        // Etech
        addExigenceResult(pebExcelSheet, fz, Exigence.E_ETECH);

        // BEn
        addBenExigenceResult(pebExcelSheet, fz);

        pebExcelSheet.createGroup(firstRow, true);
    }
}
