/*
 * Static checks decide whether the heating-water and hot-water (ECS) panels are shown, whether a
 * zone is connected to a solar system with more than 10 m² of panels, whether a gas-fired
 * generator is present, and whether reception info is shown. The two panel entry points read the
 * shared VersionDependantValues singleton on every call to choose a pre- or post-systems-2017
 * rule. Each rule walks a zone's installations through AbstractElementUtil and compares enumerated
 * attributes by identity. No state is kept between calls.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.FuelTypeClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class TechnicalExigenceService {


  /**
   * Check exigence condition to display Heating WaterPanel
   */
  public static boolean displayHeatingWaterPanel(FunctionalZone functionalZone) {
    // The version flag is read on each call, so changing the global regulation setting switches
    // the rule without any re-initialisation.
    if (VersionDependantValues.getInstance().isSystems2017()) {
      return displayHeatingWaterPanelAfterSystems2017(functionalZone);
    } else {
      return displayHeatingWaterPanelBeforeSystems2017(functionalZone);
    }
  }

  /**
   * A collective installation whose counter is NOT_PRESENT_IN_UNIT forces false at once, whatever
   * other installations set. Otherwise the result is true if a collective installation has
   * counters in some units, or a central installation has an external-heat-supply generator.
   * Example: a central installation with external supply followed by a collective one marked
   * NOT_PRESENT_IN_UNIT gives false, because the early return wins over the flag. An empty zone
   * gives false.
   */
  public static boolean displayHeatingWaterPanelBeforeSystems2017(FunctionalZone functionalZone) {
        boolean collectifWithSomeUunit = false;
        boolean centralExternalHeating = false;
        // Uses getAllElement, whereas the 2017 variant only walks visible installations.
        List<InstallationHeating> installationHeatingList = AbstractElementUtil.getAllElement(functionalZone, InstallationHeating.class);
        for (InstallationHeating installationHeating : installationHeatingList) {
          ElementAttributes heatType = installationHeating.getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class);
          // A null heating type matches neither branch, so the installation is ignored.
          if (heatType == ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF) {
            ElementAttributesExtend counterPresent = installationHeating.getAttributeValue(ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT, ElementAttributesExtend.class);
            if (counterPresent != null) {
              if (counterPresent == ElementAttributesExtend.COUNTER_HEATING_WATER_NOT_PRESENT_IN_UNIT) {
                return false;
              }
            }
            if (!collectifWithSomeUunit) {
              if (counterPresent != null) {
                if (counterPresent == ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT_IN_SOME_UNIT){
                  collectifWithSomeUunit = true;
                }
              }
            }
          }
          if (heatType == ElementAttributes.HEATING_CHAUFFAGE_CENTRAL) {
            List<HeatProductionSystem> heatProductionSystemList = installationHeating.getHeatProductionSystems();
            for (HeatProductionSystem heatProductionSystem : heatProductionSystemList) {
              ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
              // Once the flag is true, the guard stops a later generator of another type from
              // resetting it to false.
              if (!centralExternalHeating) {
                if (generatorType != null) {
                  centralExternalHeating = generatorType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE;
                }
              }
            }
          }
        }
    return collectifWithSomeUunit ||  centralExternalHeating;
  }

  /**
   * Only central installations count here, and the counter is read from the linked project system
   * rather than from the installation. A missing project system yields an empty Optional and
   * counts as "no counter". Generators are not checked in this variant.
   */
  public static boolean displayHeatingWaterPanelAfterSystems2017(FunctionalZone functionalZone) {
    boolean collectifWithSomeUunit = false;
    List<InstallationHeating> installationHeatingList = AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationHeating.class);
    for (InstallationHeating installationHeating : installationHeatingList) {
      ElementAttributes heatType = installationHeating.getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class);
      if (heatType == ElementAttributes.HEATING_CHAUFFAGE_CENTRAL) {
        Optional<ElementAttributesExtend> counterPresent = Optional.ofNullable(installationHeating.getProjectSystem()).map(projectSystem -> projectSystem.getAttributeValue(ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT, ElementAttributesExtend.class));
        if (counterPresent.isPresent()) {
          if (counterPresent.get() == ElementAttributesExtend.COUNTER_HEATING_WATER_NOT_PRESENT_IN_UNIT) {
            return false;
          }
        }
        if (!collectifWithSomeUunit) {
          if (counterPresent.isPresent()) {
            if (counterPresent.get() == ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT_IN_SOME_UNIT) {
              collectifWithSomeUunit = true;
            }
          }
        }
      }
    }
    return collectifWithSomeUunit;
  }


  /**
   * Check exigence condition to display Ecs WaterPanel
   */
  public static boolean displayEcsPanel(FunctionalZone functionalZone) {
    if (VersionDependantValues.getInstance().isSystems2017()){
      return displayEcsPanelAfterSystems2017(functionalZone);
    }else {
      return displayEcsPanelBeforeSystems2017(functionalZone);
    }
  }

  /**
   * Non-residential zones always show the ECS panel. Residential zones follow the same rule as the
   * pre-2017 heating check, using the ECS type and counter attributes, and local ECS installations
   * take the place of central heating for the external-supply test.
   */
  public static boolean displayEcsPanelBeforeSystems2017(FunctionalZone functionalZone) {
    if (!functionalZone.isResidential()) {
      return true;
    } else {
      boolean collectifWithSomeUunit = false;
      boolean centralExternalHeating = false;
      List<InstallationECS> installationECSList = AbstractElementUtil.getAllElement(functionalZone, InstallationECS.class);
      for (InstallationECS installationECS : installationECSList) {
        ElementAttributes ecsType = installationECS.getAttributeValue(ElementAttributes.ECS_TYPE, ElementAttributes.class);
        if (ecsType == ElementAttributes.ECS_TYPE_COLLECTIF) {
          ElementAttributesExtend counterPresent = installationECS.getAttributeValue(ElementAttributesExtend.COUNTER_ECS_PRESENT, ElementAttributesExtend.class);
          if (counterPresent != null) {
            if (counterPresent == ElementAttributesExtend.COUNTER_ECS_NOT_PRESENT_IN_UNIT) {
              return false;
            }
          }
          // Only the PRESENT_IN_SOME_UNIT value sets the flag; any other non-null value leaves it
          // unchanged.
          if (!collectifWithSomeUunit) {
            if (counterPresent != null) {
              if (counterPresent == ElementAttributesExtend.COUNTER_ECS_PRESENT_IN_SOME_UNIT){
                collectifWithSomeUunit = true;
              }
            }
          }
        }
        if (ecsType == ElementAttributes.ECS_TYPE_LOCAL) {
          List<HeatProductionSystem> heatProductionSystemList = installationECS.getHeatProductionSystems();
          for (HeatProductionSystem heatProductionSystem : heatProductionSystemList) {
            ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
            if (!centralExternalHeating) {
              if (generatorType != null) {
                centralExternalHeating = generatorType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE;
              }
            }
          }
        }
      }

      return collectifWithSomeUunit || centralExternalHeating;
    }
  }

  /**
   * Collective is decided by withPipeNetwork instead of the ECS type attribute. The counter is
   * read from the project system, and the external-supply test looks at mixed production systems
   * directly connected to non-collective installations.
   */
  public static boolean displayEcsPanelAfterSystems2017(FunctionalZone functionalZone) {
    if (!functionalZone.isResidential()) {
      return true;
    } else {
      boolean collectifWithSomeUunit = false;
      boolean centralExternalHeating = false;
      List<InstallationECS> installationECSList = AbstractElementUtil.getAllElement(functionalZone, InstallationECS.class);
      for (InstallationECS installationECS : installationECSList) {
        Boolean collectif = installationECS.withPipeNetwork();
        // A collective installation with no project system neither returns false nor sets the
        // flag, and skips the mixed-system test below.
        if (collectif && installationECS.getProjectSystem() != null) {
          ElementAttributesExtend counterPresent = installationECS.getProjectSystem().getAttributeValue(ElementAttributesExtend.COUNTER_ECS_PRESENT, ElementAttributesExtend.class);
          if (counterPresent != null) {
            if (counterPresent == ElementAttributesExtend.COUNTER_ECS_NOT_PRESENT_IN_UNIT) {
              return false;
            }
          }
          if (!collectifWithSomeUunit) {
            if (counterPresent != null) {
              if (counterPresent == ElementAttributesExtend.COUNTER_ECS_PRESENT_IN_SOME_UNIT){
                collectifWithSomeUunit = true;
              }
            }
          }
        }
        if (!collectif) {
          ProjectConnectionsService projectConnectionsService = installationECS.getProjectConnectionsService();
          // Only direct connections are considered, through the installation's project connections
          // service.
          List<MixedProductionSystem> mixedProductionSystemList = projectConnectionsService.getDirectConnectedElementsIn(MixedProductionSystem.class);
          for (MixedProductionSystem mixedProductionSystem : mixedProductionSystemList) {
            ElementAttributes generatorType = mixedProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
            if (!centralExternalHeating) {
              if (generatorType != null) {
                centralExternalHeating = generatorType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE;
              }
            }
          }
        }

      }

      return collectifWithSomeUunit || centralExternalHeating;
    }
  }

  /**
   * @return true if the total panel area of a shared or residential solar system is bigger than 10m²
   */
  public static boolean isPanelBiggerThan10(SolarEnergySystem solarEnergySystem) {
    // The sum is taken over the PANEL_AREA of each panel, and panels without an area are skipped.
    // Systems that are neither shared nor residential keep 0 and return false. The comparison is
    // strict: panels of 4.5 and 6.0 m² total 10.5 and give true, while exactly 10.0 gives false.
    Double areaPanels = 0.0;
    if (solarEnergySystem.isShared() || solarEnergySystem.isResidential()) {
      List<SolarPanel> listSolarPanels = solarEnergySystem.getSolarPanels();
      for (SolarPanel solarPanel : listSolarPanels) {
        Double area = solarPanel.getAttributeValue(ElementAttributesExtend.PANEL_AREA, Double.class);
        if (area != null){
          areaPanels += area;
        }
      }
    }
    return areaPanels > 10;
  }

    /**
     * Stops at the first qualifying connected system; no connected systems gives false.
     */
    public static boolean isConnectedToAtLeastOneSolarSystemBiggerThan10(FunctionalZone functionalZone) {
    List<SolarEnergySystem> listSolarSystem = AbstractElementUtil.getConnectedSolarEnergySystems(functionalZone);
    for (SolarEnergySystem solarEnergySystem : listSolarSystem) {
      if (isPanelBiggerThan10(solarEnergySystem)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param fz Functional Zone
   * @return true if one of the visible heat production systems of the functional zone uses a gas fuel
   */
  public static boolean isGazInstallationPresent(FunctionalZone fz) {
    // Only visible systems are checked; the first gas-fired one ends the search.
    final List<HeatProductionSystem> listInstallationHeatProduction = AbstractElementUtil.getAllVisibleElement(fz, HeatProductionSystem.class);
    for (HeatProductionSystem sys : listInstallationHeatProduction) {
      if (isFuelGaz(sys)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param sys Heat Production System
   * @param fz  Functional Zone
   * @return false if the system comes from a mixed production system and one of its associated installations belongs to another functional zone
   */
  public static boolean isHeatProductionSystemConnectedToOneFz(HeatProductionSystem sys, FunctionalZone fz) {
    // Systems that do not come from a mixed production system always pass. Installations without a
    // zone are skipped, and zones are compared by reference, so a distinct zone object counts as
    // another zone. An empty association list gives true.
    if (sys.isFromMixedProductionSystem()) {
      List<AbstractReplicableElement> replicableElements = sys.getAllAssociatedInstallations();
      for (AbstractReplicableElement replicableElement : replicableElements) {
        if (replicableElement.getFunctionalZone() == null) {
          continue;
        }
        if (replicableElement.getFunctionalZone() != fz) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * @param sys the heat production system
   * @return true if the system fuel type is of one of the types tag as gaz
   */
  public static boolean isFuelGaz(HeatProductionSystem sys) {
    // The fuel type comes from FuelTypeClassifier; a null fuel type gives false. Heating oil
    // (mazout) is not counted as gas here.
    IElementAttributes fuelType = FuelTypeClassifier.getFuelType(sys);
    if (fuelType != null) {
      switch (fuelType.getElementAttributes()) {
        case FUEL_NATURAL_GAS:
        case FUEL_BUTANE:
        case FUEL_PROPANE:
        case FUEL_LPG:
        case FUEL_PROPANE_BUTANE_LPG:
          return true;
        default:
          return false;
      }
    }
    return false;
  }

  public static boolean displayReceptionInfo(AbstractSystem system) {
    // Only RB systems under the 2015-or-later RBC regulation can return true. Any other
    // AbstractSystem subtype keeps the empty list, so the flag stays false.
    if (system.isRB() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
      boolean hasGeneratorWithTypePowerBigger20 = false;
      List<HeatProductionSystem> heatProductionSystemList = new ArrayList<>();
      if (system instanceof InstallationHeating) {
        heatProductionSystemList = ((InstallationHeating) system).getHeatProductionSystems();
      } else if (system instanceof CombilusInstallation) {
        heatProductionSystemList = ((CombilusInstallation) system).getHeatProductionSystems();
      } else if (system instanceof InstallationECS){
        heatProductionSystemList = ((InstallationECS) system).getHeatProductionSystems();
      }
      for (HeatProductionSystem heatProductionSystem : heatProductionSystemList) {
        Double power = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);
        ElementAttributes type = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        // The fuel is read straight from GENERATOR_FUEL_TYPE, not through FuelTypeClassifier as
        // isFuelGaz does.
        ElementAttributes fuelType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
        // The guard keeps a positive match from being overwritten by a later generator.
        if (!hasGeneratorWithTypePowerBigger20) {
          if (power != null) {
            // Power must exceed 20 strictly, the generator must be a hot-water boiler (condensing
            // or not), and the fuel must be gas or mazout. Example: a 25 kW condensing boiler on
            // natural gas qualifies, while a 20 kW one does not.
            hasGeneratorWithTypePowerBigger20 = power > 20 && (type == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION
                    || type == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION) &&
                    (fuelType == ElementAttributes.FUEL_NATURAL_GAS || fuelType == ElementAttributes.FUEL_MAZOUT || fuelType == ElementAttributes.FUEL_PROPANE ||
                            fuelType == ElementAttributes.FUEL_LPG || fuelType == ElementAttributes.FUEL_BUTANE || fuelType == ElementAttributes.FUEL_PROPANE_BUTANE_LPG);
          }
        }
      }
      if (hasGeneratorWithTypePowerBigger20) {
        // The first branch covers systems that are neither Combilus nor central or collective
        // heating installations; among these only InstallationECS returns true. The else branch
        // covers Combilus and central or collective heating installations.
        if (!(system instanceof CombilusInstallation) && !((system instanceof InstallationHeating) && (system.getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class) == ElementAttributes.HEATING_CHAUFFAGE_CENTRAL ||
                system.getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class) == ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF))) {
          if (system instanceof InstallationECS) {
            return true;
          }
        } else {
          // Residential systems return true; non-residential systems need a pumping fluid that is
          // set and is not air. A null fluid type falls through to false.
          if (!system.isNonResidential()) {
            return true;
          } else {
            IElementAttributes pumpingFluidType = system.getAttributeValue(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE, ElementAttributes.class);
            if (pumpingFluidType != null) {
              if (pumpingFluidType != ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR) {
                return true;
              }
            }
          }
        }
      }
    }
    return false;
  }
}
