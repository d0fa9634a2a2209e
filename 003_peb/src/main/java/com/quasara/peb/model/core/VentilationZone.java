package com.quasara.peb.model.core;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationCleanEnergeticSector;
import com.quasara.peb.model.composite.OperationCleanFunctionalPart;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.validation.framework.Size;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The Ventilation zone envelope.
 * 
 * It encapsulates one or many energetic sectors, and the systems.
 */
public class VentilationZone extends AbstractEnvelope implements Serializable, IMoveable, IMoveChildPossible<EnergeticSector> {

	// ===========================================================
	// Attributes
	// ===========================================================

	private List<EnergeticSector> energeticSectors = new ArrayList<EnergeticSector>();

	/**
	 * The functional zone is the parent of the VZ.
	 */
	private FunctionalZone functionalZone;

	/**
	 * The reference energetic sector PEB identifier.
	 */
	private Long energeticSectorReference;

	// ===========================================================
	// Constructor
	// ===========================================================

	public VentilationZone() {
		super();
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	@Override
	public FunctionalZone getFunctionalZone() {
		return this.functionalZone;
	}

	protected void setFunctionalZone(FunctionalZone functionalZone) {
		this.functionalZone = functionalZone;
	}

	/**
	 * Read-only view. Adding and removing go through addEnergeticSector and remove, which keep the
	 * back-link and the reference consistent.
	 */
	public List<EnergeticSector> getEnergeticSectors() {
		return Collections.unmodifiableList(energeticSectors);
	}

	public List<EnergeticSector> getResidentialEnergeticSectors() {
		// Filtered copy taken at call time, also read-only.
		return Collections.unmodifiableList(energeticSectors.stream().filter(es -> es.isResidential()).collect(Collectors.toList()));
	}

	public List<FunctionalPart> getFunctionalParts() {
		List<FunctionalPart> toReturn = new ArrayList<>();
		for (EnergeticSector energeticSector : getEnergeticSectors()) {
			toReturn.addAll(energeticSector.getFunctionalParts());
		}
		return toReturn;
	}

	// ===========================================================
	// Add | create | Remove
	// ===========================================================

	/** Add the Energetic Sector to this VZ */
	public EnergeticSector addEnergeticSector(EnergeticSector energeticSector) {
		// Membership is decided by equals. On a duplicate, the instance already held is returned,
		// so callers should use the return value.
		if (!energeticSectors.contains(energeticSector)) {
			energeticSector.setVentilationZone(this);
			energeticSectors.add(energeticSector);
			return energeticSector;
		} else {
			return energeticSectors.get(energeticSectors.lastIndexOf(energeticSector));
		}
	}

	/**
	 * Remove the given Energetic Sector from this VZ
	 */
	public void remove(EnergeticSector energeticSector) {
		// do global cleaning
		OperationCleanEnergeticSector.doGlobalEnergeticSectorCleaning(energeticSector);

		// The sector and its functional parts are cleaned before the sector leaves the list.
		OperationCleanFunctionalPart.doGlobalFunctionalPartCleaning(energeticSector.getFunctionalParts());

		energeticSectors.remove(energeticSector);

		// if the deleted ES is the reference, the reference is set to the first composant
		if (Objects.equals(this.energeticSectorReference, energeticSector.getPebIdentifer())) {
			// If the removed sector was the reference, the first remaining sector becomes the new
			// reference, or none when no sector remains.
			energeticSectorReference = energeticSectors.isEmpty() ? null : energeticSectors.get(0).getPebIdentifer();
		}
		FunctionalZone fz = getFunctionalZone();
		if(fz != null) {
			// Refreshed after the list has changed. Skipped when the zone has no functional zone.
			fz.getFunctionalZoneThermalCapacity().refreshESConstructionType();
		}
	}

	/**
	 * @return the reference energetic sector.
	 */
	public EnergeticSector getEnergeticSectorReference() {
		// Matched by PEB identifier. A null reference never matches, so it falls through to the
		// first sector.
		for (EnergeticSector es : energeticSectors) {
			if (es.getPebIdentifer().equals(this.energeticSectorReference)) {
				return es;
			}
		}
		// fail safe : the energeticSectorReference is not found, will initialize it internaly with the first ES
		log.warn("The energeticSectorReference is not found, will initialize it with the first ES...");
		// With no sectors this throws IndexOutOfBoundsException.
		this.energeticSectorReference = energeticSectors.get(0).getPebIdentifer();
		return energeticSectors.get(0);
	}

	/** Set the given es as the reference of this VZ */
	public void setEnergeticSectorReference(EnergeticSector es) {
		// A null argument leaves the current reference unchanged.
		if (es != null) {
			this.energeticSectorReference = es.getPebIdentifer();
		}
	}

	// ===========================================================
	// Business methods
	// ===========================================================

	/**
	 * Adding a volume is ignored on a ventilation zone.
	 */
	@Override
	@Deprecated
	public void addVolume(Volume v) {
		// do nothing
	}

	/** Use Energetic Sector to remove a volume */
	@Override
	@Deprecated
	public boolean remove(Volume volume) {
		return false;
	}

	/**
	 * Compute on demand the available volumes, via the energetic sectors
	 */
	@Override
	public List<Volume> getVolumes() {
		List<Volume> volumes = new ArrayList<Volume>();
		for (EnergeticSector es : this.getEnergeticSectors()) {
			volumes.addAll(es.getVolumes());
		}
		return volumes;
	}

	@Override
	protected void refreshParoi() {
		super.refreshParoi();
		// Requires a functional zone. The parent's walls are refreshed after this zone's.
		this.functionalZone.refreshParoi();
	}

	@Override
	public boolean addSystem(AbstractSystem sys) {
		if (!getSystems().contains(sys)) {
			// Only ventilation systems are accepted; any other system type throws
			// ClassCastException. The back-link is set before the base class adds the system.
			VentilationSystem ventilationSystem = (VentilationSystem) sys;
			ventilationSystem.setVentilationZone(this);

			return super.addSystem(ventilationSystem);
		}
		// Already present, so nothing changes.
		return false;
	}

	public List<VentilationSystem> getVentilationSystems() {
		return Collections.unmodifiableList(super.getSystems(VentilationSystem.class));
	}

	public Set<VentilationSystemProducer> getVentilationSystemProducers() {
		// Collected into a set so a producer shared by several systems appears once.
		return this.getVentilationSystems().stream().flatMap(ventilationSystem -> ventilationSystem.getProducers().stream()).collect(Collectors.toSet());
	}

	@Override
	public AbstractElement getParent() {
		return functionalZone;
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {
		Object ret = super.doOperation(operation, params);
		// Sectors get the operation before the ventilation systems.
		doOperationOnCollection(operation, ret, this.energeticSectors);
		doOperationOnCollection(operation, ret, this.getVentilationSystems());
		return ret;
	}

	// ===========================================================
	// Display / screens
	// ===========================================================

	public List<SpaceVentilation> getSpaceVentilations() {
		List<SpaceVentilation> spaceList = new ArrayList<SpaceVentilation>();
		for (Space space : getSpaces()) {
			spaceList.add(space.getSpaceVentilation());
		}
		return spaceList;
	}

	public List<Space> getSpaces() {
		// Sectors in list order, then functional parts in sector order.
		List<Space> spaceList = null;
		if (energeticSectors != null) {
			spaceList = new ArrayList<Space>();
			for (EnergeticSector energeticSector : energeticSectors) {
				for (FunctionalPart functionalPart : energeticSector.getFunctionalParts()) {
					spaceList.addAll(functionalPart.getSpaces());
				}
			}
		}
		return spaceList;
	}

	@Override
	public boolean isInvisible() {
		StructureViewMode structureViewMode = getStructureViewMode();
		// Hidden in the SHORT and VERY_SHORT structure views.
		return (structureViewMode == StructureViewMode.SHORT || structureViewMode == StructureViewMode.VERY_SHORT);
	}

	@Override
	public void moveUpInTree(EditorContext context) {
		// Moves this zone among its functional zone's children.
		CoreServices.moveElementInTree(functionalZone,this,true);
	}

	@Override
	public void moveDownInTree(EditorContext context) {
		CoreServices.moveElementInTree(functionalZone,this,false);
	}

	@Override
	public boolean moveUpChildElement(EnergeticSector es) {
		return genericTreeMove(energeticSectors, es, true);
	}
	
	@Override
	public boolean moveDownChildElement(EnergeticSector es) {
		return genericTreeMove(energeticSectors, es, false);
	}
	
	/**Get allSpaceVentilation items from the current VentilationZone
	 */
	public List<SpaceVentilation> getAllSpaceVentilations(){
		// Unlike getSpaceVentilations, each functional part's spaces come in its handler's grouped
		// and sorted order.
		return getFunctionalParts().stream()
					.flatMap(functionalPart -> functionalPart.getSpacesHandler()
											.getSpaceVentilations()
											.stream())
					.collect(Collectors.toList());
	}
	
	@Size(region = Region.VL, fieldName = "name",max = 256, reason = "EPBS/EPBA Ventilatiezone.Naam")
	@Override
	public String getName() {
		return super.getName();
	}

}
