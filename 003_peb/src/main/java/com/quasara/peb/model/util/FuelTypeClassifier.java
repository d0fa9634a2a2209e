/*
 * Works out which fuel an energy production system uses and returns it as an ElementAttributes
 * fuel constant. Only heat, cold, ET heat and mixed production systems are accepted; any other
 * type raises a ValidationException. From calculation version V2 on, a cold system whose own fuel
 * question is hidden takes its fuel from a heat production system of its heating installation,
 * through a recursive call. In every other case a generator type that implies a single fuel
 * decides the result, and the stored GENERATOR_FUEL_TYPE attribute is the fallback. The service
 * options are passed unchanged to every attribute lookup.
 */
package com.quasara.peb.model.util;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FuelTypeClassifier
{

  private static final Logger log = LogManager.getLogger( FuelTypeClassifier.class );

  public static ElementAttributes getFuelType( AbstractSystem system, ServiceOptions... serviceOptions ) throws ValidationException
  {

    // Unsupported types are rejected before any branch runs, and the message names the actual
    // runtime class.
    if( !( system instanceof HeatProductionSystem ) && !( system instanceof ColdProductionSystem ) && !( system instanceof ET_HeatProductionSystem ) && !( system instanceof MixedProductionSystem ) )
    {
      throw new ValidationException( new ValidationError(
          "FuelTypeClassifier supports only HeatProductionSystem, ColdProductionSystem, ET_HeatProductionSystem and MixedProductionSystem types, but got " + system.getClass().getSimpleName() ) );
    }

    ElementAttributes generatorType;
    // Before V2, cold systems skip this branch and are classified through GENERATOR_TYPE like heat
    // systems.
    if( system instanceof ColdProductionSystem && VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual( CalculationsVersion.V2 ) )
    {
      // When the fuel question is hidden for this cold system, the fuel comes from its heating
      // installation instead of its own attributes.
      if( !ServicesFacade.getInstance().getSystemServices().isFuelTypeQuestionVisible( (ColdProductionSystem) system ) )
      {
        InstallationHeating installationHeating = ( (ColdProductionSystem) system ).getInstallationHeating();

        // The Boolean may be null when the attribute is unset; the check below treats null as
        // false.
        Boolean hasMultipleGenerators = installationHeating.getAttributeValue( ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class, serviceOptions );

        for( HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems() )
        {
          // If several generators are flagged, the first heat production system in iteration order
          // wins. Otherwise only the one judged preferential qualifies, and the flag passed says
          // whether SOURCE_CALCULATION is among the options.
          if( ( hasMultipleGenerators != null && hasMultipleGenerators ) || PreferentialSystemServices.isPreferential( installationHeating, heatProductionSystem, Arrays.asList( serviceOptions ).contains( ServiceOptions.SOURCE_CALCULATION ) ) )
          {
            // The recursive call gets a HeatProductionSystem, which takes the non-cold branch, so
            // the recursion stops after one level.
            return FuelTypeClassifier.getFuelType( heatProductionSystem, serviceOptions );
          }
        }
        // Reached when the installation has no heat production systems or none of them qualifies;
        // the error carries a message key.
        throw new ValidationException( new ValidationError( "validation.error.heatSystem.systemPreferentiel.empty" ) );
      }
      else
      {
        // With the fuel question visible, a cold system's generator comes from
        // COLD_GENERATOR_TYPE, which the switch below maps.
        generatorType = system.getAttributeValue( ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class, serviceOptions );
      }
    }
    else
    {
      if( system instanceof ET_HeatProductionSystem )
      {
        // ET heat systems store the fuel directly, so the generator-type mapping is skipped and
        // the stored value is returned as it is.
        return system.getAttributeValue( ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class, serviceOptions );
      }
      else if( system instanceof HeatProductionSystem && ( (HeatProductionSystem) system ).isElectricalHeatPump() )
      {
        // Heat pumps are classified by their drive before any generator type is read. The
        // electrical check comes first, so a system that reports both drives is treated as
        // electricity.
        return ElementAttributes.FUEL_ELECTRICITY;
      }
      else if( system instanceof HeatProductionSystem && ( (HeatProductionSystem) system ).isGazHeatPump() )
      {
        return ElementAttributes.FUEL_NATURAL_GAS;
      }
      else
      {
        generatorType = system.getAttributeValue( ElementAttributes.GENERATOR_TYPE, ElementAttributes.class, serviceOptions );
      }
    }

    if( generatorType != null )
    {
      // Generator types that imply a single fuel return at once: each listed stove maps to the
      // fuel it burns, and each listed electric heating or cold generator maps to electricity.
      switch( generatorType )
      {
      case GENERATOR_TYPE_POELE_AU_CHARBON:
        return ElementAttributes.FUEL_COAL;
      case GENERATOR_TYPE_POELE_AU_BOIS:
        return ElementAttributes.FUEL_WOOD;
      case GENERATOR_TYPE_POELE_AU_PELLET:
        return ElementAttributes.FUEL_PELLETS;
      case GENERATOR_TYPE_POELE_AU_MAZOUT:
        return ElementAttributes.FUEL_MAZOUT;
      case GENERATOR_TYPE_POELE_AU_GAZ:
        return ElementAttributes.FUEL_NATURAL_GAS;
      case GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG:
        return ElementAttributes.FUEL_PROPANE_BUTANE_LPG;
      case GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE:
      case GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_AVEC_REGULATEUR_ELECTRONIQUE:
      case GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_SANS_REGULATEUR_ELECTRONIQUE:
      case GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_AVEC_CAPTEUR_EXTERNE:
      case GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_SANS_CAPTEUR_EXTERNE:
      case GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_RESISTANCE_INCORPORE:
      case GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_SLAVE_HEATER:
        return ElementAttributes.FUEL_ELECTRICITY;
      case GENERATOR_TYPE_UTILISATION_DIRECT_FROID:
        return ElementAttributes.FUEL_ELECTRICITY;
      case GENERATOR_TYPE_UTILISATION_INDIRECT_FROID:
        return ElementAttributes.FUEL_ELECTRICITY;
      case COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION:
        return ElementAttributes.FUEL_ELECTRICITY;
      case COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING:
        return ElementAttributes.FUEL_ELECTRICITY;
      default:
        // Any other generator type falls through to the stored fuel attribute.
        break;
      }
    }

    // A missing fuel attribute is only logged at debug level; the lookup below still runs.
    if( !system.isValuePresent( ElementAttributes.GENERATOR_FUEL_TYPE ) )
    {
      if( generatorType != null )
      {
        // The localized label of the generator type is added so the log shows which generator has
        // no fuel.
        log.debug( "Fuel Type not set for " + system + " (" + Messages.getAttribLabel( generatorType.name(), new String[0] ) + ")" );
      }
      else
      {
        log.debug( "Fuel Type not set for " + system );
      }
    }

    // Final fallback for generator types the switch does not map and for systems without a
    // generator type.
    return system.getAttributeValue( ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class, serviceOptions );
  }
}
