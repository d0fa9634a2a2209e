/*
 * Supplies a proposition document with its data, as small lists and flags that a report data
 * source can iterate. It wraps the document itself, the project and its address in one-element
 * lists. It builds per-building rows filtered by building flags, and the roles and signatories
 * fetched from RolesService. For simple renovations it builds rows of wall types and ventilation
 * devices ticked on the project. Every getter reads the EnergyStructureModel singleton and the
 * service singletons afresh on each call, so nothing is cached here. The Urs row getters first
 * test a gate flag. If the gate is false they return an empty list, and if it passes with nothing
 * ticked they return one row of question marks.
 */
package com.quasara.peb.logic.administrative.document.model.RBC_Proposition_PEB;

import com.quasara.peb.logic.administrative.document.model.IDocumentFacade;
import com.quasara.peb.logic.administrative.document.model.RBC_Formulaire.RBC_Formulaire;
import com.quasara.peb.logic.administrative.document.model.common.JasperLineList;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_BuidingInfo;
import com.quasara.peb.logic.administrative.document.service.RBC_Document_Service;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.administrative.services.AnnexesServices;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.RolesContainer;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.NullParticipant;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Facade for document PROPOSITION PEB RBC
 * 1: extends from RBC_Formulaire, since a lot of declarations are inside
 * 2: add elements to manage the PROPOSITION for RB
 * 3: RolesContainer: permits to manage participants & roles
 *
 */
public class RBC_Proposition_PEB extends RBC_Formulaire implements RolesContainer, IDocumentFacade {

    //Same constructor as parent
    public RBC_Proposition_PEB(DocumentElements documentElements) {
        // Hands the document elements to RBC_Formulaire, which keeps them in the inherited
        // documentElements field read by getDocumentElements and getAttachments.
        super(documentElements);
    }

    /**
     * Helper for IDocumentFacade to only provide a DECL
     *
     * @return this
     */
    public List<RBC_Proposition_PEB> getThis() {
        // A fresh one-element list holding this facade, so the document itself can be iterated as
        // a data source exactly like the other list getters.
        List<RBC_Proposition_PEB> list = new ArrayList<RBC_Proposition_PEB>();
        list.add(this);
        return list;
    }

    /**
     * Only delegates to getThis, so it returns a new one-element list on each call.
     */
    @Deprecated
    public List<RBC_Proposition_PEB> getProposition() {
        return getThis();
    }

    /**
     * List containing the project master element
     * This List design is to manage all document in the same way ...
     *
     * @return
     */
    public List<Project> getProjects() {
        // Always exactly one element: the project currently held by the EnergyStructureModel
        // singleton, not anything read from documentElements.
        List<Project> projects = new ArrayList<Project>();
        projects.add(EnergyStructureModel.getInstance().getProject());
        return projects;
    }

    /**
     * Rows for buildings flagged RL_RBC or RS_RBC, in the order getBuildings returns them. A
     * project with no such building gives an empty list.
     */
    public List<RBC_Proposition_PEB_Building_Submit_Renovation> getRbc_proposition_peb_building_submit_renovations() {
        List<RBC_Proposition_PEB_Building_Submit_Renovation> rbc_proposition_peb_building_submit_renovations = new ArrayList<>();
        for (Building building: EnergyStructureModel.getInstance().getProject().getBuildings()) {
            // This filter is the exact complement of the one in getKlevelsubdivision_buidingInfos,
            // so each building appears in one of those two lists and never in both.
            if (building.isRL_RBC() || building.isRS_RBC())
                rbc_proposition_peb_building_submit_renovations.add(new RBC_Proposition_PEB_Building_Submit_Renovation(building));
        }
        return rbc_proposition_peb_building_submit_renovations;
    }
    
    @Override
    public boolean isAnnexePlanAssimShouldBePresent() {
        // Plan annex expected only when assimilated renovation zones exist and it is not yet attached
        if (!AnnexesServices.getInstance().getFZInDeclarationPEN2017UNURL(getDocumentElements()).isEmpty()) {
            // Reached only when the annex service found at least one zone for these document
            // elements. Scanning the attachment copy, any attachment with the plan key means the
            // annex is already there.
            for (Attachment attachment : getAttachments()) {
                if (attachment.getAnnexesKey().equals("FP_PLAN_BEFORE_AFTER_ASSIMILATION")) {
                    return false;
                }
            }
            // Example: one zone found and no attachment carries FP_PLAN_BEFORE_AFTER_ASSIMILATION
            // gives true. The same zone plus such an attachment gives false. No zone gives false
            // without scanning at all.
            return true;
        }
        return false;
    }

    /**
     * Uses the inherited rbc_Document_Service field rather than RBC_Document_Service.getInstance()
     * for both building tests.
     */
    public List<RBC_Building_ExigencesUPEBCarac> getRbc_building_exigencesUPEBCaracs() {
        List<RBC_Building_ExigencesUPEBCarac> rbc_building_exigencesUPEBCaracs = new ArrayList<>();
        for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {
            // Two-stage filter: the building must be RB and pass isBuildingOver1000 before its
            // RL_RBC, RS_RBC or BN flag is looked at. Example: an RB building passing the size
            // test and flagged only RS_RBC is included. An RB building failing the size test is
            // skipped whatever its other flags.
            if (building.isRB() && rbc_Document_Service.isBuildingOver1000(building)) {
                if (building.isRL_RBC() || building.isRS_RBC() || rbc_Document_Service.isBuildingBN(building)) {
                    RBC_Building_ExigencesUPEBCarac rbc_building_exigencesUPEBCarac = new RBC_Building_ExigencesUPEBCarac(building);
                    rbc_building_exigencesUPEBCaracs.add(rbc_building_exigencesUPEBCarac);
                }
            }
        }
        return rbc_building_exigencesUPEBCaracs;
    }

    //Use the superclass attribute
    @Override
    public DocumentElements getDocumentElements() {
        // Returns the field filled through the parent constructor, the same object getAttachments
        // copies from.
        return documentElements;
    }

    /**
     * List containing the project address
     *
     * @return
     */
    public List<Address> getAddressList() {
        // One-element list with the address read from the singleton project's information block on
        // each call.
        List<Address> addressList = new ArrayList<Address>();
        addressList.add(EnergyStructureModel.getInstance().getProject().getProjectInformation().getAddress());
        return addressList;
    }

    /**
     * IMPORTANT: this method is part of the RolesContainer interface
     * Roles managed: DEMANDEUR_PU, ARCHITECTE_RB & CONSEILLER_PEB
     *
     * @return A List of Roles in the order DEMANDEUR_PU, ARCHITECTE_RB, CONSEILLER_PEB (when present)
     */
    @Override
    public List<Roles> getRolesList() {
        // The order of the three blocks below fixes the order of the returned list, so the list
        // holds zero to three entries.
        List<Roles> rolesList = new ArrayList<Roles>();

        // Check project level (pu = true) and add "DEMANDEUR_PU" in roles list
        if (RBC_Document_Service.getInstance().isProjectPU()) {
            // Presence is tested with the project-level lookup, but the entry added comes from the
            // ForTemplateUsed lookup. A PU project whose lookup finds no DEMANDEUR_PU gets no
            // entry for it at all.
            if (RolesService.getInstance().getRolesByKeyFromProjectLevel("DEMANDEUR_PU") != null) {
                rolesList.add(RolesService.getInstance()
                        .getRolesByKeyFromProjectLevelForTemplateUsed("DEMANDEUR_PU"));
            }
        }

        // Check project level (pu = true) and add "ARCHITECTE_RB" in roles list
        if (RBC_Document_Service.getInstance().isProjectPU()) {
            // Same pattern as the block above for ARCHITECTE_RB, re-checking isProjectPU
            // independently.
            if (RolesService.getInstance().getRolesByKeyFromProjectLevel("ARCHITECTE_RB") != null) {
                rolesList.add(RolesService.getInstance()
                        .getRolesByKeyFromProjectLevelForTemplateUsed("ARCHITECTE_RB"));
            }
        }

        // CONSEILLER_PEB role should appear only if project RBC after 2015 and an adviser is required
        if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
            // The adviser entry needs both the regulation test and isPebAdviserRequired. If either
            // is false, CONSEILLER_PEB is left out completely.
            if (isPebAdviserRequired()) {
                if (isPebAdviserDefined()) {
                    rolesList.add(RolesService.getInstance()
                            .getRolesByKeyFromProjectLevelForTemplateUsed("CONSEILLER_PEB"));
                } else {
                    // When an adviser is required but none is defined, a Roles is built here with
                    // key CONSEILLER_PEB and a single NullParticipant. This way the list still
                    // carries a CONSEILLER_PEB entry with one participant.
                    Roles conseillerPebTemp = new Roles();
                    conseillerPebTemp.setKey("CONSEILLER_PEB");
                    conseillerPebTemp.getParticipantList().add(new NullParticipant());
                    rolesList.add(conseillerPebTemp);
                }
            }
        }
        return rolesList;
    }

    /**
     * List datasource for Subdivison_BuidingInfo containing Infos of Spaces
     *
     * @return
     */
    public List<Subdivision_BuidingInfo> getSubdivision_buidingInfos() {
        // One Subdivision_BuidingInfo per building of the singleton project, unfiltered and in
        // getBuildings order.
        List<Subdivision_BuidingInfo> subdivision_buidingInfos = new ArrayList<Subdivision_BuidingInfo>();
        for (com.quasara.peb.model.core.Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {
            Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
            subdivision_buidingInfos.add(subdivision_buidingInfo);
        }
        return subdivision_buidingInfos;
    }

    public List<Subdivision_BuidingInfo> getKlevelsubdivision_buidingInfos() {
        List<Subdivision_BuidingInfo> klevelsubdivision_buidingInfos = new ArrayList<Subdivision_BuidingInfo>();
        for (com.quasara.peb.model.core.Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {
            // Skips buildings flagged RL_RBC or RS_RBC, which are the ones
            // getRbc_proposition_peb_building_submit_renovations keeps.
            if (building.isRL_RBC() || building.isRS_RBC()) continue;
            Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
            klevelsubdivision_buidingInfos.add(subdivision_buidingInfo);
        }
        return klevelsubdivision_buidingInfos;
    }

    public List<Attachment> getAttachments() {
        // A new ArrayList is built on each call, so adding to or removing from the result does not
        // change the list held by documentElements.
        return new ArrayList<Attachment>(documentElements.getAttachments());
    }

    public RBC_Document_Service getRbc_Document_Service() {
        // Exposes the inherited service field so data-source expressions can call its methods
        // directly.
        return rbc_Document_Service;
    }

    public boolean isBuildingHasCaracUnit(Building building) {
        // Walks every FunctionalZone that AbstractElementUtil.getAllElement finds under the
        // building and returns true at the first one flagged DOC_UPEB_IS_CARACTERISTIQUE. A
        // building with no such zone returns false.
        for(FunctionalZone functionalZone : AbstractElementUtil.getAllElement(building, FunctionalZone.class)) {
            Boolean isCarac = functionalZone.getAttributeValue(ElementAttributes.DOC_UPEB_IS_CARACTERISTIQUE, Boolean.class);
            // The null test comes first because the attribute may be unset. Unboxing a null
            // Boolean would throw, so unset counts as not characteristic.
            if(isCarac != null && isCarac)
                return true;
        }
        return false;
    }


    @Override
    public boolean isPPEB() { return true; }

    /*
     * Only the DEMANDEUR_PU participants sign, when the project is PU
     */
    @Override
    public List<Participant> getSignatureParticipants() {
        // Signatories mirror the DEMANDEUR_PU rule of getRolesList. If the project is not PU or
        // has no such role, the result is a fresh empty list rather than null.
        if (RBC_Document_Service.getInstance().isProjectPU()) {
            if (RolesService.getInstance().getRolesByKeyFromProjectLevel("DEMANDEUR_PU") != null) {
                return RolesService.getInstance()
                        .getRolesByKeyFromProjectLevelForTemplateUsed("DEMANDEUR_PU")
                        .getParticipantList();
            }
        }

        return new ArrayList<Participant>();
    }

    public boolean isUrsRuWorkMissTherm() {
        // Passes SIMPLE_RENOVATION, FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM and true to the shared
        // check service. The result is the gate for getUrsMissThermList.
        return AbstractElementInfoCheckService.getInstance().isRBCAfter2015AndHasConstructionOfTypeWithBooleanAttribute(ConstructionType.SIMPLE_RENOVATION, ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, true);
    }

    public List<JasperLineList> getUrsMissThermList() {
        List<JasperLineList> messageList = new ArrayList<>();

        // A false gate yields an empty list, which differs from the single question-mark row
        // returned when the gate passes with nothing ticked.
        if (!isUrsRuWorkMissTherm())
            return messageList;

        // From here each block reads one Boolean project attribute. When it is true, the block
        // appends a label/value row from the document service for the matching
        // ParoiClassification. Block order fixes row order, with at most thirteen rows.
        Project project = getProject();
        RBC_Document_Service rbcDocumentService = RBC_Document_Service.getInstance();

        if (project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_TOITURES_PLAFONDS_RBC)) {
            messageList.add(new JasperLineList(rbcDocumentService.getUrsRuWorkParoiLabel(ParoiClassification.PAROI_OPAQUE_TOITURES_PLAFONDS),
                    rbcDocumentService.getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_OPAQUE_TOITURES_PLAFONDS)));
        }

        // The five wall sub-types are read only when the wall parent attribute is true. A
        // sub-attribute set true under a false parent adds no row.
        if (project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_MUR_DELIMITE_VOLUME_PROTEGE_RBC)) {
            if (project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL_RBC)) {
                messageList.add(new JasperLineList(rbcDocumentService.getUrsRuWorkParoiLabel(ParoiClassification.PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL),
                        rbcDocumentService.getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL)));
            }

            if (project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL_RBC)) {
                messageList.add(new JasperLineList(rbcDocumentService.getUrsRuWorkParoiLabel(ParoiClassification.PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL),
                        rbcDocumentService.getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL)));
            }

            if (project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE_RBC)) {
                messageList.add(new JasperLineList(rbcDocumentService.getUrsRuWorkParoiLabel(ParoiClassification.PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE),
                        rbcDocumentService.getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE)));
            }

            if (project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX_RBC)) {
                messageList.add(new JasperLineList(rbcDocumentService.getUrsRuWorkParoiLabel(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX),
                        rbcDocumentService.getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX)));
            }

            if (project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_ENTRE_DEUX_VOLUMES_PROTEGES_RBC)) {
                messageList.add(new JasperLineList(rbcDocumentService.getUrsRuWorkParoiLabel(ParoiClassification.PAROI_ENTRE_DEUX_VOLUMES_PROTEGES),
                        rbcDocumentService.getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_ENTRE_DEUX_VOLUMES_PROTEGES)));
            }
        }

        // Both floor sub-types depend on the same plancher parent attribute. Each tests it
        // separately, which gives the same outcome as nesting them in one block.
        if (project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PLANCHER_DELIMITE_VOLUME_PROTEGE_RBC)) {
            if (project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR_RBC)) {
                messageList.add(new JasperLineList(rbcDocumentService.getUrsRuWorkParoiLabel(ParoiClassification.PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR),
                        rbcDocumentService.getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR)));
            }
        }

        if (project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PLANCHER_DELIMITE_VOLUME_PROTEGE_RBC)) {
            if (project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_AUTRE_PLANCHERS_RBC)) {
                messageList.add(new JasperLineList(rbcDocumentService.getUrsRuWorkParoiLabel(ParoiClassification.PAROI_OPAQUE_AUTRE_PLANCHERS),
                        rbcDocumentService.getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_OPAQUE_AUTRE_PLANCHERS)));
            }
        }

        // The remaining five classifications (transparent, doors, glass brick, interior opaque,
        // translucent) are read without any parent attribute.
        if (project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT_RBC)) {
            messageList.add(new JasperLineList(rbcDocumentService.getUrsRuWorkParoiLabel(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT),
                    rbcDocumentService.getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT)));
        }

        if (project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE_RBC)) {
            messageList.add(new JasperLineList(rbcDocumentService.getUrsRuWorkParoiLabel(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE),
                    rbcDocumentService.getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE)));
        }

        if (project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK_RBC)) {
            messageList.add(new JasperLineList(rbcDocumentService.getUrsRuWorkParoiLabel(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK),
                    rbcDocumentService.getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK)));

        }

        if (project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_RBC)) {
            messageList.add(new JasperLineList(rbcDocumentService.getUrsRuWorkParoiLabel(ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE),
                    rbcDocumentService.getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE)));

        }

        if (project.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_TRANSLUCIDE_NON_VITRAGES_RBC)) {
            messageList.add(new JasperLineList(rbcDocumentService.getUrsRuWorkParoiLabel(ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES),
                    rbcDocumentService.getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES)));

        }

        // Example: gate true, wall parent false and mur contact sol true gives no row, so the
        // single ("?", "?") row is returned. Gate true with only the roof attribute gives one roof
        // row.
        if (messageList.isEmpty())
            messageList.add(new JasperLineList("?", "?"));

        return messageList;
    }

    public boolean isUrsSpacesWithNewFrame() {
        // Same check-service call as isUrsRuWorkMissTherm but with SPACES_WITH_NEW_FRAME_RB. It is
        // the shared first gate for the four ventilation type flags and both isUrsApplicable
        // checks.
        return AbstractElementInfoCheckService.getInstance().isRBCAfter2015AndHasConstructionOfTypeWithBooleanAttribute(ConstructionType.SIMPLE_RENOVATION, ElementAttributes.SPACES_WITH_NEW_FRAME_RB, true);
    }

    public boolean isUrsVentilationTypeA() {
        // Type A maps to the natural ventilation attribute. Example: new-frame spaces present,
        // ventilation applicable and the natural attribute true give true. If either gate is false
        // the attribute is never read.
        if (isUrsSpacesWithNewFrame() && isVentilationApplicable())
            return getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_RBC);

        return false;
    }

    public boolean isUrsVentilationTypeB() {
        // Type B maps to the simple insufflation attribute, behind the same two gates.
        if (isUrsSpacesWithNewFrame() && isVentilationApplicable())
            return getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_INSUFLATION_RBC);

        return false;
    }

    public boolean isUrsVentilationTypeC() {
        // Type C maps to the simple extraction attribute, behind the same two gates.
        if (isUrsSpacesWithNewFrame() && isVentilationApplicable())
            return getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_EXTRACTION_RBC);

        return false;
    }

    public boolean isUrsVentilationTypeD() {
        // Type D maps to the double-flow attribute, behind the same two gates.
        if (isUrsSpacesWithNewFrame() && isVentilationApplicable())
            return getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_RBC);

        return false;
    }

    public List<JasperLineList> getUrsVentilationTypeAList() {
        List<JasperLineList> messageList = new ArrayList<>();

        // Uses the full type A gate, so this list is empty whenever isUrsVentilationTypeA is
        // false.
        if (!isUrsVentilationTypeA())
            return messageList;

        // Dry row: column1 is the localised "locals.dry" text, column2 collects the labels of the
        // ticked dry devices, and column3 is always "?". The row is added even when no device is
        // ticked, leaving column2 empty.
        if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DRY)) {
            String column1 = Messages.getString("locals.dry");
            String column2 = "";

            if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_DRY_GRID_WINDOW)) {
                column2 += Messages.getAttribLabel("DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_DRY_GRID_WINDOW");
            }

            if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_DRY_GRID_WALL)) {
                // The separator is added only when column2 already holds text. Example: window and
                // wall grids both ticked give "windowLabel, wallLabel". Only the wall grid gives
                // "wallLabel" with no leading comma.
                column2 += (!column2.isEmpty() ? ", " : "") + Messages.getAttribLabel("DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_DRY_GRID_WALL");
            }

            String column3 = "?";

            messageList.add(new JasperLineList(column1, column2, column3));
        }

        // Humid row follows the dry pattern with a single possible device, so no separator is
        // needed.
        if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_HUMID)) {
            String column1 = Messages.getString("locals.humid");
            String column2 = "";

            if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_HUMID_VERTTICAL_PIPE)) {
                column2 += Messages.getAttribLabel("DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_HUMID_VERTTICAL_PIPE");
            }

            String column3 = "?";

            messageList.add(new JasperLineList(column1, column2, column3));
        }

        // This fallback row has two columns, while the rows above have three.
        if (messageList.isEmpty())
            messageList.add(new JasperLineList("?", "?"));

        return messageList;
    }

    public List<JasperLineList> getUrsVentilationTypeBList() {
        List<JasperLineList> messageList = new ArrayList<>();

        // Same structure as the type A list, keyed on the insufflation attributes. Each of its dry
        // and humid rows has one possible device.
        if (!isUrsVentilationTypeB())
            return messageList;

        if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DRY)) {
            String column1 = Messages.getString("locals.dry");
            String column2 = "";

            if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DEVICE_DRY_MECANIC_PULSE)) {
                column2 += Messages.getAttribLabel("DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DEVICE_DRY_MECANIC_PULSE");
            }

            String column3 = "?";

            messageList.add(new JasperLineList(column1, column2, column3));
        }

        if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_HUMID)) {
            String column1 = Messages.getString("locals.humid");
            String column2 = "";

            if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DEVICE_HUMID_VERTTICAL_PIPE)) {
                column2 += Messages.getAttribLabel("DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DEVICE_HUMID_VERTTICAL_PIPE");
            }

            String column3 = "?";

            messageList.add(new JasperLineList(column1, column2, column3));
        }

        if (messageList.isEmpty())
            messageList.add(new JasperLineList("?", "?"));

        return messageList;
    }

    public List<JasperLineList> getUrsVentilationTypeCList() {
        List<JasperLineList> messageList = new ArrayList<>();

        // Same structure as the type A list, keyed on the extraction attributes. The dry row can
        // join two grid labels with ", ".
        if (!isUrsVentilationTypeC())
            return messageList;

        if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DRY)) {
            String column1 = Messages.getString("locals.dry");
            String column2 = "";

            if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_DRY_GRID_WINDOW)) {
                column2 += Messages.getAttribLabel("DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_DRY_GRID_WINDOW");
            }

            if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_DRY_GRID_WALL)) {
                // Only puts ", " in front when the window-grid label was already appended.
                column2 += (!column2.isEmpty() ? ", " : "") + Messages.getAttribLabel("DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_DRY_GRID_WALL");
            }

            String column3 = "?";

            messageList.add(new JasperLineList(column1, column2, column3));
        }

        if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_HUMID)) {
            String column1 = Messages.getString("locals.humid");
            String column2 = "";

            if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_HUMID_MECANIC_EXTRACTION)) {
                column2 += Messages.getAttribLabel("DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_HUMID_MECANIC_EXTRACTION");
            }


            String column3 = "?";

            messageList.add(new JasperLineList(column1, column2, column3));
        }

        if (messageList.isEmpty())
            messageList.add(new JasperLineList("?", "?"));

        return messageList;
    }

    public List<JasperLineList> getUrsVentilationTypeDList() {
        List<JasperLineList> messageList = new ArrayList<>();

        // Same structure as the type B list, keyed on the double-flow attributes, with one
        // possible device per row.
        if (!isUrsVentilationTypeD())
            return messageList;

        if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DRY)) {
            String column1 = Messages.getString("locals.dry");
            String column2 = "";

            if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DEVICE_DRY_MECANIC_PULSE)) {
                column2 += Messages.getAttribLabel("DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DEVICE_DRY_MECANIC_PULSE");
            }

            String column3 = "?";

            messageList.add(new JasperLineList(column1, column2, column3));
        }

        if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_HUMID)) {
            String column1 = Messages.getString("locals.humid");
            String column2 = "";

            if (getProject().getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DEVICE_HUMID_MECANIC_EXTRACTION)) {
                column2 += Messages.getAttribLabel("DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DEVICE_HUMID_MECANIC_EXTRACTION");
            }

            String column3 = "?";

            messageList.add(new JasperLineList(column1, column2, column3));
        }

        if (messageList.isEmpty())
            messageList.add(new JasperLineList("?", "?"));

        return messageList;
    }

    public boolean isVentilationApplicable() {
        // An OR across every functional zone of every building. A project with no zones gives
        // false.
        boolean ventilationApplicable = false;

        for (Building building : getProject().getBuildings()) {
            for (FunctionalZone functionalZone : building.getFunctionalZones()) {
                // Once the flag is true, the short-circuit || stops further isExigenceApplicable
                // calls, though the loops still run to the end.
                ventilationApplicable = ventilationApplicable || functionalZone.isExigenceApplicable(Exigence.VENTILATION);
            }
        }

        return ventilationApplicable;
    }

        public boolean isUrsApplicableWithParoi () {
            // The six parent attributes that must each match the project for the wall rules to
            // hold.
            List<IElementAttributes> iElementAttributes = new ArrayList<>(Arrays.asList(
                    ElementAttributesExtend.DOC_ELEM_PROJECT_MUR_DELIMITE_VOLUME_PROTEGE_RBC,
                    ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_TOITURES_PLAFONDS_RBC,
                    ElementAttributesExtend.DOC_ELEM_PROJECT_PLANCHER_DELIMITE_VOLUME_PROTEGE_RBC,
                    ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT_RBC,
                    ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE_RBC,
                    ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK_RBC
            ));

            // The match test runs only for a qualifying simple renovation that AbstractElementUtil
            // says cannot be hybrid. Every other project is reported applicable.
            if (AbstractElementInfoCheckService.getInstance().isRBCAfter2015AndHasConstructionOfTypeWithBooleanAttribute(ConstructionType.SIMPLE_RENOVATION, ElementAttributes.SPACES_WITH_NEW_FRAME_RB, true) && !AbstractElementUtil.canBeHybridProject(getProject())) {
                // The double negation means every one of the six attributes must be reported as
                // matching by the document service. Example: five match and one does not, so the
                // result is false.
                return !iElementAttributes.stream().anyMatch(elem -> !RBC_Document_Service.getInstance().isParoiURSMatchesWithProject(getProject(), elem));
            }

            return true;
        }

        public boolean isUrsApplicableWithVentilation () {
            // The four ventilation type attributes; each must match at least one collected
            // ventilation zone.
            List<IElementAttributes> attributesToCheckForVentilationType = new ArrayList<>(Arrays.asList(
                    ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_RBC,
                    ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_INSUFLATION_RBC,
                    ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_EXTRACTION_RBC,
                    ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_RBC
            ));

            if (AbstractElementInfoCheckService.getInstance().isRBCAfter2015AndHasConstructionOfTypeWithBooleanAttribute(ConstructionType.SIMPLE_RENOVATION, ElementAttributes.SPACES_WITH_NEW_FRAME_RB, true) && !AbstractElementUtil.canBeHybridProject(getProject())) {
                // Collects the ventilation zones of functional zones that are RS_RBC and flagged
                // SPACES_WITH_NEW_FRAME_RB. The HashSet drops zones shared by several functional
                // zones.
                Set<VentilationZone> ventilationZones = new HashSet<>();
                for (Building building : getProject().getBuildings()) {
                    for (FunctionalZone functionalZone : building.getFunctionalZones()) {
                        if (functionalZone.isRS_RBC() && functionalZone.getAttributeBooleanValue(ElementAttributes.SPACES_WITH_NEW_FRAME_RB)) {
                            ventilationZones.addAll(functionalZone.getVentilationZones());
                        }
                    }
                }

                for (IElementAttributes iElementAttributes : attributesToCheckForVentilationType) {
                    boolean isVentilationOkWithProject = false;
                    // The inner loop does not stop at the first match, but the outcome is the
                    // same: the attribute is satisfied if any zone matches. An empty zone set
                    // leaves the flag false, so the method returns false on the first attribute.
                    for (VentilationZone ventilationZone : ventilationZones) {
                        if (RBC_Document_Service.getInstance().isVentilationURSMatchesWithVentilationZone(getProject(), iElementAttributes, ventilationZone)) {
                            isVentilationOkWithProject = true;
                        }
                    }

                    // Example: zones Z1 and Z2, where natural matches Z1 and insufflation matches
                    // neither, so the method returns false at insufflation.
                    if (!isVentilationOkWithProject) return false;
                }
            }

            return true;
        }

    public String getTitleCadre4() {
        // The message key depends on the regulation version at call time: "exigencesUR" before
        // 2021, "exigencesU" otherwise.
        if (VersionDependantValues.getInstance().isRegulationRBCBefore2021()) {
            return Messages.getString("exigencesUR");
        }
        return Messages.getString("exigencesU");       
    }

    public String getValeursCadre4() {
        // Same version switch as getTitleCadre4, choosing between the "valeursUR" and "valeursU"
        // message keys.
        if (VersionDependantValues.getInstance().isRegulationRBCBefore2021()) {
            return Messages.getString("valeursUR");
        }
        return Messages.getString("valeursU");       
    }
}
