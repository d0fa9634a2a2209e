/*
 * Answers display and applicability questions about one ventilation opening, and derives two of
 * its sizing attributes. Most checks walk from the opening to its context holders
 * (VentilationZone, SpaceVentilation, Space). The zone-based checks look only at the zone's first
 * VentilationSystem. The flow check reads values already stored in the project's
 * CalculationResultStructure, so it reflects the last calculation run. setPipeDebit and
 * setMinimalChannelSection are inverse conversions using the factor 0.36: one writes PIPE_DEBIT
 * from SECTION_ER, and the other writes SECTION_ER_MINI from a design flow.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.List;
import java.util.function.Predicate;

public class VentilationOpeningService extends AbstractService {
	
	public final Opening opening;
	
	/**
	 * The service options are passed on to the services of related systems, so answers taken from
	 * them use the same options.
	 */
	public VentilationOpeningService(Opening opening, ServiceOptions... serviceOptions) {
		this.opening = opening;
		addServiceOptions(serviceOptions);
	}

	
	/**
	 * Delegates to the service of the zone's first ventilation system, built with this service's
	 * options. An opening without a VentilationZone holder gives false.
	 */
	public boolean isPenC1OrC2QualityAirMC2022() {
		VentilationZone ventilationZone = opening.getOneContextHolder(VentilationZone.class);
		if (ventilationZone != null) {
            VentilationSystem ventilationSystem =  ventilationZone.getVentilationSystems().iterator().next();
            return ventilationSystem.getService(getServiceOptions()).isPenC1OrC2QualityAirMC2022();
        }
		return false;
	}

	/**
	 * Shows the capped-transfer label only for an isVL() opening in a space treated as
	 * non-residential, and only when all four calculation results are present; any missing piece
	 * yields false. Supply and transfer supply are summed, and the transfer extract must exceed
	 * that sum. Example: supply 20 and transfer supply 10 give 30, and an extract of 40 makes 40 >
	 * 30 true. For a non-residential space with a requirement of 50, 50 > 30 returns false before
	 * that comparison.
	 */
	public boolean isTransferOpeningDebitCappedInfoLabelToBeShown() {
		if (opening.isVL()) {
			SpaceVentilation spaceV = opening.getOneContextHolder(SpaceVentilation.class);
			if (spaceV != null) {
				Space space = spaceV.getSpace();
				// Si l'ouverture est dans un espace non résidentiel
				if (space.shouldBeTreatedAsNonResidentialSpace() || spaceV.isNonResidential()) {
					// A null structure means no calculation results exist yet, so no label is
					// shown.
					CalculationResultStructure calculationResultStructure = opening.getProject().getCalculationResultStructure();
					if (calculationResultStructure != null) {
						// 1- Débit alimentation des espaces neufs et ER en VL, hors débit asservi CO2/HUMI (SET imprévisible)
						Double debit_supply = calculationResultStructure.getResultDouble(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE, space);
						// 2- Débit alimentation des espaces de transfert dont le VL est alimenté en autobase
						Double debit_supply_transfer = calculationResultStructure
								.getResultDouble(Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE_WITH_VL_DIRTY_AIR, space);
						// 3 - Débit extrait du transfert > (1) + (2) pour débit transfert non saturable au niveau de l’espace.
						Double debit_extract_transfer = calculationResultStructure
								.getResultDouble(Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE_NOT_CAPPED, space);
						// Débit d'exigence de cet espace
						Double debit_exigence = calculationResultStructure
								.getResultDouble(Calculation.HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE, space);
						if (debit_supply != null && debit_supply_transfer != null && debit_extract_transfer != null && debit_exigence != null) {
							debit_supply = debit_supply + debit_supply_transfer;
							// The zero and requirement exemptions apply only when the Space itself
							// reports non-residential. A space that is only treated as
							// non-residential, or only flagged by its SpaceVentilation, goes
							// straight to the comparison.
							if (space.isNonResidential()) {
								// 5- Si (1) + (2) = 0 on ne plafonne pas le raccordement du transfert,
								if (debit_supply == 0) {
									return false;
								}
								// 6- sinon, si Débit d'exigence de l'espace > (1) + (2), on ne plafonne pas le
								else if (debit_exigence > debit_supply) {
									return false;
								}
							}
							// 4- si les 3 sont vérifiés le débit du transfert est plafonné à (1) + (2).
							return (debit_extract_transfer > debit_supply);
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Méthode pour déterminer si l'information 10pa est nécessaire
	 *
	 * @return true  si l'information doit s'afficher
	 * false si l'information ne doit pas s'afficher
	 */
	public boolean is10PaInfoLabelNeeded() {
		
		// Library definitions and openings without a favorite context never show the label, and
		// this is checked before anything else.
		if (opening.getFavoriteContext() == null || opening.getFavoriteContext().isLibraryDefinition()) {
			return false;
		} else if (opening.isTransfert() && opening.isResidential()) {
			return false;
		} else {
			return opening.getAttributeBooleanValue(ElementAttributes.OPENING_DESIGNED_10PA);
		}
	}
	
	/**
	 * The predicate tests only the first ventilation system of the opening's zone. Library
	 * definitions, or openings without a favorite context, are always possible. A placed opening
	 * must be a transfer, adjustable supply or adjustable extract opening. Outside strict
	 * residential spaces that is enough. In a strict residential space, transfer openings are
	 * refused and the other two kinds need a Space holder.
	 */
	public boolean isPossible10PaOpening(Predicate<VentilationSystem> ventilationSystemCondition) {
		boolean possible = false;

		if (opening.getFavoriteContext() == null || opening.getFavoriteContext().isLibraryDefinition()) {
			possible = true;
		} else {
			VentilationZone ventilationZone = opening.getOneContextHolder(VentilationZone.class);
			if (ventilationZone != null) {
				List<VentilationSystem> ventilationSystems = ventilationZone.getVentilationSystems();
				if (ventilationSystems != null && !ventilationSystems.isEmpty() && ventilationSystemCondition.test(ventilationSystems.get(0)) &&
						(opening instanceof TransferOpening || opening instanceof AlimentationReglableOpening || opening instanceof EvacuationReglableOpening)) {
					if (!SpaceServices.isStrictResidentialSpace(opening.getOneContextHolder(Space.class))) {
						possible = true;
					} else if (!(opening instanceof TransferOpening)) {
						Space space = opening.getOneContextHolder(Space.class);
						possible = space != null;
					}
				}
			}
		}
		return possible;
	}
	
	/**
	 * The default condition requires that the zone's first system is not isNone().
	 */
	public boolean isPossible10PaOpening() {
		return isPossible10PaOpening(ventilationSystem -> !ventilationSystem.isNone());
	}

	/**
	 * Converts SECTION_ER to a flow by multiplying by 0.36, so 100 gives 36. With no section, the
	 * existing PIPE_DEBIT is left untouched.
	 */
	public void setPipeDebit() {
		Double sectionValue = opening.getAttributeValue(ElementAttributes.SECTION_ER, Double.class);
		if (sectionValue != null) {
			Double pipeDebit = sectionValue * 0.36;
			opening.setAttributeValue(ElementAttributesExtend.PIPE_DEBIT, pipeDebit);
		}
	}
	
	public boolean isAlimentationReglableOpeningClassP3() {
		// The attribute-dependency rules decide visibility, so a hidden OPENING_DESIGNED_10PA does
		// not count even if its stored value is true. isVL() or a version at or after MC2019 is
		// also required.
		AttributeDependency<Opening> alimentationReglableOpeningAttributeDependency = AttributeDependency.attributeDependencyFactory(opening);
		return (opening.isVL() || VersionDependantValues.getInstance().isEqualOrAfterMC2019()) &&
				    alimentationReglableOpeningAttributeDependency.isVisible(ElementAttributes.OPENING_DESIGNED_10PA)
				   && opening.getAttributeBooleanValue(ElementAttributes.OPENING_DESIGNED_10PA);
	}

	/**
	 * Uses V_D10pa when the opening may be a 10Pa opening and is flagged as one, otherwise V_D2pa,
	 * then divides by 0.36 as the inverse of setPipeDebit: a flow of 36 gives a minimal section of
	 * 100. A null flow leaves SECTION_ER_MINI as it was.
	 */
	public void setMinimalChannelSection() {
		Double d;
		// Boolean.TRUE.equals makes a null attribute count as false.
		if (isPossible10PaOpening() && Boolean.TRUE.equals(opening.getAttributeValue(ElementAttributes.OPENING_DESIGNED_10PA, Boolean.class))) {
			d = opening.getAttributeValue(ElementAttributes.V_D10pa, Double.class);
		} else {
			d = opening.getAttributeValue(ElementAttributes.V_D2pa, Double.class);
		}
		if (d != null) {
			Double mini = d / 0.36;
			opening.setAttributeValue(ElementAttributes.SECTION_ER_MINI, mini);
		}

	}

	/**
	 * Same shape as isPossible10PaOpening, but the first system must be none or natural. In strict
	 * residential spaces, a non-transfer opening also needs isVL() or MC2019 or later, and the
	 * answer then comes from whether the space has a mechanical opening connected to it.
	 */
	public boolean isOpeningClasseOARNeeded() {
		if (opening.getFavoriteContext() == null || opening.getFavoriteContext().isLibraryDefinition()) {
			return true;
		} else {
			VentilationZone ventilationZone = opening.getOneContextHolder(VentilationZone.class);
			if (ventilationZone != null) {
				List<VentilationSystem> ventilationSystems = ventilationZone.getVentilationSystems();
				if (ventilationSystems != null && !ventilationSystems.isEmpty() && ventilationSystems.get(0).isNoneOrNatural() &&
						(opening instanceof TransferOpening || opening instanceof AlimentationReglableOpening || opening instanceof EvacuationReglableOpening)) {
					if (!SpaceServices.isStrictResidentialSpace(opening.getOneContextHolder(Space.class))) {
						return true;
					} else if (!(opening instanceof TransferOpening) && (opening.isVL() || VersionDependantValues.getInstance().isEqualOrAfterMC2019())) {
						Space space = opening.getOneContextHolder(Space.class);
						if (space != null) {
							return space.getService().isMechanicalOpeningInConnectionWithSpace();
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Needs a VentilationZone holder. Gives true only for an isVL() opening whose first system is
	 * natural or simple extraction and uses the detailed execution-quality method.
	 */
	public boolean isConversionNeededOpeningClassOAR() {
		List<VentilationSystem> ventilationSystems = opening.getOneContextHolder(VentilationZone.class).getVentilationSystems();
		if (!ventilationSystems.isEmpty()) {
			VentilationSystem ventilationSystem = ventilationSystems.get(0);
			return opening.isVL() && (ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE) == ElementAttributes.VENTILATION_NATURAL
					|| ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE) == ElementAttributes.VENTILATION_SIMPLE_EXTRACTION)
					&& ventilationSystem.getAttributeValue(ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION, ElementAttributes.class)
					== ElementAttributes.QUALITE_EXECUTION_DETAILED;
		} else {
			return false;
		}
	}
}
