package com.quasara.peb.logic.administrative.document.model.common;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.DeclarationType;
import com.quasara.peb.model.core.DocumentElementsContainer;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResumeHelper;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.services.BuildingServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contain method to extract exigence result
 * and functional zone
 */
public class Subdivision_Exigence {

    /**
     * Contain entity data from report template
     */
    private AbstractElement entity;

    /**
     * Functional zone / Liste containing units of data to edit pdf templates
     */
    private List<FunctionalZone> displayFunctionalZone = null;

    /**
     * Participant
     */
    private Participant declarant;

    /**
     * DeclarationType
     */
    private DeclarationType declarationType;

    /**
     * List of DocumentElementsContainer
     */
    private List<DocumentElementsContainer> associatedContainers = new ArrayList<>();

    /**
     * Subdivision_Exigence constructor
     *
     * @param entity AbstractElement
     */
    public Subdivision_Exigence(AbstractElement entity) {
        // With no zone list, every ordered zone of the entity is used.
        super();
        this.entity = entity;
    }

    /**
     * Subdivision_Exigence constructor
     *
     * @param entity             AbstractElement
     * @param functionalZoneList Liste des FunctionalZone
     */
    public Subdivision_Exigence(AbstractElement entity, List<FunctionalZone> functionalZoneList) {
        super();
        this.entity = entity;
        displayFunctionalZone = functionalZoneList;
    }

    /**
     * Return pdf templates units
     *
     * @return A list of exigence results
     */
    public List<FZExigenceResult> getExigenceResults() {
        // isApplyOnly false gives result images. getExigenceApplys passes true to get apply images
        // built with reference values.
        return getExigenceApplyResults(false, null, null);
    }

    /**
     * Get the result of the exigence applied on the function zone
     *
     * @param functionalZoneIdentifier - The identifier of the function zone
     * @return A list of exigence results
     */
    public List<FZExigenceResult> getExigenceResultsByFZIdentifier(final Long functionalZoneIdentifier) {

        return getExigenceApplyResults(false, functionalZoneIdentifier, null);

    }

    /**
     * Get the result of the exigence applied on a list of function zone defined by a set of construction type
     *
     * @param filteredFzConstructionTypes - Liste of construction types
     * @return Exigence results set
     */
    public List<FZExigenceResult> getExigenceResultsByFZConstructionTypes(final List<IElementAttributes> filteredFzConstructionTypes) {

        return getExigenceApplyResults(false, null, filteredFzConstructionTypes);

    }

    /**
     * Return pdf templates units
     *
     * @return A list of exigence applied
     */
    public List<FZExigenceResult> getExigenceApplys() {
        return getExigenceApplyResults(true, null, null);
    }

    /**
     * Return pdf templates units
     *
     * @param isApplyOnly             - true attempt to return CHECKED or UNCHECKED
     * @param fzIdentifier            - The identifier of the unit
     * @param filteredFzConstructionTypes - Liste of construction types
     * @return A list of exigence applied
     */
    public List<FZExigenceResult> getExigenceApplyResults(final Boolean isApplyOnly, final Long fzIdentifier, final List<IElementAttributes> filteredFzConstructionTypes) {

        List<FZExigenceResult> fzres = new ArrayList<>();

        // getFunctionalZones returns an empty list when there is no request date or no entity, so
        // the result is then empty, not null.
        for (FunctionalZone functionalZone: getFunctionalZones()) {

            // A zone is skipped when any filter rejects it. A null fzIdentifier applies no
            // identifier filter. A null or empty construction-type list, or a null or empty
            // associatedContainers list, also applies no filter. Zones are otherwise kept in
            // getFunctionalZones order.
            if ((fzIdentifier != null && !functionalZone.getPebIdentifer().equals(fzIdentifier))
                    || (filteredFzConstructionTypes != null && !filteredFzConstructionTypes.isEmpty() && !filteredFzConstructionTypes.contains(functionalZone.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class)))
                    || (associatedContainers != null && !associatedContainers.isEmpty() && !associatedContainers.contains(functionalZone))) {

                    continue;
            }

            FZExigenceResult fzExigenceResult = new FZExigenceResult();
            // Function zone name
            fzExigenceResult.setUnitName(functionalZone.getName());
            // Function zone attributes
            fzExigenceResult.setPlancherSurface(getFunctionZonePlacherSurface(functionalZone));
            // Some exigences pass a whole ExigenceResult and others a bare RESULT.
            // getExigenceResult accepts both and reads the RESULT from either.
            fzExigenceResult.setDestination(getFunctionalZoneType(functionalZone));
            fzExigenceResult.setFunctionalZoneUtilSurface(getFunctionalZoneUtilSurface(functionalZone));
            fzExigenceResult.setFunctionalZone(functionalZone);
            // Exigence K (wall)
            fzExigenceResult.setExigenceK(
                    getExigenceResult(functionalZone, functionalZone.getFirstExigenceResults(Exigence.K_LEVEL).getResult(), isApplyOnly, Exigence.K_LEVEL,
                            functionalZone.getFirstExigenceResults(Exigence.K_LEVEL).getExigence().getReferenceValue()));
            // The reference value is stored on its own as well as passed for the apply image, so
            // the template can show it in both modes.
            fzExigenceResult.setExigenceKref(functionalZone.getFirstExigenceResults(Exigence.K_LEVEL).getExigence().getReferenceValue());
            // Exigence S (openings)
            fzExigenceResult.setExigenceS(
                    getExigenceResult(functionalZone, functionalZone.getFirstExigenceResults(Exigence.S_LEVEL).getResult(), isApplyOnly, Exigence.S_LEVEL,
                            functionalZone.getFirstExigenceResults(Exigence.S_LEVEL).getExigence().getReferenceValue()));
            // Exigence UR (global heat insulation of the roof)
            fzExigenceResult.setExigenceUR(getExigenceResult(functionalZone, functionalZone.getExigenceResultResume(Exigence.U_R_VALUE), isApplyOnly, Exigence.U_R_VALUE, null));
            // exigence E not espec (all but not espec)
            fzExigenceResult.setExigenceE(
                    getExigenceResult(functionalZone, functionalZone.getFirstExigenceResults(Exigence.E_LEVEL), isApplyOnly, Exigence.E_LEVEL,
                            functionalZone.getFirstExigenceResults(Exigence.E_LEVEL).getExigence().getReferenceValue()));
            // exigence E8a (HeatNetNeedBySurface)
            fzExigenceResult.setExigenceNE(
                    getExigenceResult(functionalZone, functionalZone.getFirstExigenceResults(Exigence.HEAT_NET_NEEDS_BY_SURFACE), isApplyOnly, Exigence.HEAT_NET_NEEDS_BY_SURFACE,
                            functionalZone.getFirstExigenceResults(Exigence.HEAT_NET_NEEDS_BY_SURFACE).getExigence().getReferenceValue()));

            fzExigenceResult.setExigenceEref(functionalZone.getFirstExigenceResults(Exigence.E_LEVEL).getExigence().getReferenceValue());

            // Exigence E espec (cooling building spec)
            fzExigenceResult.setExigenceEspec(
                    getExigenceResult(functionalZone, functionalZone.getExigenceResultResume(Exigence.E_ESPEC), isApplyOnly, Exigence.E_ESPEC,
                            functionalZone.getFirstExigenceResults(Exigence.E_ESPEC).getExigence().getReferenceValue()));
            fzExigenceResult.setExigenceEspecref(functionalZone.getFirstExigenceResults(Exigence.E_ESPEC).getExigence().getReferenceValue());

            // Exigence RE (% of renewable energy)
            fzExigenceResult.setExigenceRE(
                    getExigenceResult(functionalZone, functionalZone.getFirstExigenceResults(Exigence.PERCENTAGE_RE_VP).getResult(), isApplyOnly, Exigence.PERCENTAGE_RE_VP,
                            functionalZone.getFirstExigenceResults(Exigence.PERCENTAGE_RE_VP).getExigence().getReferenceValue()));

            // Exigence Etech (technical equipments)
            // On cherche l'exigence adéquate à afficher
            final Exigence exigence = functionalZone.isVL() ? Exigence.E_ETECH : Exigence.TECHNICAL_SYSTEMS;
            // Only the exigence used to pick the image depends on isVL. The result always comes
            // from ExigenceResumeHelper.getEtechResult.
            fzExigenceResult.setExigenceEtech(getExigenceResult(functionalZone, ExigenceResumeHelper.getEtechResult(functionalZone), isApplyOnly, exigence, null));
            // Exigence Overheating (OVERHEATING)
            fzExigenceResult.setExigenceOverheating(getExigenceResult(functionalZone, functionalZone.getExigenceResultResume(Exigence.OVERHEATING), isApplyOnly, Exigence.OVERHEATING, null));
            //Exigence Ventilation Extraction
            fzExigenceResult.setExigenceVentilation(getExigenceResult(functionalZone,
                    functionalZone.getExigenceResultResume(Exigence.VENTILATION), isApplyOnly, Exigence.VENTILATION, null));
            //Exigences spécifiques résidentiel
            //Elecromobilité
            if(new BuildingServices(functionalZone.getBuilding()).isElectroMobilityApplicable()){
                // Set only when electromobility applies to the zone's building; otherwise the
                // field keeps its FZExigenceResult default. declarationType is passed as is and is
                // null if setDeclarationType was never called.
                fzExigenceResult.setExigenceElectroMobility(
                        getExigenceResult(functionalZone, functionalZone.getExigenceResultResumeElectroMobility(declarationType), isApplyOnly, Exigence.ELECTRO_MOBILITY, null), declarationType);
            }
            //Ventilation extraction
            if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()
                    && ExigenceResult.RESULT.NOT_APPLICABLE == functionalZone.getExigenceResultResume(Exigence.VENTILATION)
                    && functionalZone.getExigence(Exigence.VENTILATION).isApplicable()){
                // Flags a ventilation requirement that the resume reports as NOT_APPLICABLE while
                // the exigence itself is applicable. Set only under the 2015-or-later regulation,
                // and never set back to false here.
                fzExigenceResult.setVentilationWillBeApplicable(true);
            }

            // Exigence HE (TEC)
            fzExigenceResult.setExigenceHE(
                    getExigenceResult(functionalZone, functionalZone.getFirstExigenceResults(Exigence.HE_LEVEL).getResult(), isApplyOnly, Exigence.HE_LEVEL,
                            functionalZone.getFirstExigenceResults(Exigence.HE_LEVEL).getExigence().getReferenceValue()));
            fzExigenceResult.setExigenceBNC(getExigenceResult(functionalZone, functionalZone.getExigenceResultResume(Exigence.BNC), isApplyOnly, Exigence.BNC, null));
            fzExigenceResult.setExigenceBNR(getExigenceResult(functionalZone, functionalZone.getExigenceResultResume(Exigence.BNR), isApplyOnly, Exigence.BNR, null));
            fzExigenceResult.setExigenceCEP(getExigenceResult(functionalZone, functionalZone.getExigenceResultResume(Exigence.CEP), isApplyOnly, Exigence.CEP, null));
            fzExigenceResult.setExigenceEA(getExigenceResult(functionalZone, functionalZone.getExigenceResultResume(Exigence.EA), isApplyOnly, Exigence.EA, null));

            // Exigence système : résultat définitif pour une déclaration initiale ou finale, provisoire sinon
            ExigenceResult.RESULT exigenceSystemResult = isInitialOrFinalDeclaration() ? functionalZone.getExigenceResultResume(Exigence.SYSTEM) :
                    functionalZone.getExigenceResultResumeSystemProvisoire();
            // Détermine l'exigence adéquate correspondante
            fzExigenceResult.setExigenceSystem(getExigenceResult(functionalZone, exigenceSystemResult, isApplyOnly, Exigence.SYSTEM, null));

            fzres.add(fzExigenceResult);
        }
        return fzres;
    }

    /**
     * Indique si la donnée Type de déclaration est configurée comme déclaration initiale ou déclaration finale
     *
     * @return boolean
     */
    private boolean isInitialOrFinalDeclaration() {
        // The two types are copied into an ArrayList because List.of lists throw
        // NullPointerException on contains(null). The copy lets an unset declarationType return
        // false here, so the provisional system result is used.
        return new ArrayList<>(List.of(DeclarationType.INITIAL, DeclarationType.FINAL)).contains(declarationType);
    }

    /**
     * Return the plancher surface for a single residential unit or
     * return the nonResidential plancher area for no residentiel function zone
     *
     * @param functionalZone FunctionalZone
     * @return plancherSurface
     */
    private String getFunctionZonePlacherSurface(FunctionalZone functionalZone) {
        String placherSurface = null;
        // Only RW zones get a floor surface. Strict residential zones use the heated-floor
        // plancher area, and non-residential zones use their zone area only under PEN 2017. Every
        // other case returns null.
        if (functionalZone.isResidentialStrict() && functionalZone.isRW()) {
            Double surface = functionalZone.getAttributeValue(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, Double.class);
            placherSurface = Utils.formatDouble(surface, 2, "?");
        } else if (functionalZone.isNonResidential() && functionalZone.isRW() && VersionDependantValues.getInstance().isPEN2017()) {
            // PEN 2017
            Double surface = functionalZone.getAttributeValue(functionalZone.getFunctionalZoneArea(), Double.class);
            placherSurface = Utils.formatDouble(surface, 2, "?");
        }
        return placherSurface;
    }

    /**
     * Return the utiles surface for non residentiel function zone
     *
     * @param functionalZone FunctionalZone
     * @return functionalZoneUtilSurfaceValue
     */
    private String getFunctionalZoneUtilSurface(FunctionalZone functionalZone) {

        String functionalZoneUtilSurfaceValue = null;
        Double functionalZoneUtilSurface = null;
        // Only non-RW zones read a useful surface. Unlike the floor surface, a missing value gives
        // an empty string, not null.
        if (!functionalZone.isRW()) {
            functionalZoneUtilSurface = functionalZone.getAttributeValue(functionalZone.getFunctionalZoneArea(), Double.class);
        }
        if (functionalZoneUtilSurface != null) {
            functionalZoneUtilSurfaceValue = Utils.formatDouble(functionalZoneUtilSurface, 2, "?");
        } else {
            functionalZoneUtilSurfaceValue = "";
        }
        return functionalZoneUtilSurfaceValue;
    }

    /**
     * Returns destination value
     *
     * @param functionalZone FunctionalZone
     * @return destinationValue
     */
    private String getFunctionalZoneType(FunctionalZone functionalZone) {
        return AbstractElementUtil.getFunctionalClassTypeValue(functionalZone).getAttribLabel();
    }


    /**
     * Return a representative image of the result based on the given value
     *
     * @param resultValue [ExigenceResult | ExigenceResult.RESULT]
     * @param isApplyOnly boolean true for apply only check
     * @return image
     */
    private Object getExigenceResult(final FunctionalZone fz, final Object resultValue, final Boolean isApplyOnly, final Exigence exigence, final Double refValue) {
        // Rich text or Image
        Object exigenceResult = null;

        // A null result gives a null image. Any value other than an ExigenceResult or an
        // ExigenceResult.RESULT fails the cast below with ClassCastException.
        if (resultValue != null) {
            ExigenceResult.RESULT ex_result;
            // Check if resultValue is an instance of ExigenceResult
            if (resultValue instanceof ExigenceResult rs) {
                // Get the result
                ex_result = rs.getResult();
            } else {
                ex_result = (ExigenceResult.RESULT) resultValue;
            }
            // Disjoncteur 1
            if (null != fz && fz.isRB() && ex_result != ExigenceResult.RESULT.NOT_APPLICABLE) {
                exigenceResult = DocumentToolsUtil.getExigenceResultImg(fz, exigence, ex_result, 65, 30);
            } else if (null != ex_result) {
                // isApplyOnly is unboxed here, so a null Boolean throws NullPointerException
                // whenever a result is present.
                if (isApplyOnly) {
                    exigenceResult = DocumentToolsUtil.getExigenceApplyImg(ex_result, exigence, refValue);
                } else {
                    exigenceResult = DocumentToolsUtil.getExigenceResultImg(ex_result);
                }
            }
        }

        return exigenceResult;
    }

    /**
     * Retourne le résultat de l'exigence, sans zone fonctionnelle, à partir de la valeur de résultat issue de la résolution de l'exigence
     *
     * @param resultValue  [ExigenceResult | ExigenceResult.RESULT] La valeur de résultat
     * @param isApplyOnly  specifie si l'appplication doit etre affichée seule
     * @param exigence     [Exigence] L'exigence concernée
     * @param requireValue [Double] La valeur de référence de l'exigence
     * @return [Object] L'image du résultat, ou null
     */
    private Object getExigenceResult(Object resultValue, final Boolean isApplyOnly, final Exigence exigence, final Double requireValue) {
        // Without a zone the RB branch is never taken, so only the generic result or apply images
        // come out.
        return getExigenceResult(null, resultValue, isApplyOnly, exigence, requireValue);
    }

    /**
     * Return functional zone list
     *
     * @return A list of functional zone or empty list
     */
    public List<FunctionalZone> getFunctionalZones() {

        // Without a request date no zone is returned, even when an entity is set. With a display
        // list, the output follows the entity's ordered zones, not the list's order. Listed zones
        // that are not in the entity are dropped, and duplicates in the list add nothing.
        if (VersionDependantValues.getInstance().getRequestDate() != null) {
            if (displayFunctionalZone != null && entity != null) {
                List<FunctionalZone> orderedAndFilteredFZ = new ArrayList<>();
                List<FunctionalZone> orderedFZ = AbstractElementUtil.getOrderedFunctionZoneList(entity);
                for (FunctionalZone fz : orderedFZ) {
                    if (displayFunctionalZone.contains(fz)) {
                        orderedAndFilteredFZ.add(fz);
                    }
                }
                return orderedAndFilteredFZ;
            } else if (entity != null) {
                return AbstractElementUtil.getOrderedFunctionZoneList(entity);
            }
        }
        return new ArrayList<>();
    }

    public void setDeclarant(Participant declarant) {
        this.declarant = declarant;
    }

    public void setDeclarationType(DeclarationType declarationType) {
        this.declarationType = declarationType;
    }

    /**
     * @param associatedContainers associated containers
     */
    public void setAssociatedContainers(final List<DocumentElementsContainer> associatedContainers) {
        // A null or empty list turns container filtering off in getExigenceApplyResults.
        this.associatedContainers = associatedContainers;
    }
}
