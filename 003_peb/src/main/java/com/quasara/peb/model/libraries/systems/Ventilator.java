/*
 * Models one ventilator of a ventilation system: its attribute values, the debit it gives each
 * energetic sector, the Vhyg and Vadd debits per functional part, and the spaces it serves. Most
 * behaviour switches on two conditions: whether the 2017 systems apply and whether the ventilator
 * is shared. When both hold, the ventilator resolves its reference to the
 * VentilationSystemProducer holding it instead of its VentilationSystem, and its linked systems,
 * possible sectors and residential scope follow that reference. Vhyg is summed from the project's
 * calculation results for the linked spaces, while Vadd is read from the stored map.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.IdentifiedObject;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.IReplicableElementContainer;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.VentilatorService;
import com.quasara.peb.model.services.systems.VentilatorDebitService;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.RoundingService;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class Ventilator extends AbstractReplicableElement<Ventilator> implements IdentifiedObject {

	/* Fields */
	@Transient
	private VentilationSystem ventilationSystem;

	@Transient
	private InstallationHeating installationHeating;

	@Transient
	private Map<EnergeticSector, Double> energeticSectors = new HashMap<>();

	/**
	 * Both per-part maps are created lazily by their getters, so getFp_Vhyg and getFp_Vadd never
	 * return null unless a setter stored null.
	 */
	@Transient
	private Map<FunctionalPart, Double> fp_Vhyg;
	@Transient
	private Map<FunctionalPart, Double> fp_Vadd;

	@Transient
	private List<Space> linkedSpaces;

	/* Attributes */
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes VENTILATOR_REGULATION_TYPE;
	@XStreamOmitField
	Double VENTILATOR_MAX_POWER_ALIM;
	@XStreamOmitField
	Double VENTILATOR_MAX_POWER_EXTRACT;
	@XStreamOmitField
	Double VENTILATOR_MAX_POWER;
	@XStreamOmitField
	Boolean VENTILATOR_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes VENTILATOR_CURRENT_TYPE;
	@XStreamOmitField
	Boolean VENTILATOR_HEATS_AIR;
	@XStreamOmitField
	Double VENTILATOR_POWER_AIR_CHAUD;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes VENTILATOR_CLASSIFICATION;

	@Override
	public void initMapping() {
		converter.mapFieldAttributte(ElementAttributes.VENTILATOR_REGULATION_TYPE);
		converter.mapFieldAttributte(ElementAttributes.VENTILATOR_MAX_POWER_ALIM);
		converter.mapFieldAttributte(ElementAttributes.VENTILATOR_MAX_POWER_EXTRACT);
		converter.mapFieldAttributte(ElementAttributes.VENTILATOR_MAX_POWER);
		converter.mapFieldAttributte(ElementAttributes.VENTILATOR_CLASSIFICATION);

	}

	/**
	 * Both branches read context holders and can yield null, which is why isResidential,
	 * isNonResidential and isPERPEN check the result.
	 */
	public IVentilationSystem getVentilationSystemReference() {

		if (VersionDependantValues.getInstance().isSystems2017() && isShared()) {
			return getOneContextHolder(VentilationSystemProducer.class);
		} else {
			return getVentilationSystem();
		}
	}

	/**
	 * @return an empty list for a shared ventilator with the 2017 systems,
	 * otherwise the associated installations of the super class.
	 */
	@Override
	public List<Ventilator> getAssociatedInstallations() {
		if (VersionDependantValues.getInstance().isSystems2017() && isShared()) {
			// A new list on each call, so adding to it has no effect on the ventilator.
			return new ArrayList<>();
		} else {
			return super.getAssociatedInstallations();
		}
	}


	/**
	 * Reads the context holder, not the ventilationSystem field that setVentilationSystem assigns.
	 */
	public VentilationSystem getVentilationSystem() {
		return getOneContextHolder(VentilationSystem.class);
	}

	public void setVentilationSystem(VentilationSystem ventilarea) {
		this.ventilationSystem = ventilarea;
	}

	public InstallationHeating getInstallationHeating() {
		return installationHeating;
	}

	public void setInstallationHeating(InstallationHeating ih) {
		this.installationHeating = ih;
	}

	public void setEnergeticSectorsDebits(Map<EnergeticSector, Double> map) {
		energeticSectors = map;
	}

	public Map<EnergeticSector, Double> getEnergeticSectorsDebits() {
		return energeticSectors;
	}

	public Double getEnergeticSectorDebit(EnergeticSector e) {
		return energeticSectors.getOrDefault(e, 0.0);
	}

	public Set<EnergeticSector> getEnergeticSectorDebits() {
		return energeticSectors.keySet();
	}

	public void addEnergeticSectorDebit(EnergeticSector e) {
		// Overwrites any existing debit for that sector with 1.0.
		energeticSectors.put(e, 1.0);
	}

	public boolean remove(EnergeticSector e) {
		// Returns false both when the map is null and when the sector was not present.
		return energeticSectors != null && energeticSectors.remove(e) != null;
	}

	public Map<FunctionalPart, Double> getFunctionalParts() {
		// Keeps only non-residential parts from both maps. Vhyg is copied second, so a part in
		// both maps keeps its Vhyg value: Vadd {A: 2.0} and Vhyg {A: 5.0} give {A: 5.0}.
		HashMap<FunctionalPart, Double> fp = new HashMap<>();

		this.getFp_Vadd().forEach((functionalPart, m) -> {
			if (functionalPart.isNonResidential()) {
				fp.put(functionalPart, m);
			}

		});
		this.getFp_Vhyg().forEach((functionalPart, m) -> {
			if (functionalPart.isNonResidential()) {
				fp.put(functionalPart, m);
			}

		});
		return fp;
	}

	public Map<FunctionalPart, Double> getFp_Vhyg() {
		if (fp_Vhyg == null)
			fp_Vhyg = new HashMap<>();
		return fp_Vhyg;
	}

	public void setFp_Vhyg(Map<FunctionalPart, Double> fp_Vhyg) {
		this.fp_Vhyg = fp_Vhyg;
	}

	public Double getVhyg(FunctionalPart fp) {
		// Computed from stored results, not from the fp_Vhyg map.
		CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject()
				.getCalculationResultStructure();
		// sums the Vhyg results of the linked spaces of the given functional part
		List<Space> spaces = getLinkedSpaces(fp);
		Calculation calculation = VentilatorDebitService.getCalculationForVhyg(this);
		Double debit = 0.0;
		// Spaces without a result add nothing, and a missing result structure leaves the sum at
		// 0.0. For example, results 12.3 and null give 12.3 before rounding to the VENTILATION
		// scale.
		for (Space space : spaces) {
			if (resultStructure != null) {
				Double result = resultStructure.getResultDouble(calculation, space);

				if (result != null) {
					debit += result;
				}

			}
		}
		return RoundingService.getRoundedValue(debit, VENTILATION.getRoundingScale());
	}

	public Map<FunctionalPart, Double> getFp_Vadd() {
		if (fp_Vadd == null)
			fp_Vadd = new HashMap<>();
		return fp_Vadd;
	}

	public void setFp_Vadd(Map<FunctionalPart, Double> fp_Vadd) {
		this.fp_Vadd = fp_Vadd;
	}

	public Double getVadd(FunctionalPart fp) {
		// Unlike getFp_Vadd, this does not create the map. A missing map or part yields 0.0.
		if (fp_Vadd == null) {
			return 0.0;
		}
		return fp_Vadd.getOrDefault(fp, 0.0);
	}

	// <editor-fold desc="Region Scope">
	@Override
	public boolean isEPBDApplicable() {
		return true;
	}
	// </editor-fold>

	// <editor-fold desc="Region General">
	@Override
	public void clean() {
		// Detaches this ventilator from every sector it supplies, but the energeticSectors map
		// itself is left untouched.
		for (EnergeticSector energeticSector : energeticSectors.keySet()) {
			energeticSector.remove(this);
		}
	}

	@Override
	public String getCode() {
		// Gives the one-based position among all visible ventilators of the owning system. The
		// result of getVentilationSystem is dereferenced directly, so a VentilationSystem context
		// holder must exist. A ventilator missing from that list gets "0".
		return String.format("%01d", getVentilationSystem().getVisibleVentilators(ventilator -> true).indexOf(this) + 1);
	}

	@Override
	public IReplicableElementContainer<?> getReplicaElementContainer() {
		// For a shared ventilator under the 2017 systems the replica container is the producer,
		// otherwise the ventilator's own system.
		return getVentilationSystemReference();
	}

	// </editor-fold>

	// <editor-fold desc="Region Model">
	/**
	 * Returns all ventilationSystems associated with this ventilator depending on its type
	 * Throws a ValidationException if this ventilator is shared and the types of the shared ventilators differ
	 *
	 * @return the linked ventilation systems
	 */
	public List<VentilationSystem> getLinkedVentilationSystems() {
		List<VentilationSystem> ventilationSystemList = new ArrayList<>();


		// case of system V2017
		if (VersionDependantValues.getInstance().isSystems2017()) {
			if (isShared()) {
				// The cast holds because getVentilationSystemReference returns the producer under
				// the same two conditions. The producer's list is returned directly rather than
				// copied.
				VentilationSystemProducer ventilationSystemProducer = (VentilationSystemProducer) getVentilationSystemReference();
				return ventilationSystemProducer.getVentilationSystems();
			}
			ventilationSystemList.add(getVentilationSystem());

		} else {
			// The older systems decide sharing by the VENTILATOR_TYPES attribute, not by isShared.
			// Every associated installation's system must have the same ventilation type and
			// calculation type by reference equality. The first mismatch throws before any list is
			// returned.
			IElementAttributes ventilationType = getVentilationSystem().getAttribute(ElementAttributes.VENTILATION_TYPE, IElementAttributes.class);
			ElementAttributesExtend ventilatorsCalculationType = getVentilationSystem().getAttribute(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, ElementAttributesExtend.class);
			if (getAttribute(ElementAttributesExtend.VENTILATOR_TYPES, IElementAttributes.class) != ElementAttributesExtend.VENTILATOR_SHARED) {
				ventilationSystemList.add(getVentilationSystem());
			} else {
				for (Ventilator ventilatorTemp : getAssociatedInstallations()) {
					if (ventilationType != ventilatorTemp.getVentilationSystem().getAttribute(ElementAttributes.VENTILATION_TYPE, IElementAttributes.class)) {
						throw new ValidationException(new ValidationError(ventilatorTemp.getVentilationSystem(), ElementAttributes.VENTILATION_TYPE, "validation.error.ventilationSystem.type.ventilors"));
					}

					if (ventilatorsCalculationType != ventilatorTemp.getVentilationSystem().getAttribute(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, IElementAttributes.class)) {
						throw new ValidationException(new ValidationError(ventilatorTemp.getVentilationSystem(), ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, "validation.error.type.ventilors"));
					}

					// The result holds the systems of the associated installations in their order
					// and is empty when there are none.
					ventilationSystemList.add(ventilatorTemp.getVentilationSystem());
				}
			}

		}

		return ventilationSystemList;
	}

	// </editor-fold>

	// <editor-fold desc="Region Model Mapping / Automatization">
	public EnergeticSector[] getPossibleEnergeticSectorsForDebits() {

		// The residential sectors of all the producer's zones are flattened without removing
		// duplicates, so a sector found in two zones appears twice.
		if (this.isShared() && VersionDependantValues.getInstance().isSystems2017()) {
			return getVentilationSystemReference().getVentilationZones().stream()
				.flatMap(ventilationZone -> ventilationZone.getResidentialEnergeticSectors().stream())
				.toArray(EnergeticSector[]::new);
		}
		// Needs an enclosing VentilationZone context holder, since its result is dereferenced
		// directly.
		return getOneContextHolder(VentilationZone.class).getEnergeticSectors().toArray(new EnergeticSector[0]);
	}

	/**
	 * If this ventilator is shared and the 2017 systems apply, keeps only the residential linked energetic sectors
	 */
	public void keepOnlyResidentialEnergeticSectors() {
		if (this.isShared() && VersionDependantValues.getInstance().isSystems2017()) {
			// Replaces energeticSectors with a new map, so a map passed earlier to
			// setEnergeticSectorsDebits no longer tracks this ventilator.
			energeticSectors = energeticSectors.entrySet().stream().filter(es -> es.getKey().isResidential())
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
		}
	}
	// </editor-fold>

	// <editor-fold desc="Region Model Application Scope">

	@Override
	public boolean isResidential() {

		// A shared ventilator outside the 2017 systems counts as residential outright, because
		// isShared is true in that branch. Otherwise the answer follows the reference and is false
		// when there is none.
		if(!isShared() || VersionDependantValues.getInstance().isSystems2017()){
			IVentilationSystem ventilationSystemReference = getVentilationSystemReference();
			if (ventilationSystemReference != null) {
				return ventilationSystemReference.isResidential();
			}
		} else {
			return isShared();
		}
		return false;
	}

	@Override
	public boolean isNonResidential() {
		// Unlike isResidential, a shared ventilator outside the 2017 systems is never
		// non-residential.
		if(!isShared() || VersionDependantValues.getInstance().isSystems2017()){
			IVentilationSystem ventilationSystemReference = getVentilationSystemReference();
			if (ventilationSystemReference != null) {
				return getVentilationSystemReference().isNonResidential();
			}
		}
		return false;
	}

	@Override
	public boolean isPERPEN() {
		// Only the 2017 systems can mark a ventilator PERPEN. Older versions always give false.
		if (VersionDependantValues.getInstance().isSystems2017()) {
			IVentilationSystem ventilationSystemReference = getVentilationSystemReference();
			if (ventilationSystemReference != null) {
				return ventilationSystemReference.isPERPEN();
			}
		}
		return false;

	}
	// </editor-fold>

	// <editor-fold desc="Region Space">
	public List<Space> getLinkedSpaces() {
		if (linkedSpaces == null) {
			linkedSpaces = new ArrayList<>();
		}
		// Callers get a read-only view, so changes must go through addLinkedSpace,
		// removeLinkedSpace or clearLinkedSpaces.
		return Collections.unmodifiableList(linkedSpaces);
	}

	public void setLinkedSpaces(List<Space> newlinkedSpaces) {
		// May store null. The other space methods then recreate or skip the list.
		linkedSpaces = newlinkedSpaces;
	}

	public List<Space> getLinkedSpaces(FunctionalPart functionalPart) {
		List<Space> toReturn = new ArrayList<>();
		for (Space linkedSpace : getLinkedSpaces()) {
			// Functional parts are matched by identity, not equals.
			if (linkedSpace.getFunctionalPart() == functionalPart)
				toReturn.add(linkedSpace);

		}
		return toReturn;
	}

	public void addLinkedSpace(Space space) {
		if (linkedSpaces == null)
			linkedSpaces = new ArrayList<>();

		linkedSpaces.add(space);
	}

	public boolean removeLinkedSpace(Space space) {
		if (linkedSpaces != null)
			return linkedSpaces.remove(space);

		return false;
	}

	public void clearLinkedSpaces() {
		if (linkedSpaces != null)
			linkedSpaces.clear();
	}
	// </editor-fold>

	// <editor-fold desc="Region Service">

	public VentilatorService getService(ServiceOptions... serviceOptions) {
		// Builds a new service on each call, bound to this ventilator and the given options.
		return new VentilatorService(this, serviceOptions);
	}
	// </editor-fold>

	// <editor-fold desc="Region LocalizedField">
	@Size(region = Region.VL, fieldName = "name", max = 128, reason = "EPBS/EPBA VentilatorenGedetailleerd > ventilator.Naam", validateAutomatically = false)
	@Override
	public String getName() {
		// The 128-character VL limit on this name is declared with validateAutomatically = false,
		// while VentilatorEPBD declares the same limit without that flag.
		return super.getName();
	}

	@Size(region = Region.VL, fieldName = "manufacturer", max = 256, reason = "EPBS/EPBA VentilatorenGedetailleerd > ventilator.merktoestel")
	@Override
	public String getManufacturer() {
		return super.getManufacturer();
	}

	@Size(region = Region.VL, fieldName = "manufacturerIdentifier", max = 256, reason = "EPBS/EPBA VentilatorenGedetailleerd > ventilator.productidtoestel")
	@Override
	public String getManufacturerIdentifier() {
		return super.getManufacturerIdentifier();
	}
	// </editor-fold>

}
