/*
 * Records which calculation results are exported for each model element class in the ventilation
 * export, held in one eagerly built instance. The constructor fills the inherited map with its own
 * table. getCalculationsForElement passes the element's runtime class to getCalculations, which
 * tries that exact class first. It then tries each superclass in turn, until it finds a match or
 * the class falls outside AbstractElement.
 */
package com.quasara.peb.logic.administrative.document.xml.common;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CalculationsPerElementForBCCAVentilationExport extends CalculationsPerElementForAll {

	/**
	 * Created when the class loads; the private constructor leaves getInstance as the only way to
	 * reach it.
	 */
	private static CalculationsPerElementForBCCAVentilationExport instance = new CalculationsPerElementForBCCAVentilationExport();

	private CalculationsPerElementForBCCAVentilationExport() {
		// Assigns a new anonymous HashMap, filled by its instance initializer, instead of adding
		// to the inherited map, so lookups resolve only the classes listed here and their
		// subclasses.
		map = new HashMap<Class, List<Calculation>>() {
			{
				put(Building.class, new ArrayList<>(Arrays.asList(
						Calculation.PROTECTED_VOLUME_BUILDING)));
				// An empty list counts as a match: getCalculations returns it and stops climbing,
				// so zones and sectors export no calculations rather than taking a superclass
				// entry.
				put(FunctionalZone.class, new ArrayList<>());
				put(EnergeticSector.class, new ArrayList<>());
				put(Space.class, new ArrayList<>(Arrays.asList(
						Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE,
						Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE,
						Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE,
						Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE,
						Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE,
						Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE,
						Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE)));
				// Each opening class gets its own key holding the single supply flow calculation;
				// the four evacuation classes below mirror this with the extract calculation.
				put(AlimentationMecaniqueOpening.class, new ArrayList<>(
						Arrays.asList(
								Calculation.HYGIENIC_VENTILATION_SUPPLY_OPENING)));
				put(AlimentationRecyclingOpening.class, new ArrayList<>(
						Arrays.asList(
								Calculation.HYGIENIC_VENTILATION_SUPPLY_OPENING)));
				put(AlimentationReglableOpening.class, new ArrayList<>(
						Arrays.asList(
								Calculation.HYGIENIC_VENTILATION_SUPPLY_OPENING)));
				put(AlimentationTransferOpening.class, new ArrayList<>(
						Arrays.asList(
								Calculation.HYGIENIC_VENTILATION_SUPPLY_OPENING)));
				put(EvacuationMecaniqueOpening.class, new ArrayList<>(
						Arrays.asList(
								Calculation.HYGIENIC_VENTILATION_EXTRACT_OPENING)));
				put(EvacuationRecyclingOpening.class, new ArrayList<>(
						Arrays.asList(
								Calculation.HYGIENIC_VENTILATION_EXTRACT_OPENING)));
				put(EvacuationReglableOpening.class, new ArrayList<>(
						Arrays.asList(
								Calculation.HYGIENIC_VENTILATION_EXTRACT_OPENING)));
				put(EvacuationTransferOpening.class, new ArrayList<>(
						Arrays.asList(
								Calculation.HYGIENIC_VENTILATION_EXTRACT_OPENING)));
				put(VentilationSystem.class,
						new ArrayList<>(
								Arrays.asList(
										Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN,
										Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW,
										Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN,
										Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW,
										Calculation.WIND_FACT_MULTI,
										Calculation.WIND_FACT_MULTI_COOLING,
										Calculation.WIND_FACT_MULTI_OVERHEATING)));
				put(FlowLocation.class, new ArrayList<>(Arrays.asList(
						Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES,
						Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES)));
			}
		};
	}

	@Override
	public List<Calculation> getCalculationsForElement(AbstractElement element) {
		// Uses the runtime class, so a Space subclass with no entry of its own still resolves to
		// the Space list through the superclass walk.
		return getCalculations(element.getClass());
	}

	public List<Calculation> getCalculations(Class<?> elementClass) {
		// Ends the recursion: once the climb reaches a class that is not an AbstractElement, such
		// as Object, the search stops here before getSuperclass could yield null.
		if (AbstractElement.class.isAssignableFrom(elementClass)) {
			List<Calculation> calculations = map.get(elementClass);
			return calculations != null ? calculations
					: getCalculations(elementClass.getSuperclass());
		}
		// Null, not an empty list, means no class in the chain was registered, so callers must
		// tell the two apart.
		return null;
	}

	public static CalculationsPerElementForBCCAVentilationExport getInstance() {
		return instance;
	}

}
