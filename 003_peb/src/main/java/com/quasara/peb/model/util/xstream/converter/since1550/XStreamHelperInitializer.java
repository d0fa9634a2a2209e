/*
 * Registers, under the model version constant SINCE_15_5_0, the alias by which each project model
 * class is named when XStreamHelper writes or reads project XML. A single static method does all
 * the work. It calls XStreamHelper.registerAlias once per class in a fixed sequence, then passes
 * the same version constant to XStreamDeltaInitializer.applyDelta. No state lives in this class:
 * everything it sets up is kept by XStreamHelper, keyed by the version value passed on each call,
 * and is present only after the method has run.
 */
package com.quasara.peb.model.util.xstream.converter.since1550;

import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.DocumentElementAttributes;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.core.Attributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.CombinedConstructiveNodeComponent;
import com.quasara.peb.model.core.ConformLinearConstructiveNode;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.model.core.MonthlyAttributeValue;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiHandlerForVolume;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProjectIdHistoryManager;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.SpaceThermalCapacity;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.Tap;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.core.hook.NullHook;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.shared.SharedCombinedResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingResidentialNode;
import com.quasara.peb.model.core.shared.SharedHumidificationNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedInstallationCoolingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedInstallationECSResidentialNode;
import com.quasara.peb.model.core.shared.SharedPhotoVoltaicSystemNode;
import com.quasara.peb.model.core.shared.SharedSolarEnergySystemsNode;
import com.quasara.peb.model.core.shared.SharedVentilatorResidentialNode;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.CoolingProjectSystem;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.EcsProjectSystem;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystem;
import com.quasara.peb.model.exigences.ref.common.U_R_VALUE;
import com.quasara.peb.model.history.ProjectHistoryEvent;
import com.quasara.peb.model.libraries.DatabaseRecord;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.Converter;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.InclinedElement;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialDRT;
import com.quasara.peb.model.libraries.elements.MaterialEPBD;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.libraries.systems.GenericEmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.project.PebProject;
import com.quasara.peb.model.services.copy.FixationDuplicator;
import com.quasara.peb.model.services.copy.FrameDuplicator;
import com.quasara.peb.model.services.copy.GlassDuplicator;
import com.quasara.peb.model.services.copy.GroupedParoiDuplicator;
import com.quasara.peb.model.services.copy.InclinedElementDuplicator;
import com.quasara.peb.model.services.copy.JointMaterialDuplicator;
import com.quasara.peb.model.services.copy.LayerDuplicator;
import com.quasara.peb.model.services.copy.MaterialDuplicator;
import com.quasara.peb.model.services.copy.MaterialFractionDuplicator;
import com.quasara.peb.model.services.copy.OpaquePanelDuplicator;
import com.quasara.peb.model.services.copy.ProtectionComponentDuplicator;
import com.quasara.peb.model.services.copy.ProtectionDuplicator;
import com.quasara.peb.model.services.copy.RailingDuplicator;
import com.quasara.peb.model.services.copy.ShutterDuplicator;
import com.quasara.peb.model.services.copy.WaterElementDuplicator;
import com.quasara.peb.model.services.copy.WindowDuplicator;
import com.quasara.peb.model.services.copy.WindowLayerDuplicator;
import com.quasara.peb.model.util.xstream.converter.XStreamDeltaInitializer;
import com.quasara.peb.util.xstream.XStreamHelper;
import com.quasara.peb.util.xstream.XStreamHelper.PEBXStreamModelVersion;

/**
 * Static holder for the SINCE_15_5_0 alias set. It has no fields and is never instantiated, so its
 * only contract is the single initialisation method below.
 */
public class XStreamHelperInitializer {

    /**
     * Private and empty, so no instance can be created from outside; the class is used only
     * through its static method.
     */
    private XStreamHelperInitializer() {
    }

    /**
     * Registers every alias for SINCE_15_5_0 and then applies the delta step. It takes no
     * arguments and returns nothing, so its whole effect is the state left in XStreamHelper and in
     * whatever applyDelta touches. It keeps no flag of its own, so a second call repeats each
     * registration and the delta; the result then depends on how those two helpers treat repeats.
     */
    public static void initAliases1550() {
        // le nom sous lequel sera inscrite la classe dans les fichiers XML
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, AlimentationReglableOpening.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Annexes.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Attachment.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Attributes.class);
        // The classes come from several packages (core, libraries, administrative, systems and
        // others) but share one flat list; the package of a class does not change how it is
        // registered here.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Building.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, CirculatorPump.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ColdProductionSystem.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, CombilusInstallation.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ConformLinearConstructiveNode.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Converter.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, CurtainWall.class);
        // DatabaseRecord is registered by class like its neighbours. A subclass not listed here
        // gets no alias from this method merely because its parent has one.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, DatabaseRecord.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, DocumentElementAttributes.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, DocumentElements.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ElementAttributes.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ElementAttributesExtend.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, EnergeticSector.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, EvacuationMecaniqueOpening.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, EvacuationReglableOpening.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Fixation.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, FlowLocation.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Frame.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, FunctionalZone.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, FunctionalZoneThermalCapacity.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, GenericEmissionSystem.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Glass.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, HeatProductionSystem.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, HorizontalParoi.class);
        // HumidificationsSystem and HumidificationSystem are two distinct imported classes that
        // differ by one letter. Each needs its own line, and removing either as a seeming
        // duplicate would drop that class's alias.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, HumidificationsSystem.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, HumidificationSystem.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, InstallationCooling.class);
        // The same holds for InstallationECS and InstallationsECS on the next line: they are
        // separate classes, each registered once here.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, InstallationECS.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, InstallationsECS.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, InstallationHeating.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, InstallationsHygienicVentilation.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, InstallationsLighting.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Layer.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, LayerOptionHandler.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Light.class);
        // Unlike most lines, this call passes two names after the class, "LinearConstructiveNode"
        // and "AbstractLinearConstructiveNode". How the second name is used is decided inside
        // registerAlias, so keep both strings as they are when editing this line.
        // ConformLinearConstructiveNode above and LinearConstructiveNodeSegment below are
        // registered separately, with no explicit name.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, LinearConstructiveNode.class,"LinearConstructiveNode","AbstractLinearConstructiveNode");
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, LinearConstructiveNodeSegment.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Link.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Material.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, MaterialDRT.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, MaterialEPBD.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, MaterialFraction.class);
        // NullHook, from the core.hook package, is registered like any data class, so it also gets
        // a name under this version.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, NullHook.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, OpaquePanel.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Opening.class);
        // Paroi and its companion types ParoiHandlerForVolume, ParoiRole, ParoisHandler and
        // ParoiTypeGroup each get their own line; registering Paroi alone does not cover them.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Paroi.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ParoiHandlerForVolume.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ParoiRole.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ParoisHandler.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ParoiTypeGroup.class);
        // Participant comes from libraries.administrative, while Roles, a few lines down, comes
        // from administrative.participant; both are registered by class only.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Participant.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, PhotovoltaicSystem.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, PipeNetwork.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Plot.class);
        // Project (core) and PebProject (project package, registered further down among the shared
        // nodes) are different classes, and each needs its own alias line.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Project.class);
        // ProjectHistoryEvent and ProjectIdHistoryManager are registered next to the project
        // types; they come from the history and core packages respectively.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ProjectHistoryEvent.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ProjectIdHistoryManager.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ProtectedVolume.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Protection.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, PunctualConstructiveNode.class);
        // Replicator sits in core.shared alongside the Shared...Node classes that follow.
        // MixedProductionSystemNode, registered later, comes from that same package.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Replicator.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Roles.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Roof.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Segment.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, SharedVentilatorResidentialNode.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, SharedCombinedResidentialNode.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, SharedHeatingNonResidentialNode.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, SharedHeatingResidentialNode.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, SharedHumidificationNonResidentialNode.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, SharedInstallationCoolingNonResidentialNode.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, SharedInstallationECSResidentialNode.class);
        // PebProject, from the project package, sits among the shared nodes rather than beside
        // Project; its position does not tie it to them.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, PebProject.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, SharedSolarEnergySystemsNode.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, SharedPhotoVoltaicSystemNode.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, SolarPanel.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, SolarEnergySystem.class);
        
        // Space and its per-aspect types (lighting, handler, thermal capacity, ventilation) are
        // registered one by one. ThermalCapacity on its own line is a separate class from
        // SpaceThermalCapacity and FunctionalZoneThermalCapacity, and each needs its own entry.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Space.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, SpaceLighting.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, SpacesHandler.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, SpaceThermalCapacity.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, SpaceVentilation.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ThermalCapacity.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, TrombeWall.class);
        // U_R_VALUE, from exigences.ref.common, is registered by class with no explicit alias
        // string.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, U_R_VALUE.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, UnProtectedVolume.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ValueHandler.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, VentilationSystem.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, VentilationZone.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Ventilator.class);
        // Volume, VolumeK, ProtectedVolume and UnProtectedVolume are four separate registrations;
        // each volume class named under this version needs its own line.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Volume.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, VolumeK.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Wall.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, WaterElement.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Window.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, WindowLayer.class);
        // DoubleFacade and Lanterneau are library element classes like Wall and Window above. They
        // are appended after the main run rather than placed inside it.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, DoubleFacade.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Lanterneau.class);
        
        // Zone, Tap and DoorLayer are each registered by class only; Door itself is registered
        // further down.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Zone.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Tap.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, DoorLayer.class);
        

        // LayerOption is a nested type of LayerOptionHandler and gets the explicit name "LOH_LO"
        // rather than a name chosen by the helper. LayerOptionHandler itself was registered
        // earlier by class only, so the outer and nested types are registered separately.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, LayerOptionHandler.LayerOption.class, "LOH_LO");
        
        // FunctionalPart is registered by class only, apart from the FunctionalZone entries
        // earlier in the list.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, FunctionalPart.class);
        // ElementAttributes was already registered by class only earlier in this method; this
        // second call for the same class passes the short name "EA". Which registration takes
        // effect depends on how registerAlias handles a repeat. If it keeps only the latest entry,
        // moving this line above the earlier one would change the name that results.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ElementAttributes.class,"EA");
        // Same pattern for ElementAttributesExtend: a plain registration earlier, then this one
        // with "EAE".
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ElementAttributesExtend.class,"EAE");
        // And for ValueHandler: registered by class earlier, then again here with "VH". The three
        // short names "EA", "EAE" and "VH" all differ, so the three classes do not share a name.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ValueHandler.class,"VH");
        //pour le systeme
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, MixedProductionSystem.class);
        // MixedProductionSystem (systems package) and MixedProductionSystemNode (core.shared) are
        // registered together as a pair.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, MixedProductionSystemNode.class);
        //Projet Systeme
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, HeatingProjectSystem.class);
        // The systems2017 classes come in project-system and distributor pairs for heating,
        // cooling, ECS and Combilus; each member of a pair is a separate class with its own line.
        // They are distinct from InstallationHeating, InstallationCooling and InstallationECS in
        // the systems package, which are registered above.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, HeatingDistributor.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, CoolingProjectSystem.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, CoolingDistributor.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, EcsDistributor.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, EcsProjectSystem.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, CombilusProjectSystem.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, CombilusDistributor.class);
        // Connection from systems2017, CombinedConstructiveNodeComponent from core and
        // VentilationSystemProducer from systems close the system group, each registered by class
        // only.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Connection.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, CombinedConstructiveNodeComponent.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, VentilationSystemProducer.class);

        // From here to ShutterDuplicator, each registered type is a nested Grouped... class
        // declared inside a copy-service duplicator, not the duplicator itself. Only the nested
        // types named here get aliases from this method.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, WaterElementDuplicator.GroupedWaterElement.class);
        // GroupedParoi belongs to GroupedParoiDuplicator, whose outer name already begins with
        // Grouped; the class registered is still the nested one.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, GroupedParoiDuplicator.GroupedParoi.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, WindowDuplicator.GroupedWindow.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, WindowLayerDuplicator.GroupedWindowLayer.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, LayerDuplicator.GroupedLayer.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, FixationDuplicator.GroupedFixation.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, FrameDuplicator.GroupedFrame.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, GlassDuplicator.GroupedGlass.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, InclinedElementDuplicator.GroupedInclinedElement.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, JointMaterialDuplicator.GroupedJointMaterial.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, MaterialDuplicator.GroupedMaterial.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, MaterialFractionDuplicator.GroupedMaterialFraction.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, OpaquePanelDuplicator.GroupedOpaquePanel.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ProtectionDuplicator.GroupedProtection.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ProtectionComponentDuplicator.GroupedProtectionComponent.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, RailingDuplicator.GroupedRailing.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ShutterDuplicator.GroupedShutter.class);

        // InclinedElement is registered here even though its grouped type was registered above.
        // The nested GroupedInclinedElement entry does not cover the outer element class.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, InclinedElement.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, MaterialUser.class);
        // The transfer openings complete the opening family begun in the first block by
        // AlimentationReglableOpening, Opening and the two Evacuation... openings; each class is
        // listed separately.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, AlimentationTransferOpening.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, EvacuationTransferOpening.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, Door.class);
        // ColdSupplier, a library system class, is registered apart from ColdProductionSystem in
        // the first block; each needs its own entry.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ColdSupplier.class);
        // ConstructiveNodesV2 and MonthlyAttributeValue, both from core, are registered by class
        // only.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ConstructiveNodesV2.class);
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, MonthlyAttributeValue.class);
        // ReceptionHeatingSystem comes from the systems2017.receptionheatingsystem sub-package and
        // is the last alias registered before the delta step.
        XStreamHelper.registerAlias(PEBXStreamModelVersion.SINCE_15_5_0, ReceptionHeatingSystem.class);



        // Called last, with the same SINCE_15_5_0 constant, so it runs only after every alias
        // above has been registered for this version. Moving it earlier would let it run against a
        // partial list. What the delta changes is defined in XStreamDeltaInitializer, not here.
        XStreamDeltaInitializer.applyDelta(PEBXStreamModelVersion.SINCE_15_5_0);
    }
}
