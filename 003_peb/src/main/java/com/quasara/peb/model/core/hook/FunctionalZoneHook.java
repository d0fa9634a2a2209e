/*
 * Intercepts reads and writes of attributes on a FunctionalZone. On read, getAttribute computes or
 * overrides selected keys (volume sums, areas, calculation results, flags forced to false,
 * defaults) and hands every other key to the base hook. On write, beforeSet can veto a change by
 * throwing. afterSet then cascades the stored change: it updates exigences, regenerates envelope
 * systems, cleans ventilation and walls, and detaches heating distributors and combined
 * installations, before refreshing the display and notifying child handlers. getAttribute and
 * afterSet each switch first on key.getElementAttributes() and then on
 * key.getElementAttributesExtend(), so a case that breaks in the first switch still reaches the
 * second.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.administrative.services.DocumentUsedCalculationService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.OperationCleanEnergeticSector;
import com.quasara.peb.model.composite.OperationCleanFunctionalPart;
import com.quasara.peb.model.composite.OperationCleanVentilation;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.exigences.ExigenceEngine;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.BuildingServices;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.services.VolumeKServices;
import com.quasara.peb.model.services.systems.SystemFactory;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FunctionalZoneHook extends Hook<FunctionalZone> {
  private static final Logger        log = LogManager.getLogger(FunctionalZoneHook.class);

  /**
   * Cases that return give a computed value in place of the stored one. Cases that break continue
   * to the extended-key switch and then to the base hook's lookup.
   */
  @Override
  public <V> V getAttribute(final FunctionalZone element, final IElementAttributes key, final Class<V> type, final Source source) {
    final FunctionalZoneServices functionalZoneServices = element.getService();
    switch (key.getElementAttributes()) {
    case FUNCTIONALZONE_VOLUME_SUM_RW:
    case FUNCTIONALZONE_VOLUME_SUM_RBC:
    case FUNCTIONALZONE_VOLUME_SUM_VL:
      // All three regional volume-sum keys give the same result: the sum of VOLUME through the
      // zone services.
      return (V) functionalZoneServices.getFZVolumeBySum(ElementAttributes.VOLUME);
    case FUNCTIONALZONE_AT:
      return (V) DocumentUsedCalculationService.getInstance().getCalculationDouble(Calculation.FZ_AT, element);
    case FZ_DOCUMENT_AT:
        // The document AT is computed only when the encoding-method attribute is visible and set
        // to one of the two listed methods. In any other case, including an unset method, the key
        // falls through to the later lookups.
        AttributeDependency<FunctionalZone> functionalZoneAttributeDependency = AttributeDependency.attributeDependencyFactory(element);
        if (functionalZoneAttributeDependency.isVisible(ElementAttributesExtend.SURFACE_ENCODING_METHOD)) {
          ElementAttributesExtend surfaceEncoding = element.getAttributeValue(ElementAttributesExtend.SURFACE_ENCODING_METHOD, ElementAttributesExtend.class);
          if (surfaceEncoding != null) {
            switch (surfaceEncoding) {
              case SURFACE_ENCODING_NON_SUJET_A_TRAVAUX:
              case SURFACE_ENCODING_PAR_LES_PAROIS:
                return (V) DocumentUsedCalculationService.getInstance().getCalculationDouble(Calculation.FZ_AT, element);
              default:
                break;
            }
          }
        }
        break;
    case FZ_DOCUMENT_AT_RENOV_DIVIDE_AT:
      return (V) DocumentUsedCalculationService.getInstance().getAtRenovDividedByAt(element);
    case FUNCTIONALZONE_COMPACITY:
      return (V) DocumentUsedCalculationService.getInstance().getCalculationDouble(Calculation.DENSITY_FZ, element);
    case DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_RU:
    case DOC_ELEM_FZ_ADMIN_RS_EXIGENCE_RU_OK:
    case DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_VENTILATION:
    case AFFECTATION_CHANGE_RB:
      // For RB zones, unless the regulation is the pre-2015 one, these four flags read as false
      // whatever value is stored.
      if (element.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
        return (V) Boolean.FALSE;
      }
      break;
    case FUNCTIONALZONE_AREA_RBC:
      // In the 2017 long non-residential view the area is the sum of functional-part gross
      // surfaces. In other views the floor area not under an inclined roof is written back as a
      // calculation result before the base lookup runs.
      if (element.getStructureViewMode() == StructureViewMode.LONG_NON_RESIDENTIAL_2017) {
        return (V)getFZArea2017(element);
      }
      else {
        final Double surf = functionalZoneServices.getTotalFloorAreaNotUnderInclinedRoof();
        element.setAttributeValue(ElementAttributes.FUNCTIONALZONE_AREA_RBC, surf, Source.CALCUL_RESULT);
      }
      break;
      case SPACES_NEW_OR_RENEWED:
      case SPACES_WITH_NEW_FRAME:
      case SPACES_WITH_NEW_FRAME_RW:
      case SPACES_WITH_NEW_FRAME_VL:
        // Only an explicit false for modified walls forces these space flags to false. A null or
        // true value leaves them to the base lookup.
        Boolean modifParois = element.getAttributeValue(ElementAttributes.FZ_RS_CA_MODIFIED_PAROIS_RW, Boolean.class);
        if(modifParois != null && !modifParois) {
          return (V)Boolean.valueOf(false);
        }
        break;
      case CERT_NEW_BUILDING_YEAR_CONSTRUCT:
        // The construction year is always read from the building, so the zone's own stored value
        // for this key is ignored.
        return (V) element.getBuilding().getAttributeValue(ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT, String.class);
      case AMOUNT_OF_PARTICIPATION:
      case PARTICIPATION_AMOUNT_IN_EURO:
        // The raw stored value must be a Double, because it is cast before rounding to two
        // decimals. When nothing is stored, the key falls through to the base hook.
        final Object attribute = element.getAttributesHolder().getAttribute(key, type);
        if(attribute != null) {
          return (V) RoundingService.getRoundedValue((Double) attribute,2);
        }
        break;
      default:
        break;
    }
    // Extended keys are checked here; a match in the first switch that broke is still tested
    // against these cases.
    switch (key.getElementAttributesExtend()) {
    case FZ_DOCUMENT_AT_RENOV_DIVIDE_AT_CALCULATED:
      return (V) DocumentUsedCalculationService.getInstance().getAtRenovDividedByAtCalculated(element);
    case FUNCTIONAL_ZONE_AREA:
      return (V)getFZArea2017(element);
    case NEW_PROTECTED_VOLUME_SUM:
      return (V) functionalZoneServices.getFZVolumeBySum(ElementAttributesExtend.NEW_PROTECTED_VOLUME);
    case REBUILT_PROTECTED_VOLUME_SUM:
      return (V) functionalZoneServices.getFZVolumeBySum(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME);
    case SURFACE_ENCODING_METHOD:
          // Zones of this category always read the wall-based encoding method, whatever value is
          // stored.
          if(element.isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023()) {
            return (V) ElementAttributesExtend.SURFACE_ENCODING_PAR_LES_PAROIS;
          }
          break;
    default:
      break;
    }
    return super.getAttribute(element, key, type, source);
  }

  /**
   * Runs after the new value has been set. No case returns early, so unless a call throws, every
   * path ends with the extended-key switch and notifyChildHandler.
   */
  @Override
  public void afterSet(final FunctionalZone element, final IElementAttributes key, final Object value, final Source source) {
    final FunctionalZoneServices functionalZoneServices = element.getService();
    switch (key.getElementAttributes()) {
    case AFFECTATION_CHANGE_RB:
    case SPACES_WITH_NEW_FRAME_RW:
    case SPACES_WITH_NEW_FRAME_VL:
    case SPACES_WITH_NEW_FRAME_RB:
    case SPACES_SERVICE_PRESENCE:
      // Exigences are recomputed before the envelope systems are regenerated. The ventilation
      // lookup below relies on the regenerated zone having at least one ventilation zone that
      // holds at least one system, since getFirst is called on both.
      ExigenceEngine.getInstance().updateExigence(element);
      SystemFactory.generateSystemsForEnveloppe(element, false);
      // The value must be non-null here. Only a TRUE on an RW zone resets the first ventilation
      // system to natural, using the residential or the non-residential variant.
      if (value.equals(Boolean.TRUE) && element.isRW()) {
        final VentilationSystem ventilationSystem = element.getVentilationZones().getFirst().getVentilationSystems().getFirst();
        if (element.isResidential()) {
          ventilationSystem.setAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.VENTILATION_NATURAL, Source.ATTRIBUTE_DEPENDANCY);
        } else {
          ventilationSystem.setAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.VENTILATION_NATURAL_PEN, Source.ATTRIBUTE_DEPENDANCY);
        }
      }
      refreshAndNotify(element);
      break;
    case SPACES_NEW_OR_RENEWED:
    case SPACES_WITH_NEW_FRAME:
      // The space renovation type is set first. Because ^ binds tighter than &&, the flag is value
      // && (newFrame ^ newSpace). For example, with value true, newFrame true and newSpace false
      // it is true, but with both flags true it is false.
      SpaceServices.setSpaceRenovationType(element);
      final boolean newFrame = element.getFunctionalZone().getAttributeBooleanValue(ElementAttributes.SPACES_WITH_NEW_FRAME);
      final boolean newSpace = element.getFunctionalZone().getAttributeBooleanValue(ElementAttributes.SPACES_NEW_OR_RENEWED);
      final boolean createVSForRW = (Boolean)value && newFrame ^ newSpace;
      ExigenceEngine.getInstance().updateExigence(element);
      SystemFactory.generateSystemsForEnveloppe(element, false);
      if (createVSForRW && element.isRW()) {
        final VentilationSystem ventilationSystem = element.getVentilationZones().getFirst().getVentilationSystems().getFirst();
        if (element.isResidential()) {
          ventilationSystem.setAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.VENTILATION_NATURAL, Source.ATTRIBUTE_DEPENDANCY);
        } else {
          ventilationSystem.setAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.VENTILATION_NATURAL_PEN, Source.ATTRIBUTE_DEPENDANCY);
        }
      }
      refreshAndNotify(element);
      break;
    case FZ_CONSTRUCTION_TYPE_RB:
      // K_EXIGENCE is deleted before the exigence update and the K-volume rebuild. Systems are
      // then regenerated with true instead of the false used by most other keys.
      element.deleteAttributeValue(ElementAttributes.K_EXIGENCE);
      ExigenceEngine.getInstance().updateExigence(element);
      VolumeKServices.constructKvolume();
      SystemFactory.generateSystemsForEnveloppe(element, true);
      ServicesFacade.getInstance().getSystemServices().updatePhotovoltaicConnection(element);
      element.doOperation(new OperationCleanVentilation());
      functionalZoneServices.cleanOtherParoiVolumes();
      // Each curtain wall's shading-calculation method is cleared and then set to the global
      // method as an attribute dependency.
      for (final CurtainWall cw : AbstractElementUtil.getAllElement(element, CurtainWall.class)) {
        cw.getParoi().clearAttributeValue(ElementAttributes.CALCULATION_PROTECTION_AND_SHADING);
        cw.getParoi().setAttributeValue(ElementAttributes.CALCULATION_PROTECTION_AND_SHADING,
            ElementAttributes.CALCULATION_PROTECTION_AND_SHADING_GLOBAL, Source.ATTRIBUTE_DEPENDANCY);
      }

      // Construction-type constants are compared by identity. For a non-residential zone moving to
      // big or simple renovation, each of its energetic sectors is removed from every combined
      // installation in the project.
      if (element.isNonResidential()) {
        if (value == ElementAttributes.FZ_CONSTRUCTION_TYPE_BIG_RENO_RB || value == ElementAttributes.FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB) {
          for (final CombilusInstallation combilusInstallation : AbstractElementUtil.getAllElement(EnergyStructureModel.getInstance().getProject(), CombilusInstallation.class)) {
            for (final EnergeticSector energeticSector : element.getEnergeticSectors()) {
              combilusInstallation.remove(energeticSector);
            }
          }
        }
      }
      // This branch requests the display immediately, where most other branches defer it.
      RequestDisplayHandler.getInstance().requestDisplay(element);
      break;

    case FUNCTIONALZONE_CLASS_TYPE_RB:
    case FUNCTIONALZONE_CLASS_TYPE_RW:
    case FUNCTIONALZONE_CLASS_TYPE_VL:
      // A class change removes existing industry spaces in every functional zone of the project,
      // not only this one. Stored calculation results are cleared when present.
      for(FunctionalZone fz:AbstractElementUtil.getAllElement(element.getProject(), FunctionalZone.class)) {
        SpaceServices.removeExistingSpaceForIndustryVL(fz);
      }
      final CalculationResultStructure calculationResultStructure = element.getProject().getCalculationResultStructure();
      if (calculationResultStructure != null) {
        calculationResultStructure.clear();
      }
      // The previous class must be read before the new translated class is stored below. Otherwise
      // both values would be equal and none of the transition checks would fire.
      final IElementAttributes translatedZone = element.translateFunctionnalZone((IElementAttributes)value);
      log.debug(translatedZone);
      boolean isSchoolToOfficeOrOfficeToSchool = false;

      final IElementAttributes previousTranslatedZone = element.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE, ElementAttributes.class);
      // The flag is also true when the class stays school or stays office, since only membership
      // in those two classes is tested on each side.
      if ((translatedZone == ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL || translatedZone == ElementAttributes.FUNCTIONALZONE_CLASS_OFFICE)
          && (previousTranslatedZone == ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL || previousTranslatedZone == ElementAttributes.FUNCTIONALZONE_CLASS_OFFICE)) {
        isSchoolToOfficeOrOfficeToSchool = true;
      }

      element.setAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE, translatedZone, Source.ATTRIBUTE_DEPENDANCY);
      element.deleteAttributeValue(ElementAttributes.K_EXIGENCE);
      element.deleteAttributeValue(ElementAttributes.K_EXIGENCE_CLASS);
      ExigenceEngine.getInstance().updateExigence(element);
      final SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
      // Moving between single residential and non-residential, in either direction, removes every
      // ECS installation of the zone.
      if (previousTranslatedZone == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE && translatedZone == ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL
          || previousTranslatedZone == ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL && translatedZone == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE) {
        for (final InstallationECS installationECS : element.getInstallationECS()) {
          systemServices.removeSystem(installationECS, false);
        }

      }
      // Only the non-residential to single-residential direction also detaches this zone's sectors
      // from every combined installation.
      if (previousTranslatedZone == ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL && translatedZone == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE ) {
        for (final CombilusInstallation combilusInstallation : AbstractElementUtil.getAllElement(EnergyStructureModel.getInstance().getProject(), CombilusInstallation.class)) {
          for (final EnergeticSector energeticSector : element.getEnergeticSectors()) {
            combilusInstallation.remove(energeticSector);
          }
        }
      }

      // With 2017 systems, each sector's heating installation is disconnected from the
      // distributors whose heating project system has the destination returned by the helper. For
      // example, single residential to non-residential gives ONLY_PER, so ONLY_PER distributors
      // are unset. Any other transition returns null and skips the loop.
      if (VersionDependantValues.getInstance().isSystems2017()) {

        final ElementAttributesExtend heatingProjectDestination = getHeatingProjectDestination(previousTranslatedZone,translatedZone);
        if (heatingProjectDestination != null) {
        for (final EnergeticSector energeticSector : element.getEnergeticSectors()) {
          final InstallationHeating installationHeating = energeticSector.getInstallationHeating();
          if (installationHeating != null) {
            final ProjectConnectionsService projectConnectionsService = installationHeating.getProjectConnectionsService();
            for (final HeatingDistributor heatingDistributor : projectConnectionsService.getDirectConnectedElementsIn(HeatingDistributor.class)) {
                if (heatingDistributor.getProjectSystem() instanceof HeatingProjectSystem && heatingDistributor.getProjectSystem().getAttributeValue(ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION) == heatingProjectDestination) {
                projectConnectionsService.unSetConnection(heatingDistributor);
                }
              }
            }
          }
        }
      }

      // Only VL zones going from non-residential to single residential switch the cooling node
      // off.
      if (element.isVL() && previousTranslatedZone == ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL && translatedZone == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE) {
        element.getInstallationsTechnic().setInstallationTechCoolingNode(false);
      }

      // RW zones clean the building's destination type through a fresh BuildingServices.
      if(element.isRW()){
        final Building building = element.getBuilding();
        final BuildingServices buildingServices = new BuildingServices(building);
        buildingServices.cleanDestinationType();
      }

      // Systems are regenerated after all removals. Shared heating is reset for each sector unless
      // the change stays between school and office.
      SystemFactory.generateSystemsForEnveloppe(element, false);
      if (!isSchoolToOfficeOrOfficeToSchool){
        for (final EnergeticSector es : element.getEnergeticSectors()) {
          systemServices.resetSharedHeatingSystem(es);
        }
      }
      element.doOperation(new OperationCleanVentilation());
      functionalZoneServices.cleanOtherParoiVolumes();
      VolumeKServices.constructKvolume();
      // Building type and the two installation-replacement flags are cleared, so they do not carry
      // over from the previous class.
      element.clearAttributeValue(ElementAttributes.BUILDING_TYPE);
      element.clearAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED);
      element.clearAttributeValue(ElementAttributesExtend.FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED);
      functionalZoneServices.updateAdditionalVentilationAttributes();
      RequestDisplayHandler.getInstance().deferredRequestDisplay(element);
      break;

    case MESURE_DEBIT_FUITE_PRESENT:
      // The value must be a non-null Boolean because it is unboxed. On false, V_50_TEST is cleared
      // and then set to 12 through the attributes holder as a dependency value.
      final Boolean flag = (Boolean) value;
      if (!flag) {
        element.clearAttributeValue(ElementAttributes.V_50_TEST);
         element.getAttributesHolder().setAttribute(ElementAttributes.V_50_TEST, 12d, Source.ATTRIBUTE_DEPENDANCY);
      }
      break;
    case K_EXIGENCE_CLASS:
      // K_EXIGENCE takes the reference value of the zone's K-level exigence before the exigences
      // are updated and the volumes rebuilt.
      element.setAttributeValue(ElementAttributes.K_EXIGENCE, element.getExigence(Exigence.K_LEVEL).getReferenceValue());
      ExigenceEngine.getInstance().updateExigence(element);
      SystemFactory.generateSystemsForEnveloppe(element, false);
      functionalZoneServices.cleanOtherParoiVolumes();
      VolumeKServices.constructKvolume();
      NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
      RequestDisplayHandler.getInstance().deferredRequestDisplay(element);
      break;
    case BUILDING_TYPE:
      // Only agricultural zones react. Serre zones get a global cleaning of functional parts,
      // energetic sectors and walls, while other agricultural zones only clean the other wall
      // volumes.
      if (element.isAgriculture()) {
        if (element.isSerre()) {
          OperationCleanFunctionalPart.doGlobalFunctionalPartCleaning(element.getFunctionalParts());
          OperationCleanEnergeticSector.doGlobalEnergeticSectorCleaning(element.getEnergeticSectors());
          functionalZoneServices.cleanParois();
        } else {
          functionalZoneServices.cleanOtherParoiVolumes();
        }
        ExigenceEngine.getInstance().updateExigence(element);
        SystemFactory.generateSystemsForEnveloppe(element, false);
        refreshAndNotify(element);
      }
      break;
    case FZ_RS_CA_MODIFIED_PAROIS_RW:
      ExigenceEngine.getInstance().updateExigence(element);
      SystemFactory.generateSystemsForEnveloppe(element, false);
      // When walls are marked unmodified and the user has given no value for new frames, that flag
      // is set to false as a dependency. A user-entered value is kept.
      if (value.equals(Boolean.FALSE) && element.getValueHandler(ElementAttributes.SPACES_WITH_NEW_FRAME_RW).getUserValue() == null)  {
          element.setAttributeValue(ElementAttributes.SPACES_WITH_NEW_FRAME_RW, false, Source.ATTRIBUTE_DEPENDANCY);
      }
      refreshAndNotify(element);
      break;
    case COMMON_PART_SPACES_WITH_VENTILATION:
      SystemFactory.generateSystemsForEnveloppe(element, false);
      refreshAndNotify(element);
      break;
    case FUNCTIONAL_ZONE_ADDRESS_SPECIFIC:
      EditorContextHandler.refreshContext();
      break;
    case CN_CALCULATION_TYPE:
      // The calculation type is propagated to sibling nodes in the same building only when it
      // applies to all units and constructive nodes V2 are active.
      if(element.getAttributeValue(ElementAttributesExtend.CN_CALCULATION_APPLICATION, IElementAttributes.class) == ElementAttributesExtend.CN_CALCULATION_APPLICATION_ALL_UPEB
          && ConstructiveNodeV2Services.isConstructiveNodeV2()) {
        element.getConstructiveNodesV2().propagateCalculationTypeToSiblingInSameBuilding();
      }
      break;
      case PUBLIC_ORGANIZATION:
        // Only URL non-residential zones after 2023 update their exigences and regenerate systems,
        // with the true flag.
        if(element.isURLNonResidentialAfter2023()) {
          ExigenceEngine.getInstance().updateExigence(element);
          SystemFactory.generateSystemsForEnveloppe(element, true);
        }
        break;
    default:
      break;
    }

    switch (key.getElementAttributesExtend()) {
    case ALL_UNIT_PAROI_STATE:
      // Applies the unit wall state across the zone whenever ALL_UNIT_PAROI_STATE is set.
      functionalZoneServices.setAllUnitParoiState();
      break;
    default:
      break;
    }
    // Child handlers are notified for every key, after all cascades above have run.
    notifyChildHandler(element, key, value, source);
  }


  /**
   * Maps a class transition to the heating-project destination that no longer fits. Only the two
   * transitions between single residential and non-residential give a value; any other pair gives
   * null.
   */
  private static ElementAttributesExtend getHeatingProjectDestination(IElementAttributes previousTranslatedZone, IElementAttributes translatedZone) {
    ElementAttributesExtend heatingProjectDestination = null;
    if (previousTranslatedZone == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE && translatedZone == ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL) {
      heatingProjectDestination = ElementAttributesExtend.ONLY_PER;
    }
    if (previousTranslatedZone == ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL && translatedZone == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE) {
      heatingProjectDestination = ElementAttributesExtend.ONLY_PEN;
    }
    return heatingProjectDestination;
  }

  /**
   * Refreshes the editor context, queues project notifications and requests a deferred display of the zone.
   */
  private void refreshAndNotify(final FunctionalZone element) {
    EditorContextHandler.refreshContext();
    NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
    RequestDisplayHandler.getInstance().deferredRequestDisplay(element);
  }

  @Override
  public void beforeSet(final FunctionalZone element, final IElementAttributes key, final Object value, final Source source) {
    switch (key.getElementAttributes()) {
    case AFFECTATION_CHANGE_RB:
    case SPACES_WITH_NEW_FRAME_RW:
    case SPACES_WITH_NEW_FRAME_RB:
    case SPACES_SERVICE_PRESENCE:
    case COMMON_PART_SPACES_WITH_VENTILATION:
      if (value.equals(Boolean.FALSE) && element.getVentilationZones().size() > 1) {
        RequestDisplayHandler.getInstance().requestDisplay(element);
        throw new ValidationException(new ValidationError(Messages.getString("error.typechange.validation")));

      }
      break;

    default:
      break;
    }
    super.beforeSet(element, key, value, source);
  }

  /**
   * Sums the gross surfaces of the functional parts, skipping parts with no value. For example,
   * 120.0, null and 80.5 give 200.5. Outside the 2017 long non-residential view it returns 0.0,
   * which FUNCTIONAL_ZONE_AREA then reports.
   */
  private Double getFZArea2017(FunctionalZone functionalZone) {
    double area = 0d;
    if (functionalZone.getStructureViewMode() == StructureViewMode.LONG_NON_RESIDENTIAL_2017) {
      for (final FunctionalPart functionalPart : functionalZone.getFunctionalParts()) {
        final Double areaToAdd = functionalPart.getAttributeValue(ElementAttributesExtend.FP_SURFACE_GROSS, Double.class);
        if (areaToAdd != null) {
          area += areaToAdd;
        }
      }
    }
    return area;
  }
}
