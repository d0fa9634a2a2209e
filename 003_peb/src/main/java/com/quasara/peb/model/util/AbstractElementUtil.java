package com.quasara.peb.model.util;

import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.OperationFindAll;
import com.quasara.peb.model.composite.OperationFindVisible;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.IConvertable;
import com.quasara.peb.model.libraries.ITranslatedEntity;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.elements.IParoiElement;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ICogen;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.cache.AEFinder;
import com.quasara.peb.model.util.cache.AbstractElementUtilCache;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.ModelVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static helpers over the building model: visible containers per structure view mode, question and
 * exigence visibility rules that depend on region and regulation version, attribute copy and
 * comparison, and lookup of solar systems connected to installations. Many rules read the global
 * VersionDependantValues and EnergyStructureModel singletons, so results depend on the project
 * currently open.
 */
public class AbstractElementUtil {

  private static final Logger log = LogManager.getLogger(AbstractElementUtil.class);

  public static String getFullStringName(AbstractElement abstractElement) {
    String stringName = "";
    // A null element gives an empty string. Example: a space named "Hall" gives the translated
    // class name followed by " 'Hall'".
    if (abstractElement != null)
      stringName = Messages.getString(abstractElement.getClass().getSimpleName()) + " '" + abstractElement.getName() + "'";
    return stringName;
  }

  public static String getStringType(AbstractElement abstractElement) {
    String stringName = "";
    // A null element gives an empty string rather than a type name.
    if (abstractElement != null)
      stringName = Messages.getString(abstractElement.getClass().getSimpleName());
    return stringName;
  }


  /**
   * Get the parent container for paroi depending on the view mode
   * the following rules are applied : -short & very short : return FunctionalZone -long RES & NRES : return
   * EnergeticSector -mid long : return VentilationZone
   *
   * @param functionalPart
   * @return
   */
  public static AbstractEnvelope getVisibleEnvelope(FunctionalPart functionalPart) {

    // A null functional part gives null, which getVisibleEnvelopePath turns into "?".
    if (functionalPart == null)
      return null;

    switch (functionalPart.getStructureViewMode()) {

      case SHORT:
      case VERY_SHORT:
        return functionalPart.getFunctionalZone();
      case LONG_RESIDENTIAL:
      case LONG_NON_RESIDENTIAL:
        return functionalPart.getEnergeticSector();
      case LONG_NON_RESIDENTIAL_2017:
        return functionalPart;
      case MID_LONG:
        // Mid-long view shows the ventilation zone reached through the part's energetic sector.
        // The sector must therefore be set in this mode.
        return functionalPart.getEnergeticSector().getVentilationZone();
    }

    // View modes not listed above fall back to the functional part itself.
    return functionalPart;
  }


  /**
   * Get path depending on the view mode
   *
   * @param functionalPart
   * @return
   */
  public static String getVisibleEnvelopePath(FunctionalPart functionalPart) {
    AbstractEnvelope visibleEnvelope = AbstractElementUtil.getVisibleEnvelope(functionalPart);

    // Example: building "B1", zone "Z1" and sector "S1" give "B1-Z1-S1". When the visible
    // container is the functional zone itself, only "B1-Z1" is produced.
    if (visibleEnvelope == null) {
      return "?";
    }

    if (visibleEnvelope instanceof FunctionalZone) {
      return functionalPart.getBuilding().getName() + "-" + visibleEnvelope.getName();
    } else {
      return functionalPart.getBuilding().getName() + "-" + visibleEnvelope.getFunctionalZone().getName() + "-"
              + visibleEnvelope.getName();
    }
  }


  /**
   * Get the class of parent container depending on the view => can't use view(functionalZone.getStructureViewMode())
   * because a FP can be in another view than the one of the FZ
   *
   * @param functionalZone
   * @return
   */
  public static Class<? extends AbstractEnvelope> getVisibleEnvelopeClass(FunctionalZone functionalZone) {

    // Any view mode not listed here throws a ValidationException instead of returning null.
    switch (functionalZone.getStructureViewMode()) {

      case SHORT:
      case VERY_SHORT:
      case LONG_NON_RESIDENTIAL_2017:
        return FunctionalZone.class;
      case LONG_RESIDENTIAL:
      case LONG_NON_RESIDENTIAL:
        return EnergeticSector.class;
      case MID_LONG:
        return VentilationZone.class;
      default:
        throw new ValidationException(
                new ValidationError(Messages.getString("error.typechange.validation")));
    }
  }

  /**
   * Shorthand for a non-strict search restricted to elements visible in the current view mode.
   */
  public static <T extends IContextHolder> List<T> getAllVisibleElement(IContextHolder element, Class<T> clazz) {
    return AbstractElementUtil.getAllElement(element, clazz, false, true);
  }

  /**
   * Shorthand for a non-strict search over all elements, visible or not.
   */
  public static <T extends IContextHolder> List<T> getAllElement(IContextHolder element, Class<T> clazz) {
    return AbstractElementUtil.getAllElement(element, clazz, false);
  }

  /**
   * Return the list of all elements of a given class
   *
   * @param element
   * @param clazz
   * @param strictFind
   * @return
   */
  public static <T extends IContextHolder> List<T> getAllElement(IContextHolder element, Class<T> clazz, boolean strictFind) {
    return AbstractElementUtil.getAllElement(element, clazz, strictFind, false);
  }

  /**
   * Return the list of all children elements of a given class
   *
   * @param element
   * @param clazz
   * @param strictFind
   * @param visibleElement to find only the elements visible within the client view mode if true instead of all
   * elements if false
   * @return
   */
  public static <T extends IContextHolder> List<T> getAllElement(IContextHolder element, Class<T> clazz, boolean strictFind, boolean visibleElement) {
    long start = System.currentTimeMillis();


    // A null element is logged and answered with a new empty list, so callers can always iterate
    // the result.
    if (element == null) {
      log.error("could not fetch child elements for element null, for class : [{}], strictFind : [{}]  and visibleElement : [{}] ", clazz, strictFind, visibleElement);
      return new ArrayList<>();
    }

    List<T> cachedList = null;

    // With the cache enabled, an empty list is stored under the key before the search runs. A
    // nested lookup for the same element, class and flags then gets that empty list back instead
    // of recursing without end. The results are appended into that same instance once the search
    // is done. A later hit therefore returns the shared cached list itself, so callers must not
    // modify a list obtained from here.
    if (AbstractElementUtilCache.isEnabled()) {
      final String key = AbstractElementUtilCache.getHashKey(element, clazz, strictFind, visibleElement);
      cachedList = AbstractElementUtilCache.getFromCache(key);
      if (cachedList != null)
        return cachedList;

      // Save in cache before looking up results so that we avoid infinite recursion
      cachedList = new ArrayList<>();
      AbstractElementUtilCache.saveInCache(key, cachedList);
    }


    // TODO: optimize the search of specific element
    List<T> list = null;
    AEFinder finder = AEFinder.getFinder(clazz);

    // Lookup strategy, tried in order. A finder that supports the element's class answers
    // directly, honouring the visibility flag. A finder that rejects the element's class yields an
    // empty list with no tree walk. Otherwise a generic operation walks the element tree:
    // OperationFindVisible when only visible elements are wanted, OperationFindAll otherwise.
    if ((finder != null) && (finder.supports(element.getClass()))) {
      finder.setFindVisibleElementsOnly(visibleElement);
      list = finder.getList(element);
    } else {
      if ((finder != null) && (finder.rejects(element.getClass()))) {
        list = new ArrayList<>();
      } else {
        OperationFindVisible<T> find;

        if (visibleElement) {
          find = new OperationFindVisible<>(clazz, strictFind);
        } else {
          find = new OperationFindAll<>(clazz, strictFind);
        }

        element.doOperation(find);

        list = find.getFindObject();
      }
    }
    // todo rendre le cache utilisable si aucun autre element de la liste n'a été modifié
    // si on recupere une liste qui provient du cache et ensuite on ajoute a la liste une nouvelle
    // valeur ca serait plus possible de supprimer du cache cette nouvelle liste

    if (AbstractElementUtilCache.isEnabled() && cachedList != null)
      cachedList.addAll(list);

    if (list == null)
      log.warn("Returned list is null !!");

    // The timing is only computed with debug logging on, and only lookups over 10 ms are reported.
    if (log.isDebugEnabled()) {
      long processTime = System.currentTimeMillis() - start;
      if (processTime > 10) {
        log.debug("===> Slow lookup ({} ms) on element {}, class={}", processTime, element.getClass().getSimpleName(), clazz.getSimpleName());
      }
    }
    return list;
  }

  /**
   * Method to copy an attribute between two object of same class
   *
   * @param source
   * @param destination
   * @param key
   */
  public static void copyAttribute(AbstractElement source, AbstractElement destination, IElementAttributes key) {
    // The value is written with Source.OBJECT_DUPLICATION, so the destination records it as
    // duplicated rather than user-entered.
    Object value = source.getAttributeValue(key);
    destination.setAttribute(key, value, Source.OBJECT_DUPLICATION);
  }

  public static List<Paroi> getCalculableParoi(AbstractEnvelope envelope) {
    List<Paroi> res = new ArrayList<>();

    for (Paroi paroi : envelope.getParois()) {
      // Only parois that ParoiClassifier marks as to be calculated are kept, in envelope order.
      if (ParoiClassifier.hasParoiToBeCalculated(paroi)) {
        res.add(paroi);
      }
    }
    return res;
  }


  public static IElementAttributes getFunctionalClassTypeValue(FunctionalZone fz) {
    // The zone supplies its own class type attribute key, so the value comes from the attribute of
    // the zone's region.
    return fz.getAttributeValue(fz.getFunctionalZoneClassTypeAttribute(), ElementAttributes.class);
  }

  /**
   * Function to test if partial ventilation can be used for ventilation exigence in mono and transfer non linear mode
   *
   * @return True if it's possible to apply partial ventilation in given FZ.
   */
  public static boolean isPartialVentilation(FunctionalZone fz) {

    // no partial possible for RW & VL
    if (fz.isRW() || fz.isVL())
      return false;

    // Big renovation in Brussels always allows partial ventilation, without looking at the frame
    // or affectation answers.
    if (ConstructionTypeService.isRBCConstructionOfType(fz, ConstructionType.BIG_RENOVATION)) {
      return true;
    }

    // for RB, case of simple renovation :
    if (ConstructionTypeService.isRBCConstructionOfType(fz, ConstructionType.SIMPLE_RENOVATION)) {
      Boolean chassis = fz.getAttributeValue(ElementAttributes.SPACES_WITH_NEW_FRAME_RB, Boolean.class);

      boolean affectationNeed = AbstractElementUtil.isAffectationChangeQuestionNeeded(fz);
      Boolean affectation = fz.getAttributeValue(ElementAttributes.AFFECTATION_CHANGE_RB, Boolean.class);

      // Thanks to short-circuiting, the two Boolean answers are unboxed only when the affectation
      // question applies. The frame answer is read first, and the affectation answer only when
      // frames are new. Both must be set in that case.
      return !(affectationNeed) || (chassis && !(affectation));
    }

    return false;
  }

  /**
   * Check if the Building has any Common Areas
   *
   * @param element Entry point, could be project, building or Functional Zone
   * @return Returns boolean true or false for result
   */
  public static boolean hasCommonAreas(IContextHolder element) {
    List<FunctionalZone> functionalZoneList = AbstractElementUtil.getAllElement(element, FunctionalZone.class);
    // Returns on the first zone with common areas, so an element with no zones gives false.
    for (FunctionalZone fzTemp : functionalZoneList)
      if (fzTemp.isCommonAreas())
        return true;

    return false;
  }

  public static IElementAttributes getConstructionTypeValue(Building b) {
    return b.getAttributeValue(b.getConstructionTypeAttribute(), ElementAttributes.class);
  }

  public static IElementAttributes getConstructionTypeValue(FunctionalZone functionalZone) {

    // From the 2015 Brussels regulation on, the construction type is held on the functional zone.
    // Otherwise it is read from the building.
    if (functionalZone.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
      return functionalZone.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class);
    }

    return getConstructionTypeValue(functionalZone.getBuilding());
  }

  public static Boolean isRWRenovation(FunctionalZone fz) {
    return fz.isRW()
            && (fz.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class) == ElementAttributes.BUILDING_RENOVATION_BIG_RW)
            || (fz.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW,
            ElementAttributes.class) == ElementAttributes.BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW);
  }

  public static Boolean isConstructionFormVisible(FunctionalZone fz) {
    IElementAttributes functionalZoneClassType = fz.getAttributeValue(fz.getFunctionalZoneClassTypeAttribute(),
            IElementAttributes.class);
    // Walloon zones never show the construction form.
    if (fz.isRW())
      return false;
    if (fz.isRB() && (functionalZoneClassType == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB)
            && (fz.getAttributeValue(ElementAttributes.BUILDING_TYPE, ElementAttributes.class) == ElementAttributes.FAMILY_HOUSE))
      return true;

    return (fz.isVL() && fz.isNewBuilding()
            && functionalZoneClassType == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL
            && fz.getAttributeValue(ElementAttributes.BUILDING_TYPE, ElementAttributes.class)== ElementAttributes.FAMILY_HOUSE);
  }

  public static Boolean isBuildingTypeVisible(FunctionalZone fz) {
    IElementAttributes functionalZoneClassType = fz.getAttributeValue(fz.getFunctionalZoneClassTypeAttribute(),
            IElementAttributes.class);

    // Without a functional zone class type no region shows the building type question.
    if (functionalZoneClassType != null) {
      if (fz.isRW() && (fz.isNewBuilding() || (fz.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW,
              ElementAttributes.class) == ElementAttributes.BUILDING_RENOVATION_BIG_RW))
              && (
              functionalZoneClassType == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW ||
                      functionalZoneClassType == ElementAttributes.FUNCTIONALZONE_CLASS_HORECA_RW ||
                      functionalZoneClassType == ElementAttributes.FUNCTIONALZONE_CLASS_SPORT_RW ||
                      functionalZoneClassType == ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RW))
        return true;

      if (fz.isRB() && (
              functionalZoneClassType == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB
                      || functionalZoneClassType == ElementAttributes.FUNCTIONALZONE_CLASS_SPORT_RB
                      || functionalZoneClassType == ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RB))
        return true;

      return (fz.isVL() && (
              (functionalZoneClassType == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL ||
                      functionalZoneClassType == ElementAttributes.FUNCTIONALZONE_CLASS_ASB_VL ||
                      functionalZoneClassType == ElementAttributes.FUNCTIONALZONE_CLASS_AGRICULTURE_VL)));
    }
    return false;
  }

  public static Boolean isPublicOrganizationQuestionVisible(FunctionalZone fz) {

    // 2017, question displayed for all FZ
    if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
      // This version check runs before any region test, so it decides the outcome for every zone
      // when it holds.
      return true;
    }

    // VL - displayed only for new non-residential building with a start date from 01/01/2013
    if (ConstructionTypeService.isVLConstructionOfType(fz, ConstructionType.NEW)) {
      if (fz.isNonResidential()) {
        return !(PermisRequestDateUtil.isStartDateVLBefore01_01_2013(fz.getBuilding().getProject()));
      }
    }
    // RW - displayed only for new non-residential building from 2019
    if (ConstructionTypeService.isRWConstructionOfType(fz, ConstructionType.NEW)) {
      if (fz.isNonResidential()) {
        return VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2019();
      }
    }


    return false;
  }

  public static Boolean isPublicOrganizationQuestionNeededForELevel(FunctionalPart functionalPart) {
    ElementAttributesExtend functionalPartType = functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
    if (functionalPart.isVL() && VersionDependantValues.getInstance().isPEN2017() && functionalPart.isNonResidential()) {
      // This method returns a tri-state Boolean. It is null when the function of the functional
      // part is not yet set, so callers must handle null as well as true and false.
      if (functionalPartType == null) {
        return null;
      }
      switch (functionalPartType) {
        case FP_FUNCTION_OFFICE:
        case FP_FUNCTION_IMPORTANT_OCCUPATION:
        case FP_FUNCTION_CAFETERIA:
        case FP_FUNCTION_KITCHEN:
        case FP_FUNCTION_TECHNICAL_SPACES:
        case FP_FUNCTION_COMMON:
          return true;
        default:
          return false;
      }
    }
    else if (functionalPart.isRW() && VersionDependantValues.getInstance().isEqualOrAfterMC2019() && functionalPart.isNonResidential()) {
      if (functionalPartType == null) {
        return null;
      }
      switch (functionalPartType) {
        case FP_FUNCTION_OFFICE:
        case FP_FUNCTION_SCHOOL:
          return true;
        default:
          return false;
      }
    } else {
      // return only once initialised attribute when not applicable
      return isPublicOrganizationQuestionVisible(functionalPart.getFunctionalZone());
    }
  }


  public static boolean isNewFrameQuestionNeeded(AbstractElement element) {

    // A new building only gets the question when its zone meets the Brussels condition tested
    // here.
    if (element.isNewBuilding() && !(element.getFunctionalZone().isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023()))
      return false;

    // If no exigence ventilation don't ask the question
    FunctionalZone functionalZone = element.getFunctionalZone();
    // The VENTILATION exigence is cast and dereferenced, so every zone reaching this point must
    // carry one of that type.
    VENTILATION ventilation = (VENTILATION) functionalZone.getExigence(Exigence.VENTILATION);
    if (!ventilation.isPossiblyApplicable()) {
      return false;
    }

    if (functionalZone.isSerre())
      return false;

    // Si la FZ construction type est égale à changement affectation la question reste cachée
    if (ConstructionTypeService.isConstructionOfType(element.getFunctionalZone(),
            ConstructionType.AFFECTATION_CHANGE))
      return false;

    // Pour VL, si common areas la question reste cachee
    if (element.isVL()) {
      if (element.isCommonAreas())
        return false;

      Building building = element.getBuilding();

      if (building.isConstructionPrecisionAttributeNeeded()) {
        // Si batiment est de " Rénovation de tout ou partie d'un volume protégé
        // de moins de 800 m³ à typologie non résidentielle" OU "Extensions sans les
        // espaces résidentiels inclus dans le même volume protégée avec un total de
        // volumes inférieur à 800 m³" la question reste cachee
        IElementAttributes precision = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL, IElementAttributes.class);
        // A building that needs the precision attribute but has none yet also hides the question.
        return precision != null
                && precision != ElementAttributes.BUILDING_PRECISION_RENO_PARTIAL_CONSTRUCTION_VOLUME_LESS_THAN_800_WITHOUT_RESIDENTIAL_VL
                && precision != ElementAttributes.BUILDING_PRECISION_RENO_EXTENSION_VOLUME_LESS_THAN_800_WITHOUT_RESIDENTIAL_VL;
      }
    }
    return true;
  }

  public static boolean isSpaceRenovationTypeQuestionNeeded(AbstractElement element) {

    // Calculation version V1 and earlier never ask the space renovation type, whatever the region.
    if (VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1))
      return false;

    if (element.isRB() && !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
      return false;
    }
    if (element.isRW() && !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
      return false;
    }

    // Brussels simple renovation after 2023 asks the question even where the new-frame question
    // would stay hidden.
    if (element.getFunctionalZone().isRBCSimpleRenovationAfter2023()) return true;

    return isNewFrameQuestionNeeded(element);
  }

  public static boolean isSpaceRenovationNewFrameLengthNeeded(Space space) {
    IElementAttributes volumeUsageType = space.getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, IElementAttributes.class);
    ElementAttributes fzClass = space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS,
            ElementAttributes.class);

    // For residential spaces: 'Volume utilization class' must be filled
    // For non-residential spaces: functional zone's 'Functional Zone Utilization Class' must be filled and different from 'Special'
    if ((space.isResidential() && volumeUsageType != null)
            || (!space.isResidential() && fzClass != null)) {
      // Strict residential spaces pass regardless of the zone class. Other spaces need a zone
      // class other than special.
      if (SpaceServices.isStrictResidentialSpace(space)
              || (fzClass != ElementAttributes.FZ_CLASS_SPECIAUX)) {
        if (isSpaceRenovationTypeQuestionNeeded(space)) {
          // For residential and non-residential spaces: 'Space renovation type' attribute must be with new frame
          IElementAttributes spaceRenoType = space.getAttributeValue(ElementAttributes.SPACE_RENOVATION_TYPE,
                  ElementAttributes.class);
          IElementAttributes usageType = space.getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);

          // In Brussels from 2023, wet spaces under PER never need the frame length unless their
          // usage type is non-residential.
          if (space.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2023() && space.getService().isPERWetSpace() && usageType!= ElementAttributes.VOLUME__USAGE_TYPE_NON_RESIDENTIAL)
            return false;

          return spaceRenoType == ElementAttributes.SPACE_RENOVATION_WITH_NEW_FRAME;
        } else {
          // When the renovation type is not asked, only the VL and RW special cases can still show
          // the frame length.
          return isInSpecialCaseForFrameLengthDisplay(space);
        }
      }
    }
    return false;
  }

  public static boolean isInSpecialCaseForFrameLengthDisplay(Space space) {
    // Only VL spaces, and RW spaces under the June 2012 regulation or later, can reach the
    // new-frame rule.
    if (!space.isVL() &&
            (!space.isRW() || VersionDependantValues.getInstance().isRegulationRWBefore201206())) {
      return false;
    }

    return isNewFrameQuestionNeeded(space);
  }

  // Needed for VL spaces when not all openings are active and the space renovation type is "with new frame" or not asked
  public static boolean isFrameReplacedOrAddedQuestionNeededInSpace(Space space) {

    if (!space.isVL())
      return false;

    if (isAllVentilationOpeningsActive(space))
      return false;

    return !(isSpaceRenovationTypeQuestionNeeded(space))
            || space.getAttributeValue(ElementAttributes.SPACE_RENOVATION_TYPE, ElementAttributes.class) == ElementAttributes.SPACE_RENOVATION_WITH_NEW_FRAME;
  }

  public static boolean isServiceSpacePresenceQuestionNeeded(FunctionalZone fz) {
    if (fz.isRW()) {
      IElementAttributes type = fz.getAttributeValue(fz.getFunctionalZoneClassTypeAttribute(), ElementAttributes.class);
      // Only RW zones of the industrial class ask about service spaces.
      return type == ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_RW;
    }
    return false;
  }

  // RBC before 2015 only: la question est posée si la construction type est simple rénovation ET si
  // "Type d'affectation de la zone fonctionnelle" = "Résidentiel unifamilial" OU "Bureaux et commerces"

  public static boolean isAffectationChangeQuestionNeeded(AbstractElement element) {

    // Outside Brussels before 2015 the question is never asked.
    if (element.isRB() && VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {

      IElementAttributes affectation = element.getFunctionalZone().getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class);
      return ((ConstructionTypeService.isRBCConstructionOfType(element.getFunctionalZone(),
              ConstructionType.SIMPLE_RENOVATION))
              && ((affectation == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB)
              || (affectation == ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB)));
    }

    return false;
  }

  /**
   * @return true if all opening types available
   */
  public static boolean isAllVentilationOpeningsActive(AbstractElement entity) {

    // This version test comes first and has no region condition. Brussels before July 2017 or from
    // 2023 keeps every opening active for all elements.
    if (VersionDependantValues.getInstance().isRegulationRBCBeforeJuly2017() || VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2023() ) {
      return true;
    }

    // Bâtiment neuf, bâtiment long ou bâtiment en catégorie AB : tout activé toujours
    if (entity.isNewBuilding())
      return true;
    if (entity.getStructureViewMode().isLong())
      return true;
    if (entity.getBuilding().isCABuilding())
      return true;

    // Pour VL : si le bâtiment est de type "Rénovation de tout ou partie d'un volume à moins de 800 m³ à typologie
    // non résidentielle" alors l'intégralité des ouvertures doivent être visibles.
    if (entity.isVL() && VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)) {
      IElementAttributes constrType = entity.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL, IElementAttributes.class);
      IElementAttributes precision = entity.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL, IElementAttributes.class);
      return (constrType == ElementAttributes.BUILDING_RENOVATION_VL && (precision == ElementAttributes.BUILDING_PRECISION_RENO_PARTIAL_CONSTRUCTION_VOLUME_LESS_THAN_800_WITHOUT_RESIDENTIAL_VL
              || precision == ElementAttributes.BUILDING_PRECISION_RENO_EXTENSION_VOLUME_LESS_THAN_800_WITHOUT_RESIDENTIAL_VL));
    }

    if (AbstractElementUtil.isSpaceRenovationTypeQuestionNeeded(entity)) {
      // Ventilation systems count as fully active as soon as the renovation type is asked.
      if (entity instanceof VentilationSystem || entity instanceof InstallationsHygienicVentilation) {
        return true;
      }

      if (entity instanceof SpaceVentilation) {
        // A space ventilation takes the answer of the space it belongs to.
        return isAllVentilationOpeningsActive(((SpaceVentilation) entity).getSpace());
      }

      if (entity instanceof Space) {
        IElementAttributes spaceRenoType = entity.getAttributeValue(ElementAttributes.SPACE_RENOVATION_TYPE, ElementAttributes.class);
        // Only new or reconstructed and existing spaces have every opening active. Any other
        // renovation type limits them.
        return spaceRenoType == ElementAttributes.SPACE_RENOVATION_NEW_OR_RECONSTRUCTED || spaceRenoType == ElementAttributes.SPACE_EXISTING;
      }
    }
    // Reached when the renovation type question is not asked, or for entity types not handled
    // above.
    return false;
  }

  public static boolean isOnlyConnectedToExistingVerticalParoiQuestionNeeded(Space space) {
    if (space.isVL()) {
      if (VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)) {
        IElementAttributes constrType = space.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL, IElementAttributes.class);
        IElementAttributes precision = space.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL, IElementAttributes.class);
        // Up to V1, the question applies only to strict residential spaces of the two VL
        // small-volume renovation precisions. Every other precision gives false.
        if (constrType == ElementAttributes.BUILDING_RENOVATION_VL && (precision == ElementAttributes.BUILDING_PRECISION_RENO_PARTIAL_CONSTRUCTION_VOLUME_LESS_THAN_800_WITHOUT_RESIDENTIAL_VL
                || precision == ElementAttributes.BUILDING_PRECISION_RENO_EXTENSION_VOLUME_LESS_THAN_800_WITHOUT_RESIDENTIAL_VL)) {
          return SpaceServices.isStrictResidentialSpace(space);
        }
      } else {
        if (!SpaceServices.isStrictResidentialSpace(space)) {
          return false;
        }

        if (!AbstractElementUtil.isSpaceRenovationTypeQuestionNeeded(space)) {
          return false;
        }

        IElementAttributes spaceRenoType = space.getAttributeValue(ElementAttributes.SPACE_RENOVATION_TYPE,
                ElementAttributes.class);
        return spaceRenoType == ElementAttributes.SPACE_RENOVATION_NEW_OR_RECONSTRUCTED;
      }
    }
    return false;
  }

  public static boolean isTransferExigenceApplicable(AbstractElement entity) {

    Boolean newFrame = null;
    Boolean affectationChange = null;

    // A extraire dans classe specialisee
    // For National Prescription Questionnaire rules
    if (entity.isRB()) {
      if (AbstractElementUtil.isNewFrameQuestionNeeded(entity)) {
        newFrame = entity.getFunctionalZone().getAttributeValue(ElementAttributes.SPACES_WITH_NEW_FRAME_RB,
                Boolean.class);
      }
      if (AbstractElementUtil.isAffectationChangeQuestionNeeded(entity)) {
        affectationChange = entity.getFunctionalZone().getAttributeValue(ElementAttributes.AFFECTATION_CHANGE_RB,
                Boolean.class);
      }

      // A question that is not asked leaves its answer null, which is treated as false.
      newFrame = ((newFrame != null) && newFrame);
      affectationChange = ((affectationChange != null) && affectationChange);

      // !affectationChange ==> TotalComparison
      // affectationChange && newFrame ==> ScaledComparison
      if (!(affectationChange) && newFrame) {
        return false;
      }
    }
    // Entities other than spaces that pass the Brussels check are always applicable.
    if (!(entity instanceof Space))
      return true;

    Space space = (Space) entity;
    if (AbstractElementUtil.isOnlyConnectedToExistingVerticalParoiQuestionNeeded(space)) {
      Boolean connectedToExistingParoi = space.getAttributeValue(
              ElementAttributes.SPACE_RENOVATION_ONLY_CONNECTED_TO_EXISTING_VERTICAL_PAROI, Boolean.class);
      if ((connectedToExistingParoi != null) && connectedToExistingParoi) {
        return false;
      }
    }
    if (space.isResidential()) {
      ElementAttributes spaceUsageType = space.getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE,
              ElementAttributes.class);
      // An open kitchen in a residential space is excluded from the transfer exigence except in
      // VL.
      return !((spaceUsageType == ElementAttributes.VOLUME__USAGE_TYPE__CUISINE_OUVERTE) && !entity.isVL());
    }

    return true;
  }


  /*
   * If no exigence ventilation don't ask the question,
   * rank of an FZ = 80 problem how to differentiate the rw AB (needs ventilation)
   * from the rw AK (has no ventilation exigence)?
   */
  public static boolean isCommonSpacesVentilationQuestionNeeded(AbstractElement element) {

    // The exigence check runs first for every region, and assumes the zone carries a VENTILATION
    // exigence.
    VENTILATION ventilation = (VENTILATION) element.getFunctionalZone().getExigence(Exigence.VENTILATION);
    if (!ventilation.isPossiblyApplicable()) {
      return false;
    }

    if (!element.isRW())
      return false;

    if (!element.isCommonAreas())
      return false;

    // case of a new building
    if (element.isNewBuilding())
      return true;

      // case of an AB RW (aka already defined)
    else return AbstractElementInfoCheckService.getInstance().isRWBuildingCA(element.getBuilding());

  }

  public static boolean isWithMeasuredDebitsForRbcBefore2019(VentilationSystem ventilationSystem) {
    // A null ventilation system returns true.
    if (ventilationSystem != null) {
      if (ventilationSystem.isRW() || ventilationSystem.isVL() || (ventilationSystem.isRB() && VersionDependantValues.getInstance().isEqualOrAfterMC2019())) {
        // no measured debits since MC 2019 in rbc anymore
        return false;
      }

      AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilationSystem);

      // A hidden measured-flow attribute counts as no measured flows, whatever value it holds.
      if (!ventilationSystemAttributeDependency.isVisible(ElementAttributes.IS_DEBIT_ENCODES_MESURES))
        return false;

      return ventilationSystem.getAttributeBooleanValue(
              ElementAttributes.IS_DEBIT_ENCODES_MESURES);
    }
    return true;
  }

  public static boolean isNearlyNew(AbstractElement element) {
    // With a functional zone the construction type service decides. Without one, the building's
    // construction type attribute is read per region.
    FunctionalZone functionalZone = element.getFunctionalZone();
    if (functionalZone != null) {
      if (ConstructionTypeService.isRWConstructionOfType(functionalZone,
              ConstructionType.NEW,
              ConstructionType.AFFECTATION_CHANGE))
        return true;
      if (ConstructionTypeService.isRBCConstructionOfType(functionalZone,
              ConstructionType.NEW,
              ConstructionType.BAN_OR_VERY_BIG_RENOVATION))
        return true;
      if (ConstructionTypeService.isVLConstructionOfType(functionalZone,
              ConstructionType.NEW))
        return true;

    } else {
      Building b = element.getBuilding();
      // An element with neither a functional zone nor a building is logged and treated as not
      // nearly new.
      if (b == null) {
        log.error("wrong call!! no building found");
        return false;
      }

      IElementAttributes constr = b.getAttributeValue(b.getConstructionTypeAttribute(), ElementAttributes.class);
      if (element.isRW()) {
        if (constr == ElementAttributes.BUILDING_NEW_RW)
          return true;
        if (constr == ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW)
          return true;
      } else if (element.isRB()) {
        if (constr == ElementAttributes.BUILDING_NEW_RB)
          return true;
        if (constr == ElementAttributes.BUILDING_ASSIMILATED_RB)
          return true;
      } else if (element.isVL()) {
        if (constr == ElementAttributes.BUILDING_NEW_VL)
          return true;
      }
    }

    return false;
  }

  public static boolean isEspaceCalculated(Space space) {

    // Spaces that are not taken into account are not calculated, except VL residential spaces
    // without an exigence.
    if (SpaceServices.isEspaceNotTakenIntoAccount(space) && !SpaceServices.isResidentialAndVLSpaceWithoutExigence(space)) {
      // if space is Non Humain type, the ventilation system won't be visible
      return false;
    }

    VentilationZone vz = space.getVentilationZone();
    if (vz != null) {
      List<VentilationSystem> ventilationSystems = vz.getVentilationSystems();
      // No ventilation zone, or a zone with no ventilation system yet, counts as calculated.
      if (ventilationSystems.isEmpty()) {
        return true;
      }
      // Only the zone's first ventilation system decides. A ventilation type of none means the
      // space is not calculated.
      VentilationSystem ventilationSystem = ventilationSystems.get(0);
      ElementAttributes ventilationType = ventilationSystem.getAttributeValue(
              ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
      return !SystemServices.isNone(ventilationType);
    } else {
      return true;
    }

  }

  public static <T extends ICogen> List<T> getAllSameCogenerators(IContextHolder element, IElementAttributes xmDeviceId,
                                                                  Class<T> clazz) {

    List<T> toReturn = new ArrayList<>();

    // Only visible cogenerators are considered. The device id is compared by reference, so the
    // argument must be the same attribute constant the systems hold.
    for (T system : AbstractElementUtil.getAllVisibleElement(element, clazz)) {
      if (system.isCogenerator()) {
        IElementAttributes systemDeviceId = system.getAttributeValue(ElementAttributes.XM_DEVICE_ID, ElementAttributes.class);
        if (xmDeviceId == systemDeviceId)
          toReturn.add(system);
      }

    }

    return toReturn;
  }

  // the list attributes must all be of same type.
  public static boolean hasEqualAttributes(List<IElementAttributes> attributes, AbstractElement... elements) {
    int length = elements.length;

    // no elements or no attributes: nothing to compare
    if ((length == 0) || attributes.isEmpty()) {
      return false;
    }

    AbstractElement first = elements[0];
    List<Object> values = getAttributesValues(first, attributes);

    int i = 1;
    while (i < length) {
      AbstractElement element = elements[i++];

      List<Object> newValues = getAttributesValues(element, attributes);

      // Values are compared in attribute order with List.equals. Example: [1, null] against [1,
      // null] matches, [1, 2] against [2, 1] does not.
      if (!values.equals(newValues))
        return false;
    }

    return true;
  }

  // the list attributes must all be of same type.
  public static List<IElementAttributes> compareAttributes(Set<IElementAttributes> attributes,
                                                           AbstractElement... elements) {

    int length = elements.length;

    List<IElementAttributes> toReturn = new ArrayList<>();

    // Requires at least one element. Every later element is compared against the first one only.
    AbstractElement first = elements[0];
    AttributeDependency<AbstractElement> firstAttributeDependency = AttributeDependency.attributeDependencyFactory(
            first);
    for (int i = 1; i < length; i++) {
      AbstractElement element = elements[i];

      AttributeDependency<AbstractElement> secondAttributeDependency = AttributeDependency.attributeDependencyFactory(
              element);

      for (IElementAttributes attribute : attributes) {
        if ((firstAttributeDependency != null) && (secondAttributeDependency != null)) {
          if (firstAttributeDependency.isVisible(attribute) != secondAttributeDependency.isVisible(attribute)) {
            // An attribute can be added once per differing element, so the result may hold
            // duplicates when more than two elements are compared.
            toReturn.add(attribute); // means visibility(attribute) is different -> the attribute is not equal
            continue; // continue to the next iteration
          } else {
            if (firstAttributeDependency.isVisible(attribute)) {
              Object attributeValue1 = first.getAttributeValue(attribute);
              Object attributeValue2 = element.getAttributeValue(attribute);
              // A null value on the first element is never reported, whatever the other element
              // holds. The same applies in compareEPBDBAttributes.
              if (attributeValue1 != null) {
                if (!attributeValue1.equals(attributeValue2)) {
                  // means visibility(attribute) is same and value(attribute) is different -> the attribute is not equal
                  toReturn.add(attribute);
                }
              }
            }
          }
        }
      }
    }

    return toReturn;
  }

  public static List<IElementAttributes> compareEPBDBAttributes(IEPBDElement projectElement, IEPBDElement dbElement,
                                                                Set<IElementAttributes> attributes) {
    List<IElementAttributes> toReturn = new ArrayList<>();

    AttributeDependency<IEPBDElement> projectEPBDElementAD = AttributeDependency.attributeDependencyFactory(
            projectElement);

    AttributeDependency<IEPBDElement> epbdElementAD = AttributeDependency.attributeDependencyFactory(
            dbElement);

    for (IElementAttributes attribute : attributes) {
      if (attribute == ElementAttributes.VENTILATOR_MAX_POWER)
        continue;  // Childs of Quintes system AD's constraint
      // When either element has no attribute dependency, no attribute is reported as different.
      if ((projectEPBDElementAD != null) && (epbdElementAD != null)) {
        // Exclusive or: true when exactly one side shows the attribute.
        if (projectEPBDElementAD.isVisible(attribute) ^ epbdElementAD.isVisible(attribute)) {
          toReturn.add(attribute); // means visibility(attribute) is different -> the attribute is not equal
          continue; // continue to the next iteration
        } else {
          if (projectEPBDElementAD.isVisible(attribute)) {
            Object attributeValue1 = projectElement.getAttributeValue(attribute);
            Object attributeValue2 = dbElement.getAttributeValue(attribute);
            if (attributeValue1 != null) {
              if (!attributeValue1.equals(attributeValue2)) {
                // means visibility(attribute) is same and value(attribute) is different -> the attribute is not equal
                toReturn.add(attribute);
              }
            }
          }
        }
      }
    }

    return toReturn;
  }

  public static List<Object> getAttributesValues(AbstractElement ae, List<IElementAttributes> attributes) {
    List<Object> values = new ArrayList<>();

    for (IElementAttributes key : attributes)
      values.add(ae.getAttributeValue(key));

    return values;
  }

  /**
   * Copies with the type check: dest's class must be src's class or a superclass of it.
   */
  public static void copyAbstractElement(AbstractElement src, AbstractElement dest) {
    copyAbstractElement(src, dest, false);
  }

  /**
   * Copies without the type check, so unrelated element classes can exchange attributes.
   */
  public static void copyAbstractElementSkipingTypeCheck(AbstractElement src, AbstractElement dest) {
    copyAbstractElement(src, dest, true);
  }

  /**
   * copy attributes of src in dest
   *
   * @param src
   * @param dest
   */
  public static void copyAbstractElement(AbstractElement src, AbstractElement dest, boolean skipTypeCheck) {
    // A null source leaves dest untouched.
    if (src == null)
      return;

    if (!skipTypeCheck && !dest.getClass().isAssignableFrom(src.getClass())) {
      throw new IllegalArgumentException(
              "Object source and destination are incompatible type : " + src.getClass().getSimpleName() + " <> "
                      + dest.getClass().getSimpleName());
    }

    // Name, attribute list, reference and attachment are set up before the attribute values are
    // copied.
    initializeElementBeforeCopy(src, dest);

    //  the attribute initialization must be done first, because the depencies are not initialized and attribute value may not be exact otherwise
    copyAbstractElementAttributes(src, dest);
  }

  public static void initializeElementBeforeCopy(AbstractElement src, AbstractElement dest) {

    // An EPBD source copied into a translated entity takes its reference name both as reference
    // name and as display name. Every other case copies the plain name.
    if ((dest instanceof ITranslatedEntity) && (src instanceof IEPBDElement)) {
      if (src.isEPBD()) {
        ((ITranslatedEntity) dest).setReferenceName(((IEPBDElement) src).getReferenceName());
        dest.setName(((IEPBDElement) src).getReferenceName());
      } else {
        dest.setName(src.getName());
      }
    } else {
      dest.setName(src.getName());
    }
    dest.createAttributeList();

    // reference and attachment copy
    if (src instanceof AbstractUserElement && dest instanceof AbstractUserElement) {
      ((AbstractUserElement) dest).setReference(((AbstractUserElement) src).getReference());
    }
    dest.setAttachment(src.getAttachment());
  }

  /**
   * Only the converted attributes are taken from the database element, and dest's attribute info
   * is cleaned afterwards.
   */
  public static void importFromDb(AbstractElement src, AbstractElement dst) {
    initializeElementBeforeCopy(src, dst);
    copyAttributesFromDB(src, dst);
  }

  /*
   * utility method to copy attributes according to same group paroi
   * @param paroiGroup
   * @param paroiInGroup
   */
  public static void copyAttributesForParoiElement(IParoiElement paroiGroup, Paroi paroiInGroup) {
    // Group attributes are copied only when the paroi in the group has the group's paroi type.
    // Otherwise nothing is copied.
    if (paroiGroup.getParoiType().getTypeOf() == paroiInGroup.getTypeOf()) {
      Map<IParoiElement, IParoiElement> paroiGroupMapping = paroiInGroup.getService().getParoiGroupElementMapping(paroiGroup);
      for (Map.Entry<IParoiElement, IParoiElement> entry : paroiGroupMapping.entrySet()) {
        copyAttributeWhenEnabledInGroup(entry.getKey(), entry.getValue());
      }
    }
  }

  /**
   * Method which copy all group criteria that can be copied from source to destination when you merge more than two mur.
   *
   * @param source
   * @param destination
   */
  private static void copyAttributeWhenEnabledInGroup(IParoiElement source, IParoiElement destination) {
    if (source != null && destination != null) {
      for (IElementAttributes attribute : source.getAttributes()) {
        // Only attributes flagged as enabled for grouped parois are copied. They are exactly the
        // ones copyAbstractElementAttributes leaves out for paroi elements.
        if (attribute.isEnabledWhenParoiInGroup()) {
          copyAbstractElementSingleAttribute(source, destination, attribute);
        }
      }
    }
  }

  private static void copyAbstractElementSingleAttribute(IElement src, IElement dest, IElementAttributes key) {
    ValueHandler vh = src.getValueHandler(key);
    // dest receives a clone of the value handler rather than src's own instance, and it is stored
    // under the handler's own key.
    ValueHandler newVh = vh.clone();

    dest.getAttributesHolder().setValueHandler(newVh);
  }

  public static void copyAbstractElementAttributes(AbstractElement src, AbstractElement dest) {
    copyAbstractElementAttributes(src, dest, null);
  }

  public static void copyAbstractElementAttributes(AbstractElement src, AbstractElement dest, List<IElementAttributes> attributesToOmit) {
    List<IElementAttributes> skippedAttributes;

    // A null omit list means copy every attribute.
    if (attributesToOmit == null) {
      skippedAttributes = new ArrayList<>();
    } else {
      skippedAttributes = attributesToOmit;
    }

    for (IElementAttributes key : src.getAttributes()) {
      if (!skippedAttributes.contains(key)) {
        // For paroi elements the group-enabled attributes are left to
        // copyAttributesForParoiElement.
        if (!(src instanceof IParoiElement) || !key.isEnabledWhenParoiInGroup()) {
          copyAbstractElementSingleAttribute(src, dest, key);
        }
      }
    }
  }

  /**
   * Temporary method to keep the mmodel's logic in the model.
   *
   * @param element
   */
  public static AbstractElement getEquivalentElement(AbstractElement element) {
    return getEquivalentElement(element, null);
  }

  /**
   * Temporary method to keep the mmodel's logic in the model.
   *
   * @param element
   */
  public static AbstractElement getEquivalentElement(AbstractElement element, IElementAttributes key) {
    // Parois are always their own equivalent, whatever the key.
    if (element instanceof Paroi)
      return element;

    if (element instanceof HeatProductionSystem &&
            VersionDependantValues.getInstance().isSystems2017()) {
      // In the systems 2017 period, these keys are held by the generator's mixed production
      // system. With a null key the generator is returned.
      if (key != null) {
        switch (key.getElementAttributes()) {
          case GENERATOR_FUEL_TYPE:
          case SOURCE_CHALLEUR:
          case EMISSION_HEAT_MODE:
          case GENERATOR_IS_INSTALLED_OUTSIDE:
            return ((HeatProductionSystem) element).getMixedProductionSystem();
        }
        switch (key.getElementAttributesExtend()) {
          case STOVE_TYPE:
          case ON_MARKET_ON_SEPTEMBER_2015:
          case FUEL_MAINLY_BIOMASS:
          case HAS_VENTILATOR:
            return ((HeatProductionSystem) element).getMixedProductionSystem();
        }
      }
    } else if (element instanceof HeatProductionSystem && !VersionDependantValues.getInstance().isSystems2017()) {

      // Before systems 2017, only a generator with a real replicator is redirected to its
      // reference mixed production system. A null or NullReplicator keeps the element.
      Replicator<MixedProductionSystem> replicator = ((HeatProductionSystem) element).getReplicator();
      if (replicator != null && !(replicator instanceof NullReplicator)) {
        MixedProductionSystem mixedProductionSystem = replicator.getReference();

        if (key != null) {
          if (key.getElementAttributesExtend() == ElementAttributesExtend.HAS_VENTILATOR) {
            return mixedProductionSystem;
          }

          switch (key.getElementAttributes()) {
            case GENERATOR_IS_INSTALLED_OUTSIDE:
              return mixedProductionSystem;

            case GENERATOR_PREFERENCE_TYPE:
            case POWER_PEAK_REGULATION_TYPE:
            case POWER_MODULATION_TYPE:
              return (HeatProductionSystem) element;
          }
        }

        // With no key match, the installation type found among the generator's context holders
        // picks the matching part of the mixed production system, heating first, then ECS, then
        // humidification.
        if (element.getOneContextHolder(InstallationHeating.class) != null)
          return mixedProductionSystem.getHeating();
        if (element.getOneContextHolder(InstallationECS.class) != null)
          return mixedProductionSystem.getEcs();
        if (element.getOneContextHolder(HumidificationSystem.class) != null)
          return mixedProductionSystem.getHumidification();
      }
    }

    return element;
  }

  public static List<FunctionalZone> getOrderedFunctionZoneList(AbstractElement abstractElement) {
    // The checks run in this order. A VolumeK keeps its own zone order, and buildings and projects
    // concatenate their protected volumes in order.
    if (abstractElement instanceof VolumeK) {
      VolumeK volK = (VolumeK) abstractElement;
      return volK.getFunctionalZones();
    } else if (abstractElement instanceof ProtectedVolume) {
      ProtectedVolume pv = (ProtectedVolume) abstractElement;
      return getSortedFunctionalZones(pv);
    } else if (abstractElement instanceof Building) {
      List<FunctionalZone> fzsOrderedList = new ArrayList<>();
      Building building = (Building) abstractElement;
      for (ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
        fzsOrderedList.addAll(getSortedFunctionalZones(protectedVolume));
      }
      return fzsOrderedList;
    } else if (abstractElement instanceof Project) {
      List<FunctionalZone> fzsOrderedList = new ArrayList<>();
      Project project = (Project) abstractElement;
      for (Building projectBuilding : project.getBuildings()) {
        for (ProtectedVolume protectedVolume : projectBuilding.getProtectedVolumes()) {
          fzsOrderedList.addAll(getSortedFunctionalZones(protectedVolume));
        }
      }
      return fzsOrderedList;
    } else if (abstractElement.getFunctionalZone() != null) {
      List<FunctionalZone> fzs = new ArrayList<>();
      fzs.add(abstractElement.getFunctionalZone());
      return fzs;
    } else {
      return AbstractElementUtil.getAllElement(abstractElement, FunctionalZone.class);
    }
  }

  public static List<VolumeK> getSortedVolumeKs(ProtectedVolume pv) {
    List<VolumeK> VolumeKList = new ArrayList<>();
    // Each VolumeK is listed once, at the position of its first zone in the sorted zone order.
    for (FunctionalZone fz : getOrderedFunctionZoneList(pv)) {
      if (!VolumeKList.contains(fz.getVolumeK())) {
        VolumeKList.add(fz.getVolumeK());
      }
    }

    return VolumeKList;
  }

  /**
   * Get all FZ in a Tab format where FZ full mode are at last position let's say no volumK with FZs that we don't wants exigence K_LEVEL result
   *
   * @param pv
   * @return
   */
  public static List<FunctionalZone> getSortedFunctionalZones(ProtectedVolume pv) {
    List<FunctionalZone> fzsNoEx = new ArrayList<>();
    List<FunctionalZone> fzsOrderedList = new ArrayList<>();
    // Zones whose K level has a reference value keep the VolumeK order. The others go last in
    // protected volume order. Example: zones A, B, C where only A has a reference value and
    // VolumeK K1 holds {B, A} give [A, B, C].
    for (FunctionalZone fz : pv.getFunctionalZones()) {
      IExigence kLevel = fz.getExigence(Exigence.K_LEVEL);
      if (kLevel != null && kLevel.getReferenceValue() != null) continue; // not in full mode
      fzsNoEx.add(fz);
    }

    for (VolumeK volumeK : pv.getVolumeKs()) {
      for (FunctionalZone fz : volumeK.getFunctionalZones()) {
        // A zone with a K reference value that belongs to none of this protected volume's VolumeKs
        // is left out of the result.
        if (fzsNoEx.contains(fz)) continue; // in full mode, added at the end
        fzsOrderedList.add(fz);
      }
    }

    fzsOrderedList.addAll(fzsNoEx);
    return fzsOrderedList;
  }

  public static boolean isCalculUpToDate() {

    // No project open
    if (EnergyStructureModel.getInstance().getProject() == null) {
      return false;
    }

    // No calculation result
    if (EnergyStructureModel.getInstance().getProject().getCalculationResultStructure() == null) {
      return false;
    }

    ModelVersion projectVersion = EnergyStructureModel.getInstance().getProject().getModelVersion();
    ModelVersion calculVersion = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure()
            .getResultModelVersion();

    // Only the version values are compared, so a project edited since the last calculation under
    // the same model version still counts as up to date.
    return projectVersion.getVersion().equals(calculVersion.getVersion()); // Should we compare the ModelVersion object directly?
  }

  /**
   * get all the shared solar system connected to the given ecs.
   *
   * @param instECS
   * @return
   */
  public static List<SolarEnergySystem> getConnectedSharedSolarEnergySystems(InstallationECS instECS) {
    List<SolarEnergySystem> sysList = new ArrayList<>();
    SharedSystemsNode sharedSystemsNode = EnergyStructureModel.getInstance().getProject().getPlot().getSharedSystemsNode();
    List<SolarEnergySystem> solarEnergySystems = AbstractElementUtil.getAllElement(sharedSystemsNode, SolarEnergySystem.class);
    // A shared ECS, or one without a replicator, is matched directly against the shared solar
    // systems.
    if (!instECS.isShared() && (instECS.hasReplicator())) { // if the ECS is shared its replicator wont be taken into account
      // get all shared solar systems

      if (!instECS.isShared() && (instECS.hasReplicator())) { // if the ECS is shared its replicator wont be taken into account
        CombilusInstallation combilusInstallation = instECS.getCombilusInstallation();
        // Through a replicator, a Combilus installation takes precedence. Otherwise the replicated
        // reference ECS is matched.
        if (combilusInstallation != null) {
          for (SolarEnergySystem system : solarEnergySystems) {
            if (system.getCombilusInstallations().contains(combilusInstallation)) {
              sysList.add(system);
            }
          }
        } else {
          for (SolarEnergySystem system : solarEnergySystems) {
            if (system.getInstallationECSs().contains(instECS.getReplicator().getReference())) {
              sysList.add(system);
            }
          }
        }
      }
    } else {
      for (SolarEnergySystem system : solarEnergySystems) {
        if (system.getInstallationECSs().contains(instECS)) {
          sysList.add(system);
        }
      }
    }

    return sysList;
  }

  /**
   * get the all local (non shared) solar energy system connected to an installation ECS.
   *
   * @param instECS
   * @return
   */
  public static List<SolarEnergySystem> getConnectedLocalSolarEnergySystems(InstallationECS instECS) {
    List<SolarEnergySystem> sysList = new ArrayList<>();
    // A shared ECS has no local solar systems, which keeps the shared and local lists disjoint.
    if (!instECS.isShared()) { // get local solar systems
      for (SolarEnergySystem solarEnergySystem : AbstractElementUtil.getAllElement(instECS.getFunctionalZone(),
              SolarEnergySystem.class)) {
        if (solarEnergySystem.getInstallationECSs().contains(instECS)) {
          sysList.add(solarEnergySystem);
        }
      }
    }

    return sysList;
  }

  /**
   * return the solar energy systems connected to the given installation ecs.<br>
   * <b>Note: if shared, it should never return a local solar energy system</b>
   *
   * @param instECS
   * @return
   */
  public static List<SolarEnergySystem> getConnectedSolarEnergySystems(InstallationECS instECS) {
    // In the systems 2017 period connections come from the project connections service. Earlier,
    // local then shared systems are concatenated.
    if (VersionDependantValues.getInstance().isSystems2017()) {
      return instECS.getProjectConnectionsService().getAllConnectedElementsIn(SolarEnergySystem.class);
    } else {
      List<SolarEnergySystem> sysList = new ArrayList<>();
      sysList.addAll(getConnectedLocalSolarEnergySystems(instECS));
      sysList.addAll(getConnectedSharedSolarEnergySystems(instECS));
      return sysList;
    }
  }

  /**
   * get the all local (non shared) solar energy system connected to an installation heating.
   *
   * @param sector
   * @return
   */
  public static List<SolarEnergySystem> getConnectedLocalSolarEnergySystems(EnergeticSector sector) {
    List<SolarEnergySystem> sysList = new ArrayList<>();
    // A null sector, or one without heating, returns an immutable empty list, so callers must not
    // add to it.
    if (sector == null) {
      return Collections.emptyList();
    }
    InstallationHeating installationHeating = sector.getInstallationHeating();
    if (installationHeating == null) {
      return Collections.emptyList();
    }
    // Unlike the ECS and humidification variants, only visible solar systems are considered here.
    for (SolarEnergySystem system : AbstractElementUtil.getAllVisibleElement(sector.getFunctionalZone(), SolarEnergySystem.class)) {
      if (system.getEnergeticSectors().contains(sector)) {
        sysList.add(system);
      }
    }

    return sysList;
  }

  /**
   * return the solar energy systems connected to the given installation heating.<br>
   * <b>Note: if shared, it should never return a local solar energy system</b>
   *
   * @param sector
   * @return
   */
  public static List<SolarEnergySystem> getConnectedSolarEnergySystems(EnergeticSector sector) {
    List<SolarEnergySystem> sysList = new ArrayList<>();
    if (VersionDependantValues.getInstance().isSystems2017()) {
      // In the systems 2017 period a sector without heating yields an empty list.
      InstallationHeating installationHeating = sector.getInstallationHeating();
      if (installationHeating != null) {
        return installationHeating.getProjectConnectionsService().getAllConnectedElementsIn(SolarEnergySystem.class);
      }
    } else {
      sysList.addAll(getConnectedLocalSolarEnergySystems(sector));
      sysList.addAll(getConnectedSharedSolarEnergySystems(sector));
    }
    return sysList;
  }


  /**
   * get the all shared solar energy system connected to an installation heating.
   *
   * @param sector
   * @return
   */
  public static List<SolarEnergySystem> getConnectedSharedSolarEnergySystems(EnergeticSector sector) {
    List<SolarEnergySystem> sysList = new ArrayList<>();
    Project project = EnergyStructureModel.getInstance().getProject();
    if (sector == null) {
      return Collections.emptyList();
    }
    InstallationHeating installationHeating = sector.getInstallationHeating();
    if (installationHeating == null) {
      return Collections.emptyList();
    }
    SharedSystemsNode sharedSystemsNode = project.getPlot().getSharedSystemsNode();
    // A replicated heating installation is matched through its Combilus installation when it has
    // one, otherwise through the replicated reference heating.
    if (installationHeating.hasReplicator()) {
      CombilusInstallation combilusInstallation = installationHeating.getCombilusInstallation();
      if (combilusInstallation != null) {
        for (SolarEnergySystem system : AbstractElementUtil.getAllElement(sharedSystemsNode, SolarEnergySystem.class)) {
          if (system.getCombilusInstallations().contains(combilusInstallation)) {
            sysList.add(system);
          }
        }
      } else {
        for (SolarEnergySystem system : AbstractElementUtil.getAllElement(sharedSystemsNode, SolarEnergySystem.class)) {
          if (system.getInstallationHeatings().contains(installationHeating.getReplicator().getReference())) {
            sysList.add(system);
          }
        }
      }
    } else {
      for (SolarEnergySystem system : AbstractElementUtil.getAllElement(sharedSystemsNode, SolarEnergySystem.class)) {
        if (system.getInstallationHeatings().contains(installationHeating)) {
          sysList.add(system);
        }
      }
    }
    return sysList;
  }

  /**
   * get the all shared solar energy system connected to the humidification system.
   *
   * @param instHumid
   * @return
   */
  public static List<SolarEnergySystem> getConnectedSharedSolarEnergySystems(HumidificationSystem instHumid) {
    List<SolarEnergySystem> sysList = new ArrayList<>();
    Project project = EnergyStructureModel.getInstance().getProject();
    SharedSystemsNode sharedSystemsNode = project.getPlot().getSharedSystemsNode();
    // A replicated humidification system is matched through its reference. Otherwise the system
    // itself is matched.
    if (instHumid.hasReplicator()) {
      for (SolarEnergySystem system : AbstractElementUtil.getAllElement(sharedSystemsNode, SolarEnergySystem.class)) {
        if (system.getHumidificationSystems().contains(instHumid.getReplicator().getReference())) {
          sysList.add(system);
        }
      }
    } else {
      for (SolarEnergySystem system : AbstractElementUtil.getAllElement(sharedSystemsNode, SolarEnergySystem.class)) {
        if (system.getHumidificationSystems().contains(instHumid)) {
          sysList.add(system);
        }
      }
    }
    return sysList;
  }

  /**
   * get the all local (non shared) solar energy system connected to the humidification system.
   *
   * @param instHumid
   * @return
   */
  public static List<SolarEnergySystem> getConnectedLocalSolarEnergySystems(HumidificationSystem instHumid) {
    List<SolarEnergySystem> sysList = new ArrayList<>();
    for (SolarEnergySystem system : AbstractElementUtil.getAllElement(instHumid.getFunctionalZone(), SolarEnergySystem.class)) {
      if (system.getHumidificationSystems().contains(instHumid)) {
        sysList.add(system);
      }
    }

    return sysList;
  }

  /**
   * return the solar energy systems connected to the given humidification system.<br>
   * <b>Note: if shared, it should never return a local solar energy system</b>
   *
   * @param humidificationSystem
   * @return
   */
  public static List<SolarEnergySystem> getConnectedSolarEnergySystems(HumidificationSystem humidificationSystem) {
    if (VersionDependantValues.getInstance().isSystems2017()) {
      return humidificationSystem.getProjectConnectionsService().getAllConnectedElementsIn(SolarEnergySystem.class);
    } else {
      List<SolarEnergySystem> sysList = new ArrayList<>();
      sysList.addAll(getConnectedLocalSolarEnergySystems(humidificationSystem));
      sysList.addAll(getConnectedSharedSolarEnergySystems(humidificationSystem));
      return sysList;
    }
  }

  /**
   * Get the <b>new</b> solar energy system connected to an elemetn whatever the type.
   *
   * @param element
   * @return
   */
  public static Set<SolarEnergySystem> getConnectedSolarEnergySystems_systems2017(AbstractElement element) {
    // Outside the systems 2017 period this throws. Inside it, every visible solar system under the
    // element is returned, in no particular order.
    if (!VersionDependantValues.getInstance().isSystems2017())
      throw new RuntimeException("Should be called only in new systems 2017 period");
    return new HashSet<>(AbstractElementUtil.<SolarEnergySystem>getAllVisibleElement(element, SolarEnergySystem.class));
  }

  public static List<SolarEnergySystem> getConnectedSolarEnergySystems(FunctionalZone fz) {
    List<SolarEnergySystem> sysList = new ArrayList<>();

    // get from Installation heatings
    for (EnergeticSector es : fz.getEnergeticSectors()) {
      sysList.addAll(getConnectedSolarEnergySystems(es));
    }

    // get form humidification system
    for (HumidificationSystem humid : fz.getHumidificationSystems()) {
      sysList.addAll(getConnectedSolarEnergySystems(humid));
    }

    // get from installation ECS
    for (InstallationECS ecs : fz.getInstallationECS()) {
      sysList.addAll(getConnectedSolarEnergySystems(ecs));
    }

    // A system reached through several installations appears once, at its first position.
    // Stream.toList returns an unmodifiable list.
    return sysList.stream().distinct().toList();
  }

  /**
   * @param heatProductionSystem
   * @return the list of solar system connected to the given generator.
   */
  public static Set<SolarEnergySystem> getConnectedSolarEnergySystems(HeatProductionSystem heatProductionSystem) {
    Set<SolarEnergySystem> systemList = new HashSet<>();

    // Generators under any other kind of installation yield an empty set.
    ISystemContainer parentInstallation = heatProductionSystem.getParentInstallation();
    if (parentInstallation instanceof InstallationHeating) {
      systemList.addAll(getConnectedSolarEnergySystems(((InstallationHeating) parentInstallation).getEnergeticSector()));
    } else if (parentInstallation instanceof InstallationECS) {
      systemList.addAll(getConnectedSolarEnergySystems((InstallationECS) parentInstallation));
    } else if (parentInstallation instanceof HumidificationSystem) {
      systemList.addAll(getConnectedSolarEnergySystems((HumidificationSystem) parentInstallation));
    }

    return systemList;

  }

  /**
   * @param fz
   * @return true if the fz is related to at lest one solar system.
   */
  public static boolean isConnectedToSolarEnergySystems(FunctionalZone fz) {
    return !getConnectedSolarEnergySystems(fz).isEmpty();
  }

  public static boolean isOpeningCompatible(Opening opening) {
    VentilationZone vz = opening.getOneContextHolder(VentilationZone.class);
    // Only the zone's first ventilation system decides. No zone, no system or an unset ventilation
    // type leaves every opening compatible.
    if (vz != null && !vz.getVentilationSystems().isEmpty()) {
      VentilationSystem vs = vz.getVentilationSystems().get(0);
      boolean isResidentialSpace = SpaceServices.isStrictResidentialSpace(opening.getOneContextHolder(Space.class));
      IElementAttributes type = vs.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
      if (type == null) {
        return true;
      }

      // no residential specificity for RW simple or big renovation
      if (ConstructionTypeService.isRWSimpleOrBigRenovation(vs.getFunctionalZone()))
        return true;

      // Natural ventilation rejects mechanical openings. In strict residential spaces mechanical
      // supply rejects adjustable supply openings, mechanical extraction rejects adjustable
      // exhaust openings, and double flow rejects both. Unlisted types accept every opening.
      switch (type.getElementAttributes()) {
        case VENTILATION_NONE:
        case VENTILATION_NATURAL:
        case VENTILATION_NATURAL_PEN:
          return !((opening instanceof AlimentationMecaniqueOpening) || (opening instanceof EvacuationMecaniqueOpening));
        case VENTILATION_SIMPLE_INSUFLATION:
        case VENTILATION_SIMPLE_INSUFLATION_PEN:
          return (!isResidentialSpace || !(opening instanceof AlimentationReglableOpening)) && !(opening instanceof EvacuationMecaniqueOpening);
        case VENTILATION_SIMPLE_EXTRACTION:
        case VENTILATION_SIMPLE_EXTRACTION_PEN:
          return (!(opening instanceof AlimentationMecaniqueOpening)) && (!isResidentialSpace || !(opening instanceof EvacuationReglableOpening));
        case VENTILATION_DOUBLE:
        case VENTILATION_DOUBLE_PEN:
          return (!isResidentialSpace || !(opening instanceof AlimentationReglableOpening))
                  && (!isResidentialSpace || !(opening instanceof EvacuationReglableOpening));
      }
    }
    return true;
  }

  public static boolean isOpeningVisible(AbstractOpeningVentilation opening) {

    SpaceVentilation spaceVentilation = opening.getOneContextHolder(SpaceVentilation.class);

    // Can't be visible if not attached to a SpaceVentilation
    if (spaceVentilation == null) {
      return false;
    }

    // If THE SpaceVentilation is not applicable then the opening is hidden
    if (!spaceVentilation.isExigenceApplicable(Exigence.VENTILATION)) {
      return false;
    }

    // If THE Space calcule field is toggle false then the opening is hidden
    if (!isEspaceCalculated(spaceVentilation)) {
      return false;
    }

    // Each answer may be null when unset, and null counts as no.
    Boolean hasAlimentation = spaceVentilation.getAttributeValue(ElementAttributes.SPACE_HAS_ALIMENTATION, Boolean.class);
    Boolean hasTransfert = spaceVentilation.getAttributeValue(ElementAttributes.SPACE_HAS_TRANSFERT, Boolean.class);
    Boolean hasEvacuation = spaceVentilation.getAttributeValue(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class);

    if (spaceVentilation.isResidential()) {
      // SpaceResidential
      if (((opening instanceof AlimentationReglableOpening) || (opening instanceof AlimentationMecaniqueOpening)) && (hasAlimentation != null) && hasAlimentation) {
        return true;
      } else if (AbstractElementUtil.isAllVentilationOpeningsActive(spaceVentilation)) {
        // PER2014 / BBC

        if (((opening instanceof AlimentationTransferOpening) || (opening instanceof EvacuationTransferOpening)) && !spaceVentilation.shouldBeTreatedAsNonResidentialSpace()) {
          if ((hasTransfert != null) && hasTransfert) {
            return true;
          }
        } else if (opening instanceof AlimentationTransferOpening) {
          if ((hasAlimentation != null) && hasAlimentation) {
            return true;
          }
        } else if (opening instanceof EvacuationTransferOpening) {
          if ((hasEvacuation != null) && hasEvacuation) {
            return true;
          }
        }

        // A transfer opening whose answer is not yes still reaches this check, and fails it.
        if (opening instanceof AlimentationRecyclingOpening) {
          return (SpaceServices.acceptExtraRecycling(spaceVentilation)) && (hasAlimentation != null) && hasAlimentation;
        } else {
          return ((opening instanceof EvacuationReglableOpening) || (opening instanceof EvacuationMecaniqueOpening) || (opening instanceof EvacuationRecyclingOpening))
                  && (hasEvacuation != null) && hasEvacuation;
        }
      } else if (spaceVentilation.shouldBeTreatedAsNonResidentialSpace() && SpaceServices.isEspaceNonHumain(spaceVentilation.getSpace())) {
        return (((opening instanceof AlimentationTransferOpening) || (opening instanceof AlimentationRecyclingOpening)) && (hasAlimentation != null) && hasAlimentation);
      } else {
        return false;
      }
    } else {
      // SpaceNonResidential
      if (((opening instanceof AlimentationReglableOpening) || (opening instanceof AlimentationMecaniqueOpening)) && (hasAlimentation != null) && hasAlimentation) {
        return true;
      } else if (AbstractElementUtil.isAllVentilationOpeningsActive(spaceVentilation)) {
        // PER2014 / BBC

        if ((opening instanceof AlimentationTransferOpening) || (opening instanceof AlimentationRecyclingOpening)) {
          return (hasAlimentation != null) && hasAlimentation;
        } else {
          return ((opening instanceof EvacuationTransferOpening) || (opening instanceof EvacuationRecyclingOpening) || (opening instanceof EvacuationReglableOpening)
                  || (opening instanceof EvacuationMecaniqueOpening)) && (hasEvacuation != null) && hasEvacuation;
        }
      } else {
        // With restricted openings, non-residential spaces only add transfer and recycled supply
        // when the space service allows them.
        if (spaceVentilation.getSpace().getService().isSpaceWithSupplyNewTransferAndRecycled() && ((opening instanceof AlimentationTransferOpening) || (opening instanceof AlimentationRecyclingOpening))) {
          return (hasAlimentation != null) && hasAlimentation;
        } else {
          return false;
        }
      }
    }
  }

  public static boolean isCompatibleWith(Opening opening, Space space) {

    IElementAttributes usageSpace = space.getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);

    // RECYCLING AND TRANSFER not treated
    // EVACUATION
    // -- Space with usageSpace == PASSAGE: Open kitchen toggle is visible and so OFF, and only Evacuation can be ON (configured in SpaceVentilation)
    // -- Space with usageSpace == CHAMBRE: Evacuation can be ON/OFF, open kitchen is forced OFF (configured in OpeningEvacuation)
    // -- Space with usageSpace != PASSAGE and usageSpace != CHAMBRE Evacutation and open kitchen toggles are not visible
    // ALIM
    // -- Space with usageSpace = other item than LOCAL_SEJOUR: Evacuation can be ON if the space is "acting as a not residential space" (toggle residential space exception is activated), else disable ON
    // -- Space with usageSpace = SEJOUR: Evacuation can be ON
    // -- Space with usageSpace != other items in the list: Evacuation and open kitchen toggles are not visible

    if ((usageSpace == null) || !opening.isResidential()) {
      return true;
    }

    if (opening instanceof EvacuationRecyclingOpening) {
      return (usageSpace == ElementAttributes.VOLUME__USAGE_TYPE__ESPACE_PASSAGE)
              || (usageSpace == ElementAttributes.VOLUME__USAGE_TYPE__CHAMBRE);
    } else {
      if (opening instanceof AlimentationRecyclingOpening) {
        if (usageSpace == ElementAttributes.VOLUME__USAGE_TYPE__LOCAL_SEJOUR) {
          return true;
        } else {
          return space.shouldBeTreatedAsNonResidentialSpace();
        }
      } else {
        // Adjustable openings follow the ventilation type rule of isOpeningCompatible.
        if ((opening instanceof AlimentationReglableOpening) || (opening instanceof EvacuationReglableOpening)) {
          return isOpeningCompatible(opening);
        }
      }
    }

    return true;
  }


  public static boolean shouldShowAlimentationDucts(VentilationSystem ventilationSystem) {
    IElementAttributes ventilationType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
    // Supply ducts show only for mechanical supply or double flow, with detailed execution quality
    // and a known supply duct leak. Boolean.TRUE.equals treats an unset leak answer as no.
    return (SystemServices.isSimpleInsuflation(ventilationType) || SystemServices.isDouble(ventilationType)) &&
            (ventilationSystem.getAttributeValue(ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION, IElementAttributes.class) == ElementAttributes.QUALITE_EXECUTION_DETAILED) &&
            Boolean.TRUE.equals(ventilationSystem.getAttributeValue(ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K_KNOWN, Boolean.class));
  }

  public static boolean shouldShowEvacuationDucts(VentilationSystem ventilationSystem) {
    return (ventilationSystem.getAttributeValue(ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION, IElementAttributes.class) == ElementAttributes.QUALITE_EXECUTION_DETAILED) &&
            Boolean.TRUE.equals(ventilationSystem.getAttributeValue(ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K_KNOWN, Boolean.class));
  }

  /**
   * Copy the converted attributes of src into dest
   *
   * @param src
   * @param dest
   */
  public static void copyAttributes(IConvertable src, IConvertable dest) {
    for (IElementAttributes key : src.getAttributes()) {
      // Only attributes listed by src's converter are copied. Each is cleared first, then set with
      // Source.LIBRARY and read as the key's Java type.
      if (src.getConverter().getConvertedAttributes().contains(key)) {
        dest.clearAttributeValue(key);
        dest.setAttributeValue(key, src.getAttributeValue(key, key.getJavaType()), Source.LIBRARY);
      }
    }
  }

  public static void copyAttributesFromDB(AbstractElement src, AbstractElement dest) {
    for (IElementAttributes key : src.getConvertedAttributes()) {
      // Null keys among the converted attributes are skipped. The attribute info is cleaned once,
      // after every value is copied.
      if (key != null) {
        ValueHandler vh = src.getValueHandler(key);
        ValueHandler newVh = vh.clone();
        dest.getAttributesHolder().setValueHandler(newVh);
      }

    }
    dest.cleanAttributesInfo();
  }

  /**
   * This method is to check if the need gross is needed.
   *
   * @param fz
   * @return
   */
  public static boolean isAtGrossNeed(FunctionalZone fz) {
    // for FZ VL new buildings
    return fz.isVL() && (fz.isResidentialStrict()
            ||
            (fz.isNonResidential()
                    &&
                    !VersionDependantValues.getInstance().isPEN2017()))
            &&
            fz.isNewBuilding();
  }

  /***
   * The method allows to get Energetic Sector`s ElementAttributes["THERMAL_CAPACITY_CONSTRUCTION_LEGER",  "THERMAL_CAPACITY_CONSTRUCTION_PEULOURD", "THERMAL_CAPACITY_CONSTRUCTION_MILOURD", "THERMAL_CAPACITY_CONSTRUCTION_LOURD"]
   *                 equivalent for Functional Zone`s THERMAL_CAPACITY
   * @param fZconstrType cacheType is ElementAttributes["THERMAL_CAPACITY_CONSTRUCTION_LEGER",  "THERMAL_CAPACITY_CONSTRUCTION_PEULOURD", "THERMAL_CAPACITY_CONSTRUCTION_MILOURD", "THERMAL_CAPACITY_CONSTRUCTION_LOURD"]
   * @return ElementAttributes["ENERGETIC_SECTOR_CONSTRUCTION_LEGER",  "ENERGETIC_SECTOR_CONSTRUCTION_PEULOURD", "ENERGETIC_SECTOR_CONSTRUCTION_MILOURD", "ENERGETIC_SECTOR_CONSTRUCTION_LOURD"]
   */
  public static ElementAttributes getEsEquivalentConstructionType(ElementAttributes fZconstrType) {

    // Inverse of getFZEquivalentConstructionType. Any other value throws IllegalArgumentException,
    // and a null argument makes the enum switch throw NullPointerException.
    switch (fZconstrType) {
      case THERMAL_CAPACITY_CONSTRUCTION_LEGER:
        return ElementAttributes.ENERGETIC_SECTOR_CONSTRUCTION_LEGER;
      case THERMAL_CAPACITY_CONSTRUCTION_PEULOURD:
        return ElementAttributes.ENERGETIC_SECTOR_CONSTRUCTION_PEULOURD;
      case THERMAL_CAPACITY_CONSTRUCTION_MILOURD:
        return ElementAttributes.ENERGETIC_SECTOR_CONSTRUCTION_MILOURD;
      case THERMAL_CAPACITY_CONSTRUCTION_LOURD:
        return ElementAttributes.ENERGETIC_SECTOR_CONSTRUCTION_LOURD;
      default:
        throw new IllegalArgumentException("Unsupported construnction type : " + fZconstrType);
    }
  }


  /***
   * The method allows to get Functional Zone`s ElementAttributes["ENERGETIC_SECTOR_CONSTRUCTION_LEGER",  "ENERGETIC_SECTOR_CONSTRUCTION_PEULOURD", "ENERGETIC_SECTOR_CONSTRUCTION_MILOURD", "ENERGETIC_SECTOR_CONSTRUCTION_LOURD"]
   *                 equivalent for Energetic Sector`s THERMAL_CAPACITY
   * @param esConstrType cacheType is ElementAttributes["ENERGETIC_SECTOR_CONSTRUCTION_LEGER",  "ENERGETIC_SECTOR_CONSTRUCTION_PEULOURD", "ENERGETIC_SECTOR_CONSTRUCTION_MILOURD", "ENERGETIC_SECTOR_CONSTRUCTION_LOURD"]
   * @return ElementAttributes["THERMAL_CAPACITY_CONSTRUCTION_LEGER",  "THERMAL_CAPACITY_CONSTRUCTION_PEULOURD", "THERMAL_CAPACITY_CONSTRUCTION_MILOURD", "THERMAL_CAPACITY_CONSTRUCTION_LOURD"]
   *
   */
  public static ElementAttributes getFZEquivalentConstructionType(ElementAttributes esConstrType) {

    // Inverse of getEsEquivalentConstructionType, with the same rules for unsupported and null
    // values.
    switch (esConstrType) {
      case ENERGETIC_SECTOR_CONSTRUCTION_LEGER:
        return ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_LEGER;
      case ENERGETIC_SECTOR_CONSTRUCTION_PEULOURD:
        return ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_PEULOURD;
      case ENERGETIC_SECTOR_CONSTRUCTION_MILOURD:
        return ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_MILOURD;
      case ENERGETIC_SECTOR_CONSTRUCTION_LOURD:
        return ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_LOURD;
      default:
        throw new IllegalArgumentException("Unsupported construnction type : " + esConstrType);
    }
  }

  public static boolean isProjectOfRegion(ElementAttributes region) {
    Project project = EnergyStructureModel.getInstance().getProject();
    // With no open project, or with a value other than the three regions, the result is false.
    if (project == null)
      return false;
    if ((region == ElementAttributes.BRUXELLES) && project.isRB())
      return true;
    if ((region == ElementAttributes.WALLONIE) && project.isRW())
      return true;
    if ((region == ElementAttributes.VLAANDEREN) && project.isVL())
      return true;
    return false;
  }

  /**
   * Form efficiency calculation is needed for RW or VL new or affectation change construction types, when the FZ
   * has at least one paroi whose environment is not excluded from the AT calculation.
   */
  public static boolean isFormEfficiencyCalculationNeeded(FunctionalZone fz) {

    boolean isValidRWConstructionType = ConstructionTypeService.isRWConstructionOfType(fz, ConstructionType.NEW, ConstructionType.AFFECTATION_CHANGE);
    boolean isValidVLConstructionType = ConstructionTypeService.isVLConstructionOfType(fz, ConstructionType.NEW, ConstructionType.AFFECTATION_CHANGE);

    List<Paroi> paroisList = new ArrayList<>();
    // A zone without functional parts, or whose parois all have excluded environments, never needs
    // the calculation, whatever its construction type.
    if (!fz.getFunctionalParts().isEmpty()) {
      for (FunctionalPart functionalPart : fz.getFunctionalParts()) {
        paroisList.addAll(functionalPart.getParois());
      }
      Set<ElementAttributes> envToExclude = ParoiServices.getEnvironmentsToExcludeForAtCalculation();
      if (paroisList.stream().anyMatch(paroi -> !envToExclude.contains(paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class)))) {
        return isValidRWConstructionType || isValidVLConstructionType;
      }
    }
    return false;
  }


  /**
   * The hybrid project feature will be only activated in following cases:
   * RBC regulation from 2015
   * AND project.isRS_RBC()
   * AND (project.isRL_RBC() OR project.isBAN_RBC() OR project.isBN_RBC())
   */
  public static boolean canBeHybridProject(Project project) {
    return VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && project.isRS_RBC() && (project.isRL_RBC() || project.isBAN_RBC() || project.isBN_RBC());
  }

  /**
   * Function which decides if we need to show the document for hybrid project.
   *
   * @param element
   * @return
   */
  public static boolean isShowHybridDocument(AbstractElement element) {
    Project project = element.getProject();
    // Only projects and buildings can show the document. An unset recommendation counts as no.
    if (element instanceof Project || element instanceof Building) {
      if (canBeHybridProject(project)) {
        if (project.getProjectInformation().getAttributeValue(ElementAttributesExtend.HYBRID_RECOMMENDATION, Boolean.class) != null && project.getProjectInformation().getAttributeValue(ElementAttributesExtend.HYBRID_RECOMMENDATION, Boolean.class)) {
          // Hybrid document should be shown only for residential buildings having hybrid heating and hybrid ECS, we can't be this sure for project
          if (element instanceof Building) {
            // A building must meet the same RBC conditions on its own. The project-level check
            // alone is not enough.
            return element.isRS_RBC() && (element.isRL_RBC() || element.isBAN_RBC() || element.isBN_RBC());
          }

          return true;
        }
      }
    }

    return false;
  }

  public static boolean isSharedSystem(Object element) {
    if (element == null) return false;
    // An element counts as shared when getOneContextHolder finds a SharedSystemsNode for it.
    // Non-elements and null are never shared.
    if (element instanceof AbstractElement abstractElement) {
      return abstractElement.getOneContextHolder(SharedSystemsNode.class) != null;
    }
    return false;
  }

  public static boolean isAttributeChangeAllowed(AbstractElement element, IElementAttributes attribute) {
    // When ventilator is shared the Ventilator calculation type is Naturel forced, we can't allow the change of type when Ventilator is associated to at least one installation
    if (!(element instanceof Ventilator && element.isShared() && attribute == ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE && VersionDependantValues.getInstance().isPER2016()) || ((Ventilator) element).getAllAssociatedInstallations().isEmpty()) {
      return true;
    }
    return false;
  }

  public static boolean isApplicableLevelE(AbstractElement element) {
    // An element without a functional zone gives false. Otherwise any one of E level, BNC or CEP
    // being applicable is enough.
    return element.getFunctionalZone() != null && (element.getFunctionalZone().getExigence(Exigence.E_LEVEL).isApplicable() || element.getFunctionalZone().getExigence(Exigence.BNC).isApplicable() || element.getFunctionalZone().getExigence(Exigence.CEP).isApplicable());
  }
}
