/*
 * Builds the fuel choices offered for heat production, cold production and ET heat production
 * systems. For an ordinary heat production system, a full base list is built first, and the
 * generator type then selects a tailored list, usually derived from that base list by adding or
 * removing entries under regulation and version predicates. Every conditional step goes through
 * needsToBeAdded or needsToBeRemoved, which bypass the predicate in a global library context so
 * that the library sees the widest list. The ET variant depends instead on the heating type, the
 * generator type and the exemption flags, and every method returns a new ArrayList.
 */
package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import lombok.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class  FuelListServices {

	private static final Logger log = LogManager.getLogger(FuelListServices.class);

	/**
	 * The full list is the result when the generator type is null or matches no case; for a
	 * matched case it is computed and then replaced.
	 */
	public List<ElementAttributes> getFuelList(HeatProductionSystem heatProductionSystem, EditorContext context) {
		List<ElementAttributes> fuelList = getFullFuelList(heatProductionSystem, context);
		ElementAttributes geneType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
		if(geneType != null) {
			switch(geneType)
			{
				case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION:
					fuelList = getListForChaudiereACondensation(heatProductionSystem, context);
					break;

				case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:
				case GENERATOR_OTHER_TYPE_APPAREIL_A_COMBUSTION:
				case GENERATOR_TYPE_APPAREIL_A_COMBUSTION:
					fuelList = getListForChaudiereSansCondensation(heatProductionSystem, context);
					break;

				case GENERATOR_TYPE_AIR_CHAUD:
					fuelList = getListForGeneratorAirChaud(heatProductionSystem, context);
					break;

				case GENERATOR_TYPE_COGENERATION_SUR_SITE:
				case GENERATOR_TYPE_HUMIDIFICATION_SUPPLIED_BY_COGENERATION:
					// Only internal-combustion cogeneration gets its own list. Any other
					// technology, including none set, reuses the boiler list without pellets.
					IElementAttributes cogenTec = heatProductionSystem.getAttributeValue(ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE, ElementAttributes.class);
					if(cogenTec == ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION) {
						fuelList = getListForCombustionInterneCogeneration(heatProductionSystem, context);
					}else {
						fuelList = getListForChaudiereSansCondensation(heatProductionSystem, context);
						// The boiler list is a fresh ArrayList built from a set, so removing
						// pellets here affects no other call.
						fuelList.remove(ElementAttributes.FUEL_PELLETS);
					}
					break;

				case GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE:
					fuelList = getListForFournitureDeChaleurExterne(heatProductionSystem, context);
					break;

				case GENERATOR_SPECIAL:
					fuelList = getListForAutreGenerateur(heatProductionSystem, context);
					break;
				default:
					break;
			}
		}

		return fuelList;
	}

	/**
	 * Pellets are added when the version predicate holds, and bio gas and bio liquid are added
	 * only when the system is also VL and the HE flag is present. In a global library context both
	 * predicates are skipped, so every entry appears.
	 */
	public List<ElementAttributes> getFullFuelList(HeatProductionSystem heatProductionSystem, EditorContext context) {
		List<ElementAttributes> fuelList = new ArrayList<>();
		fuelList.add(ElementAttributes.FUEL_NATURAL_GAS);
		fuelList.add(ElementAttributes.FUEL_MAZOUT);
		fuelList.add(ElementAttributes.FUEL_BUTANE);
		fuelList.add(ElementAttributes.FUEL_PROPANE);
		fuelList.add(ElementAttributes.FUEL_LPG);
		fuelList.add(ElementAttributes.FUEL_COAL);
		fuelList.add(ElementAttributes.FUEL_WOOD);
		if (needsToBeAdded(heatProductionSystem, this::isRBAfterJuly2017OrV2, context)) {
			if (needsToBeAdded(heatProductionSystem, hps -> hps.isVL() && VersionDependantValues.getInstance().isHECouldPresent(), context)) {
				fuelList.add(ElementAttributes.FUEL_BIO_GAS);
				fuelList.add(ElementAttributes.FUEL_BIO_LIQUID);
			}
			fuelList.add(ElementAttributes.FUEL_PELLETS);
		}
		fuelList.add(ElementAttributes.FUEL_ELECTRICITY);
		fuelList.add(ElementAttributes.FUEL_ELECTRICITY_FROM_COGENERATOR);
		fuelList.add(ElementAttributes.FUEL_OTHER);
		return fuelList;
	}

	private List<ElementAttributes> getListForChaudiereACondensation(HeatProductionSystem heatProductionSystem, EditorContext context) {
		// A LinkedHashSet keeps the base order while preventing duplicates. When the base list
		// already holds FUEL_BIO_LIQUID, as in a global library context where every add passes,
		// the add below leaves it in place instead of appending a second copy.
		Set<ElementAttributes> fuelList = new LinkedHashSet<>(getFullFuelList(heatProductionSystem, context));
		fuelList.remove(ElementAttributes.FUEL_ELECTRICITY);
		fuelList.remove(ElementAttributes.FUEL_ELECTRICITY_FROM_COGENERATOR);
	    // In a global library context needsToBeRemoved returns false, so FUEL_OTHER stays.
	    // Otherwise it is dropped for RW systems or when the earlier RB regulation applies.
	    if (needsToBeRemoved(heatProductionSystem, this::isRWOrRBCBeforeApril2024, context)) {
	    	fuelList.remove(ElementAttributes.FUEL_OTHER);
	    }
		if (needsToBeAdded(heatProductionSystem, this::notVLTextPERPEN2018, context)) {
			fuelList.add(ElementAttributes.FUEL_BIO_LIQUID);
		}
		return new ArrayList<>(fuelList);
	}

	/**
	 * Boilers without condensation, combustion appliances and non-internal cogeneration all share
	 * the condensing boiler list.
	 */
	private List<ElementAttributes> getListForChaudiereSansCondensation(HeatProductionSystem heatProductionSystem, EditorContext context) {
		return getListForChaudiereACondensation(heatProductionSystem, context);
	}

	/**
	 * Unlike the boiler lists, this keeps both electricity entries and drops FUEL_OTHER only under
	 * the same removal rule.
	 */
	public List<ElementAttributes> getListForGeneratorAirChaud(HeatProductionSystem heatProductionSystem, EditorContext context) {
		List<ElementAttributes> fuelList = getFullFuelList(heatProductionSystem, context);
		if (needsToBeRemoved(heatProductionSystem, this::isRWOrRBCBeforeApril2024, context)) {
			fuelList.remove(ElementAttributes.FUEL_OTHER);
		}
		return fuelList;
	}

	public List<ElementAttributes> getListForAutreGenerateur(HeatProductionSystem heatProductionSystem, EditorContext context) {
		return getListForGeneratorAirChaud(heatProductionSystem, context);
	}

	/**
	 * Built from scratch rather than from the base list; FUEL_OTHER is appended only under the
	 * newer RB regulation or in a global library context.
	 */
	public List<ElementAttributes> getListForCombustionInterneCogeneration(HeatProductionSystem heatProductionSystem, EditorContext context) {
		List<ElementAttributes> fuelList = new ArrayList<>();
		fuelList.add(ElementAttributes.FUEL_NATURAL_GAS);
		fuelList.add(ElementAttributes.FUEL_BIOMASS);
		fuelList.add(ElementAttributes.FUEL_MAZOUT);
		fuelList.add(ElementAttributes.FUEL_VEGETABLE_OIL);
		if (needsToBeAdded(heatProductionSystem, this::isRBAfterApril2024, context)) {
			fuelList.add(ElementAttributes.FUEL_OTHER);
		}
		return fuelList;
	}

	/**
	 * Mirrors the base heat list without the bio fuels. FUEL_OTHER is added for VL systems only,
	 * or in a global library context.
	 */
	public List<ElementAttributes> getFuelList(ColdProductionSystem coldProductionSystem, EditorContext context) {
		List<ElementAttributes> fuelList = new ArrayList<>();
		fuelList.add(ElementAttributes.FUEL_NATURAL_GAS);
		fuelList.add(ElementAttributes.FUEL_MAZOUT);
		fuelList.add(ElementAttributes.FUEL_BUTANE);
		fuelList.add(ElementAttributes.FUEL_PROPANE);
		fuelList.add(ElementAttributes.FUEL_LPG);
		fuelList.add(ElementAttributes.FUEL_COAL);
		fuelList.add(ElementAttributes.FUEL_WOOD);
		if (needsToBeAdded(coldProductionSystem, this::isRBAfterJuly2017OrV2, context)) {
			fuelList.add(ElementAttributes.FUEL_PELLETS);
		}
		fuelList.add(ElementAttributes.FUEL_ELECTRICITY);
		fuelList.add(ElementAttributes.FUEL_ELECTRICITY_FROM_COGENERATOR);
		if (needsToBeAdded(coldProductionSystem, IElement::isVL, context)) {
			fuelList.add(ElementAttributes.FUEL_OTHER);
		}

		return fuelList;
	}

	public List<ElementAttributes> getFuelList(ET_HeatProductionSystem etHeatProductionSystem, EditorContext context) {
		List<ElementAttributes> fuelList = new ArrayList<>();

		// Library definitions are treated as central heating. Any other heating type, or a null
		// one, leaves the list empty.
		ElementAttributesExtend heatingType = context.isLibraryDefinition() ? ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL
				: etHeatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_HEATING_TYPE, ElementAttributesExtend.class);

		if (heatingType == ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL) {
			// The null check is needed because switching on a null enum throws
			// NullPointerException.
			if (etHeatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class) != null) {
				switch (etHeatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class)) {
					case ET_GENERATOR_TYPE_HEATPUMP:
						// An exempted heat pump leaves the switch with an empty list.
						if (etHeatProductionSystem.getService().isExemptedHeatPump())
							break;

						fuelList.add(ElementAttributes.FUEL_GAS);
						fuelList.add(ElementAttributes.FUEL_ELECTRICITY);
						fuelList.add(ElementAttributes.FUEL_OTHER);
						break;
					case ET_GENERATOR_TYPE_BOILER:
						// Boiler exemption empties the list only when the VL regulation check also
						// holds.
						if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter16042016()
								&& etHeatProductionSystem.getService().isExemptedBoiler())
							break;

						fuelList.add(ElementAttributes.FUEL_SOLID);
						fuelList.add(ElementAttributes.FUEL_NATURAL_GAS);
						fuelList.add(ElementAttributes.FUEL_MAZOUT);
						fuelList.add(ElementAttributes.FUEL_PROPANE);
						fuelList.add(ElementAttributes.FUEL_BUTANE);
						fuelList.add(ElementAttributes.FUEL_LPG);
						fuelList.add(ElementAttributes.FUEL_OTHER_GAS);
						break;
					case ET_GENERATOR_TYPE_OTHER:
						// Other generators get fuels only when this regulation check holds;
						// otherwise the list stays empty.
						if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
							fuelList.add(ElementAttributes.FUEL_NATURAL_GAS);
							fuelList.add(ElementAttributes.FUEL_PROPANE_BUTANE_LPG);
							fuelList.add(ElementAttributes.FUEL_MAZOUT);
							fuelList.add(ElementAttributes.FUEL_WOOD);
							fuelList.add(ElementAttributes.FUEL_BIO_GAS);
							fuelList.add(ElementAttributes.FUEL_BIO_LIQUID);
							fuelList.add(ElementAttributes.FUEL_PELLETS);
							fuelList.add(ElementAttributes.FUEL_COAL);
							fuelList.add(ElementAttributes.FUEL_ELECTRICITY);
							fuelList.add(ElementAttributes.FUEL_ELECTRICITY_FROM_COGENERATOR);
							fuelList.add(ElementAttributes.FUEL_OTHER);
						}
						break;
					default:
						break;
				}
			}
		}
		return fuelList;
	}

	/**
	 * FUEL_OTHER is removed for RW systems, and the two heat-source entries are appended at the
	 * end when the RW regulation check holds. In a global library context the removal is skipped
	 * and the addition is forced.
	 */
	public List<ElementAttributes> getListForFournitureDeChaleurExterne(HeatProductionSystem heatProductionSystem, EditorContext context) {
		List<ElementAttributes> fuelList = getFullFuelList(heatProductionSystem, context);
	    if (needsToBeRemoved(heatProductionSystem, IElement::isRW, context)) {
			fuelList.remove(ElementAttributes.FUEL_OTHER);
		}
		if (needsToBeAdded(heatProductionSystem, this::isRWAfterJuly2016, context)) {
			fuelList.add(ElementAttributes.FUEL_FATAL_HEAT);
			fuelList.add(ElementAttributes.FUEL_HEAT_FROM_INCINERATOR);
		}
		return fuelList;
	}


	/**
	 * Ignores the system and reads only the global regulation setting; the parameter lets it serve
	 * as a Predicate for needsToBeAdded.
	 */
	private boolean isRWAfterJuly2016(AbstractSystem system) {
	    return VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2016();
    }

    /**
     * RB systems are tested against the RBC regulation flag, and every other system against the
     * calculation version being V2 or later.
     */
    private boolean isRBAfterJuly2017OrV2(AbstractSystem system) {
	    if (system.isRB()) {
	        return VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017();
        } else {
	        return VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2);
        }
    }

	private boolean isRBAfterApril2024(HeatProductionSystem heatProductionSystem) {
		return VersionDependantValues.getInstance().isRegulationRBEqualOrAfterApril2024();
	}

    /**
     * True for any RW system whatever the version; for other systems it depends only on the global
     * regulation flag.
     */
    private boolean isRWOrRBCBeforeApril2024(HeatProductionSystem heatProductionSystem) {
		return heatProductionSystem.isRW() || VersionDependantValues.getInstance().isRegulationRBBeforeApril2024();
	}

	/**
	 * Used with the set in getListForChaudiereACondensation, so bio liquid is added for non-VL
	 * systems under this text without creating a duplicate.
	 */
	private boolean notVLTextPERPEN2018(HeatProductionSystem hps) {
		return !hps.isVL() && VersionDependantValues.getInstance().isTextPERPEN2018();
	}

    /**
     * The options come from the system for the given editor context. Only when both the library
     * and the global library flags are set does it return true without testing the predicate, so a
     * non-global library still follows the project rules.
     */
    private <T extends AbstractSystem> boolean needsToBeAdded(T heatProductionSystem, Predicate<T> projectDependentPredicate, @NonNull EditorContext context) {
		ServiceOptions[] serviceOptions = heatProductionSystem.getServiceOptions(context);
		if (ServiceOptions.isLibraryContext(serviceOptions) && ServiceOptions.isGlobalLibraryContext(serviceOptions)) {
			return true;
		} else {
			return projectDependentPredicate.test(heatProductionSystem);
		}
	}

	/**
	 * The counterpart of needsToBeAdded: in a global library context nothing is removed, so
	 * library lists keep every candidate fuel.
	 */
	private <T extends AbstractSystem> boolean needsToBeRemoved(T heatProductionSystem, Predicate<T> projectDependentPredicate, @NonNull EditorContext context) {
		ServiceOptions[] serviceOptions = heatProductionSystem.getServiceOptions(context);
		if (ServiceOptions.isLibraryContext(serviceOptions) && ServiceOptions.isGlobalLibraryContext(serviceOptions)) {
			return false;
		} else {
			return projectDependentPredicate.test(heatProductionSystem);
		}
	}

}
