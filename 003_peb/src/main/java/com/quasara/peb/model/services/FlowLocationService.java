/*
 * Works out display and warning decisions for one flow location in a ventilation model, and
 * converts its attributes between the older boolean encoding and the MC2019 scheme. Each instance
 * wraps a single FlowLocation and its service options: the options choose how attributes are read,
 * and the XML_IMPORT option decides the source that writes are tagged with. Most visibility checks
 * branch on whether the active version is MC2019 or later. Many of them read the
 * automatic-regulation flag through getObjectForAutomaticRegulationMC2019, which reads either the
 * heat exchanger or the flow location itself depending on the stored destination type. The
 * conversion methods derive the new attributes from the old ones, so the old booleans must already
 * be set.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Container class to deal with FlowLocation attributes
 *
 */
public class FlowLocationService extends AbstractService {

	/**
	 * The wrapped element that every method reads and writes; only the public constructor assigns
	 * it.
	 */
	private FlowLocation flowLocation;
	/**
	 * Source tags passed to the writes that record an origin; the array stays empty unless the
	 * XML_IMPORT option was given.
	 */
	private Source[] sources = new Source[] {};

	/**
	 * Private no-argument constructor so callers must always supply a flow location.
	 */
	@SuppressWarnings("unused")
	private FlowLocationService() {
		// Hiding default constructor
	}

	public FlowLocationService(FlowLocation flowLocation, ServiceOptions... serviceOptions) {
		this.flowLocation = flowLocation;
		// Options are registered before hasOption is queried below, otherwise XML_IMPORT would
		// never be seen.
		addServiceOptions(serviceOptions);
		Set<Source> sources = new HashSet<>();
		if (hasOption(ServiceOptions.XML_IMPORT)) {
			sources.add(Source.XML_IMPORT);
		}
		this.sources = sources.toArray(new Source[] {});
	}

	/**
	 * True as soon as any ventilation zone of the referenced system has a functional zone whose
	 * service asks for the default report calculation; with no zones the result is false.
	 */
	public boolean isVLDefaultReportVentilationCalculation() {
		return flowLocation.getVentilationSystemReference().getVentilationZones().stream()
				.anyMatch(ventilationZone -> ventilationZone.getFunctionalZone().getService().isVLDefaultReportVentilationCalculation());
	}
	
	/**
	 * Two routes lead to true: the regulation flag is explicitly false (null does not count), or
	 * the version is MC2019 or later on a residential location using the default report
	 * calculation.
	 */
	public boolean shouldDisplayDebitTablesAfter2019() {
		return (getAutomaticRegulationMC2019() != null && !getAutomaticRegulationMC2019()) ||
				(VersionDependantValues.getInstance().isEqualOrAfterMC2019() && flowLocation.isResidential() && isVLDefaultReportVentilationCalculation());
	}

	/**
	 * Needs regulation explicitly true. For a residential location on MC2019 or later with
	 * regulation true, exactly one of this method and shouldDisplayDebitTablesAfter2019 holds,
	 * chosen by the default-report flag. PER/PEN and non-residential locations qualify on any
	 * version.
	 */
	public boolean shouldDisplayNominalDebitsAfter2019() {
		return getAutomaticRegulationMC2019() != null
				&& getAutomaticRegulationMC2019()
				&& ((VersionDependantValues.getInstance().isEqualOrAfterMC2019() && flowLocation.isResidential() && !isVLDefaultReportVentilationCalculation()) || flowLocation.isPERPEN()  
						|| flowLocation.isNonResidential());
	}

	/**
	 * From MC2019 on, the extract table visibility alone decides; before it, wet spaces are shown
	 * only while the measured extract debit is not known.
	 */
	public boolean shouldShowLinkedPERWetSpaces () {
		return isPERExtractDebitTableVisible() &&
				(VersionDependantValues.getInstance().isEqualOrAfterMC2019() || 
						!flowLocation.getAttributeValue(ElementAttributes.V_MES_EXTR_CONNU, Boolean.class, serviceOptions));
	}
	
	/**
	 * Supply-side counterpart of shouldShowLinkedPERWetSpaces, keyed on the known measured supply
	 * debit.
	 */
	public boolean shouldShowLinkedPERDrySpaces () {
		return isPERSupplyDebitTableVisible() &&
				(VersionDependantValues.getInstance().isEqualOrAfterMC2019() || 
						!flowLocation.getAttributeValue(ElementAttributes.V_MES_INSUFFL_CONNU, Boolean.class, serviceOptions));
	}
	
	/**
	 * Same condition as shouldShowLinkedPENWetSpaces: MC2019 or later, a PER/PEN or
	 * non-residential location, and debit tables displayed.
	 */
	public boolean shouldShowLinkedPENDrySpaces () {
		return 	VersionDependantValues.getInstance().isEqualOrAfterMC2019() &&
				(flowLocation.isPERPEN() || flowLocation.isNonResidential()) && shouldDisplayDebitTablesAfter2019();
	}
	
	public boolean shouldShowLinkedPENWetSpaces () {
		return 	VersionDependantValues.getInstance().isEqualOrAfterMC2019() &&
				(flowLocation.isPERPEN() || flowLocation.isNonResidential()) && shouldDisplayDebitTablesAfter2019();
	}
	
	/**
	 * Needs a residential or PER/PEN location with mechanical supply; from MC2019 on the
	 * debit-table rule decides the rest, before it the table shows only without automatic
	 * adaptation on the supply side.
	 */
	private boolean isPERSupplyDebitTableVisible() {
		if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
			return (flowLocation.isResidential() || flowLocation.isPERPEN()) && 
					flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class, getServiceOptions()) &&
					(shouldDisplayDebitTablesAfter2019());
		} else {
			return (flowLocation.isResidential() || flowLocation.isPERPEN()) && flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class, getServiceOptions()) &&
					!flowLocation.getAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN, Boolean.class, getServiceOptions());
			 }
	}

	/**
	 * Extract-side counterpart of isPERSupplyDebitTableVisible, using mechanical extraction and
	 * outgoing automatic adaptation.
	 */
	private boolean isPERExtractDebitTableVisible() {
		if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
			return (flowLocation.isResidential() || flowLocation.isPERPEN()) && 
					flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class, serviceOptions) && 
					(shouldDisplayDebitTablesAfter2019());
		} else {
			return (flowLocation.isResidential() || flowLocation.isPERPEN())
				&& flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class, serviceOptions)
				&& !flowLocation.getAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT, Boolean.class, serviceOptions);
		}
	}


	/**
	 * The regulation flag lives on the heat exchanger only for a double-flux unit with heat
	 * exchanger; every other type, including null, keeps it on the flow location. Identity
	 * comparison works because the values are enum constants.
	 */
	private AbstractElement getObjectForAutomaticRegulationMC2019() {
		if (flowLocation.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, IElementAttributes.class, serviceOptions) == ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER) {
			return flowLocation.getHeatExchanger();
		} else {
			return flowLocation;
		}
	}

	public void setAutomaticRegulationMC2019(Boolean value) {
		AbstractElement objectForAutomaticRegulationMC2019 = getObjectForAutomaticRegulationMC2019();
		// The write is silently skipped when the target element reports isEPBD.
		if (!objectForAutomaticRegulationMC2019.isEPBD()) {
			objectForAutomaticRegulationMC2019.setAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION, value, sources);
		}
	}

	public Boolean getAutomaticRegulationMC2019() {
		 // May return null when the flag was never set, which is why callers test for null before
		 // unboxing.
		 return getObjectForAutomaticRegulationMC2019().getAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION, Boolean.class, serviceOptions);
	}
	
	public boolean needsNoSupplyOrExtractWarning() {
		
		boolean measured_supply_debit =flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION);
		boolean measured_extract_debit =flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION);
		
		// True only when the location has neither mechanical supply nor mechanical extraction.
		if ( !measured_supply_debit && !measured_extract_debit ) return true;
		
		return false;
	}
	
	/**
	 * Returns true only if every zone's first ventilation system has measured debits encoded. It
	 * stops at the first false or null and returns that value, and returns null when there are no
	 * zones. For example, values true, false, true give false after the second zone. Each zone
	 * must hold at least one ventilation system.
	 */
	public Boolean isAllConnectedVentilationZonesMeasuredDebits() {
		Boolean toReturn = null;
		// Iterates over a copy of the zone list rather than the live collection.
		for (VentilationZone ventilationZone : new ArrayList<VentilationZone>(flowLocation.getVentilationSystemReference().getVentilationZones())) {
			VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);
			toReturn = ventilationSystem.getAttributeValue(ElementAttributes.IS_DEBIT_ENCODES_MESURES, Boolean.class);
			if (toReturn == null || !toReturn) {
				break;
			}
		}
		return toReturn;
	}
	
	public void convertToMC2019Encoding() {
		
		IElementAttributes typeOfFlowLocation = getTypeOfFlowLocation();
		// The type is stored before the regulation step, because setAutomaticRegulationMC2019
		// reads it to choose between the heat exchanger and the flow location.
		flowLocation.setAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, typeOfFlowLocation, sources);
		
		boolean measured_supply_debit =flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION);
		boolean measured_extract_debit =flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION);

		boolean has_automatic_adaptation_in = flowLocation.getAttributeBooleanValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN);
		boolean has_automatic_adaptation_out = flowLocation.getAttributeBooleanValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT);

		// Regulation auto
		if ( measured_supply_debit && measured_extract_debit ) {
			// With both directions mechanical, the flag is copied only when incoming and outgoing
			// adaptation agree; a mixed pair leaves it untouched, the same case
			// needsMeasuredDebitWarning reports.
			if ( has_automatic_adaptation_in == has_automatic_adaptation_out ) setAutomaticRegulationMC2019(has_automatic_adaptation_in); // Si les 2 sont vrais ou faux, même valeur
		}		
		else if (typeOfFlowLocation != null && hasOption(ServiceOptions.XML_IMPORT)) {
			switch (typeOfFlowLocation.getElementAttributesExtend()) { 
			case SUPPLY_VENTILATOR: setAutomaticRegulationMC2019(has_automatic_adaptation_in); break;
			case EXTRACT_VENTILATOR: setAutomaticRegulationMC2019(has_automatic_adaptation_out); break;			
			default:
				break;
			} 
		}
		
		// bypass
		HeatExchanger heatExchanger = flowLocation.getHeatExchanger();
		// Maps the two old booleans to one bypass value on the heat exchanger: no bypass gives
		// NONE, a bypass with total exclusion gives COMPLET, otherwise INCOMPLET.
		if (flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_A_BYPASS)) { // has a bypass
			if (flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_TRAVERSEE_TOTALEMENT_EXCLUE)) { // bypass complet
				heatExchanger.setAttributeValue(ElementAttributesExtend.VENTILATOR_BYPASS, ElementAttributesExtend.BYPASS_COMPLET, sources);
			} else {
				heatExchanger.setAttributeValue(ElementAttributesExtend.VENTILATOR_BYPASS, ElementAttributesExtend.BYPASS_INCOMPLET, sources);
			}
		} else {																// has no bypass
			heatExchanger.setAttributeValue(ElementAttributesExtend.VENTILATOR_BYPASS, ElementAttributesExtend.BYPASS_NONE, sources);
		}
		
	}
	
	/**
	 * Derives the unit type from the two mechanical flags. Supply and extract with preheating give
	 * double flux with heat exchanger, and without preheating double flux without heat exchanger.
	 * Only one side gives a supply or extract ventilator, and neither side gives null. Preheating
	 * matters only for double flux.
	 */
	public IElementAttributes getTypeOfFlowLocation() {
		
		boolean measured_supply_debit =flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION);
		boolean measured_extract_debit =flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION);
		boolean has_preheating =flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED);
		
		if ( measured_supply_debit && measured_extract_debit ) {
			if ( has_preheating ) return (ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER);
			else return (ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITHOUT_HEATEXCHANGER);
				
		}
		else if ( measured_supply_debit && !measured_extract_debit ) return (ElementAttributesExtend.SUPPLY_VENTILATOR);
		else if ( !measured_supply_debit && measured_extract_debit ) return (ElementAttributesExtend.EXTRACT_VENTILATOR);
		
		return null;
		
	
	}
	
	/** Mechanical supply and extraction both exist,
	 * but only one of them has automatic adaptation
	 */
	public boolean needsMeasuredDebitWarning() {
		// XOR example: adaptation in true and out false gives true; both true or both false give
		// false.
		if (flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION)
				&& flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION)
				&& (flowLocation.getAttributeBooleanValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN)
						^ flowLocation.getAttributeBooleanValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT))) {
			return true;
		}
		return false;
	}
	
	/** Mechanical supply and extraction both exist without automatic adaptation,
	 * but the measured debit is known on only one of them
	 */
	public boolean needsValuesMeasuredAndKnownWarning() {
		// Both directions mechanical, neither adapted automatically, and exactly one measured
		// debit known; for example supply known and extract unknown gives true.
		if (flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION)
				&& flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION)
				&& !(flowLocation.getAttributeBooleanValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN) || flowLocation.getAttributeBooleanValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT))
				&& (flowLocation.getAttributeBooleanValue(ElementAttributes.V_MES_INSUFFL_CONNU)
						^ flowLocation.getAttributeBooleanValue(ElementAttributes.V_MES_EXTR_CONNU))) {
			return true;
		}
		return false;
	}
	
	public boolean needsAdditionalDebitsWarning() {
		// All four flags must hold: supply, extraction, preheated air flow and a heat exchanger
		// shared by several ventilation zones.
		if (flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION)
				&& flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION)
				&&	flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED)
				&& flowLocation.getAttributeBooleanValue(ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds the attributes that need supporting documents, reading the stored destination type
	 * rather than recomputing it with getTypeOfFlowLocation.
	 */
	public List<IElementAttributes> getJustificationSystemsMC2019(){
		List<IElementAttributes> justifList = new ArrayList<IElementAttributes>();
		IElementAttributes typeOfFlowlocation = flowLocation.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, IElementAttributes.class);
		
		if (shouldDisplayNominalDebitsAfter2019()) {
			
			// A double-flux or null type passes both tests, so it gets both nominal setpoints; a
			// single-sided ventilator gets only its own side.
			if (typeOfFlowlocation != ElementAttributesExtend.EXTRACT_VENTILATOR) {
				justifList.add(ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM);
			}
			if (typeOfFlowlocation != ElementAttributesExtend.SUPPLY_VENTILATOR) {
				justifList.add(ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM);
			}

		} else if (shouldDisplayDebitTablesAfter2019()) {
			
			// Grouping is (not an extract ventilator and residential) or PER/PEN; the known
			// measured debit is listed only when it is true and the system is not a producer.
			if (((typeOfFlowlocation != ElementAttributesExtend.EXTRACT_VENTILATOR) && flowLocation.isResidential()) || flowLocation.isPERPEN()) {
				if (flowLocation.getAttributeValue(ElementAttributesExtend.V_MES_CONNU, Boolean.class) != null && flowLocation.getAttributeValue(ElementAttributesExtend.V_MES_CONNU, Boolean.class) 
						&& !flowLocation.getVentilationSystemReference().isProducer()) {
					justifList.add(ElementAttributesExtend.V_MES_CONNU);
				}
			} if (flowLocation.isNonResidential()) {
				justifList.add(ElementAttributes.LOCATION_VSUPPLY_DESIGN);
			}
		}
		// Runs whenever the regulation flag is set to either value, independently of the nominal
		// and table branches above, and covers the extract side.
		if (getAutomaticRegulationMC2019() != null && (((typeOfFlowlocation != ElementAttributesExtend.SUPPLY_VENTILATOR) && flowLocation.isResidential()) || flowLocation.isPERPEN())) {
			if (flowLocation.getAttributeValue(ElementAttributesExtend.V_MES_CONNU, Boolean.class) != null && flowLocation.getAttributeValue(ElementAttributesExtend.V_MES_CONNU, Boolean.class)
					&& !flowLocation.getVentilationSystemReference().isProducer()) {
				justifList.add(ElementAttributesExtend.V_MES_CONNU);
			}
			if (flowLocation.isNonResidential()) {
				justifList.add(ElementAttributes.LOCATION_VEXTR_DESIGN);
			}
		}
		
		return justifList;
	}
	

	/**
	 * Reverses the bypass part of convertToMC2019Encoding, writing the old booleans back without
	 * source tags; a null bypass value leaves them as they are.
	 */
	public void convertByPass2019Encoding (AbstractSystem heatExchanger) {

		if (heatExchanger.getAttributeValue(ElementAttributesExtend.VENTILATOR_BYPASS) != null) {
			switch ((ElementAttributesExtend) heatExchanger.getAttributeValue(ElementAttributesExtend.VENTILATOR_BYPASS)) {
			case BYPASS_NONE:
				flowLocation.setAttributeValue(ElementAttributes.VENTILATOR_HAS_A_BYPASS, false);
				break;
			case BYPASS_COMPLET:
				flowLocation.setAttributeValue(ElementAttributes.VENTILATOR_HAS_A_BYPASS, true);
				flowLocation.setAttributeValue(ElementAttributes.VENTILATOR_TRAVERSEE_TOTALEMENT_EXCLUE, true);
				break;
			case BYPASS_INCOMPLET:
				flowLocation.setAttributeValue(ElementAttributes.VENTILATOR_HAS_A_BYPASS, true);
				flowLocation.setAttributeValue(ElementAttributes.VENTILATOR_TRAVERSEE_TOTALEMENT_EXCLUE, false);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Gathers spaces with a mechanical supply opening from every zone, keeping non-residential
	 * spaces only under the 2017 systems rules. The full list is returned only when the supply
	 * table shows, the measured debit is known and the system is a producer. Otherwise it is
	 * narrowed to PER dry spaces.
	 */
	public List<Space> getPossibleSupplySpaces() {
		List<Space> list = flowLocation.getVentilationSystemReference().getVentilationZones().stream()
			.map(VentilationZone::getSpaces).flatMap(Collection::stream)
			.filter(space -> (VersionDependantValues.getInstance().isSystems2017() || space.isResidential()) && !space.getSpaceVentilation().getOpeningVentilation(AlimentationMecaniqueOpening.class).isEmpty())
			.collect(Collectors.toList());
		if (flowLocation.getService().isPERSupplyDebitTableVisible() && flowLocation.getAttributeBooleanValue(ElementAttributesExtend.V_MES_CONNU) && flowLocation.getVentilationSystemReference().isProducer()) {
			return list;
		} 
			return SpaceServices.getPERDrySpaces(list);
	}

	/**
	 * Extract counterpart of getPossibleSupplySpaces, keyed on mechanical evacuation openings and
	 * narrowed to PER wet spaces by default.
	 */
	public List<Space> getPossibleExtractSpaces() {
		List<Space> list = flowLocation.getVentilationSystemReference().getVentilationZones().stream().map(VentilationZone::getSpaces).flatMap(Collection::stream)
		.filter(space -> (VersionDependantValues.getInstance().isSystems2017() || space.isResidential()) && !space.getSpaceVentilation().getOpeningVentilation(EvacuationMecaniqueOpening.class).isEmpty())
		.collect(Collectors.toList());
		if (isPERExtractDebitTableVisible() && flowLocation.getAttributeBooleanValue(ElementAttributesExtend.V_MES_CONNU) && flowLocation.getVentilationSystemReference().isProducer()) {
			return list;
		} 
		return SpaceServices.getPERWetSpaces(list);
	}

	/**
	 * PEN variant with no residential filter; the fallback narrowing uses the 2019 PEN space rule.
	 */
	public List<Space> getPossiblePENExtractSpaces() {
		List<Space> list = flowLocation.getVentilationSystemReference().getVentilationZones().stream().map(VentilationZone::getSpaces).flatMap(Collection::stream)
				.filter(space -> !space.getSpaceVentilation().getOpeningVentilation(EvacuationMecaniqueOpening.class).isEmpty())
				.collect(Collectors.toList());
		if (isPERExtractDebitTableVisible() && flowLocation.getAttributeBooleanValue(ElementAttributesExtend.V_MES_CONNU) && flowLocation.getVentilationSystemReference().isProducer()) {
			return list;
		} 
		return SpaceServices.get2019PENSpaces(list);	}

	/**
	 * PEN supply variant, same shape as getPossiblePENExtractSpaces but keyed on mechanical supply
	 * openings.
	 */
	public List<Space> getPossiblePENSupplySpaces() {
		List<Space> list = flowLocation.getVentilationSystemReference().getVentilationZones().stream()
				.map(VentilationZone::getSpaces).flatMap(Collection::stream)
				.filter(space -> !space.getSpaceVentilation().getOpeningVentilation(AlimentationMecaniqueOpening.class).isEmpty())
				.collect(Collectors.toList());
		if (isPERSupplyDebitTableVisible() && flowLocation.getAttributeBooleanValue(ElementAttributesExtend.V_MES_CONNU) && flowLocation.getVentilationSystemReference().isProducer()) {
			return list;
		} 
			return SpaceServices.get2019PENSpaces(list);
	}
	
	/**
	 * Refreshes the links for all four space categories, supply and extract for both PER and PEN.
	 */
	public void updateSpaceLinks() {
		flowLocation.updateSpaceLinks(FlowLocation.SpaceTypes.EPW_SUPPLY);
		flowLocation.updateSpaceLinks(FlowLocation.SpaceTypes.EPW_EXTRACT);
		flowLocation.updateSpaceLinks(FlowLocation.SpaceTypes.EPN_SUPPLY);
		flowLocation.updateSpaceLinks(FlowLocation.SpaceTypes.EPN_EXTRACT);
	}
	
	/**
	 * Returns false when there is no referenced system. Otherwise it returns true at the first
	 * directly connected outgoing system that is non-residential and has a double ventilation
	 * type; systems with no type are skipped.
	 */
	public boolean isAtLeastOneConnectedVentilationSystemPENDouble() {
		IVentilationSystem ventilationSystemReference = flowLocation.getVentilationSystemReference();
		if(ventilationSystemReference != null) {
			for (VentilationSystem ventilationSystem : ventilationSystemReference.getProjectConnectionsService()
					.getDirectConnectedElementsOut(VentilationSystem.class)) {
				ElementAttributes ventilationType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
				boolean isSystemNonResidential = ventilationSystem.isNonResidential();
				if (isSystemNonResidential && ventilationType != null) {
					if (SystemServices.isDouble(ventilationType)) return true;
				}
			}
		}
		return false;
	}
	/**
	 * Each mechanical direction adds at most one attribute, chosen in priority order: the nominal
	 * setpoint when adapted automatically, else the design debit for a location that is neither
	 * residential nor PER/PEN, else the measured value when known and the system is not a
	 * producer. The list therefore holds zero to two entries.
	 */
	public List<IElementAttributes> getAttachmentAttributesBefore2019() {
		List<IElementAttributes> attachmentAttributes = new ArrayList<IElementAttributes>();
		if (flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION)) {
			if (flowLocation.getAttributeBooleanValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN)) {
				attachmentAttributes.add(ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM);
			} else if (!flowLocation.isResidential() && !flowLocation.isPERPEN()) {
				attachmentAttributes.add(ElementAttributes.LOCATION_VSUPPLY_DESIGN);
			}
			else if (flowLocation.getAttributeBooleanValue(ElementAttributes.V_MES_INSUFFL_CONNU) && !flowLocation.getVentilationSystemReference().isProducer()) {
				attachmentAttributes.add(ElementAttributes.V_MES_INSUFFL);
			}
		}
		if (flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION)) {
			if (flowLocation.getAttributeBooleanValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT)) {
				attachmentAttributes.add(ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM);
			} else if (!flowLocation.isResidential() && !flowLocation.isPERPEN()) {
				attachmentAttributes.add(ElementAttributes.LOCATION_VEXTR_DESIGN);
			}
			else if (flowLocation.getAttributeBooleanValue(ElementAttributes.V_MES_EXTR_CONNU) && !flowLocation.getVentilationSystemReference().isProducer()) {
				attachmentAttributes.add(ElementAttributes.V_MES_EXTRACT);
			}
		}
		return attachmentAttributes;
	}

}
