/*
 * Holds a fixed table from element class to an ordered map of attribute to report stage, built
 * once in the private constructor of the single instance. The export reads the table as plain
 * lists. Export validation filters it by stage and by each element's current visibility. The
 * import looks attributes up by name and classes by simple name. Lookups for a class fall back to
 * its direct superclass entry only when the class has none, so the two entries are never merged.
 */
package com.quasara.peb.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AlimentationDuct;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.EvacuationDuct;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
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
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.validation.framework.ErrorType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Selects the attributes of the ventilation report (BCCA): per element class, the attributes the
 * export carries and the import may write back, each tagged with the report stage that first needs
 * it: VVO (ventilation pre-design) or VOS (as-built ventilation report). Classes without an entry
 * export nothing of their own in this selection unless they inherit the entry of their direct
 * superclass, as in {@code AttributesPerElementForAll}.
 */
public class BCCAFilterService {

	/**
	 * Created eagerly when the class loads. The constructor fills the filter, so getInstance
	 * always returns a fully built selection.
	 */
	private static final BCCAFilterService INSTANCE = new BCCAFilterService();

	/** Per class, its selected attributes in export order with the stage that first needs each. */
	private final Map<Class<?>, Map<IElementAttributes, ErrorType>> filter = new LinkedHashMap<>();

	/**
	 * The order of the calls matters. Within a class, attributes keep the order in which they were
	 * first selected. A class selected twice, as FunctionalZone, VentilationSystem and
	 * FlowLocation are, gets the attributes of its second stage appended after those of the first.
	 */
	private BCCAFilterService() {
		// These entries list no attributes, but each still creates an empty map. The class
		// therefore counts as selected: getSelectedClasses finds it, and its empty entry hides any
		// entry of its superclass.
		select(Project.class, ErrorType.VVO);
		select(ProjectInformation.class, ErrorType.VVO);
		select(ProtectedVolume.class, ErrorType.VVO);
		select(VentilationZone.class, ErrorType.VVO);
		select(EnergeticSector.class, ErrorType.VVO);
		// Building gets only a VOS attribute, so an export validation that asks for VVO alone
		// finds nothing to check on a building.
		select(Building.class, ErrorType.VOS, ElementAttributesExtend.VENTILATION_PRE_DESIGN_REFERENCE_CODE);
		select(FunctionalZone.class, ErrorType.VVO, ElementAttributes.PLANCHER_AREA_HEATING_FLOOR);
		// Second selection for FunctionalZone: V_50_TEST is appended after the VVO attribute and
		// tagged VOS.
		select(FunctionalZone.class, ErrorType.VOS, ElementAttributes.V_50_TEST);
		select(VentilationSystem.class, ErrorType.VVO, ElementAttributes.VENTILATION_TYPE, ElementAttributesExtend.HAS_VENTILATORS,
				ElementAttributes.HAS_ON_DEMAND_VENTILATION, ElementAttributesExtend.HAS_VENTILATION_RECUPERATION, ElementAttributes.HAS_PRECOOLING,
				ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION, ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING);
		select(VentilationSystem.class, ErrorType.VOS, ElementAttributes.REDUCTION_FACTOR_V_DEDIC, ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION,
				ElementAttributes.IS_DEBIT_ENCODES_MESURES, ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K_KNOWN, ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K_KNOWN,
				ElementAttributes.MULTIPLICATION_FACTEUR_QUALITE_EXECUTION, ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_,
				ElementAttributes.VENTILATOR_CURRENT_TYPE);
		// REDUCTION_FACTOR_V_DEDIC is also selected for VentilationSystem. Entries are per class,
		// so each class keeps its own stage for that attribute.
		select(OnDemandVentilation.class, ErrorType.VOS, ElementAttributes.REDUCTION_FACTOR_V_DEDIC);
		select(Ventilator.class, ErrorType.VOS, ElementAttributes.VENTILATOR_MAX_POWER);
		select(AlimentationDuct.class, ErrorType.VOS, ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K);
		select(EvacuationDuct.class, ErrorType.VOS, ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K);
		select(Space.class, ErrorType.VVO, ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.USAGE_SURFACE);
		select(AlimentationMecaniqueOpening.class, ErrorType.VVO, ElementAttributes.DEBIT_ALIMENTATION_MECANIQUE);
		select(AlimentationReglableOpening.class, ErrorType.VVO, ElementAttributes.OPENING__CLASSE_OAR, ElementAttributes.ALIMENTATIONREGLABLE_IS_LONGUER_VARIABLE,
				ElementAttributes.V_D2pa, ElementAttributes.Q1_2pa, ElementAttributes.BOUCHE_MESURE_JOUR, ElementAttributes.BOUCHE_MESURE_JOUR_L0);
		// Transfer openings of both directions get their own entry for V_D2pa, because a lookup
		// falls back only to the direct superclass.
		select(AlimentationTransferOpening.class, ErrorType.VVO, ElementAttributes.V_D2pa);
		select(EvacuationTransferOpening.class, ErrorType.VVO, ElementAttributes.V_D2pa);
		select(AlimentationRecyclingOpening.class, ErrorType.VVO, ElementAttributes.DEBIT_ALIMENTATION_RECYCLING);
		select(EvacuationRecyclingOpening.class, ErrorType.VVO, ElementAttributes.DEBIT_EVACUATION_RECYCLING);
		select(EvacuationMecaniqueOpening.class, ErrorType.VVO, ElementAttributes.DEBIT_EVACUATION_MECANIQUE);
		select(EvacuationReglableOpening.class, ErrorType.VVO, ElementAttributes.ENOUGH_REGLABLE_ER, ElementAttributes.V_D2pa, ElementAttributes.SECTION_ER);
		select(FlowLocation.class, ErrorType.VVO, ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN,
				ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM, ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION,
				ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT, ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM,
				ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, ElementAttributes.VENTILATOR_HAS_A_BYPASS,
				ElementAttributes.VENTILATOR_TRAVERSEE_TOTALEMENT_EXCLUE, ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ);
		select(FlowLocation.class, ErrorType.VOS, ElementAttributes.V_MES_INSUFFL_CONNU, ElementAttributes.V_MES_INSUFFL,
				ElementAttributes.V_MES_EXTR_CONNU, ElementAttributes.V_MES_EXTRACT);
		select(HeatExchanger.class, ErrorType.VOS, ElementAttributes.N_TEST);
		select(InstallationPreCooling.class, ErrorType.VVO, ElementAttributes.PRECOOLING_TYPE, ElementAttributes.TUBE_LENGTH,
				ElementAttributes.TUBE_INTERN_DIAMETER, ElementAttributes.TUBE_THICKNESS, ElementAttributes.TUBE_LAMBDA, ElementAttributes.TUBE_FLOW,
				ElementAttributes.TUBE_FLUID_TYPE, ElementAttributes.TUBE_POSITION, ElementAttributes.TUBE_DEPTH, ElementAttributes.TUBE_DISTANCE_BETWEEN,
				ElementAttributes.NUMBER_OF_PARALLEL_TUBE);
	}

	public static BCCAFilterService getInstance() {
		return INSTANCE;
	}

	/**
	 * Creates the class's map on first use and puts each attribute into it. An attribute selected
	 * again for the same class keeps its first position but takes the later stage.
	 */
	private void select(Class<?> clazz, ErrorType stage, IElementAttributes... attributes) {
		Map<IElementAttributes, ErrorType> selected = filter.computeIfAbsent(clazz, k -> new LinkedHashMap<>());
		for (IElementAttributes attribute : attributes) {
			selected.put(attribute, stage);
		}
	}

	/**
	 * The selection as exported: per class, a new modifiable list of its attributes.
	 */
	public Map<Class, List<IElementAttributes>> getBCCAFilteredAttributes() {
		// Each list is a new copy of a key set, so callers may change it without touching the
		// filter. The outer map is a HashMap and does not keep the class order.
		Map<Class, List<IElementAttributes>> map = new HashMap<>();
		filter.forEach((clazz, selected) -> map.put(clazz, new ArrayList<>(selected.keySet())));
		return map;
	}

	/**
	 * The selected attributes of the element's class (or of its direct superclass) that one of the
	 * given stages needs and that are shown for this element. Empty for an element outside the
	 * selection.
	 */
	public List<IElementAttributes> getAttributesForExportValidation(AbstractElement element, ErrorType... stages) {
		// Example: a FunctionalZone asked for VOS alone yields V_50_TEST when its dependency shows
		// that attribute, and never PLANCHER_AREA_HEATING_FLOOR, which is tagged VVO.
		List<IElementAttributes> attributes = new ArrayList<>();
		Map<IElementAttributes, ErrorType> selected = getSelection(element.getClass());
		AttributeDependency<AbstractElement> dependency = AttributeDependency.attributeDependencyFactory(element);
		// When the element has no dependency, or neither its class nor its direct superclass is
		// selected, the result is an empty list rather than null.
		if (selected != null && dependency != null) {
			// With no stages given, no stage is wanted and the list stays empty.
			List<ErrorType> wanted = Arrays.asList(stages);
			// Walking the ordered map keeps the export order in the result.
			selected.forEach((attribute, stage) -> {
				if (wanted.contains(stage) && dependency.getVisibility(attribute).isToBeShown()) {
					attributes.add(attribute);
				}
			});
		}
		return attributes;
	}

	/**
	 * The selected attribute of that name for the class (or its direct superclass), or null when
	 * the selection does not hold it.
	 */
	IElementAttributes getSelectedAttribute(Class<?> clazz, String name) {
		// Scans the selection linearly by name, in export order, and returns the first attribute
		// whose name matches.
		Map<IElementAttributes, ErrorType> selected = getSelection(clazz);
		if (selected != null) {
			for (IElementAttributes attribute : selected.keySet()) {
				if (attribute.getName().equals(name)) {
					return attribute;
				}
			}
		}
		return null;
	}

	/** The selected classes whose simple name is the given type name. */
	List<Class<?>> getSelectedClasses(String typeName) {
		// Classes from different packages can share a simple name; all of them are returned, in
		// selection order, as an unmodifiable list.
		return filter.keySet().stream().filter(clazz -> clazz.getSimpleName().equals(typeName)).toList();
	}

	private Map<IElementAttributes, ErrorType> getSelection(Class<?> clazz) {
		Map<IElementAttributes, ErrorType> selected = filter.get(clazz);
		// Only one level of fallback: a class two levels below a selected class gets null.
		return selected != null ? selected : filter.get(clazz.getSuperclass());
	}
}
