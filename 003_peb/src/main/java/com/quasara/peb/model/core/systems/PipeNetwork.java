/*
 * Models a pipe network as an element that owns lists of segments, taps and outside water
 * elements, and serves as a water element container by delegating to the outside list. Changes go
 * through the add, remove and set methods, while the segment and tap getters return read-only
 * views of the live lists. Removing a segment first unlinks it from every tap. Adding a segment
 * forces round ducts when the network sits under an ECS or combilus installation or distributor,
 * uses water as heat-bearing fluid, or belongs to a project repository. Whether the 2017 systems
 * model is active changes how water elements are expanded, how the distributor is found and how
 * shared systems are matched.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.IdentifiedObject;
import com.quasara.peb.model.core.ProjectRepository;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.Tap;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems.tech.ET_SubSystem;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.PipeNetworkService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PipeNetwork extends AbstractElement implements IdentifiedObject, IWaterElementContainer {

	private long pipeNetworkIdentifier;

	private List<Segment> segments = new ArrayList<>();

	private List<Tap> taps = new ArrayList<>();

	private List<WaterElement> outsideWaterElements = new ArrayList<>();

	/**
	 * Seeds the network identifier from the inherited PEB identifier; the setter can overwrite it
	 * later.
	 */
	public PipeNetwork() {
		this.pipeNetworkIdentifier = this.getPebIdentifer();
	}

	public long getPipeNetworkIdentifier() {
		return this.pipeNetworkIdentifier;
	}

	public void setPipeNetworkIdentifier(long pipeNetworkIdentifier) {
		this.pipeNetworkIdentifier = pipeNetworkIdentifier;
	}

	/**
	 * Builds a new service wrapper on each call; nothing is cached.
	 */
	public PipeNetworkService getService(ServiceOptions... serviceOptions) {
		return new PipeNetworkService(this, serviceOptions);
	}

	public List<Segment> getSegments() {
		return Collections.unmodifiableList(this.segments);
	}

	/**
	 * A null list is recreated before wrapping, so callers get a non-null read-only view; changes
	 * must go through addTap, remove or setTaps.
	 */
	public List<Tap> getTaps() {
		if (this.taps == null) {
			this.taps = new ArrayList<>();
		}
		return Collections.unmodifiableList(this.taps);
	}

	public void addTap(Tap t) {
		this.taps.add(t);
	}

	public boolean remove(Tap t) {
		return this.taps.remove(t);
	}

	public void addSegment(Segment s) {

		boolean ecs = this.getOneContextHolder(InstallationECS.class) != null || this.getOneContextHolder(ET_InstallationECS.class) != null
				|| this.getOneContextHolder(EcsDistributor.class) != null;
		boolean combilus = this.getOneContextHolder(CombilusInstallation.class) != null
				|| this.getOneContextHolder(CombilusDistributor.class) != null;

		boolean heatWithWater = this.getAttributeValue(ElementAttributes.HEAT_BEARING_FLUID) == ElementAttributes.HEAT_BEARING_FLUID_WATER;

		boolean repository = this.getOneContextHolder(ProjectRepository.class) != null;

		if (ecs || combilus || heatWithWater || repository) {
			// Segments of water-carrying networks are always round ducts
			s.setAttributeValue(ElementAttributes.CONDUITE_GAINE_TYPE, ElementAttributes.CONDUITE_GAINE_RONDE);
		}

		this.segments.add(s);
	}

	/**
	 * Links from taps are dropped before the segment leaves the list, so no tap keeps pointing at
	 * a segment this network no longer holds; the result is false if the segment was not present.
	 */
	public boolean remove(Segment s) {

		for (Tap tap : getTaps()) {
			tap.removeLinkedSegment(s);
		}
		return this.segments.remove(s);
	}

	public void removeAllSegments() {
		this.segments.clear();
	}

	/*
	 * Returns whether the circulation pipe of the water element is this pipe network
	 */
	public boolean isConnectedWaterElement(WaterElement waterElement) {
		return (this.equals(waterElement.getCirculationPipe())) ? true : false;
	}

	/**
	 * Before the 2017 systems model, a water element also counts as connected when its circulation
	 * pipe's ECS installation is a replica whose reference is this network's own ECS installation;
	 * otherwise the plain identity check decides. In that mode the element's circulation pipe must
	 * be non-null.
	 */
	public boolean isConnectedWaterElementForSharedSystemBf2019(WaterElement waterElement) {
		if (!VersionDependantValues.getInstance().isSystems2017()) {
			InstallationECS installationECSConnectedCirc = waterElement.getCirculationPipe()
					.getOneContextHolder(InstallationECS.class);
			InstallationECS installationECSCirc = this.getOneContextHolder(InstallationECS.class);
			if ((installationECSConnectedCirc != null && installationECSCirc != null) && (installationECSConnectedCirc.getReplicator() != null
					&& installationECSConnectedCirc.getReplicator().getReference() != null)) {
				InstallationECS ecs = installationECSConnectedCirc.getReplicator().getReference();
				if (ecs == installationECSCirc) {
					return true;
				}
			}
		}
		return isConnectedWaterElement(waterElement);
	}

	@Override
	public int getFullUnsetAttributesCount() {
		// Adds this element's unset attributes to the recursive counts of every segment and tap,
		// e.g. 2 own, segments with 1 and 3, and one tap with 0 give 6.
		int count = getUnsetAttributes().size();

		if (this.segments != null) {
			for (Segment s : this.segments) {
				count += s.getFullUnsetAttributesCount();
			}
		}
		if (this.taps != null) {
			for (Tap t : this.taps) {
				count += t.getFullUnsetAttributesCount();
			}
		}
		return count;
	}

	/**
	 * Replaces the contents in place, so read-only views handed out earlier see the new segments;
	 * returns false when toAdd is empty.
	 */
	public boolean setSegments(List<Segment> toAdd) {
		this.segments.clear();

		return this.segments.addAll(toAdd);
	}

	public boolean setTaps(List<Tap> toAdd) {
		this.taps.clear();

		return this.taps.addAll(toAdd);
	}

	/**
	 * Returns the live list, not a copy, so edits through it change the network; unlike
	 * getOutsideWaterElements it is not expanded by group.
	 */
	public List<WaterElement> getVisibleOutsideWaterElements() {
		if (this.outsideWaterElements == null) {
			this.outsideWaterElements = new ArrayList<>();
		}
		return this.outsideWaterElements;
	}

	/**
	 * Under the 2017 model each stored element is expanded into its group's original followed by
	 * the group's elements; otherwise the stored elements are copied. Either way the caller gets a
	 * new list.
	 */
	public List<WaterElement> getOutsideWaterElements() {
		List<WaterElement> toReturn = new ArrayList<>();
		if (VersionDependantValues.getInstance().isSystems2017()) {
			for (WaterElement waterElement : getVisibleOutsideWaterElements()) {
				toReturn.add(waterElement.getElementGroup().getOriginal());
				toReturn.addAll(waterElement.getElementsFromGroup());
			}
		} else {
			toReturn.addAll(getVisibleOutsideWaterElements());
		}

		return toReturn;
	}

	public void addOutsideWaterElement(WaterElement waterElement) {
		if (this.outsideWaterElements == null) {
			this.outsideWaterElements = new ArrayList<>();
		}
		this.outsideWaterElements.add(waterElement);
	}

	@Override
	public boolean remove(WaterElement waterElement) {

		return this.outsideWaterElements.remove(waterElement);
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {
		// The operation runs on this element first, then on the segments, the taps and the
		// group-expanded water elements, all given the parent's return value.
		Object ret = super.doOperation(operation, params);
		doOperationOnCollection(operation, ret, this.segments);
		doOperationOnCollection(operation, ret, this.taps);
		doOperationOnCollection(operation, ret, getOutsideWaterElements());
		return ret;
	}

	@Override
	public void setName(String name) {
		super.setName(name);
		// Name changes are broadcast to child observers only when the network sits inside a shared
		// replicable element.
		AbstractReplicableElement abstractReplicableElement = getOneContextHolder(AbstractReplicableElement.class);
		if (abstractReplicableElement != null && abstractReplicableElement.isShared()) {
			NotificationsFacade.notifyChildObserver(this, "name", name, null);
		}
	}

	@Override
	public String getCode() {
		// The code is the 1-based position in a list built from shared ECS installations'
		// networks, then shared combilus loop networks, then the networks of this network's own
		// non-shared ECS installation; third in that list gives "3", and absence from it gives
		// "0".
		List<PipeNetwork> pipeNetworks = new ArrayList<>();
		SharedSystemsNode sharedSystems = EnergyStructureModel.getInstance().getPlot().getSharedSystemsNode();

		for (InstallationECS ecs : AbstractElementUtil.getAllElement(sharedSystems, InstallationECS.class)) {
			pipeNetworks.addAll(ecs.getPipeNetworks());
		}

		for (CombilusInstallation combilusInstallation : AbstractElementUtil.getAllElement(sharedSystems, CombilusInstallation.class)) {
			pipeNetworks.add(combilusInstallation.getLoopCombilusPipeNetwork());
		}

		InstallationECS ecs = getOneContextHolder(InstallationECS.class);
		if (ecs != null && !ecs.isShared()) {
			pipeNetworks.addAll(ecs.getPipeNetworks());
		}

		return String.format("%01d", pipeNetworks.indexOf(this) + 1);
	}

	/**
	 * Returns true when any tap links the segment, and null rather than false when none does, so
	 * callers must handle a null result.
	 */
	public Boolean isLinkedSegment(Segment segment) {
		for (Tap tap : getTaps()) {
			Set<Segment> linkedSegments = tap.getLinkedSegments();
			for (Segment linkedSegment : linkedSegments) {
				if (linkedSegments.isEmpty()) {
					return false;
				}
				if (segment.equals(linkedSegment)) {
					return true;
				}
			}
		}
		return null;
	}

	@Override
	public IContextHolder getDisplayElement() {
		// Under the 2017 model the enclosing distributor, if there is one, decides what is
		// displayed.
		Distributor distributor = getDistributor();
		if (distributor != null) {
			return distributor.getDisplayElement();
		}
		return super.getDisplayElement();
	}

	public Distributor getDistributor() {
		// Always null before the 2017 systems model.
		if (VersionDependantValues.getInstance().isSystems2017()) {
			return getOneContextHolder(Distributor.class);
		}
		return null;
	}

	@Override
	public List<WaterElement> getWaterElements() {
		return getOutsideWaterElements();
	}

	@Override
	public void addWaterElement(WaterElement waterElement) {
		addOutsideWaterElement(waterElement);
	}

	@Override
	@Size(region = Region.VL , fieldName = "name" , max = 64, reason = "EPBS/EPBA nieuweCollectiveSWW.circulatieleidingCombilus")
	public String getName() {
		return super.getName();
	}

	private Set<EnergeticSector> energeticSectors = new HashSet<>();

	private InstallationECS installationECS;

	/**
	 * Visible only when the enclosing technical subsystem is a circulation pipe container that
	 * reports a pipe network; otherwise false.
	 */
	public boolean isVisible() {
		Boolean pipeNetworksPresent = false;
		ET_SubSystem installationTechnic = getOneContextHolder(ET_SubSystem.class);
		if (installationTechnic instanceof CirculationPipeContainer cpc) {
			pipeNetworksPresent = (cpc).withPipeNetwork();
		}
		return pipeNetworksPresent;
	}

}
