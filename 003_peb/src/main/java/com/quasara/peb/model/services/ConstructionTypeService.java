package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Arrays;
import java.util.List;

public class ConstructionTypeService {

  /**
   * Returns true as soon as any zone of the current model's project matches one of the types. With
   * no types given, or no zones, it returns false.
   */
  public static boolean buildings(ConstructionType... constructionTypes) {

    // L'ensemble des FZs
    EnergyStructureModel energyStructureModel = EnergyStructureModel.getInstance();
    Project project = energyStructureModel.getProject();
    List<FunctionalZone> functionalZones = AbstractElementUtil.getAllElement(project, FunctionalZone.class);

    for (FunctionalZone functionalZone : functionalZones) {
      // si une FZ a un type de construction donnée
      if (isConstructionOfType(functionalZone, constructionTypes)) {
        // Stops at the first matching zone.
        return true;
      }
    }

    return false;
  }

  /**
   * Permet de savoir si un projet contient au moins un type de construction dans
   * les constructionTypes précisés
   * 
   * @param project
   * @param constructionTypes
   * @return
   */
  public static boolean hasConstructionOfType(Project project, ConstructionType... constructionTypes) {

    // L'ensemble des batiments
    List<Building> buildings = AbstractElementUtil.getAllElement(project, Building.class);

    for (Building building : buildings) {
      // si un batiment a un type de construction donnée
      if (hasConstructionOfType(building, constructionTypes)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Permet de savoir si un immeuble contient au moins un type de construction
   * dans les constructionTypes précisés
   * 
   * @param building
   * @param constructionTypes
   * @return
   */
  public static boolean hasConstructionOfType(Building building, ConstructionType... constructionTypes) {
    // L'ensemble des FZs
    List<FunctionalZone> functionalZones = AbstractElementUtil.getAllElement(building, FunctionalZone.class);

    for (FunctionalZone functionalZone : functionalZones) {
      // si une FZ a un type de construction donnée
      if (isConstructionOfType(functionalZone, constructionTypes)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Permet de savoir si un projet contient que des types de construction
   * correspondant aux constructionTypes précisés
   * 
   * @param constructionTypes
   * @return
   */
  public static boolean hasOnlyConstructionOfType(ConstructionType... constructionTypes) {

    // L'ensemble des FZs
    EnergyStructureModel energyStructureModel = EnergyStructureModel.getInstance();
    Project project = energyStructureModel.getProject();
    List<FunctionalZone> functionalZones = AbstractElementUtil.getAllElement(project, FunctionalZone.class);

    // One zone outside the given types is enough to return false. A project with no zones returns
    // true.
    for (FunctionalZone functionalZone : functionalZones) {
      // si une FZ n'a pas un type de construction donnée
      if (!isConstructionOfType(functionalZone, constructionTypes)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Indique si une FctZ est d'un type de construction particulier
   * 
   * @see ConstructionType
   * 
   * @param functionalZone
   * @param constructionTypes
   * @return
   */
  public static boolean isConstructionOfType(FunctionalZone functionalZone, ConstructionType... constructionTypes) {

    // A zone that is none of RB, RW or VL falls through to the Flemish check, which returns false
    // because it is not VL.
    if (functionalZone.isRB()) {
      return isRBCConstructionOfType(functionalZone, constructionTypes);
    }
    // FZ en région wallonne
    else if (functionalZone.isRW()) {
      return isRWConstructionOfType(functionalZone, constructionTypes);
    }
    // Sinon, traitée comme FZ en région flamande
    else {
      return isVLConstructionOfType(functionalZone, constructionTypes);
    }
  }

  // *******************
  // REGION BRUXELLES *
  // *******************

  /**
   * Indique si une FctZ est d'un type de construction particulier en région de
   * Bruxelles
   * 
   * @see ConstructionType
   * 
   * @param functionalZone
   * @param constructionTypes
   * @return
   */
  public static boolean isRBCConstructionOfType(FunctionalZone functionalZone,
      ConstructionType... constructionTypes) {
    IElementAttributes type;
    ElementAttributes affectation;
    Boolean isAffectationChange;
    // Ne cible que la RB
    if (!functionalZone.isRB()) {
      // The Brussels attributes are only read for Brussels zones.
      return false;
    }

    // Cloning keeps the list, which Arrays.asList backs with the array, from aliasing the caller's
    // varargs array.
    List<ConstructionType> typeList = Arrays.asList(constructionTypes.clone());

    // Before the 2015 regulation the type lives on the building, afterwards on the zone. That is
    // why every test below accepts both the building constant and the zone constant.
    if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
      Building building = functionalZone.getBuilding();
      type = (IElementAttributes) building
          .getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB, ElementAttributes.class);
    } else {
      type = (IElementAttributes) functionalZone.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB,
          ElementAttributes.class);
    }

    // Le type d'affectation de la zone fonctionnelle
    affectation = functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB,
        ElementAttributes.class);

    // Changement d'affectation?
    isAffectationChange = functionalZone
        .getAttributeValue(ElementAttributes.AFFECTATION_CHANGE_RB, Boolean.class);

    // && binds tighter than ||, so each unparenthesised group below is one whole alternative. A
    // zone typed as simple renovation can match both SIMPLE_RENOVATION and, for a single-family or
    // office zone with the change flag set, AFFECTATION_CHANGE.
    return ((type == null) && typeList.contains(ConstructionType.EMPTY)) ||
        ((type == ElementAttributes.BUILDING_NEW_RB || type == ElementAttributes.FZ_CONSTRUCTION_TYPE_NEW_RB)
            && typeList
                .contains(ConstructionType.NEW))
        ||
        ((type == ElementAttributes.BUILDING_RENOVATION_SIMPLE_RB
            || type == ElementAttributes.FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB) && typeList
                .contains(ConstructionType.SIMPLE_RENOVATION))
        ||
        (type == ElementAttributes.BUILDING_RENOVATION_SIMPLE_RB
            || type == ElementAttributes.FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB)
            && (affectation == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB
                || affectation == ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB)
            && Boolean.TRUE.equals(isAffectationChange)
            && typeList.contains(ConstructionType.AFFECTATION_CHANGE)
        ||
        (type == ElementAttributes.BUILDING_RENOVATION_BIG_RB
            || type == ElementAttributes.FZ_CONSTRUCTION_TYPE_BIG_RENO_RB) && typeList
                .contains(ConstructionType.BIG_RENOVATION)
        ||
        (type == ElementAttributes.BUILDING_ASSIMILATED_RB
            || type == ElementAttributes.FZ_CONSTRUCTION_TYPE_VERY_BIG_RENO_RB)
            && typeList.contains(ConstructionType.BAN_OR_VERY_BIG_RENOVATION);

  }


  /**
   * Only the new-construction value has a zone equivalent. Every other input, null included, gives
   * null.
   */
  public static ElementAttributes getTranslatedAttributeFromBuildingToUPEB(ElementAttributes toTranslate) {
    if (toTranslate == ElementAttributes.BUILDING_NEW_RB) {
      return ElementAttributes.FZ_CONSTRUCTION_TYPE_NEW_RB;
    }
    return null;
  }

  /**
   * Maps only very big renovation and new construction. Use the completed variant when both
   * renovation levels must also be translated. Null and unmapped values give null.
   */
  public static ElementAttributes getTranslatedAttributeFromUPEBToBuilding(ElementAttributes toTranslate) {
    if (toTranslate != null) {
      switch (toTranslate) {
        case FZ_CONSTRUCTION_TYPE_VERY_BIG_RENO_RB:
          return ElementAttributes.BUILDING_ASSIMILATED_RB;
        case FZ_CONSTRUCTION_TYPE_NEW_RB:
          return ElementAttributes.BUILDING_NEW_RB;
        default:
          return null;
      }
    }
    return null;
  }

  /**
   * Same as the mapping above, plus big and simple renovation. Null and unmapped values give null.
   */
  public static ElementAttributes getCompletedTranslatedAttributeFromUPEBToBuilding(ElementAttributes toTranslate) {
    if (toTranslate != null) {
      switch (toTranslate) {
        case FZ_CONSTRUCTION_TYPE_VERY_BIG_RENO_RB:
          return ElementAttributes.BUILDING_ASSIMILATED_RB;
        case FZ_CONSTRUCTION_TYPE_NEW_RB:
          return ElementAttributes.BUILDING_NEW_RB;
        case FZ_CONSTRUCTION_TYPE_BIG_RENO_RB:
          return ElementAttributes.BUILDING_RENOVATION_BIG_RB;
        case FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB:
          return ElementAttributes.BUILDING_RENOVATION_SIMPLE_RB;
        default:
          return null;
      }
    }
    return null;
  }

  // ******************
  // REGION WALLONNE *
  // ******************

  /**
   * Retourne vrai ssi la FctZ wallonne est d'un des types de construction
   * "RENOVATION SIMPLE" ou "RENOVATION BIG"
   * 
   * @param fz
   * @return
   */
  public static boolean isRWSimpleOrBigRenovation(FunctionalZone fz) {
    // True for a Walloon zone whose building is a simple renovation without change of use, or a
    // big renovation. Simple renovation with change of use is excluded.
    return isRWConstructionOfType(fz, ConstructionType.SIMPLE_RENOVATION, ConstructionType.BIG_RENOVATION);
  }

  /**
   * Returns false for a non-Walloon zone without reading its building.
   */
  public static boolean isRWConstructionOfType(FunctionalZone functionalZone, ConstructionType... constructionTypes) {

    // Ne cible que RW
    if (!functionalZone.isRW()) {
      return false;
    }

    Building building = functionalZone.getBuilding();
    return isRWConstructionOfType(building, constructionTypes);
  }

  /**
   * Indique si un batiment est d'un type de construction particulier en région
   * wallone
   * 
   * @see ConstructionType
   * 
   * @param building
   * @param constructionTypes
   * @return
   */
  public static boolean isRWConstructionOfType(Building building, ConstructionType... constructionTypes) {

    List<ConstructionType> typeList = Arrays.asList(constructionTypes.clone());

    IElementAttributes type = (IElementAttributes) building
        .getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class);

    // The Walloon type is read only from the building, so every zone of one building gets the same
    // answer. A missing type matches nothing, even with EMPTY requested.
    return (type == ElementAttributes.BUILDING_NEW_RW && typeList.contains(ConstructionType.NEW))
        || (type == ElementAttributes.BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW
            && typeList.contains(ConstructionType.SIMPLE_RENOVATION))
        || (type == ElementAttributes.BUILDING_RENOVATION_BIG_RW
            && typeList.contains(ConstructionType.BIG_RENOVATION))
        // rénovation simple avec changement d'affectation.
        || (type == ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW
            && typeList.contains(ConstructionType.AFFECTATION_CHANGE));
  }

  // ************************
  // REGION VLAANDERENCHE *
  // ************************

  /**
   * Indique si une FctZ est d'un type de construction particulier en région
   * Flamande
   * 
   * @see ConstructionType
   * 
   * @param functionalZone
   * @param constructionTypes
   * @return
   */
  public static boolean isVLConstructionOfType(FunctionalZone functionalZone, ConstructionType... constructionTypes) {
    // Ne cible que VL
    if (!functionalZone.isVL()) {
      return false;
    }

    List<ConstructionType> typeList = Arrays.asList(constructionTypes.clone());

    Building building = functionalZone.getBuilding();
    IElementAttributes type = (IElementAttributes) building
        .getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL, ElementAttributes.class);

    // A Flemish big renovation answers to NEW, not BIG_RENOVATION, so BIG_RENOVATION never matches
    // a Flemish zone. EMPTY is not handled here, so a missing type matches nothing.
    return ((type == ElementAttributes.BUILDING_NEW_VL) && typeList.contains(ConstructionType.NEW))
        || ((type == ElementAttributes.BUILDING_RENOVATION_BIG_VL)
            && typeList.contains(ConstructionType.NEW))
        || ((type == ElementAttributes.BUILDING_RENOVATION_VL)
            && typeList.contains(ConstructionType.SIMPLE_RENOVATION))
        // rénovation simple avec changement d'affectation.
        || (type == ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL
            && typeList.contains(ConstructionType.AFFECTATION_CHANGE));
  }

  /**
   * Retourne vrai ssi une FctZ bruxelloise de l'élément a un type de
   * construction vide (EMPTY)
   * 
   * @param ae
   * @return
   */
  public static boolean hasEmptyConstructionType(AbstractElement ae) {

    // Only Brussels zones can count, because the Brussels check returns false for any other
    // region.
    for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement(ae, FunctionalZone.class)) {
      // True only when the zone's Brussels construction type is unset. Whether the zone or the
      // building is read depends on the regulation version.
      if (isRBCConstructionOfType(functionalZone, ConstructionType.EMPTY)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Retourne l'attributs ConstructionType correspondant à la région de la zone
   * fonctionnelle
   */
  public static IElementAttributes getConstructionTypeLabel(FunctionalZone functionalZone) {
    // Regions other than the three named ones give null, so callers must handle null.
    ElementAttributes region = functionalZone.getRegion();
    switch (region) {
      case WALLONIE:
        return ElementAttributes.CONSTRUCTION_TYPE_RW;
      case VLAANDEREN:
        return ElementAttributes.CONSTRUCTION_TYPE_VL;
      case BRUXELLES:
        return ElementAttributes.CONSTRUCTION_TYPE_RB;
      default:
        return null;
    }
  }
}
