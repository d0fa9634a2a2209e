/*
 * Decides which hygienic ventilation calculations apply to a space, then serves that list to
 * callers that test flags, build display lists, choose transfer partners and format results.
 * getInstance builds one service per Space key on first request and caches it. The constructor
 * fills the list once, from the space's residential status, usage category, ventilation type and
 * opening state. Nothing in the class recomputes the list later. A static listener, registered
 * when the class loads, empties the shared cache at each calculation start, so an instance lasts
 * only between two runs.
 */
package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.ExternalVentilationZoneSpaceVentilation;
import com.quasara.peb.model.core.NullSpaceVentilation;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceThermalCapacity;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SpaceVentilationService {
	private static Logger log = LogManager.getLogger(SpaceVentilationService.class);

	/**
	 * Keyed by the exact Space passed to getInstance. The constructor unwraps a SpaceVentilation
	 * only after the key is chosen, so a wrapper and its wrapped space get separate entries.
	 */
	private static HashMap<Space, SpaceVentilationService> srvCache = new HashMap<Space, SpaceVentilationService>();

	static {
		// Runs at class initialisation, so the listener is in place before the first instance is
		// ever cached.
		CalculEventHandler.instance().registerCalculEventListener(new CalculEventListener() {
			@Override
			public void notifyEvent(int evt) {
				// Only CALCUL_STARTED empties the cache. Every other event leaves the computed
				// calculation lists in place, so they can go stale until it arrives.
				switch (evt) {
				case CALCUL_STARTED:
					log.debug("Clearing all SpaceVentilationService");
					srvCache.clear();
				}
			}			
		});		
	}
	
	/**
	 * Holds the unwrapped space once the constructor has run. getCalculationResult takes its own
	 * space argument, which hides this field.
	 */
	Space space;
	/**
	 * Null means no list was built: the unwrapped space is a SpaceThermalCapacity or is null.
	 * Empty means a space exists but an early return added nothing. Callers treat these two cases
	 * differently.
	 */
	private List<Calculation> calculationList;

	/**
	 * Repeated calls with an equal key return the same instance until CALCUL_STARTED clears the
	 * cache. Key equality follows Space's equals and hashCode.
	 */
	public static SpaceVentilationService getInstance(
			Space space) {
		SpaceVentilationService srv = srvCache.get(space);
		if(srv == null) {
			srv = new SpaceVentilationService(space);
			srvCache.put(space, srv);
		}
		return srv;		
	}
	
	private SpaceVentilationService(Space _space) {
		if(log.isDebugEnabled()) {
			log.debug("Creating SpaceVentilationService for " + _space);
		}
		space = _space;
		calculationList = null;
		// Attributes, zone and service are read from the underlying space. Checks that pass _space
		// still see the wrapper.
		if (space instanceof SpaceVentilation) {
			space = ((SpaceVentilation) space).getSpace();
		}

		// Thermal capacity spaces keep a null list, so every has* flag below returns false for
		// them.
		if (space instanceof SpaceThermalCapacity) {
			return;
		}

		if (space != null) {
			calculationList = new ArrayList<>();

			if (SpaceServices.isEspaceNotTakenIntoAccount(_space)) {
				if (!SpaceServices.isResidentialAndVLSpaceWithoutExigence(_space)) {
					return;
				}
			}

			// The cast assumes the functional zone returns a VENTILATION for this key. An exigence
			// that is not applicable leaves the list empty.
			VENTILATION ex_vent = (VENTILATION) space.getFunctionalZone().getExigence(Exigence.VENTILATION);
			if (!ex_vent.isApplicable()) {
				return;
			}
			// Only the first ventilation system of the zone decides the type and the measured-flow
			// checks. An empty system list makes get(0) throw.
			VentilationSystem ventilationSystem = space.getVentilationZone()
					.getVentilationSystems().get(0);
			IElementAttributes ventilationType = ventilationSystem
					.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
			// Residential spaces flagged to be handled as non-residential skip this branch and
			// take the functional-zone rules in the else below.
			if (space.isResidential() && !space.shouldBeTreatedAsNonResidentialSpace()) {
				// A residential space classed as non-residential gets the supply, non-residential
				// and minimum sets. Extract entries are added only when every opening is active.
				if (SpaceServices.isEspaceNonResidentiel(space)) {
					calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE);
					calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_NON_RESIDENTIAL_SPACE);
					calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE);

					if (AbstractElementUtil.isAllVentilationOpeningsActive(_space)) {
						calculationList.add(Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE);
						calculationList.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE);
						calculationList.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_NON_RESIDENTIAL_SPACE);
						calculationList.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE);
					}
				} else {
					// Dry spaces always get supply and minimum supply. Measured supply needs
					// simple insufflation or double flow plus the measured-flow condition.
					// Transfer and extract need all openings active.
					if (space.getService().isPERDrySpace()) {
						calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE);
						calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE);
						if ((SystemServices.isSimpleInsuflation(ventilationType)
								|| SystemServices.isDouble(ventilationType))
								&& AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019(ventilationSystem)) {
							calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE);
						}
						if (AbstractElementUtil.isAllVentilationOpeningsActive(_space)) {
							calculationList.add(Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE);
							if (AbstractElementUtil.isTransferExigenceApplicable(_space)) {
								calculationList.add(Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE);
							}
							calculationList.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE);
							if ((SystemServices.isSimpleExtraction(ventilationType)
									|| SystemServices.isDouble(ventilationType))
									&& AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019(ventilationSystem)) {
								calculationList.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE);
							}
						}
						// Maximum supply needs three things: the space is not VL, it is not RB
						// while the HVRHVN version flag is on, and the system is none, natural or
						// simple extraction. For example, an RB space with isHVRHVN true never
						// gets it, whatever its system.
						if (!space.isVL() && !((space.isRB() && VersionDependantValues.getInstance().isHVRHVN())) && (ventilationSystem
								.isNoneOrNatural() || SystemServices.isSimpleExtraction(ventilationType))) {
							calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE);
						}
					} else if (space.getService().isEspacesCirculation()
							&& AbstractElementUtil.isAllVentilationOpeningsActive(_space)) {
						// Circulation spaces reach here only with all openings active. They get no
						// minimum-supply, transfer-minimum or extract-minimum entries.
						calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE);
						if ((SystemServices.isSimpleInsuflation(ventilationType)
								|| SystemServices.isDouble(ventilationType))
								&& AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019(ventilationSystem)) {
							calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE);
						}
						calculationList.add(Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE);
						calculationList.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE);
						if ((SystemServices.isSimpleExtraction(ventilationType)
								|| SystemServices.isDouble(ventilationType))
								&& AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019(ventilationSystem)) {
							calculationList.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE);
						}
					} else if (space.getService().isPERWetSpace()
							&& AbstractElementUtil.isAllVentilationOpeningsActive(_space)) {
						// Wet spaces mirror circulation spaces. They may also get transfer
						// minimum, and they always end with extract minimum.
						calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE);
						if ((SystemServices.isSimpleInsuflation(ventilationType)
								|| SystemServices.isDouble(ventilationType))
								&& AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019(ventilationSystem)) {
							calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE);
						}
						calculationList.add(Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE);
						if (AbstractElementUtil.isTransferExigenceApplicable(_space)) {
							calculationList.add(Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE);
						}
						calculationList.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE);
						if ((SystemServices.isSimpleExtraction(ventilationType)
								|| SystemServices.isDouble(ventilationType))
								&& AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019(ventilationSystem)) {
							calculationList.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE);
						}
						calculationList.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE);
					} else if (_space.getService().isVolumeUsageNotDefine()
							|| SpaceServices.isResidentialAndVLSpaceWithoutExigence(_space)) {
						calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE);
						if (AbstractElementUtil.isAllVentilationOpeningsActive(_space)) {
							calculationList.add(Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE);
							calculationList.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE);
						}
					}
				}
			} else {
				// Non-residential path. Residual, non-human stairwell and loading-space usages add
				// nothing, so their list stays empty but not null.
				IElementAttributes usageType = space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE,
						ElementAttributes.class);
				if ((usageType != ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL) // "autre résiduel" n'est pas pris en
						// compte !
						&& (usageType != ElementAttributes.FZ_TYPE_NON_HUMAIN_STAIRWELL) // Idem pour les cages d'escalier
						&& (usageType != ElementAttributes.FZ_TYPE_NON_HUMAIN_LOADING_UNLOADING_SPACE)) { // Idem pour les gares de chargement et de déchargement
					// Design minimum flow and new-air supply are added for every usage that passes
					// the filter above.
					calculationList.add(Calculation.HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE);
					calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE);
					if (AbstractElementUtil.isAllVentilationOpeningsActive(_space)) {
						calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE);
						calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE);
						calculationList.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE);
						calculationList.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE);
						calculationList.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE);
					} else if (_space.getService().isSpaceWithSupplyNewTransferAndRecycled()) {
						// Openings are not all active, but the service reports new, transfer and
						// recycled supply. Only the two supply entries are added, with no extract
						// entries.
						calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE);
						calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE);
					}
					// In this branch isResidential is true only for residential spaces handled as
					// non-residential. The two lighting entries are therefore added only for truly
					// non-residential spaces.
					if (!space.isResidential()) {
						calculationList.add(Calculation.LIGHT_COST_ELEC);
						calculationList.add(Calculation.LIGHT_AUXILIAR_R);
					}
				}
			}
		}
	}

	/**
	 * Each has* check returns false when the list is null, so callers need no null test.
	 */
	public boolean hasAlimentationMax() {
		return calculationList != null && calculationList.contains(Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE);
	}

	public boolean hasAlimentationMin() {
		return calculationList != null && calculationList.contains(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE);
	}

	public boolean hasEvacuationMin() {
		return calculationList != null && calculationList.contains(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE);
	}

	public boolean hasTransferMin() {
		return calculationList != null && calculationList.contains(Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE);
	}

	/**
	 * Returns the cached list itself, not a copy, so a caller's changes alter the state shared
	 * through the cache. It may be null.
	 */
	public List<Calculation> getCalculationList() {
		return calculationList;
	}

	public boolean noExigencesOnSpace() {
		return getCalculationList() == null || getCalculationList().isEmpty() || SpaceServices.isResidentialAndVLSpaceWithoutExigence(space) || SpaceServices.isExistingSpaceInRBC2023URLContext(space);
	}
	
	/**
	 * Builds a fresh list from the argument on every call and ignores the cached list and field.
	 * Unlike the constructor's non-residential set, it adds non-residential transfer and the
	 * mechanical supply and extract entries, and it has no plain transfer entry.
	 */
	public List<Calculation> getNonResidentialSpacesCalculationList(Space _space){
		List<Calculation> toReturn = new ArrayList<Calculation>();
		if (!SpaceServices.isEspaceNotTakenIntoAccount(_space)) {
			
			toReturn.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE);
			toReturn.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_NON_RESIDENTIAL_SPACE);
			toReturn.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE);

			if (AbstractElementUtil.isAllVentilationOpeningsActive(_space)) {
				toReturn.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE);
				toReturn.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_NON_RESIDENTIAL_SPACE);
				toReturn.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE);
				toReturn.add(Calculation.HYGIENIC_VENTILATION_TRANSFER_NON_RESIDENTIAL_SPACE);
				toReturn.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_MECH_SPACE);
				toReturn.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_MECH_SPACE);
			}
		}
		return toReturn;
	}
	
	/**
	 * A copy of the cached list with the two mechanical entries always appended, even when the
	 * list is null. The constructor never adds these entries, so they do not repeat.
	 */
	public List<Calculation> getCalculationListForFlowLocation(){
		List<Calculation> calculationList = new ArrayList<Calculation>();
		if (this.getCalculationList() != null) {
			calculationList.addAll(this.getCalculationList());
		}
		calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_MECH_SPACE);
		calculationList.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_MECH_SPACE);
		return calculationList;
	}
	
	/**
	 * Works on a copy, so sorting never reorders the cached list. The comparator only delegates to
	 * compareTo, which gives the natural order of Calculation.
	 */
	public List<Calculation> getSortedCalculationList(){
		List<Calculation> sortedCalculationList = new ArrayList<Calculation>();
		if(calculationList != null) {
			sortedCalculationList.addAll(calculationList);
		}
		Collections.sort(sortedCalculationList, new Comparator<Calculation>(){
		     public int compare(Calculation c1, Calculation c2) {
		         return c1.compareTo(c2);
		       }
		});
		return sortedCalculationList;
	}

	/**
	 * Leaves out the two external-zone options.
	 */
	public Vector<SpaceVentilation> getTransferSpaces() {
		return getTransferSpaces(false);
	}
	
	@SuppressWarnings("unchecked")
	public Vector<SpaceVentilation> getTransferSpaces(boolean includeExternalZoneOptions) {
		// Raw Vector, returned through an unchecked conversion. Nothing here checks the element
		// types.
		Vector lstSpaces = new Vector();
		// A NullSpaceVentilation is always entry zero, so the result is never empty, even for a
		// zone with no other spaces.
		lstSpaces.add(new NullSpaceVentilation());
		Space spaceTmp = space;
		if (spaceTmp instanceof SpaceVentilation) {
			spaceTmp = ((SpaceVentilation) spaceTmp).getSpace();
		}
		// Candidates come only from the current space's own ventilation zone.
		for (Space s : spaceTmp.getVentilationZone().getSpaces()) {
			if (s instanceof SpaceVentilation) {
				s = ((SpaceVentilation) s).getSpace(); // Cas des transferts !
			}
			// Self-exclusion compares PEB identifiers, not references, so a wrapper of the same
			// space is also left out.
			boolean badSpace = s.getPebIdentifer().equals(spaceTmp.getPebIdentifer()); // On ne prend pas l'espace
			// lui-même.
			if (!badSpace) {
				// The current space's residential status picks the filter, not the candidate's.
				// Residential spaces drop AUTRE_ESPACE candidates, and non-residential ones drop
				// FZ_CLASS_SPECIAUX candidates.
				if (spaceTmp.isResidential()) {
					IElementAttributes vut = s.getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);
					if (vut != null) {
						if (vut == ElementAttributes.VOLUME__USAGE_TYPE__AUTRE_ESPACE) {
							badSpace = true;
						}
					}
				} else {
					ElementAttributes fzClass = s
							.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.class);
					if (fzClass != null) {
						if (fzClass == ElementAttributes.FZ_CLASS_SPECIAUX) {
							badSpace = true;
						}
					}
				}
			}
			if (!badSpace) {
				// A candidate that is still a SpaceVentilation after unwrapping is added as is.
				// Any other candidate is added through its SpaceVentilation view.
				if (!(s instanceof SpaceVentilation)) {
					lstSpaces.add(s.getSpaceVentilation());
				} else {
					lstSpaces.add(s);
				}
			}
		}

		// The high- and low-quality external options are appended only when requested, when the
		// space is VL, and when the space is not itself an external-zone entry.
		if (includeExternalZoneOptions && !(spaceTmp instanceof ExternalVentilationZoneSpaceVentilation) && spaceTmp.isVL()) {
			lstSpaces.add(new ExternalVentilationZoneSpaceVentilation(ExternalVentilationZoneSpaceVentilation.AirQualityClass.HIGH_QUALITY));
			lstSpaces.add(new ExternalVentilationZoneSpaceVentilation(ExternalVentilationZoneSpaceVentilation.AirQualityClass.LOW_QUALITY));
		}

		return lstSpaces;
	}
	
	/**
	 * Returns "/" when the calculation does not apply. Non-residential handling checks the fresh
	 * list from getNonResidentialSpacesCalculationList, and other spaces check the cached list; a
	 * null cached list skips the check. Returns "?" when there is no stored value, and null when
	 * the project has no result structure. Example: a residential space whose cached list lacks
	 * maximum supply gets "/" for that calculation.
	 */
	public String getCalculationResult(Space space, Calculation calculation) {
		CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
		if((space.shouldBeTreatedAsNonResidentialSpace() && !getNonResidentialSpacesCalculationList(space).contains(calculation))||
				(!space.shouldBeTreatedAsNonResidentialSpace() && getCalculationList() != null && !getCalculationList().contains(calculation))){
			return "/"; // Calcul non applicable à cet espace
		}
		if(resultStructure != null) {
			Double resultDouble = resultStructure.getResultDouble(calculation, space);
			if(resultDouble == null) {
				return "?";
			} else {
				// Rounding uses the fraction-digit limits each calculation declares, so different
				// calculations show different precision.
				return RoundingService.formatDouble(resultDouble, calculation.getMinimumFractionDigits(), calculation.getMaximumFractionDigits());
			}
		}
		return null;
	}
}
