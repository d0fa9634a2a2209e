/*
 * Checks an electro-mobility requirement three times, once for each of three declaration
 * documents: a provisional one looked up on the functional zone and two looked up on the building.
 * Each executeDeclaration call adds exactly one result for the functional zone to the exigence
 * result structure. executeDeclaration walks a chain of yes/no answers on the document. A missing
 * answer yields CANNOT_CALCULATE and a disqualifying answer yields NOT_APPLICABLE. Only a document
 * that passes every gate is graded by getExigenceResultForDeclaration, which uses
 * isExigenceOKForDFDP for the OK/NOK decision. Applicability needs both the regulation-date check
 * and BuildingServices to agree.
 */
package com.quasara.peb.model.exigences.ref.exigencewallonie;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.DeclarationType;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultElectroMobility;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.services.BuildingServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class ELECTRO_MOBILITY extends AbstractExigence {

    /**
     * The no-argument constructor sets type itself; the copy constructor below leaves it to
     * super(origin).
     */
    public ELECTRO_MOBILITY() {
        this.type = Exigence.ELECTRO_MOBILITY;
    }

    public ELECTRO_MOBILITY(AbstractExigence origin) {
        super(origin);
    }

    @Override
    public boolean isApplicable() {
        // The regulation-date check comes first, so BuildingServices is only built and consulted
        // for regulations on or after that date; earlier regulations always give false.
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter11March2021()) {
            Building building = getFunctionalZone().getBuilding();
            BuildingServices buildingServices = new BuildingServices(building);
            return buildingServices.isElectroMobilityApplicable();
        }
        return false;
    }

    @Override
    public void engineExecute() {
        //Exigence declaration : DECLARATION_PROVISOIRE
        DocumentElements declaration_provisoire = DocumentService.getInstance()
                .getDocumentElementsFromContainerByKey(getFunctionalZone(), "DECLARATION_PROVISOIRE");
        // The three calls run in a fixed order: provisional, then final, then initial. So the
        // result structure receives their entries in that order.
        executeDeclaration(declaration_provisoire, DeclarationType.PROVISOIRE);

        //Exigence declaration: ENGAGEMENT_PEB_RSCA
        DocumentElements declaration_finale = DocumentService.getInstance()
                .getDocumentElementsFromContainerByKey(getFunctionalZone().getBuilding(), "ENGAGEMENT_PEB_RSCA");
        executeDeclaration(declaration_finale, DeclarationType.FINAL);

        //Exigence declaration: ENGAGEMENT_PEB_RI
        DocumentElements declaration_initiale = DocumentService.getInstance()
                .getDocumentElementsFromContainerByKey(getFunctionalZone().getBuilding(), "ENGAGEMENT_PEB_RI");
        executeDeclaration(declaration_initiale, DeclarationType.INITIAL);
    }

    private void executeDeclaration(DocumentElements documentElements, DeclarationType declarationType) {
        Building building = getFunctionalZone().getBuilding();

        // Built once up front and reused by every exit that lacks an answer needed to decide.
        ExigenceResult erCC = new ExigenceResultElectroMobility(this, ExigenceResult.RESULT.CANNOT_CALCULATE, declarationType);

        // A missing document or an unanswered ten-places question stops here. This keeps the
        // boolean read on the next statement from running on an absent value.
        if (documentElements == null || documentElements.getAttributeValue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING) == null) {
            getExigenceResultStructure().addEntry(getFunctionalZone(), erCC);
            return;
        }
        boolean tenCarPlacesInBuilding = documentElements
                .getAttributeBooleanValue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING);

        // Shared by every exit where an answer rules the requirement out.
        ExigenceResult erNA = new ExigenceResultElectroMobility(this, ExigenceResult.RESULT.NOT_APPLICABLE, declarationType);

        // For a new building, ten places inside the building skips straight to the shared checks
        // after this block. Otherwise the near-building answer must be present (else
        // CANNOT_CALCULATE) and true (else NOT_APPLICABLE).
        if (building.isNewBuilding()) {
            if (!tenCarPlacesInBuilding) {
                if (documentElements.getAttributeValue(ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING) == null) {
                    getExigenceResultStructure().addEntry(getFunctionalZone(), erCC);
                    return;
                } else {
                    if (!documentElements.getAttributeBooleanValue(ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING)) {
                        getExigenceResultStructure().addEntry(getFunctionalZone(), erNA);
                        return;
                    }
                }
            }
        } else {
            // For an existing building, only the BUILDING_RENOVATION_BIG_RW construction type
            // continues; any other value of the attribute ends as NOT_APPLICABLE.
            if (building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class) != ElementAttributes.BUILDING_RENOVATION_BIG_RW) {
                getExigenceResultStructure().addEntry(getFunctionalZone(), erNA);
                return;
            } else {
                // With ten places inside the building, a missing renovation-scope answer ends as
                // CANNOT_CALCULATE before the near-building question is considered.
                if (tenCarPlacesInBuilding && documentElements.getAttributeValue(ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY) == null) {
                    getExigenceResultStructure().addEntry(getFunctionalZone(), erCC);
                    return;
                }
                // Without ten places inside, the near-building answer decides exactly as for a new
                // building.
                if (!tenCarPlacesInBuilding) {
                    if (documentElements.getAttributeValue(ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING) == null) {
                        getExigenceResultStructure().addEntry(getFunctionalZone(), erCC);
                        return;
                    } else if (!documentElements.getAttributeBooleanValue(ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING)) {
                        getExigenceResultStructure().addEntry(getFunctionalZone(), erNA);
                        return;
                    }
                }
                // Reached with places either inside or near the building. Example:
                // tenCarPlacesInBuilding false, near true, scope answer true falls through to the
                // micro-network check; scope false gives NOT_APPLICABLE.
                if (documentElements.getAttributeValue(ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY) == null) {
                    getExigenceResultStructure().addEntry(getFunctionalZone(), erCC);
                    return;
                }
                if (!documentElements.getAttributeBooleanValue(ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY)) {
                    getExigenceResultStructure().addEntry(getFunctionalZone(), erNA);
                    return;
                }
            }
        }

        // This gate and the next apply to both new and renovated buildings. Order matters: a true
        // micro-network answer returns NOT_APPLICABLE even when the later company question is
        // unanswered.
        if (documentElements.getAttributeValue(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED) == null) {
            getExigenceResultStructure().addEntry(getFunctionalZone(), erCC);
            return;
        } else {
            if (documentElements.getAttributeBooleanValue(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED)) {
                getExigenceResultStructure().addEntry(getFunctionalZone(), erNA);
                return;
            }
        }

        // A missing answer gives CANNOT_CALCULATE and a true answer gives NOT_APPLICABLE,
        // mirroring the micro-network gate.
        if (documentElements.getAttributeValue(ElementAttributesExtend.LITTLE_MEDIUM_COMPANIES_IN_BUILDING) == null) {
            getExigenceResultStructure().addEntry(getFunctionalZone(), erCC);
            return;
        } else {
            if (documentElements.getAttributeBooleanValue(ElementAttributesExtend.LITTLE_MEDIUM_COMPANIES_IN_BUILDING)) {
                getExigenceResultStructure().addEntry(getFunctionalZone(), erNA);
                return;
            }
        }

        // Only a document that cleared every gate above gets a graded result.
        getExigenceResultStructure()
                .addEntry(
                        getFunctionalZone(),
                        getExigenceResultForDeclaration(documentElements, declarationType, building));
    }

    /**
     * The branch is chosen by the document's own RW declaration flags; declarationType is only
     * stored on the result. Initial gives OK_PARTIAL. Provisional gives OK or NOK only when
     * ELECTROMOBILITY_ALREADY_DONE is true, otherwise OK_PARTIAL. Final gives OK or NOK. A
     * document with none of these flags gives NOT_APPLICABLE.
     */
    private ExigenceResult getExigenceResultForDeclaration(DocumentElements documentElements, DeclarationType declarationType, Building building) {
        ExigenceResult exigenceResult;
        if (documentElements.isRwDeclarationInitial()) {
            exigenceResult = new ExigenceResultElectroMobility(this, ExigenceResult.RESULT.OK_PARTIAL, declarationType);
        } else if (documentElements.isRwDeclarationProvisoire()) {
            if (documentElements.getAttributeBooleanValue(ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE)) {
                if (isExigenceOKForDFDP(documentElements, building)) {
                    exigenceResult = new ExigenceResultElectroMobility(this, ExigenceResult.RESULT.OK, declarationType);
                } else {
                    exigenceResult = new ExigenceResultElectroMobility(this, ExigenceResult.RESULT.NOK, declarationType);
                }
            } else {
                exigenceResult = new ExigenceResultElectroMobility(this, ExigenceResult.RESULT.OK_PARTIAL, declarationType);
            }
        } else if (documentElements.isRwDeclarationFinale()) {
            if (isExigenceOKForDFDP(documentElements, building)) {
                exigenceResult = new ExigenceResultElectroMobility(this, ExigenceResult.RESULT.OK, declarationType);
            } else {
                exigenceResult = new ExigenceResultElectroMobility(this, ExigenceResult.RESULT.NOK, declarationType);
            }
        } else {
            exigenceResult = new ExigenceResultElectroMobility(this, ExigenceResult.RESULT.NOT_APPLICABLE, declarationType);
        }
        return exigenceResult;
    }

    /**
     * Passes in two ways: a non-residential building answering true to both
     * AT_LEAST_ONE_CHARGING_POINT and AT_LEAST_FIVE_CARE_PLACES_POWER_LINK, or a residential
     * building answering true to EACH_CARE_PLACES_POWER_LINK. Example: non-residential with a
     * charging point but no five-place link falls through and passes only if the building is also
     * residential with every place linked.
     */
    private boolean isExigenceOKForDFDP(DocumentElements documentElements, Building building) {
        if (building.isNonResidentialDestination()
                && documentElements.getAttributeBooleanValue(ElementAttributesExtend.AT_LEAST_ONE_CHARGING_POINT)
                && documentElements.getAttributeBooleanValue(ElementAttributesExtend.AT_LEAST_FIVE_CARE_PLACES_POWER_LINK)) {
            return true;
        }
        return building.isResidentialDestination()
                && documentElements.getAttributeBooleanValue(ElementAttributesExtend.EACH_CARE_PLACES_POWER_LINK);
    }

    @Override
    protected IExigence createExigence() {
        // The copy is built from this instance through the origin constructor.
        return new ELECTRO_MOBILITY(this);
    }

    @Override
    public boolean isDisplayedInDashBoard() {
        return false;
    }

}
