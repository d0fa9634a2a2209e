/*
 * Models a solar energy system element that tracks which heating, ECS, combilus and humidification
 * installations and energetic sectors it serves, along with its solar panels, circulator pumps,
 * admin info and envelope. Most accessors branch on VersionDependantValues.isSystems2017(). When
 * that is true, links are derived on each call from ProjectConnectionsService, either from
 * directly connected elements or from the holders of a Distributor this system feeds. Otherwise,
 * links live in lazily created sets on this object. The helpers at the end throw unless
 * isSystems2017 is true, so legacy-mode code must go through the stored sets. doOperation cascades
 * an operation to the panels, the admin info and the pumps after the superclass has run it.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.CirculatorPumpContainer;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.Combined.ICombined;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.IAdminSystemInfoContainer;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.SolarEnergySystemServices;
import com.quasara.peb.model.services.systems.systems2017.SolarEnergySystemProducerService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SolarEnergySystem extends OldHeatProductionSystem implements
		CirculatorPumpContainer, IAdminSystemInfoContainer, ISolarPanelContainer {

	/**
	 * Kept in insertion order, and addSolarPanel does not check for duplicates. getSolarPanels
	 * hands out this live list, and clean() empties it.
	 */
	private List<SolarPanel> solarPanels = new ArrayList<>();

	/**
	 * Used only in legacy mode and stays null until the first legacy getEnergeticSectors call; in
	 * 2017 mode the sectors are rebuilt from connections instead.
	 */
	private Set<EnergeticSector> energeticSectors;

	private Set<InstallationHeating> installationHeatings;

	/**
	 * Public, so a direct field read may still see null; getAdminSystemInfo creates the value on
	 * demand with this system as owner.
	 */
	public AdminSystemInfo adminSystemInfo;

	/**
	 * Created eagerly, yet getCirculatorPumps still guards against null because the setter-free
	 * field could be reassigned by subclasses or serialization; add and remove use the field
	 * directly.
	 */
	private ArrayList<CirculatorPump> circulatorPumps = new ArrayList<>();

	private Set<InstallationECS> installationECSs;

	private Set<HumidificationSystem> humidificationSystems;

	private Set<CombilusInstallation> combilusInstallations;

	private AbstractEnvelope envelope;

	/**
	 * In 2017 mode this returns a fresh set built from the sectors of directly connected heatings
	 * only. In legacy mode it returns the live stored set, creating it on first use.
	 */
	public Set<EnergeticSector> getEnergeticSectors() {
		if (VersionDependantValues.getInstance().isSystems2017()) {
			Set<EnergeticSector> toReturn = new HashSet<EnergeticSector>();
			for (InstallationHeating installationHeating : this
					.getDirectInstallationsHeating()) {
				toReturn.add(installationHeating.getEnergeticSector());
			}
			return toReturn;
		} else {
			if (this.energeticSectors == null) {
				this.energeticSectors = new HashSet<>();
			}

			return this.energeticSectors;
		}

	}

	/**
	 * In 2017 mode this adds to a throwaway copy, so the sector is not kept; only legacy mode
	 * stores it.
	 */
	public void addEnergeticSector(EnergeticSector e) {
		this.getEnergeticSectors().add(e);
	};

	/**
	 * In 2017 mode the removal only affects a copy, so the result says whether the sector was
	 * derivable, not whether anything was unlinked.
	 */
	public boolean remove(EnergeticSector e) {
		return this.getEnergeticSectors().remove(e);
	}

	/**
	 * In 2017 mode this copies getUnDirectInstallationsHeating, which covers both distributor-held
	 * and directly connected heatings; in legacy mode it returns the live set.
	 */
	public Set<InstallationHeating> getInstallationHeatings() {
		if (VersionDependantValues.getInstance().isSystems2017()) {
			return new HashSet<>(this.getUnDirectInstallationsHeating());
		} else {
			if (this.installationHeatings == null) {
				this.installationHeatings = new HashSet<>();
			}

			return this.installationHeatings;
		}
	}

	/**
	 * Like addEnergeticSector, this only persists in legacy mode because 2017 mode returns a copy.
	 */
	public void addInstallationHeating(InstallationHeating e) {
		this.getInstallationHeatings().add(e);
	};

	/**
	 * In 2017 mode this clears every project connection of this system. In legacy mode it acts
	 * only for the PERPEN2018 text on a shared system, where it swaps in five new empty sets;
	 * references handed out earlier keep their old contents. In any other case nothing happens.
	 */
	public void deleteAllConnections() {
		if (VersionDependantValues.getInstance().isSystems2017()) {
			this.getProjectConnectionsService().clearAllConnections();
		} else {
			if (VersionDependantValues.getInstance().isTextPERPEN2018()
					&& isShared()) {
				installationHeatings = new HashSet<InstallationHeating>();
				installationECSs = new HashSet<InstallationECS>();
				combilusInstallations = new HashSet<CombilusInstallation>();
				humidificationSystems = new HashSet<>();
				energeticSectors = new HashSet<>();
			}
		}
	}

	@Override
	public AdminSystemInfo getAdminSystemInfo() {
		if (this.adminSystemInfo == null) {
			this.adminSystemInfo = new AdminSystemInfo(this);
		}
		return this.adminSystemInfo;
	}

	public boolean remove(InstallationHeating e) {
		return this.getInstallationHeatings().remove(e);
	}

	@Override
	public boolean remove(CirculatorPump circulatorPump) {
		return this.circulatorPumps.remove(circulatorPump);
	}

	@Override
	public boolean isApplicableForPumpInsulation() {
		return false;
	}

	@Override
	public List<PipeNetwork> getPipeNetworks() {
		return new ArrayList<>();
	}

	/**
	 * In 2017 mode this is the union of directly connected ECS and ECS holding a connected
	 * distributor, built fresh on each call.
	 */
	public Set<InstallationECS> getInstallationECSs() {
		if (VersionDependantValues.getInstance().isSystems2017()) {
			Set<InstallationECS> toReturn = new HashSet<>();
			toReturn.addAll(this.getDirectInstallationECS());
			toReturn.addAll(this.getUnDirectInstallationECS());
			return toReturn;
		} else {
			if (this.installationECSs == null) {
				this.installationECSs = new HashSet<>();
			}

			return this.installationECSs;
		}
	}

	@Override
	public void addCirculatorPump(CirculatorPump circulatorPump) {
		this.circulatorPumps.add(circulatorPump);
	}

	public void addInstallationECS(InstallationECS e) {
		this.getInstallationECSs().add(e);
	};

	/**
	 * Acts only when this system is shared and the given ECS is local, meaning not shared and
	 * without a replicator. It keeps the ECS of that ECS's functional zone that are still linked
	 * here; if none remain, every heating of that zone is unlinked. Example: zone Z has ECS A and
	 * B. Removing A leaves B, so Z's heatings stay; removing B afterwards leaves none, so they go.
	 * In 2017 mode the heating removal hits a copy and has no effect.
	 */
	public void cleanSharedHeatings(InstallationECS ecs) {
		if (isShared()) {
			if (!ecs.isShared() && !ecs.hasReplicator()) {
				Set<InstallationECS> installationECSes = getInstallationECSs();

				List<InstallationECS> functionalZoneECSs = AbstractElementUtil
						.getAllElement(ecs.getFunctionalZone(),
								InstallationECS.class);
				functionalZoneECSs.retainAll(installationECSes);

				if (functionalZoneECSs.isEmpty()) {
					for (InstallationHeating localHeating : AbstractElementUtil
							.getAllElement(ecs.getFunctionalZone(),
									InstallationHeating.class)) {
						getInstallationHeatings().remove(localHeating);
					}
				}
			}
		}
	}

	/**
	 * Removal must happen before cleanSharedHeatings. The cleanup counts the ECS still linked, so
	 * if e were still present it would count itself and the zone's heatings would never be
	 * dropped.
	 */
	public boolean remove(InstallationECS e) {
		boolean toReturn = this.getInstallationECSs().remove(e);
		cleanSharedHeatings(e);
		return toReturn;
	}

	/**
	 * In 2017 mode this returns a new empty set, so combilus installations added then are
	 * discarded; combilus links come from getICombiluses instead.
	 */
	public Set<CombilusInstallation> getCombilusInstallations() {
		if (VersionDependantValues.getInstance().isSystems2017()) {
			return new HashSet<>();
		} else {
			if (this.combilusInstallations == null) {
				this.combilusInstallations = new HashSet<>();
			}

			return this.combilusInstallations;
		}
	}

	/**
	 * In 2017 mode this collects the project systems of directly connected combilus distributors,
	 * keeping only those that are CombilusProjectSystem. In legacy mode it copies the stored
	 * combilus installations.
	 */
	public Set<ICombilus> getICombiluses() {
		Set<ICombilus> combilusSet = new HashSet<ICombilus>();
		if (VersionDependantValues.getInstance().isSystems2017()) {
			Set<CombilusDistributor> combilusDistributorSet = this
					.getCombilusDistributor();
			for (CombilusDistributor combilusDistributor : combilusDistributorSet) {
				if (combilusDistributor.getProjectSystem() != null
						&& combilusDistributor.getProjectSystem() instanceof CombilusProjectSystem) {
					combilusSet.add((CombilusProjectSystem) combilusDistributor
							.getProjectSystem());
				}
			}
		} else {
			Set<CombilusInstallation> combilusInstallations = getCombilusInstallations();
			combilusSet.addAll(combilusInstallations);
		}
		return combilusSet;
	}

	public void addCombilusInstallation(CombilusInstallation combilus) {

		this.getCombilusInstallations().add(combilus);
	}

	public boolean remove(CombilusInstallation combilus) {
		return this.getCombilusInstallations().remove(combilus);
	}

	/**
	 * Builds a new union set on each call; mutating it does not change the stored links.
	 */
	public Set<ICombined> getECSOrCombiluses() {
		Set<ICombined> toReturn = new HashSet<>();
		toReturn.addAll(this.getInstallationECSs());
		toReturn.addAll(this.getCombilusInstallations());
		return toReturn;
	}

	public Set<ICombined> getHeatingOrCombiluses() {
		Set<ICombined> toReturn = new HashSet<>();
		toReturn.addAll(this.getInstallationHeatings());
		toReturn.addAll(this.getCombilusInstallations());
		return toReturn;
	}

	/**
	 * Dispatches on the runtime type. A heating falls into the exception branch, and a null
	 * argument fails at combined.getClass(). A statically typed InstallationECS or
	 * CombilusInstallation argument binds to the overloads below, which ignore null instead.
	 */
	public void addECSOrCombilus(ICombined combined) {
		if (combined instanceof InstallationECS) {
			this.addInstallationECS((InstallationECS) combined);
		} else if (combined instanceof CombilusInstallation) {
			this.addCombilusInstallation((CombilusInstallation) combined);
		} else {
			throw new IllegalArgumentException(
					"Unsupported Combined class : " + combined.getClass());
		}

	}

	/**
	 * Null is silently ignored here, whereas the removeECSOrCombilus overloads throw on null.
	 */
	public void addECSOrCombilus(InstallationECS ecs) {
		if (ecs != null)
			this.addInstallationECS(ecs);
	}

	public void addECSOrCombilus(CombilusInstallation combilus) {
		if (combilus != null)
			this.addCombilusInstallation(combilus);
	}

	/**
	 * Removing an ECS through this dispatch also runs cleanSharedHeatings via
	 * remove(InstallationECS).
	 */
	public boolean remove(ICombined combined) {
		if (combined instanceof InstallationHeating) {
			return remove((InstallationHeating) combined);
		} else if (combined instanceof InstallationECS) {
			return remove((InstallationECS) combined);
		} else if (combined instanceof CombilusInstallation) {
			return remove((CombilusInstallation) combined);
		} else {
			throw new IllegalArgumentException(
					"Unsupported Combined class : " + combined.getClass());
		}
	}

	/**
	 * Same dispatch as remove(ICombined), so a heating is accepted here even though
	 * addECSOrCombilus rejects it.
	 */
	public boolean removeECSOrCombilus(ICombined combined) {
		if (combined instanceof InstallationHeating) {
			return remove((InstallationHeating) combined);
		} else if (combined instanceof InstallationECS) {
			return remove((InstallationECS) combined);
		} else if (combined instanceof CombilusInstallation) {
			return remove((CombilusInstallation) combined);
		} else {
			throw new IllegalArgumentException(
					"Unsupported Combined class : " + combined.getClass());
		}
	}

	/**
	 * Null is rejected with IllegalArgumentException rather than being ignored as on the add side.
	 */
	public boolean removeECSOrCombilus(InstallationECS ecs) {
		if (ecs != null) {
			return this.remove(ecs);
		} else {
			throw new IllegalArgumentException("Cannot remove null element.");
		}

	}

	public boolean removeECSOrCombilus(CombilusInstallation combilus) {
		if (combilus != null) {
			return this.remove(combilus);
		} else {
			throw new IllegalArgumentException("Cannot remove null element.");
		}

	}

	public boolean removeECSOrCombilus(InstallationHeating heating) {
		if (heating != null) {
			return this.remove(heating);
		} else {
			throw new IllegalArgumentException("Cannot remove null element.");
		}

	}

	/**
	 * When a SharedSystemsNode holds this system, each shared ECS contributes the water elements
	 * of its associated installations, a local ECS contributes its own, and a replicated ECS
	 * contributes nothing. Without such a holder, every ECS contributes its own water elements.
	 * The set removes duplicates.
	 */
	public Set<WaterElement> getConnectedWaterElements() {
		Set<WaterElement> waterElements = new HashSet<>();
		if (this.getOneContextHolder(SharedSystemsNode.class) != null) {
			for (InstallationECS installationECS : this
					.getInstallationECSs()) {
				if (installationECS.isShared()) {
					for (InstallationECS ecs : installationECS
							.getAssociatedInstallations()) {
						waterElements.addAll(ecs.getWaterElements());
					}
				} else if (!installationECS.hasReplicator()) {
					waterElements.addAll(installationECS.getWaterElements());
				}
			}
		} else {
			for (InstallationECS installationECS : this
					.getInstallationECSs()) {
				waterElements.addAll(installationECS.getWaterElements());
			}
		}

		// In both cases above, ECS reached through combilus connections are added as well.
		for (ICombilus iCombilus : getICombiluses()) {
			for (InstallationECS ecs : iCombilus
					.getAllConnectedSystem(InstallationECS.class)) {
				waterElements.addAll(ecs.getWaterElements());
			}
		}

		return waterElements;
	}

	/**
	 * Sums PANEL_AREA over the panels and skips those without a value. A total of 0 is reported as
	 * null: panels of 2.5 and 3.0 give 5.5, while no panels, no areas, or 2.0 and -2.0 all give
	 * null.
	 */
	public Double getSumAreaSolarPanel() {
		Double sumArea = Double.valueOf(0);
		for (SolarPanel solarPanel : this.getSolarPanels()) {
			if (solarPanel
					.getAttributeValue(ElementAttributesExtend.PANEL_AREA, Double.class) != null) {
				sumArea += solarPanel.getAttributeValue(ElementAttributesExtend.PANEL_AREA,
						Double.class);
			}
		}
		return sumArea != 0 ? sumArea : null;
	}

	/**
	 * In 2017 mode this returns a fresh set of directly connected systems. In legacy mode the
	 * stored set is pruned on every read, so add and remove prune too. For each local,
	 * unreplicated entry, getEnvelope() must be non-null here.
	 */
	public Set<HumidificationSystem> getHumidificationSystems() {
		if (VersionDependantValues.getInstance().isSystems2017()) {
			return getDirectHumidificationSystem();
		} else {
			if (this.humidificationSystems == null) {
				this.humidificationSystems = new HashSet<>();
			}

			// drop local systems whose envelope no longer holds a humidification system
			this.humidificationSystems
					.removeIf(humidificationSystem -> !humidificationSystem
							.isShared() && !humidificationSystem
							.hasReplicator()
							&& humidificationSystem.getEnvelope()
									.getSystems(HumidificationsSystem.class)
									.isEmpty());
			return this.humidificationSystems;
		}
	}

	public void addHumidificationSystem(HumidificationSystem e) {
		this.getHumidificationSystems().add(e);
	};

	public boolean remove(HumidificationSystem e) {
		return this.getHumidificationSystems().remove(e);
	}

	@Override
	public List<SolarPanel> getSolarPanels() {
		return solarPanels;
	}

	@Override
	public void addSolarPanel(SolarPanel solarPanel) {
		solarPanels.add(solarPanel);
	}

	@Override
	public void remove(SolarPanel solarPanel) {
		solarPanels.remove(solarPanel);
	}

	/**
	 * In 2017 mode this uses every heating from getInstallationHeatings, direct or through
	 * distributors, unlike getEnergeticSectors, which uses direct heatings only. In legacy mode an
	 * unshared system simply returns its stored sectors.
	 */
	public Set<EnergeticSector> getConnectedEnergeticSectors() {
		if (VersionDependantValues.getInstance().isSystems2017()) {
			Set<EnergeticSector> toReturn = new HashSet<>();
			for (InstallationHeating installationHeating : this
					.getInstallationHeatings()) {
				toReturn.add(installationHeating.getEnergeticSector());
			}
			return toReturn;
		} else {
			Set<EnergeticSector> toReturn = new HashSet<>();

			if (this.isShared()) {
				// Shared heatings are expanded to the sectors of their associated installations.
				// Local heatings add their own sector even when replicated, unlike the
				// water-element and humidification lookups.
				for (InstallationHeating installationHeating : this
						.getInstallationHeatings()) {
					if (installationHeating.isShared()) {
						for (InstallationHeating heating : installationHeating
								.getAssociatedInstallations()) {
							toReturn.add(heating.getEnergeticSector());
						}
					} else {
						toReturn.add(installationHeating.getEnergeticSector());
					}
				}
				for (CombilusInstallation combilusInstallation : this
						.getCombilusInstallations()) {
					for (AbstractReplicableElement element : combilusInstallation
							.getAllAssociatedInstallations()) {
						if (element instanceof InstallationHeating) {
							toReturn.add(((InstallationHeating) element)
									.getEnergeticSector());
						}

					}
					// Under PEN2017, a combilus flagged as serving a PEN unit also contributes its
					// own sectors, in addition to those of its associated heatings.
					if (VersionDependantValues.getInstance().isPEN2017()
							&& combilusInstallation.getAttributeBooleanValue(
									ElementAttributesExtend.IS_COMBILUS_SERVING_PEN_UNIT)) {
						toReturn.addAll(combilusInstallation
								.getEnergeticSectors());
					}
				}
			} else {
				toReturn.addAll(this.getEnergeticSectors());
			}

			return toReturn;
		}
	}

	@Override
	public void clean() {
		this.envelope = null;
		this.solarPanels.clear();
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {
		Object ret = super.doOperation(operation, params);
		doOperationOnCollection(operation, ret, solarPanels);
		doOperationOnElement(operation, ret, getAdminSystemInfo());
		doOperationOnCollection(operation, ret, circulatorPumps);
		return ret;
	}

	/**
	 * Compares zones by identity and checks sectors, then ECS, then humidification, returning on
	 * the first match. In 2017 mode the sectors come only from directly connected heatings.
	 */
	public boolean checkSolarSysConnectedToFZ(FunctionalZone currentFZ) {
		for (EnergeticSector es : this.getEnergeticSectors()) {
			if (es.getFunctionalZone() == currentFZ) {
				return true;
			}
		}
		for (InstallationECS ecs : this.getInstallationECSs()) {
			if (ecs.getFunctionalZone() == currentFZ) {
				return true;
			}
		}
		for (HumidificationSystem humid : this.getHumidificationSystems()) {
			if (humid.getFunctionalZone() == currentFZ) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isIER() {
		if (this.isShared()) {
			for (FunctionalZone functionalZone : getConnectedFunctionalZones()) {
				if (functionalZone.isIER()) {
					return true;
				}
			}
			return false;
		} else {
			return super.isIER();
		}
	}

	@Override
	public ArrayList<CirculatorPump> getCirculatorPumps() {
		if (circulatorPumps == null) {
			circulatorPumps = new ArrayList<CirculatorPump>();
		}
		return circulatorPumps;
	}

	/**
	 * Scans every functional zone of the singleton project and keeps those whose connected solar
	 * systems contain this one, so the cost grows with the project size.
	 */
	public Set<FunctionalZone> getConnectedFunctionalZones() {
		Set<FunctionalZone> fzConnected = new HashSet<FunctionalZone>();

		for (FunctionalZone functionalZone : AbstractElementUtil
				.getAllElement(EnergyStructureModel.getInstance().getProject(),
						FunctionalZone.class)) {
			if (AbstractElementUtil
					.getConnectedSolarEnergySystems(functionalZone)
					.contains(this)) {
				fzConnected.add(functionalZone);
			}
		}

		return fzConnected;
	}

	@Override
	public List<Class<? extends IConnectable>> getConnectableClassesOut() {
		return new ArrayList<Class<? extends IConnectable>>(Arrays.asList(
				InstallationECS.class, HumidificationSystem.class,
				InstallationHeating.class));
	}

	/**
	 * In legacy mode, shared systems expand to their associated installations, local ones are
	 * kept, and replicated local ones are skipped.
	 */
	public Set<HumidificationSystem> getConnectedHumidificationSystems() {
		if (VersionDependantValues.getInstance().isSystems2017()) {
			return getDirectHumidificationSystem();
		} else {
			Set<HumidificationSystem> toReturn = new HashSet<>();
			for (HumidificationSystem humidificationSystem : getHumidificationSystems()) {
				if (humidificationSystem.isShared()) {
					toReturn.addAll(humidificationSystem
							.getAssociatedInstallations());
				} else if (!humidificationSystem.hasReplicator()) {
					toReturn.add(humidificationSystem);
				}
			}
			return toReturn;
		}
	}

	////////////////////
	// Project Connections Helpers

	public Set<InstallationHeating> getDirectInstallationsHeating() {
		// Each helper below begins with this guard: outside the 2017 period it throws
		// RuntimeException, so callers must check isSystems2017 first.
		if (!VersionDependantValues.getInstance().isSystems2017()) {
			throw new RuntimeException(
					"Should be called only in new systems 2017 period");
		}

		return new HashSet<InstallationHeating>(this
				.getProjectConnectionsService().getDirectConnectedElementsOut(
						InstallationHeating.class));
	}

	/**
	 * Collects the heatings holding each directly connected Distributor and then adds the directly
	 * connected heatings, so the result contains everything getDirectInstallationsHeating returns.
	 */
	public Set<InstallationHeating> getUnDirectInstallationsHeating() {
		if (!VersionDependantValues.getInstance().isSystems2017()) {
			throw new RuntimeException(
					"Should be called only in new systems 2017 period");
		}

		Set<InstallationHeating> toReturn = new HashSet<InstallationHeating>();

		ProjectConnectionsService projectConnectionsService = this
				.getProjectConnectionsService();
		for (Distributor distributor : projectConnectionsService
				.getDirectConnectedElementsOut(Distributor.class)) {
			toReturn.addAll(distributor
					.getContextHolders(InstallationHeating.class));
		}
		toReturn.addAll(projectConnectionsService.getDirectConnectedElementsOut(
				InstallationHeating.class));
		return toReturn;

	}

	public Set<InstallationECS> getDirectInstallationECS() {
		if (!VersionDependantValues.getInstance().isSystems2017()) {
			throw new RuntimeException(
					"Should be called only in new systems 2017 period");
		}

		return new HashSet<InstallationECS>(this
				.getProjectConnectionsService().getDirectConnectedElementsOut(
						InstallationECS.class));
	}

	/**
	 * Unlike the heating counterpart, this returns only distributor-held ECS; getInstallationECSs
	 * adds the direct ones.
	 */
	public Set<InstallationECS> getUnDirectInstallationECS() {
		if (!VersionDependantValues.getInstance().isSystems2017()) {
			throw new RuntimeException(
					"Should be called only in new systems 2017 period");
		}

		Set<InstallationECS> toReturn = new HashSet<InstallationECS>();

		for (Distributor distributor : this.getProjectConnectionsService()
				.getDirectConnectedElementsOut(Distributor.class)) {
			toReturn.addAll(
					distributor.getContextHolders(InstallationECS.class));
		}
		return toReturn;
	}

	public Set<HumidificationSystem> getDirectHumidificationSystem() {
		if (!VersionDependantValues.getInstance().isSystems2017()) {
			throw new RuntimeException(
					"Should be called only in new systems 2017 period");
		}

		return new HashSet<HumidificationSystem>(this
				.getProjectConnectionsService().getDirectConnectedElementsOut(
						HumidificationSystem.class));
	}

	public Set<HeatingDistributor> getHeatingDistributors() {
		if (!VersionDependantValues.getInstance().isSystems2017()) {
			throw new RuntimeException(
					"Should be called only in new systems 2017 period");
		}

		return new HashSet<HeatingDistributor>(this
				.getProjectConnectionsService()
				.getDirectConnectedElementsOut(HeatingDistributor.class));
	}

	public Set<EcsDistributor> getEcsDistributor() {
		if (!VersionDependantValues.getInstance().isSystems2017()) {
			throw new RuntimeException(
					"Should be called only in new systems 2017 period");
		}

		return new HashSet<EcsDistributor>(this.getProjectConnectionsService()
				.getDirectConnectedElementsOut(EcsDistributor.class));
	}

	public Set<CombilusDistributor> getCombilusDistributor() {
		if (!VersionDependantValues.getInstance().isSystems2017()) {
			throw new RuntimeException(
					"Should be called only in new systems 2017 period");
		}

		return new HashSet<CombilusDistributor>(this
				.getProjectConnectionsService()
				.getDirectConnectedElementsOut(CombilusDistributor.class));
	}

	/**
	 * Uses the functional zone of each directly connected ECS.
	 */
	public Set<FunctionalZone> getFunctionnalZonesViaDirectEcs() {
		if (!VersionDependantValues.getInstance().isSystems2017()) {
			throw new RuntimeException(
					"Should be called only in new systems 2017 period");
		}

		Set<FunctionalZone> functionalZones = new HashSet<>();

		for (InstallationECS installationECS : this.getDirectInstallationECS()) {
			functionalZones.add(installationECS.getFunctionalZone());
		}

		return functionalZones;
	}

	/**
	 * Uses the functional zones holding each connected ECS or combilus distributor; heating
	 * distributors are not consulted.
	 */
	public Set<FunctionalZone> getFunctionnalZonesViaUnDirectEcsCombilus() {
		if (!VersionDependantValues.getInstance().isSystems2017()) {
			throw new RuntimeException(
					"Should be called only in new systems 2017 period");
		}

		Set<FunctionalZone> functionalZones = new HashSet<>();

		for (Distributor distributor : this.getEcsDistributor()) {
			functionalZones
					.addAll(distributor.getContextHolders(FunctionalZone.class));
		}

		for (Distributor distributor : this.getCombilusDistributor()) {
			functionalZones
					.addAll(distributor.getContextHolders(FunctionalZone.class));
		}

		return functionalZones;
	}

	/**
	 * Union of the direct-ECS zones and the distributor zones; heating-only links add no zone
	 * here.
	 */
	public Set<FunctionalZone> getAllFunctionnalZones() {
		if (!VersionDependantValues.getInstance().isSystems2017()) {
			throw new RuntimeException(
					"Should be called only in new systems 2017 period");
		}

		Set<FunctionalZone> functionalZones = new HashSet<>();

		functionalZones.addAll(this.getFunctionnalZonesViaDirectEcs());
		functionalZones.addAll(this.getFunctionnalZonesViaUnDirectEcsCombilus());

		return functionalZones;
	}

	/**
	 * Can be true only for the PERPEN2018 text on a shared system, when the destination is not
	 * ONLY_PEN and the swimming pool flag is set; every other case returns false.
	 */
	public boolean isConnectedToSwimmingPoolAndDestinationNotPen() {
		if (VersionDependantValues.getInstance().isTextPERPEN2018()
				&& isShared()) {
			return (getAttributeValue(ElementAttributesExtend.SOLAR_ENERGY_SYSTEM_DESTINATION) != ElementAttributesExtend.ONLY_PEN)
					&& getAttributeBooleanValue(ElementAttributesExtend.CONNECTED_TO_SWIMMING_POOL);
		}
		return false;
	}

	/**
	 * Creates a new producer service on each call; nothing is cached on this system.
	 */
	@Override
	public SolarEnergySystemProducerService getProducerService(
			ServiceOptions... serviceOptions) {
		return new SolarEnergySystemProducerService(this, serviceOptions);
	}

	/**
	 * Likewise, this returns a new SolarEnergySystemServices on each call.
	 */
	public SolarEnergySystemServices getService(ServiceOptions... serviceOptions) {
		return new SolarEnergySystemServices(this, serviceOptions);
	}

	@Override
	public void setAdminSystemInfo(AdminSystemInfo adminSystemInfo) {
		this.adminSystemInfo = adminSystemInfo;
	}

	@Override
	public void setEnvelope(AbstractEnvelope envelope) {
		this.envelope = envelope;
	}

	@Override
	public AbstractEnvelope getEnvelope() {
		return this.envelope;
	}
}
