/*
 * Maps an element and the name of a parameter to a built-in default number, used when an element
 * has no value of its own for that parameter. The two typed overloads reduce their argument to a
 * name and call the string version. The string version branches first on the runtime type of the
 * element and then on the name. Some branches read other attributes of the element, its parent
 * wall or a context holder to pick among several defaults. Branches are tried in order and the
 * first matching type decides, and when no branch returns a number the result is null, meaning no
 * default exists.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems2017.ProjectSystemStorage;
import com.quasara.peb.model.libraries.elements.Beam;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Reference values service for getting the default values in the PEB model.
 */
public class ReferenceValueService {

  /**
   * Get default value of a parameter
   * @param object Object that contains the attribute
   * @param refValue Enum with the reference value
   * @return Default value
   */
  public static Double getReferenceValue(AbstractElement object, ReferenceValues refValue) {
    // Uses the constant's name() string, so an ElementAttributes constant and a ReferenceValues
    // constant with the same name resolve to the same default.
    return getReferenceValue(object, refValue.name());
  }

  /**
   * Get default value of a parameter
   * @param object Object that contains the attribute
   * @param elementAttribute element attribute with the reference value name
   * @return Default value
   */
  public static Double getReferenceValue(AbstractElement object, IElementAttributes elementAttribute) {
    // Delegates by attribute name, so every attribute implementation resolves through the same
    // string branches.
    return getReferenceValue(object, elementAttribute.getName());
  }

  /**
   * Get default value of a parameter
   * @param object Object that contains the attribute
   * @param refValueName String with the reference value name
   * @return Default value
   */
  public static Double getReferenceValue(AbstractElement object, String refValueName) {

    // Railing and Paroi are tested before the DELTA_U check, so a DELTA_U request on them gets
    // null rather than 0.3. Any other element asking for DELTA_U gets 0.3 before its own type
    // branch is reached, so no branch below ever sees DELTA_U.
    if (object instanceof Railing) {
      if (refValueName.equals(ElementAttributes.Ur.name())) {
        return 6.;
      }
    } else if (object instanceof Paroi) {
      // Only these two names have a wall default; any other name falls through to the final null.
      if (refValueName.equals(ReferenceValues.INTERIOR_AVG_TEMPERATURE.name())) {
        return 18.;
      } else if (refValueName.equals(ReferenceValues.SOLAR_GAIN_DIRT_REDUCTION_FACTOR.name())) {
        return 0.95d;
      }
    } else if (refValueName.equals(ReferenceValues.DELTA_U.name())) {
      return 0.3;
    } else if (object instanceof Layer) {
      // The joint fraction needs both a joint and a main material; if either is missing this case
      // ends at null.
      if (refValueName.equals(ElementAttributes.LAYER_JOINT_FRACTION.name())) {
        Layer layer = ((Layer) object);
        Paroi paroi = layer.getParoi();
        Material joint = layer.getJoint();
        Material mainMaterial = layer.getMainMaterial();
        if (joint != null && mainMaterial != null) {
          // A joint with a lower lambda than the main material gives no correction: for example, a
          // joint at 0.2 against a main material at 0.9 returns 0. If either lambda is absent, the
          // comparison is skipped and the layer position decides.
          if (joint.getAttributeValue(ElementAttributes.LAMBDA_U) != null
              && mainMaterial.getAttributeValue(ElementAttributes.LAMBDA_U) != null
              && joint.getAttributeValue(ElementAttributes.LAMBDA_U, Double.class) < mainMaterial
                  .getAttributeValue(ElementAttributes.LAMBDA_U, Double.class)) {
            return 0.;
          } else if (object.getAttributeValue(ElementAttributes.LAYER_POSITION, ElementAttributes.class) == ElementAttributes.EXTERNAL_LAYER) {
            if (ParoiClassifier.isGroundEnvironment(paroi) || ParoiClassifier.isExternalEnvironment(paroi)) {
              return 0.28;
            } else {
              return 0.16;
            }
          } else {
            return 0.16;
          }
        }
      } else if (refValueName.equals(ReferenceValues.LAYER_AIR_MAX_D.name())) {
        return 0.3d;
      } else if (refValueName.equals(ReferenceValues.LAYER_MAX_INCLINATION_PERCENTAGE.name())) {
        return 0.05d;
      } else if (refValueName.equals(ReferenceValues.LAYER_F_X_TOIT_VERT.name())) {
        return 0.02d;
      } else if (refValueName.equals(ReferenceValues.LAYER_F_X_TOIT_PLAQUE_AVEC_RAINURE.name())) {
        return 0.03d;
      } else if (refValueName.equals(ReferenceValues.LAYER_F_X_TOIT_PLAQUE_BORD_DROIT.name())) {
        return 0.04d;
      } else if (refValueName.equals(ElementAttributes.LAYER_P.name())) {
        return 2d;
      } else if (refValueName.equals(ReferenceValues.LAYER_XPS_DIV_TOIT_LESTE.name())) {
        return 1.023d;
      } else if (refValueName.equals(ReferenceValues.LAYER_XPS_DIV_TOIT_VERT.name())) {
        return 1.069d;
      }
    } else if (object instanceof GlassBrick) {
      // Reads the environment of the parent wall, so the glass brick must have a wall. Outside or
      // ground gives 0.16, and every other environment, including none, gives 0.28.
      if (refValueName.equals(ElementAttributes.LAYER_JOINT_FRACTION.name())) {
        IElementAttributes env =
            ((GlassBrick) object).getParoi().getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
        if (env == ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR
            || env == ElementAttributes.PAROI_ENV_SOL) {
          return 0.16;
        } else {
          return 0.28;
        }
      }
    } else if (object instanceof Fixation) {
      // Fixation defaults are fixed constants keyed by name; unlisted names give null.
      if (refValueName.equals(ReferenceValues.FIXATION_NF_MUR_CREUX_MACONNE.name())) {
        return 5d;
      } else if (refValueName.equals(ReferenceValues.FIXATION_LAMBDAU_MUR_CREUX_MACONNE.name())) {
        return 50d;
      } else if (refValueName.equals(ReferenceValues.FIXATION_COEF_CORRECTION.name())) {
        return 0.8d;
      } else if (refValueName.equals(ElementAttributes.NUMBER_OF_FIXATIONS.name())) {
        return 5d;
      } else if (refValueName.equals(ElementAttributes.FIXATION_SECTION.name())) {
        return 13d;
      }

    } else if (object instanceof Beam) {
      // A beam reaches this check only for names other than DELTA_U, which the earlier general
      // branch already answers.
      if (refValueName.equals(ElementAttributes.DELTA_U_DEFAULT.name())) {
        return 0.3;
      }
    } else if (object instanceof EmissionSystem) {
      EmissionSystem emSys = (EmissionSystem) object;
      // Radiators and the OTHER heating type get supply 90 and supply-return 70. Any other heating
      // type, or none, gets 55 and 45.
      IElementAttributes heatType =
          emSys.getAttributeValue(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE, ElementAttributes.class);
      if (heatType == ElementAttributes.GENERATOR_SURFACE_HEATING_RADIATOR ||
          heatType == ElementAttributes.GENERATOR_SURFACE_HEATING_OTHER) {
        if (refValueName.equals(ElementAttributes.THETA_DESIGN_SUPPLY.name())) {
          return 90d;
        }
        if (refValueName.equals(ElementAttributes.THETA_DESIGN_SUPPLY_RETURN.name())) {
          return 70d;
        }
      } else {
        if (refValueName.equals(ElementAttributes.THETA_DESIGN_SUPPLY.name())) {
          return 55d;
        }
        if (refValueName.equals(ElementAttributes.THETA_DESIGN_SUPPLY_RETURN.name())) {
          return 45d;
        }
      }
    } else if (object instanceof CombilusInstallation) {
      // Follows the emission-system rule for the supply temperature but has no supply-return
      // default.
      CombilusInstallation combilusInstallation = (CombilusInstallation) object;
      if (refValueName.equals(ElementAttributes.THETA_DESIGN_SUPPLY.name())) {
        IElementAttributes heatType = combilusInstallation.getAttributeValue(
            ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE, ElementAttributes.class);
        if (heatType == ElementAttributes.GENERATOR_SURFACE_HEATING_RADIATOR ||
        heatType == ElementAttributes.GENERATOR_SURFACE_HEATING_OTHER) {
          return 90d;
        } else {
          return 55d;
        }
      } else if (refValueName.equals(ElementAttributes.HEATING_STORAGE.name())) {
        // The storage factor is 0.97 for a buffered tank outside, and 1 for a buffered tank inside
        // or any other storage choice.
        ElementAttributes combilus_storage = combilusInstallation
            .getAttributeValue(ElementAttributes.HEATING_STORAGE, ElementAttributes.class);
        // No storage set gives null, as in the InstallationHeating branch below.
        if (combilus_storage == null) {
          return null;
        }
        switch (combilus_storage) {
          case HEATING_STORAGE_INSIDE_BUFFERED_TANK:
            return 1d;
          case HEATING_STORAGE_OUTSIDE_BUFFERED_TANK:
            return 0.97d;
          default:
            return 1d;
        }
      }
    } else if (object instanceof HumidificationSystem) {
      if (refValueName.equals(ElementAttributes.THETA_DESIGN_SUPPLY_RETURN.name())) {
        return 70d;
      }
      if (refValueName.equals(ElementAttributes.THETA_DESIGN_SUPPLY.name())) {
        return 90d;
      }
    } else if (object instanceof InstallationHeating || object instanceof ProjectSystemStorage) {
      if (refValueName.equals(ElementAttributes.HEATING_STORAGE.name())) {
        ElementAttributes storage = object.getAttributeValue(
            ElementAttributes.HEATING_STORAGE, ElementAttributes.class);
        if (storage != null) {
          switch (storage) {
            case HEATING_STORAGE_INSIDE_BUFFERED_TANK:
              return 1d;
            case HEATING_STORAGE_OUTSIDE_BUFFERED_TANK:
              return 0.97d;
            default:
              return 1d;
          }
        }
      }
    } else if (object instanceof PipeNetwork) {
      PipeNetwork pipeNetwork = (PipeNetwork) object;
      // The network takes its defaults from the context holder it belongs to, checked in the order
      // heat production, hot water, cooling; the first one found decides.
      ET_HeatProductionSystem et_heatProductionSystemContext =
          pipeNetwork.getOneContextHolder(ET_HeatProductionSystem.class);
      ET_InstallationECS et_installationECSContext =
          pipeNetwork.getOneContextHolder(ET_InstallationECS.class);
      ET_InstallationCooling et_installationCoolingContext =
          pipeNetwork.getOneContextHolder(ET_InstallationCooling.class);
      // With a heat-production context, the requested name is not consulted. The result is 90
      // unless the producer is condensing, uses the default return temperature and feeds surface
      // heating, which gives 55.
      if (et_heatProductionSystemContext != null) {
        Boolean withCondensation =
            et_heatProductionSystemContext.getAttributeValue(ElementAttributesExtend.WITH_CONDENSATION, Boolean.class);
        if (withCondensation != null && withCondensation) {
          Boolean thetaDefault = et_heatProductionSystemContext.getAttributeValue(
              ElementAttributes.GENERATOR_THETA_RETURN_DESIGN_DEFAULT, Boolean.class);
          if (thetaDefault) {
            IElementAttributes surfaceHeatingType = et_heatProductionSystemContext.getAttributeValue(
                ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE, IElementAttributes.class);
            if (surfaceHeatingType == ElementAttributes.GENERATOR_SURFACE_HEATING_SURFACE) {
              return 55d;
            }
          }
        }
        return 90d;
      } else if (et_installationECSContext != null) {
        return 55d;
      } else if (et_installationCoolingContext != null) {
        return 13d;
      } else if (refValueName.equals(ElementAttributes.THETA_DESIGN_SUPPLY.name())) {
        return 50d;
      }
    } else if (object instanceof ET_HeatProductionSystem) {
      ET_HeatProductionSystem et_heatProductionSystem = (ET_HeatProductionSystem) object;
      // The requested name is not consulted here either. A heat pump gets 55 for surface heating
      // and 90 otherwise.
      if (et_heatProductionSystem.isHeatPump()) {
        if (et_heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE,
            ElementAttributes.class) == ElementAttributes.GENERATOR_SURFACE_HEATING_SURFACE) {
          return 55d;
        }
        return 90d;
      } else {
        // A condensing producer that is not a heat pump and uses the default return temperature
        // gets 45 for surface heating and 70 otherwise. Every other non-heat-pump case ends at
        // null.
        Boolean withCondensation = et_heatProductionSystem
            .getAttributeValue(ElementAttributesExtend.WITH_CONDENSATION, Boolean.class);
        if (withCondensation != null && withCondensation) {
          Boolean thetaDefault =
              et_heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_THETA_RETURN_DESIGN_DEFAULT,
                  Boolean.class);
          if (thetaDefault) {
            if (et_heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE,
                ElementAttributes.class) == ElementAttributes.GENERATOR_SURFACE_HEATING_SURFACE) {
              return 45d;
            }
            return 70d;
          }
        }
      }
    } else if (object instanceof Door) {
      // Door U depends on the parent wall's environment. Crawl space, cellar and unheated adjacent
      // space use the wall's heat-flow direction together with the two door flags, while every
      // other environment uses a flat four-value table.
      if (refValueName.equals(ElementAttributes.U.name())) {
        Door door = (Door) object;
        ElementAttributes env = door.getParoi().getAttribute(ElementAttributes.PAROI_ENVIRONMENT,
            ElementAttributes.class);
        if (env == ElementAttributes.PAROI_ENV_VIDE_SANITAIRE || env == ElementAttributes.PAROI_ENV_CAVE
            || env == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE) {
          Boolean isDoorIsolated = door.getAttribute(ElementAttributes.DOOR_IS_ISOLATED, Boolean.class);
          Boolean isMetalDoor = door.getAttribute(ElementAttributes.DOOR_IS_METAL, Boolean.class);
          ElementAttributes heat_flow_direction = door.getParoi().getAttribute(ElementAttributes.LAYER_HEAT_FLOW_DIRECTION,
              ElementAttributes.class);

          // For example, a non-insulated, non-metal door in a cellar wall with horizontal heat
          // flow returns 2.941; the same door insulated returns 2.362.
          if (heat_flow_direction == ElementAttributes.LAYER_HEAT_FLOW_HORIZONTAL) {
            if (!isDoorIsolated) {
              if (isMetalDoor) {
                return 3.896d;
              } else {
                return 2.941d;
              }
            } else {
              if (isMetalDoor) {
                return 3.448d;
              } else {
                return 2.362d;
              }
            }
          } else {
            // With descending flow, an insulated door gets 2.703 if metal and 1.987 otherwise. A
            // non-insulated door gets 2.97 or 2.381 from the next check.
            boolean hasDescIsolated = (heat_flow_direction == ElementAttributes.LAYER_HEAT_FLOW_DESCENDANT) && isDoorIsolated;
            if (hasDescIsolated) {
              if (isMetalDoor) {
                return 2.703d;
              } else {
                return 1.987d;
              }
            } else {
              if (heat_flow_direction == ElementAttributes.LAYER_HEAT_FLOW_DESCENDANT) {
                if (isMetalDoor) {
                  return 2.97d;
                } else {
                  return 2.381d;
                }
              }
              // Ascending flow gives the highest values, for example 5.085 for a non-insulated
              // metal door. A direction that is none of horizontal, descending or ascending gives
              // no default and ends at the final null.
              boolean hasAscNonIsolated = heat_flow_direction == ElementAttributes.LAYER_HEAT_FLOW_ASCENDANT;
              if (hasAscNonIsolated) {
                if (!isDoorIsolated) {
                  if (isMetalDoor) {
                    return 5.085d;
                  } else {
                    return 3.571d;
                  }
                } else {
                  if (isMetalDoor) {
                    return 4.348d;
                  } else {
                    return 2.752d;
                  }
                }
              }
            }
          }
        } else {
          // Outside those three environments, only the two flags matter: for example, an insulated
          // non-metal door gives 3 and a non-insulated metal door gives 6.
          Boolean isDoorIsolated = door.getAttribute(ElementAttributes.DOOR_IS_ISOLATED, Boolean.class);
          Boolean isMetalDoor = door.getAttribute(ElementAttributes.DOOR_IS_METAL, Boolean.class);

          if (!isDoorIsolated) {
            if (isMetalDoor) {
              return 6d;
            } else {
              return 4d;
            }
          } else {
            if (isMetalDoor) {
              return 5d;
            } else {
              return 3d;
            }
          }
        }

      }
    } else if (object instanceof FunctionalZone) {
      // The thresholds depend on the calculation version held by the shared singleton: V1 and
      // earlier use 8000 and 17500, and later versions use 1000 and 6500.
      VersionDependantValues vv = VersionDependantValues.getInstance();
      if (vv.getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)) {
        if (refValueName.equals(ReferenceValues.Ioverh_norm_thresh.name())) {
          return 8000d;
        } else if (refValueName.equals(ReferenceValues.Ioverh_norm_max.name())) {
          return 17500d;
        }
      } else {
        if (refValueName.equals(ReferenceValues.Ioverh_norm_thresh.name())) {
          return 1000d;
        } else if (refValueName.equals(ReferenceValues.Ioverh_norm_max.name())) {
          return 6500d;
        }
      }
    } else if (object instanceof AlimentationReglableOpening) {
      // An unset class or P0 gives 0.2, falling to 0.18, 0.14, 0.08 and 0.02 for P1 to P4. Any
      // other class breaks out of the switch and ends at null.
      if (refValueName.equals(ElementAttributes.OPENING__CLASSE_OAR.name())) {
        ElementAttributes class_r_nat_supply_zone =
            object.getAttributeValue(ElementAttributes.OPENING__CLASSE_OAR, ElementAttributes.class);
        if (class_r_nat_supply_zone == null) {
          return Double.valueOf(0.2);
        }
        switch (class_r_nat_supply_zone) {
          case OPENING_CLASSE_OAR_P0_EXISTING:
          case OPENING__CLASSE_OAR_P0:
            return Double.valueOf(0.2);
          case OPENING__CLASSE_OAR_P1:
            return Double.valueOf(0.18);
          case OPENING__CLASSE_OAR_P2:
            return Double.valueOf(0.14);
          case OPENING__CLASSE_OAR_P3:
            return Double.valueOf(0.08);
          case OPENING__CLASSE_OAR_P4:
            return Double.valueOf(0.02);
          default:
            break;
        }
      } else if (refValueName.equals(ElementAttributesExtend.RTO_TYPE.name())) {
        // Each opening type maps to a fixed value, for example ACOUSTIC_RTO gives 10; unlisted
        // types end at null.
        ElementAttributesExtend rto_type = object.getAttributeValue(ElementAttributesExtend.RTO_TYPE,
            ElementAttributesExtend.class);
        switch (rto_type) {
          case NORMAL_RTO:
            return Double.valueOf(35);
          case ACOUSTIC_RTO:
            return Double.valueOf(10);
          case INCLINED_RTO:
            return Double.valueOf(30);
          case ROOF_FLAT_WINDOW_RTO:
            return Double.valueOf(16);
          default:
            break;
        }
      }
    } else if (object instanceof EvacuationReglableOpening) {

      // For exhaust openings, the requested name is not consulted. The result is 0.2 when either
      // the ENOUGH_REGLABLE_ER flag or the CORRECTION_FACTOR_KNOWN flag is false, and null when
      // both are true.
      if (!object.getAttributeValue(ElementAttributes.ENOUGH_REGLABLE_ER, Boolean.class).booleanValue()
          || !object.getAttributeValue(ElementAttributes.CORRECTION_FACTOR_KNOWN, Boolean.class)
              .booleanValue()) {

        return 0.2;
      }
    } else if (object instanceof Light) {
      // HALOGEN, UNKNOWN and NO_LIGHT share 2.5; LED and HIGH_PRESSURE share 0.8; CFL_PL gives 1.5
      // and TL gives 1.0. An unset type gives null.
      if (refValueName.equals(ElementAttributesExtend.LIGHT_TYPE.getName())) {
        ElementAttributesExtend lightType = object.getAttributeValue(ElementAttributesExtend.LIGHT_TYPE,
            ElementAttributesExtend.class);
        if (lightType != null) {
          switch (lightType) {
            case LIGTH_TYPE_BULB_HALOGEN:
            case LIGTH_TYPE_UNKNOWN:
            case LIGTH_TYPE_NO_LIGHT:
              return 2.5;
            case LIGTH_TYPE_LED:
            case LIGTH_TYPE_HIGH_PRESSURE:
              return 0.8;
            case LIGTH_TYPE_CFL_PL:
              return 1.5;
            case LIGTH_TYPE_TL:
              return 1.0;
            default:
              break;
          }
        }
      }
    } else if (object instanceof Material) {
      // The in-situ factor is 1.0 when it is already included in lambda. Otherwise the material
      // type is looked up in the service's two in-situ type sets, and the first set that matches
      // gives 1.05 or 1.1.
      if (refValueName.equals(ElementAttributesExtend.F_IN_SITU.getName())) {
        Material material = (Material) object;
        Boolean inSituIncludedInLambda =
            material.getAttributeValue(ElementAttributesExtend.F_IN_SITU_INCLUDED_IN_LAMBDA, Boolean.class);
        if (inSituIncludedInLambda) {
          return 1.0;
        } else {
          ElementAttributes materialType =
              material.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
          if (materialType != null) {
            if (material.getService().getInSituMaterialTypes(true).contains(materialType)) {
              return 1.05;
            } else if (material.getService().getInSituMaterialTypes(false).contains(materialType)) {
              return 1.1;
            } else {
              // A type in neither set is accepted only if it is UNKNOW or MATERIAL_AUTRE_IN_SITU.
              // For those, the recorded formation picks 1.05 for dimensions only, 1.1 for
              // dimensions and composition, and null otherwise. Every other type throws
              // IllegalArgumentException.
              switch (materialType) {
                case UNKNOW:
                case MATERIAL_AUTRE_IN_SITU: {
                  IElementAttributes formation =
                      material.getAttributeValue(ElementAttributesExtend.F_IN_SITU_FORMATION,
                          IElementAttributes.class);
                  if (formation == ElementAttributesExtend.F_IN_SITU_ONLY_DIMENSIONS) {
                    return 1.05;
                  } else if (formation == ElementAttributesExtend.F_IN_SITU_DIMENSIONS_AND_COMPOSITION) {
                    return 1.1;
                  } else {
                    return null;
                  }
                }
                default:
                  throw new IllegalArgumentException("Unsupported heating-type");
              }
            }
          }
        }
      }
    }
    // Reached whenever no branch returned, including for unmatched names and for element types not
    // tested above.
    return null;
  }

  /**
   * Get default fraction for wood structure for correction fraction 'fX'.
   * 
   * @param wStruct Wood Structure
   * @return Default fraction, or null if the structure has none
   */
  public static Double getDefaultWoodStructureFraction(IElementAttributes wStruct) {
    // Null input gives null. The attribute is first resolved to its ElementAttributes constant, so
    // every implementation maps onto the same cases.
    if (wStruct != null) {
      // The cases give TOITURE_PANNES_PANNES 0.11, TOITURE_PANNES_CHEVRONS 0.2,
      // TOITURE_FERMES_FERMETTES 0.12, PLANCHER_BOIS_POUTRES 0.11 and PAROI_OSSATURE_BOIS 0.15.
      // Any other structure breaks out of the switch and gets null.
      switch (wStruct.getElementAttributes()) {
        case TOITURE_PANNES_PANNES:
          return Double.valueOf(0.11);
        case TOITURE_PANNES_CHEVRONS:
          return Double.valueOf(0.2);
        case TOITURE_FERMES_FERMETTES:
          return Double.valueOf(0.12);
        case PLANCHER_BOIS_POUTRES:
          return Double.valueOf(0.11);
        case PAROI_OSSATURE_BOIS:
          return Double.valueOf(0.15);
        default:
          break;
      }
    }
    return null;
  }

}
