/*
 * Works out which annexes (named groups of attachments) a document needs and collects or removes
 * their attachments, through one shared service instance bound to the EnergyStructureModel
 * singleton. Almost every rule compares string keys of Annexes and DocumentElements and combines
 * them with regulation-version flags from VersionDependantValues and project facts from
 * AbstractElementInfoCheckService. isDocMandatoryAnnexe holds the main rule set:
 * getFilteredCommonAnnexeslist and getDocumentElementsAttachmentList rely on it, and it in turn
 * calls the two functional-zone selectors. The cleaning methods edit the annexes' attachment lists
 * in place through their iterators. The region checks choose between Brussels, Walloon and Flemish
 * key lists from the project or plot flags.
 */
package com.quasara.peb.model.administrative.services;

import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AnnexesServices {

    /**
     * Created eagerly when the class initialises, so EnergyStructureModel.getInstance() is called
     * at that moment and the model reference stays fixed afterwards.
     */
    private static final AnnexesServices instance = new AnnexesServices();
    private final EnergyStructureModel model;

    private AnnexesServices() {
        this.model = EnergyStructureModel.getInstance();
    }

    /**
     * Scans the project-wide attachment pool and keeps, in pool order, the attachments whose
     * annexes key equals this annexes' key. Attachments with no type, or a type without a key, are
     * skipped before the key comparison; the result is a new list each call.
     */
    public List<Attachment> getDropdownListUsedAttachmentList(Annexes annexes) {
        List<Attachment> tempAttachmentList = new ArrayList<>();
        List<Attachment> projectPoolAttachmentList = this.model.getProject().getAdministration().getAttachments();
        for (Attachment attachment : projectPoolAttachmentList) {
            if (attachment.getType() != null && attachment.getType().getKey() != null) {
                if (attachment.getAnnexesKey().equals(annexes.getKey())) {
                    tempAttachmentList.add(attachment);
                }
            }
        }
        return tempAttachmentList;
    }

    /**
     * Keeps annexes that isDocMandatoryAnnexe accepts for their own document, leaving out
     * COMMON_ANNEXES and DEROGATION_RENOVATION_IBGE; Stream.toList returns an unmodifiable list,
     * so callers cannot add to it.
     */
    public List<Annexes> getFilteredCommonAnnexeslist(List<Annexes> annexesList) {
        return annexesList.stream()
                .filter(a -> !a.getKey().equals("COMMON_ANNEXES")
                        && isDocMandatoryAnnexe(a)
                        && !a.getKey().equals("DEROGATION_RENOVATION_IBGE"))
                .toList();
    }

    /**
     * Returns the first annexes keyed COMMON_ANNEXES; when none exists, it asks DocumentService to
     * initialise the document's annexes with "21" and searches again by recursion, which returns
     * only once documentElements holds an entry with that key.
     */
    public Annexes getCommonAnnexes(DocumentElements documentElements) {
        for (Annexes annexes : documentElements.getAnnexes()) {
            if (annexes.getKey().equals("COMMON_ANNEXES")) {
                return annexes;
            }
        }
        DocumentService.getInstance().initialDocumentAnnexes("21", documentElements);
        return getCommonAnnexes(documentElements);
    }

    /**
     * Gathers attachments over all annexes of the document in annexes order. When the IBGE
     * derogation is present, its annexes contributes one attachment from the project's derogation
     * holder instead of its own list. Otherwise, with filterOnMandatory, only COMMON_ANNEXES and
     * annexes passing isDocMandatoryAnnexe contribute. Example: filter true with COMMON_ANNEXES
     * holding 2 files and RAPPORT_EF holding 1 gives 2, because RAPPORT_EF is never mandatory.
     */
    public List<Attachment> getDocumentElementsAttachmentList(DocumentElements documentElements, boolean filterOnMandatory) {
        List<Attachment> tempAttachmentList = new ArrayList<>();
        for (Annexes annexes : documentElements.getAnnexes()) {
            if (annexes.getKey().equals("DEROGATION_RENOVATION_IBGE")
                    && AbstractElementInfoCheckService.getInstance().isDEROGATION_IBGE_PRESENT()) {
                // If no derogation attachment is stored, a placeholder is added instead, so a
                // present derogation always yields one entry.
                tempAttachmentList.add(checkAndGetTmpAttachment(this.model.getProject().getProjectInformation().getDerogationIbgeHolder().getAttachment()));
            } else if (filterOnMandatory) {
                if(annexes.getKey().equals("COMMON_ANNEXES") || isDocMandatoryAnnexe(annexes)) {
                    tempAttachmentList.addAll(annexes.getAttachmentList());
                }
            } else {
                // Without filtering, an IBGE annexes whose derogation is absent adds its own list
                // here like any other annexes.
                tempAttachmentList.addAll(annexes.getAttachmentList());
            }
        }
        return tempAttachmentList;
    }

    /**
     * Builds a throwaway attachment named "?" typed by a fresh annexes keyed
     * DEROGATION_RENOVATION_IBGE; it is not stored in the model, only returned.
     */
    private Attachment checkAndGetTmpAttachment(Attachment attachment) {
        if (attachment == null) {
            Attachment tmpattachment = new Attachment();
            Annexes annexe = new Annexes();
            annexe.setKey("DEROGATION_RENOVATION_IBGE");
            tmpattachment.setName("?");
            tmpattachment.setType(annexe);
            return tmpattachment;
        }
        return attachment;
    }

    /**
     * Removes the given attachment wherever it appears, matching by identity (==) rather than
     * equals, so an equal copy stays in place.
     */
    public void cleanAttachmentFromDocumentElements(DocumentElements documentElements, Attachment toBedeleteAttachment) {
        for (Annexes annexes : documentElements.getAnnexes()) {
            for (Iterator<?> it = annexes.getAttachmentList().iterator(); it.hasNext(); ) {
                Attachment attachment = (Attachment) it.next();
                if (attachment == toBedeleteAttachment) {
                    // Iterator.remove avoids a ConcurrentModificationException while looping;
                    // listeners get one notification per removal, with the owning annexes and
                    // null.
                    it.remove();
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(annexes, null);
                }
            }
        }
    }

    /**
     * Returns false for annexes not linked to document elements and for COMMON_ANNEXES. Otherwise
     * rules run in order: a never-mandatory key list, proposition-specific keys, feasibility-study
     * keys, then key-specific rules for any document. A key that matches no rule counts as
     * mandatory.
     */
    public boolean isDocMandatoryAnnexe(Annexes annexes) {
        if (annexes.getDocumentElements() != null && !annexes.getKey().equals("COMMON_ANNEXES")) {
            // These keys are never mandatory, whatever document holds them.
            if (Arrays.asList("NOTE_PROJECTINFO_CLASSIFIED_BUILDING_RBC",
                                "DEROGATION_RENOVATION_AATL",
                                "DEROGATION_RENOVATION_IBGE",
                                "ATTACHMENT_EXIGENCE_DEROGATION",
                                "AUTORISATION_CALCUL_ALTERNATIF",
                                "RAPPORT_EF")
                    .contains(annexes.getKey()))
                return false;

            // In a proposition, keys other than the five below fall through to the general rules
            // further down.
            if (annexes.getDocumentElements().getKey().equals("PROPOSITION_PEB")) {
                if (annexes.getKey().equals("STUDY_FAISABLE_INTEGRE")) {
                    return AbstractElementInfoCheckService.getInstance().isProjectBNOver10000Present();
                } else if (annexes.getKey().equals("ATTESTATION_FAIBLE_DEMANDE")) {
                    return AbstractElementInfoCheckService.getInstance().isFaibleDemandeEnergie_PRESENT();
                } else if (annexes.getKey().equals("CONCEPTION_ENERGETIC_PROJECT")) {
                    return false;
                } else if (annexes.getKey().equals("STUDY_FAISABLE_TE")) {
                    return AbstractElementInfoCheckService.getInstance().isRBCProjectBNBetween1000And10000Present() || AbstractElementInfoCheckService.getInstance().isRBCProjectRLOver5000Present();
                } else if (annexes.getKey().equals("EXIGENCE_TOWN_PLANNING_IMPACT")) {
                    // Both project flags must be TRUE: a null or FALSE in either gives false, as
                    // does a regulation before 2015.
                    if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
                        Boolean hasExigenceTownPlanningImpact = EnergyStructureModel.getInstance().getProject().getAttributeValue(ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT, Boolean.class);
                        Boolean hasExigenceTownPlanningImpactInAnnexe = EnergyStructureModel.getInstance().getProject().getAttributeValue(ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_ANNEXE, Boolean.class);
                        return hasExigenceTownPlanningImpact != null && hasExigenceTownPlanningImpact && hasExigenceTownPlanningImpactInAnnexe != null && hasExigenceTownPlanningImpactInAnnexe;
                    } else return false;
                }
            }
            // FEASIBILITY STUDY
            if (annexes.getDocumentElements().getKey().equals("FAISABLE_STUDY")) {
                // Other keys in a feasibility study also fall through to the general rules.
                if (annexes.getKey().equals("NOTE_CALCUL_SOLAIR_THER")) {
                    return AbstractElementInfoCheckService.getInstance().isProjectSOLAIR_THERPresent();
                } else if (annexes.getKey().equals("NOTE_CALCUL_PUISS_FRIGO")) {
                    return AbstractElementInfoCheckService.getInstance().isProjectCoolingPresent();
                }
            }

            // CHANGE IN 2015
            DocumentElements docElements = annexes.getDocumentElements();
            // Computed once and shared by the solar and fine-proof rules; it is empty for
            // documents outside the RBC declarations, which makes both rules return false.
            List<FunctionalZone> fzInDeclarationListAfter2015 = getFunctionalZonesInDeclarationRBCAfterOrEqual2015(docElements);
            // True as soon as one selected zone has at least one photovoltaic system.
            if (annexes.getKey().equals("ATTACHMENT_SOLAR_ENERGY_SYSTEM_INSTALLATION")) {
                for (FunctionalZone fz : fzInDeclarationListAfter2015) {
                    if (!fz.getPhotovoltaicSystems().isEmpty()) {
                        return true;
                    }
                }
                return false;

            } else if (annexes.getKey().equals("ATTACHMENT_ATTESTATION_DEPOT_PU")) {
                // Only the two UN_UAN_URL declaration types require this attestation.
                return docElements.getKey().equals("DECLARATION_PEB_UN_UAN_URL")
                        || docElements.getKey().equals("DECLARATION_PEB_UN_UAN_URL_URS");
            }

            // CHANGES IN PEN 2017
            else if (annexes.getKey().equals("FP_PLAN_BEFORE_AFTER_ASSIMILATION") ||
                    annexes.getKey().equals("FP_PLAN_AS_BUILT_AFTER_ASSIMILATION")) {
                // Both plan annexes are required as soon as the PEN 2017 selector finds one new
                // non-residential zone.
                return !getFZInDeclarationPEN2017UNURL(docElements).isEmpty();
            } else if (annexes.getKey().equals("ATTACHMENT_FINE_PROOF")) {
                if (docElements.getKey().equals("DECLARATION_PEB_URS") || docElements.getKey().equals("DECLARATION_PEB_UN_UAN_URL")) {
                    // Requires the fine-proof flag and at least one zone with a positive total.
                    // Example: flag true but every zone totals 0.0 gives false.
                    if (docElements.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_RBC_FINE_PROOF_NEEDED)) {
                        for (FunctionalZone fz : fzInDeclarationListAfter2015) {
                            if (ExigenceFinesService.getInstance().getFinesTotalAllExigences(fz) > 0D) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            } else if (annexes.getKey().equals("ATTACHMENT_DIVISION_CHANGE_SINCE_PU")) {
                if (docElements.getKey().equals("DECLARATION_PEB_URS") || docElements.getKey().equals("DECLARATION_PEB_UN_UAN_URL")) {
                    // The document's own attribute decides, but only for these two declaration
                    // types.
                    return docElements.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_RBC_DIVISION_CHANGE_SINCE_PU);
                }
                return false;
            } else if ((annexes.getKey().equals("NOTE_CALCUL_COMP_CONC_ENVEL") || annexes.getKey().equals("NOTE_CALCUL_COMP_CONC_IT")) && annexes.getDocumentElements().isRB()) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Returns the functional zones a declaration covers: URS keeps RS_RBC zones and UN_UAN_URL
     * keeps RL_RBC or new-building zones, both only from the 2015 regulation. Any other document
     * key yields an empty list.
     */
    public List<FunctionalZone> getFunctionalZonesInDeclarationRBCAfterOrEqual2015(DocumentElements docElements) {
        List<FunctionalZone> fzInDeclarationListAfter2015 = new ArrayList<>();

        // the URL_URS declaration is taken regardless of the regulation version
        if ((VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()
                && (docElements.getKey().equals("DECLARATION_PEB_URS")
                    || docElements.getKey().equals("DECLARATION_PEB_UN_UAN_URL")))
                || docElements.getKey().equals("DECLARATION_PEB_UN_UAN_URL_URS")) {
            // Walks every FunctionalZone below the document's abstract element.
            for (FunctionalZone fz : AbstractElementUtil.getAllElement(docElements.getAbstractElement(), FunctionalZone.class)) {
                if ((docElements.getKey().equals("DECLARATION_PEB_URS") && fz.isRS_RBC())
                        || (docElements.getKey().equals("DECLARATION_PEB_UN_UAN_URL") && (fz.isRL_RBC() || fz.isNewBuilding()))
                        || docElements.getKey().equals("DECLARATION_PEB_UN_UAN_URL_URS")) {
                    fzInDeclarationListAfter2015.add(fz);
                }
            }
        }

        return fzInDeclarationListAfter2015;
    }

    /**
     * Under PEN 2017 and for one of four document keys, returns the zones that are both
     * non-residential and new; otherwise an empty list. The inner key test accepts the same four
     * keys, so the zone tests alone decide.
     */
    public List<FunctionalZone> getFZInDeclarationPEN2017UNURL(DocumentElements docElements) {
        List<FunctionalZone> fzInDeclarationListAfter2017 = new ArrayList<>();
        if (VersionDependantValues.getInstance().isPEN2017() && (
                docElements.getKey().equals("DECLARATION_PEB_UN_UAN_URL")
                        || docElements.getKey().equals("DECLARATION_PEB_UN_UAN_URL_URS")
                        || docElements.getKey().equals("PROPOSITION_PEB")
                        || docElements.getKey().equals("NOTIFICATION_START"))) {
            for (FunctionalZone fz : AbstractElementUtil.getAllElement(docElements.getAbstractElement(), FunctionalZone.class)) {
                if (fz.isNonResidential() && fz.isNewBuilding() && (docElements.getKey().equals("DECLARATION_PEB_UN_UAN_URL")
                        || docElements.getKey().equals("PROPOSITION_PEB")
                        || docElements.getKey().equals("NOTIFICATION_START")
                        || docElements.getKey().equals("DECLARATION_PEB_UN_UAN_URL_URS"))) {
                    fzInDeclarationListAfter2017.add(fz);
                }
            }
        }
        return fzInDeclarationListAfter2017;
    }

    /**
     * Decides by the project's region flags, checked in order Brussels, Walloon, Flemish: a
     * Brussels project accepts any key not removed for Brussels, Walloon and Flemish projects
     * accept only their own justification keys, and a project with none of these flags gets false.
     */
    public boolean isCoordinatedProjectAnnexes(Annexes annexes) {
        if (this.model.getProject().isRB() && !isRBCRemovedAnnexes(annexes.getKey())) { // RBC
            return true;
        } else if (this.model.getProject().isRW() && isRWJustcaticeAnnexes(annexes.getKey())) { // RWallon
            return true;
        } else if (this.model.getProject().isVL()) { // VlAAMS
            return isVLJustcaticeAnnexes(annexes.getKey());
        }
        return false;
    }

    /**
     * Case-insensitive. Ten keys are always removed; any other key is removed only from the 2015
     * regulation and when the post-2015 cleaning list holds it. Example: "study_faisable_te" is
     * never removed, since that list is matched exactly and case-sensitively.
     */
    public boolean isRBCRemovedAnnexes(String annexeKey) {
        if (annexeKey.equalsIgnoreCase("JUST_AMENDE_EVENT_CONC_ENVEL")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("NOTE_PROJECTINFO_CLASSIFIED_BUILDING_RBC")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("DEROGATION_RENOVATION_AATL")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("JUST_AMENDE_EVENT_CONC_IT")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("NOTE_CALCUL_VENTILATION")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("NOTE_CALCUL_COMP_CONC_ENVEL")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("NOTE_CALCUL_COMP_CONC_IT")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("RAPPORT_EF")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("AUTORISATION_CALCUL_ALTERNATIF")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("JUSTIFICATION_AIR_TIGHTNESS")) {
            return true;
        } else {
            return VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && isAnnexeKeysForAttachmentToCleanRBCAfterOrEquals2015(annexeKey);
        }
    }

    /**
     * Case-insensitive match against eleven fixed keys, OTHER_ANNEXES included.
     */
    public boolean isRWJustcaticeAnnexes(String annexeKey) {
        if (annexeKey.equalsIgnoreCase("STUDY_FAISABLE_TE")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("RAPPORT_EF")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("AUTORISATION_CALCUL_ALTERNATIF")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("NOTE_CALCUL_COMP_CONC_ENVEL")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("NOTE_CALCUL_COMP_CONC_IT")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("JUSTIFICATIF_AMENDE_EVENT")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("NOTE_CALCUL_UR")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("NOTE_CALCUL_VENTILATION")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("NOTE_CALCUL_PHOTOVO")) {
            return true;
        } else if (annexeKey.equalsIgnoreCase("NOTE_CALCUL_SOLAIR_THER")) {
            return true;
        } else {
            return annexeKey.equalsIgnoreCase("OTHER_ANNEXES");
        }
    }

    /**
     * Exact, case-sensitive match on three keys; a switch on a null string throws
     * NullPointerException.
     */
    public boolean isRBCJustcaticeAnnexes(String annexeKey) {
        return switch (annexeKey) {
            case "JUSTIFICATIF_AMENDE_EVENT", "DEROGATION_RENOVATION_IBGE", "ATTESTATION_RECEPTION_CHAUFFAGE" ->
                    true;
            default -> false;
        };
    }

    /**
     * Exact, case-sensitive match, unlike the Walloon list.
     */
    public boolean isVLJustcaticeAnnexes(String annexeKey) {
        return annexeKey.equals("JUSTIFICATIF_AMENDE_EVENT") ||
                annexeKey.equals("JUSTIFICATION_AIR_TIGHTNESS"); // VL
    }

    /**
     * Reads the region from the plot, whereas isCoordinatedProjectAnnexes reads it from the
     * project.
     */
    public boolean isJustcativeAnnexes(String annexeKey) {
        if (this.model.getPlot().isRB() && isRBCJustcaticeAnnexes(annexeKey)) { // RBC
            return true;
        } else if (this.model.getPlot().isRW() && isRWJustcaticeAnnexes(annexeKey)) { // RWallon
            return true;
        } else return this.model.getPlot().isVL() && isVLJustcaticeAnnexes(annexeKey); // VL
    }

    /**
     * Keeps, in order, the project's filtered annexes that count as justification annexes for the
     * plot's region.
     */
    public List<Annexes> getJustcaticeAnnexes() {
        List<Annexes> reAnnexesList = new ArrayList<>();
        for (Annexes annexes : this.model.getProject().getAdministration().getAnnexesWithProjectFilterd()) {

            if (isJustcativeAnnexes(annexes.getKey())) {
                reAnnexesList.add(annexes);
            }
        }
        return reAnnexesList;
    }

    /**
     * Removes every attachment whose own annexes key is in the post-2015 cleaning list, whichever
     * annexes holds it. Null entries stay, no listener is notified, and the regulation version is
     * not checked here, so callers must decide when to call it.
     */
    public void cleanAttachmentFromDocumentElementsRBCAfterOrEquals2015(DocumentElements documentElements) {
        for (Annexes annexes : documentElements.getAnnexes()) {
            for (Iterator<?> it = annexes.getAttachmentList().iterator(); it.hasNext(); ) {
                Attachment attachment = (Attachment) it.next();
                if (attachment != null && isAnnexeKeysForAttachmentToCleanRBCAfterOrEquals2015(attachment.getAnnexesKey())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Linear, exact, case-sensitive search over sixteen keys; the array is rebuilt on each call,
     * and a null key returns false because equals(null) is false.
     */
    public boolean isAnnexeKeysForAttachmentToCleanRBCAfterOrEquals2015(String annexeKey) {
        String[] annexesToClean = {
                "CONSTATION_DISPOSITION_PRISE",
                "CONSTATION_ECARTS",
                "ELEMENT_CONTRACTUEL",
                "ATTESTATION_FAIBLE_DEMANDE",
                "CONCEPTION_ENERGETIC_PROJECT",
                "STUDY_FAISABLE_INTEGRE",
                "STUDY_FAISABLE_TE",
                "NOTE_CALCUL_COGENERATION",
                "NOTE_CALCUL_COMP_CONC_ENVEL",
                "NOTE_CALCUL_COMP_CONC_IT",
                "NOTE_CALCUL_PHOTOVO",
                "NOTE_CALCUL_PUISS_FRIGO",
                "NOTE_CALCUL_SOLAIR_THER",
                "NOTE_DESC_QRNRD",
                "NOTE_MINIMAL_SURCH",
                "DEROGATION_RENOVATION_IBGE"};

        for (String key : annexesToClean) {
            if (key.equals(annexeKey)) return true;
        }
        return false;
    }

    /**
     * Returns the single instance created at class initialisation.
     */
    public static AnnexesServices getInstance() {
        return instance;
    }
}
