/*
 * Maps each element class to the hook that runs around its attribute reads and writes, and
 * supplies the default behaviour every hook inherits. A caller gets a hook from getHook with the
 * element's class. It then calls beforeSet and afterSet around a write, and getAttribute for a
 * read. The default afterSet passes the change on to the element's IChildObserver context holders.
 * A subclass that overrides afterSet keeps this by calling notifyChildHandler itself, as
 * HumidificationSystemHook, InstallationCoolingHook and InstallationECSHook do as their last step.
 * Each hook here is a single static instance shared by every element it serves.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.CombinedConstructiveNodeComponent;
import com.quasara.peb.model.core.ConformLinearConstructiveNode;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.IChildObserver;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.hook.Systems2017.CombilusDistributorHook;
import com.quasara.peb.model.core.hook.Systems2017.CoolingProjectSystemHook;
import com.quasara.peb.model.core.hook.Systems2017.HeatingProjectSystemHook;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.OnDemandVentilationEPBD;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.CoolingProjectSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystem;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ConceptInnovation;
import com.quasara.peb.model.libraries.systems.Generator;
import com.quasara.peb.model.libraries.systems.GenericEmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.project.ProjectInformation;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Forwards some actions to interested elements.
 * 
 *
 * @param <T> the type of the element that holds this hook.
 */
public abstract class Hook<T extends AbstractElement> implements IHook<T>
{
	/**
	 * Shared by all hook subclasses, so its messages name the runtime subclass through
	 * getClass().getSimpleName() rather than relying on the logger's own name.
	 */
	private static final Logger log = LogManager.getLogger(Hook.class);

	/**
	 * Returned by getHook when neither the exact map lookup nor any of the three type checks
	 * matches. Callers therefore always receive a hook, never null.
	 */
	private static Hook nullHook = new NullHook();
	/**
	 * This and the next two are fallbacks for whole type families. Each is created once and
	 * returned for every matching class, so any state held in one would be shared by all those
	 * elements.
	 */
	private static Hook paroiTypeHook = new ParoiTypeHook();
	private static Hook openingHook = new OpeningHook();
	private static Hook distributorHook = new DistributorHook();

	/**
	 * Keyed by exact element class. Class does not override equals, so a lookup only finds the
	 * entry registered for that very class, never one for a superclass or an interface. Raw types
	 * let one map hold hooks of differing element types; getHook restores the generic type with an
	 * unchecked cast.
	 */
	@SuppressWarnings("rawtypes")
	private static Map<Class, Hook> hooks = new HashMap<Class, Hook>();

	/**
	 * Filled once when the class is initialised, and the map is private and written nowhere else,
	 * so getHook reads a fixed table. Several classes map to the same hook type, such as
	 * MaterialHook for Material and MaterialUser. Each put still creates its own instance, so
	 * those entries behave alike but are not the same object.
	 */
	static
	{
		hooks.put(Paroi.class, new ParoiHook());
		hooks.put(Volume.class, new VolumeHook());
		hooks.put(InstallationsLighting.class, new InstallationsLightingHook());
		hooks.put(Material.class, new MaterialHook());
		hooks.put(MaterialUser.class, new MaterialHook());
		hooks.put(Layer.class, new LayerHook());
		hooks.put(Window.class, new WindowHook());
		hooks.put(Lanterneau.class, new LanterneauHook());
		hooks.put(CurtainWall.class, new CurtainWallHook());
		hooks.put(Door.class, new DoorHook());
		hooks.put(FunctionalZone.class, new FunctionalZoneHook());
		hooks.put(Project.class, new ProjectHook());
		hooks.put(Building.class, new BuildingHook());
		hooks.put(Plot.class, new PlotHook());
		hooks.put(GlassBrick.class, new GlassBrickHook());
		hooks.put(GenericEmissionSystem.class, new EmissionSystemHook());
		hooks.put(VentilationSystem.class, new VentilationSystemHook());
		hooks.put(FlowLocation.class, new FlowLocationHook());
		hooks.put(Railing.class, new RailingHook());
		hooks.put(Frame.class, new FrameHook());
		hooks.put(Fixation.class, new FixationHook());
		hooks.put(ET_HeatProductionSystem.class, new ET_HeatProductionSystemHook());
		hooks.put(ET_InstallationCooling.class, new ET_InstallationCoolingHook());
		hooks.put(ET_Space.class, new ET_SpaceHook());
		hooks.put(HeatProductionSystem.class, new HeatProductionSystemHook());
		hooks.put(ColdProductionSystem.class, new ColdProductionSystemHook());
		hooks.put(Generator.class, new GeneratorHook());
		hooks.put(Glass.class, new GlassHook());
		hooks.put(InstallationHeating.class, new InstallationHeatingHook());
		hooks.put(HumidificationSystem.class, new HumidificationSystemHook());
		hooks.put(InstallationCooling.class, new InstallationCoolingHook());
		// Evacuation and alimentation variants share a hook type, but the exact-class lookup means
		// each variant needs its own entry.
		hooks.put(EvacuationTransferOpening.class, new TransferOpeningHook());
		hooks.put(AlimentationTransferOpening.class, new TransferOpeningHook());
		hooks.put(EvacuationRecyclingOpening.class, new RecyclingOpeningHook());
		hooks.put(AlimentationRecyclingOpening.class, new RecyclingOpeningHook());
		hooks.put(EvacuationReglableOpening.class, new EvacuationReglableOpeningHook());
		hooks.put(AlimentationReglableOpening.class, new AlimentationReglableOpeningHook());
		hooks.put(AlimentationReglableOpeningEPBD.class, new AlimentationReglableOpeningEPBDHook());
		hooks.put(SpaceLighting.class, new SpaceLightingHook());
		hooks.put(Space.class, new SpaceHook());
		hooks.put(SpaceVentilation.class, new SpaceVentilationHook());
		hooks.put(LinearConstructiveNode.class, new LinearConstructiveNodeHook());
		// Registered separately because the exact-class lookup never reuses the
		// LinearConstructiveNode entry for another class.
		hooks.put(ConformLinearConstructiveNode.class, new LinearConstructiveNodeHook());
		hooks.put(CombinedConstructiveNodeComponent.class, new CombinedConstructiveNodeComponentHook());
		hooks.put(PunctualConstructiveNode.class, new PunctualConstructiveNodeHook());
		hooks.put(ProjectInformation.class, new ProjectInformationHook());
		hooks.put(ExigenceElement.class, new ExigenceElementHook());
		hooks.put(ConceptInnovation.class, new ConceptInnovationHook());
		hooks.put(PipeNetwork.class, new PipeNetworkHook());
		hooks.put(Segment.class, new SegmentHook());
		hooks.put(SolarPanel.class, new SolarPanelHook());
		hooks.put(InstallationECS.class, new InstallationECSHook());
		hooks.put(EnergeticSector.class, new EnergeticSectorHook());
		hooks.put(Protection.class, new ProtectionHook());
		hooks.put(CombilusInstallation.class, new CombilusInstallationHook());
		hooks.put(FunctionalZoneThermalCapacity.class, new FunctionalZoneThermalCapacityHook());
		hooks.put(DoubleFacade.class, new DoubleFacadeHook());
		hooks.put(WaterElement.class, new WaterElementHook());
		hooks.put(HeatExchanger.class, new HeatExchangerHook());
		hooks.put(HeatExchangerEPBD.class, new HeatExchangerHook());
		hooks.put(ProtectedVolume.class, new ProtectedVolumeHook());
		hooks.put(InstallationsTechnic.class, new InstallationsTechnicHook());
		hooks.put(DocumentElements.class, new DocumentElementsHook());
		hooks.put(FunctionalPart.class, new FunctionalPartHook());
		hooks.put(Ventilator.class, new VentilatorHook());
		hooks.put(VentilatorEPBD.class, new VentilatorHook());
		hooks.put(PhotovoltaicSystem.class, new PhotovoltaicSystemHook());
		hooks.put(MixedProductionSystem.class, new MixedProductionSystemHook());
		hooks.put(CombilusDistributor.class, new CombilusDistributorHook());
		hooks.put(HeatingProjectSystem.class, new HeatingProjectSystemHook());
		hooks.put(CoolingProjectSystem.class, new CoolingProjectSystemHook());
		hooks.put(VentilationSystemProducer.class, new VentilationSystemProducerHook());
		hooks.put(OnDemandVentilation.class, new OnDemandVentilationHook());
		hooks.put(OnDemandVentilationEPBD.class, new OnDemandVentilationEPBDHook());
		hooks.put(ParoiTypeGroup.class, new ParoiTypeGroupHook());
		hooks.put(SolarEnergySystem.class, new SolarEnergySystemHook());
		hooks.put(Roles.class, new RolesHook());
		hooks.put(Participant.class, new ParticipantHook());
		hooks.put(Connection.class, new ConnectionHook());
		hooks.put(ReceptionHeatingSystem.class, new ReceptionHeatingSystemHook());
	}

	/**
	 * Protected so that only subclasses create hooks. The instances used at run time are built in
	 * the static fields and initialiser above.
	 */
	protected Hook()
	{
	}

	/**
	 * The default only logs, so a write proceeds unaffected unless a subclass overrides this.
	 */
	public void beforeSet(T element, IElementAttributes key, Object value, Source source)
	{
		log.debug("entering before set (Hook {})", getClass().getSimpleName());
	}

	/**
	 * Runs once the new value is stored and forwards it to the element's child observers. An
	 * override that skips notifyChildHandler stops those observers from hearing about changes to
	 * that element.
	 */
	public void afterSet(T element, IElementAttributes key, Object value, Source source)
	{
		if (log.isDebugEnabled())
		{
			log.debug("entering after set (Hook {})", getClass().getSimpleName());
		}

		notifyChildHandler(element, key, value, source);
	}

	@SuppressWarnings("hiding")
	public <V> V getAttribute(T element, IElementAttributes key, Class<V> type, Source source)
	{
		// Reads the stored value straight from the element's attributes holder and ignores source.
		// Subclasses override this to compute certain keys instead, as the installation hooks do
		// for INSTALLATION_HAS_SEVERAL_GENERATOR.
		return element.getAttributesHolder().getAttribute(key, type);
	}

	/**
	 * Retrieves the hook associated with the element defined by <code>clazz</code>.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends AbstractElement> IHook<T> getHook(Class<?> clazz)
	{
		// First step: exact match on the class. The raw value is cast to Hook<T> unchecked, so the
		// caller must pass the class of the element the hook will receive. Otherwise a
		// ClassCastException can surface later, when a typed subclass method runs. The map holds
		// no null key, so a null clazz falls through here and the first isAssignableFrom call
		// throws NullPointerException.
		Hook<T> toReturn = hooks.get(clazz);
		if (toReturn != null)
		{
			return toReturn;
		}

		// These checks run only when no exact entry exists, and in this fixed order. A class that
		// is both a ParoiType and an Opening therefore gets paroiTypeHook, and reordering the
		// checks changes which hook such a class receives. Example: Window finds its map entry at
		// once, while an unregistered ParoiType subclass reaches this test and gets the shared
		// paroiTypeHook.
		if (ParoiType.class.isAssignableFrom(clazz))
		{
			return paroiTypeHook;
		}

		if (Opening.class.isAssignableFrom(clazz))
		{
			return openingHook;
		}

		if (Distributor.class.isAssignableFrom(clazz))
		{
			return distributorHook;
		}

		// Every other class, registered or not as an AbstractElement subclass, receives the single
		// nullHook instance.
		return nullHook;
	}

	public void notifyChildHandler(T element, IElementAttributes key, Object value, Source source)
	{
		// Collects the element's context holders that implement IChildObserver and passes the same
		// key, value and source to each, in the order the collection returns them. With no such
		// holders nothing happens.
		for (IChildObserver childObserver : element.getContextHolders(IChildObserver.class))
		{
			childObserver.notifyChildChanged(element, key, value, source);
		}
	}
}
