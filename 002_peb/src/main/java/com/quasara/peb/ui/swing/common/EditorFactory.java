/*
 * Builds the Swing attribute-editor panel for a model object by testing its runtime type against a
 * long instanceof chain. The choice is refined by the current perspective read from the main
 * frame, by version flags from VersionDependantValues, and by flags of the EditorContext built for
 * each call. getEditor is the entry point, and getEditorWithTitledBorder wraps it to add a titled
 * border. When GlobalValues.isEditorCacheEnabled is on, editors for classes listed in
 * listCachedClass are also stored in per-class LRU maps keyed by the context's string form. A
 * listener registered once in the static block keeps those keys in step with the model: it drops
 * entries whose context involves a deleted element and re-keys entries after a rename.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.AlimentationDuct;
import com.quasara.peb.model.core.AlimentationOpening;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.EvacuationDuct;
import com.quasara.peb.model.core.EvacuationOpening;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.core.NullAbstractElement;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.core.OutsidePEBEntityRW;
import com.quasara.peb.model.core.OutsidePEBNode;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiHandlerForVolume;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProjectWorkAct;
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
import com.quasara.peb.model.core.shared.AbstractSharedInstallationNode;
import com.quasara.peb.model.core.shared.SharedSolarEnergySystemsNode;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.ConceptInnovationSystem;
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
import com.quasara.peb.model.core.systems.tech.AbstractInstallationTechnic;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.core.systems.tech.ET_Meter;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicLighting;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.PhotovoltaicSystemInfo;
import com.quasara.peb.model.core.systems2017.ProjectConnections;
import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystemStorage;
import com.quasara.peb.model.core.systems2017.ProjectSystems;
import com.quasara.peb.model.core.systems2017.ProjectTechnicalEquipmentsNode;
import com.quasara.peb.model.core.systems2017.SolarEnergySystemInfo;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystem;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.administrative.ParticipantContact;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;
import com.quasara.peb.model.libraries.elements.Beam;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.InclinedElement;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.ProtectionComponent;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.libraries.systems.ConceptInnovation;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.RadiatorInFloor;
import com.quasara.peb.model.libraries.systems.RadiatorInWall;
import com.quasara.peb.model.libraries.systems.RadiatorStandard;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.notification.ContextEventHandler;
import com.quasara.peb.model.notification.ContextEventListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.administrative.document.ReceptionHeatingSystemAttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.StudiedTechnicAttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.derogation.DerogationAttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.documenteditor.ProjectWorkActAttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.rw.AdminBuildingAttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.rw.AdminFunctionalZoneAttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.rw.AdminProjectAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.AirtightnessMeasureEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditorSimple;
import com.quasara.peb.ui.swing.elementattribute.editor.BuildingAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.EnergeticSectorAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.FunctionalPartAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.FunctionalZoneAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.FunctionalZoneThermalCapacityAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.LinkAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.NullAbstractElementAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.OutsidePEBEntityAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.OutsidePEBEntityRwAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.OutsidePEBNodeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.ParoiHandlerForVolumeAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.ParoisHandlerAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.ProjectAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.ProtectedVolumeAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.PunctualConstructiveNodeAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.SpaceAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.SpaceLightingAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.SpaceThermalCapacityAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.SpacesHandlerAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.ThermalCapacityAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.UnProtectedVolumeAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.VentilationZoneAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.VolumeKAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.ZoneAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.ConstructiveNodeV2AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.LinearConstructiveNodeAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.LinearConstructiveNodeSegmentAttributeEditor;
import com.quasara.peb.ui.swing.main.MainFrame;
import com.quasara.peb.ui.swing.paroi.AdminParoiInfoAttributeEditor;
import com.quasara.peb.ui.swing.paroi.BeamAttributeEditor;
import com.quasara.peb.ui.swing.paroi.FixationAttributeEditor;
import com.quasara.peb.ui.swing.paroi.HorizontalParoiAttributeEditor;
import com.quasara.peb.ui.swing.paroi.InclinedElementAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ParoiEditor;
import com.quasara.peb.ui.swing.paroi.RoofAttributeEditor;
import com.quasara.peb.ui.swing.paroi.VolumeAttributeEditor;
import com.quasara.peb.ui.swing.paroi.curtainwall.CurtainWallAttributeEditor;
import com.quasara.peb.ui.swing.paroi.door.DoorAttributeEditor;
import com.quasara.peb.ui.swing.paroi.door.DoorLayerAttributeEditor;
import com.quasara.peb.ui.swing.paroi.doublefacade.DoubleFacadeAttributeEditor;
import com.quasara.peb.ui.swing.paroi.elements.FrameAttributeEditor;
import com.quasara.peb.ui.swing.paroi.elements.GlassAttributeEditor;
import com.quasara.peb.ui.swing.paroi.elements.OpaquePanelAttributeEditor;
import com.quasara.peb.ui.swing.paroi.elements.RailingAttributeEditor;
import com.quasara.peb.ui.swing.paroi.lanterneau.LanterneauAttributeEditor;
import com.quasara.peb.ui.swing.paroi.material.MaterialAttributeViewer;
import com.quasara.peb.ui.swing.paroi.material.MaterialUserAttributeEditor;
import com.quasara.peb.ui.swing.paroi.wall.GlassBrickAttributeEditor;
import com.quasara.peb.ui.swing.paroi.wall.TrombeWallAttributeEditor;
import com.quasara.peb.ui.swing.paroi.wall.WallAttributeEditor;
import com.quasara.peb.ui.swing.paroi.window.ProtectionAttributeEditor;
import com.quasara.peb.ui.swing.paroi.window.ProtectionComponentAttributeEditor;
import com.quasara.peb.ui.swing.paroi.window.ShutterAttributeEditor;
import com.quasara.peb.ui.swing.paroi.window.WindowAttributeEditor;
import com.quasara.peb.ui.swing.paroi.window.WindowLayerAttributeEditor;
import com.quasara.peb.ui.swing.participant.participanteditor.ParticipantEditor;
import com.quasara.peb.ui.swing.participant.participanteditor.PersonneContactEditor;
import com.quasara.peb.ui.swing.system.AdminSystemInfoAttributeEditor;
import com.quasara.peb.ui.swing.system.AlimentationDuctAttributeEditor;
import com.quasara.peb.ui.swing.system.CirculatorPumpEditor;
import com.quasara.peb.ui.swing.system.ColdProductionSystemEditorProvider;
import com.quasara.peb.ui.swing.system.ColdSupplierAttributeEditor;
import com.quasara.peb.ui.swing.system.CombilusHeatExchangerAttributeEditor;
import com.quasara.peb.ui.swing.system.CombilusInstallationAttributeEditor;
import com.quasara.peb.ui.swing.system.ConceptInnovationEditor;
import com.quasara.peb.ui.swing.system.ConceptInnovationSystemAttributeEditor;
import com.quasara.peb.ui.swing.system.ControllerAttributeEditor;
import com.quasara.peb.ui.swing.system.ET_HeatProductionSystemLibraryEditor;
import com.quasara.peb.ui.swing.system.ET_HeatingInstallationEditor;
import com.quasara.peb.ui.swing.system.ET_MeterEditor;
import com.quasara.peb.ui.swing.system.EcsHeatProductionSystemEditor2019;
import com.quasara.peb.ui.swing.system.EvacuationDuctAttributeEditor;
import com.quasara.peb.ui.swing.system.ExigenceElementAttributeEditor;
import com.quasara.peb.ui.swing.system.FlowLocationAttributeEditor;
import com.quasara.peb.ui.swing.system.FlowLocationAttributeEditorMC2019;
import com.quasara.peb.ui.swing.system.HeatExchangerEditor;
import com.quasara.peb.ui.swing.system.HeatProductionSystemEditor2019;
import com.quasara.peb.ui.swing.system.HeatProductionSystemEditor_Before2019;
import com.quasara.peb.ui.swing.system.HeatingHeatProductionSystemEditor2019;
import com.quasara.peb.ui.swing.system.HumidificationSystemAttributeEditorV1;
import com.quasara.peb.ui.swing.system.HumidificationsSystemAttributeEditor;
import com.quasara.peb.ui.swing.system.InstallationCoolingAttributeEditor;
import com.quasara.peb.ui.swing.system.InstallationECSAttributeEditorV1;
import com.quasara.peb.ui.swing.system.InstallationHeatingAttributeEditorV1;
import com.quasara.peb.ui.swing.system.InstallationHeatingForAbsorptionEditor;
import com.quasara.peb.ui.swing.system.InstallationPreCoolingAttributeEditor;
import com.quasara.peb.ui.swing.system.InstallationsECSAttributeEditor;
import com.quasara.peb.ui.swing.system.InstallationsHygienicVentilationAttributeEditor;
import com.quasara.peb.ui.swing.system.InstallationsHygienicVentilationSOAttributeEditor;
import com.quasara.peb.ui.swing.system.InstallationsLightingAttributeEditor;
import com.quasara.peb.ui.swing.system.LightAttributeEditor;
import com.quasara.peb.ui.swing.system.LocalHeatingHeatProductionSystemEditor2019;
import com.quasara.peb.ui.swing.system.MixedProductionSystemAttributeEditor;
import com.quasara.peb.ui.swing.system.OnDemandVentilationAttributeEditor;
import com.quasara.peb.ui.swing.system.OutsideWaterElementAttributeEditor;
import com.quasara.peb.ui.swing.system.PhotovoltaicSystemAttributeEditor;
import com.quasara.peb.ui.swing.system.PipeNetworkAttributeEditor;
import com.quasara.peb.ui.swing.system.RadiatorInFloorAttributeEditor;
import com.quasara.peb.ui.swing.system.RadiatorInWallAttributeEditor;
import com.quasara.peb.ui.swing.system.RadiatorStandardAttributeEditor;
import com.quasara.peb.ui.swing.system.SegmentAttributeEditor;
import com.quasara.peb.ui.swing.system.SolarEnergySystemAttributeEditor;
import com.quasara.peb.ui.swing.system.SolarPanelEditor;
import com.quasara.peb.ui.swing.system.SpaceVentilationAttributeEditor;
import com.quasara.peb.ui.swing.system.TapAttributeEditor;
import com.quasara.peb.ui.swing.system.VentilationSystemAttributeEditor;
import com.quasara.peb.ui.swing.system.VentilationSystemProducerAttributeEditor;
import com.quasara.peb.ui.swing.system.VentilatorEditor;
import com.quasara.peb.ui.swing.system.WaterElementAttributeEditor;
import com.quasara.peb.ui.swing.system.openingsVentilation.AlimentationMecaniqueOpeningAttributeEditor;
import com.quasara.peb.ui.swing.system.openingsVentilation.AlimentationOpeningAttributeEditor;
import com.quasara.peb.ui.swing.system.openingsVentilation.AlimentationReglableOpeningAttributeEditor;
import com.quasara.peb.ui.swing.system.openingsVentilation.AlimentationTransferOpeningAttributeEditor;
import com.quasara.peb.ui.swing.system.openingsVentilation.EvacuationMecaniqueOpeningAttributeEditor;
import com.quasara.peb.ui.swing.system.openingsVentilation.EvacuationOpeningAttributeEditor;
import com.quasara.peb.ui.swing.system.openingsVentilation.EvacuationReglableOpeningAttributeEditor;
import com.quasara.peb.ui.swing.system.openingsVentilation.EvacuationTransferOpeningAttributeEditor;
import com.quasara.peb.ui.swing.system.openingsVentilation.TransferOpeningAttributeEditor;
import com.quasara.peb.ui.swing.system.shared.SharedInstallationNodeAttributeEditor;
import com.quasara.peb.ui.swing.system.shared.SharedSolarEnergySystemsNodeAttributeEditor;
import com.quasara.peb.ui.swing.system.shared.SharedSystemsNodeAttributeEditor;
import com.quasara.peb.ui.swing.system.systems2017.CombilusExchangerDistributorContainerAttributeEditor;
import com.quasara.peb.ui.swing.system.systems2017.DistributorAttributeEditor;
import com.quasara.peb.ui.swing.system.systems2017.HumidificationSystemAttributeEditorV4;
import com.quasara.peb.ui.swing.system.systems2017.InstallationCoolingAttributeEditorV2;
import com.quasara.peb.ui.swing.system.systems2017.InstallationECSAttributeEditorV2;
import com.quasara.peb.ui.swing.system.systems2017.InstallationHeatingAttributeEditorV2;
import com.quasara.peb.ui.swing.system.systems2017.InstallationHeatingForAbsorptionEditorV2;
import com.quasara.peb.ui.swing.system.systems2017.PhotovoltaicSystemInfoEditor;
import com.quasara.peb.ui.swing.system.systems2017.ProjectConnectionsEditor;
import com.quasara.peb.ui.swing.system.systems2017.ProjectProducersAttributeEditor;
import com.quasara.peb.ui.swing.system.systems2017.ProjectSystemAttributeEditor;
import com.quasara.peb.ui.swing.system.systems2017.ProjectSystemStorageEditor;
import com.quasara.peb.ui.swing.system.systems2017.ProjectSystemsAttributeEditor;
import com.quasara.peb.ui.swing.system.systems2017.ProjectTechnicalEquipmentsNodeEditor;
import com.quasara.peb.ui.swing.system.systems2017.SolarEnergySystemInfoEditor;
import com.quasara.peb.ui.swing.system.tech.AbstractInstallationTechnicAttributeEditor;
import com.quasara.peb.ui.swing.system.tech.ET_InstallationCoolingAttributeEditor;
import com.quasara.peb.ui.swing.system.tech.ET_InstallationECSAttributeEditor;
import com.quasara.peb.ui.swing.system.tech.ET_InstallationVentilationAttributeEditor;
import com.quasara.peb.ui.swing.system.tech.ET_SpaceEditor;
import com.quasara.peb.ui.swing.system.tech.InstallationTechnicLightingAttributeEditor;
import com.quasara.peb.ui.swing.system.tech.InstallationsTechNodeAttributeEditor;
import com.quasara.peb.util.ArrayTools;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.collection.LRUCache;

import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Near statefull factory. Editor are "delivered" using a caching map active depending of boolean and cachable class authorization
 * This factory is in charge to maintain editors en fonction of objects modifications : deletion & rename
 */
public class EditorFactory {

  /**
   * Shared by every static method here. The debug calls are wrapped in isDebugEnabled, so
   * arguments such as getSimpleName() are only computed when debug output is on.
   */
  private static final Logger log = LogManager.getLogger(EditorFactory.class);

  /**
   * Store EditorAttribute cache for class
   */
  private static HashMap<Class, LRUCache<String, AttributeEditor>> lstEditors = new HashMap<>();

  /**
   * List of classes that uses EditorFactory cache if enabled
   */
  private static Class[] listCachedClass = new Class[]{
  };

  // The listener react only on if EditorFactory caching is activated
  private static ContextEventListener listener = new ContextEventListener() {

    // Called through ContextEventHandler when an element is deleted. With the flag off nothing
    // happens, so entries cached while the flag was on stay until clearEditorCache is called. With
    // it on, every cached editor whose current or previous context carries the deleted element's
    // identifier is dropped from the cache.
    @Override
    public void notifyDeletion(AbstractElement ae) {
      // The static flag is read at each notification rather than once at registration, so
      // switching it changes the listener's behaviour straight away.
      if (GlobalValues.isEditorCacheEnabled) {
        clearFromCache(ae);
      }
    }

    // Rename notifications arrive as a NamedObject. Only AbstractElement instances are forwarded,
    // because rebuildIndexFromCache matches entries on getPebIdentifer of an AbstractElement. The
    // old name is passed on because the scan looks for it inside keys that were built before the
    // rename.
    @Override
    public void notifyRenamed(NamedObject no, String oldName) {
      if (GlobalValues.isEditorCacheEnabled) {
        if (no instanceof AbstractElement) {
          rebuildIndexFromCache((AbstractElement) no, oldName);
        }
      }
    }
  };

  // Enregistrement du listener de suppression / renommage
  static {
    // Runs once when the class is loaded, so the listener is in place before the first editor can
    // be cached. It is registered on the ContextEventHandler singleton.
    ContextEventHandler.instance().registerListener(listener);
  }

  /**
   * Retourne un editeur pour l'élément passé en paramètre<br>
   * Le TitledBorder est appliqué avec le titre correspondant au paramètre title 
   * @param ae Objet à editer   
   * @param title Titre du border à appliquer
   * @param context Contexte de déclenchement de l'edition de l'objet (optionel)
   * @return AttributeEditor Panel permettant d'editer les attributs de ae
   */
  public static AttributeEditor getEditorWithTitledBorder(Object ae, String title, EditorContext... context) {
    // getEditor builds a new panel on every call, so the border set here only affects this
    // instance. When caching applies, this same object was already placed in the cache, so the
    // cached entry carries the border too.
    AttributeEditor editor = getEditor(ae, context);
    // setBorder replaces any border the editor's constructor may have set with a titled border
    // showing the given title.
    editor.setBorder(BorderFactory.createTitledBorder(title));
    return editor;
  }

  /**
   * Rend un panel éditeur pour l'element passé en paramètre
   *
   * @param ae            : element dont on souhaite occuper des attributs
   * @param contexts optional, context in which editor is created if not null context(0) is the current element
   * @return le panel éditeur d'attributs de l'élément.
   */
  public static AttributeEditor getEditor(Object ae, EditorContext... contexts) {

    //Capture current context arg
    EditorContext context = (contexts.length > 0) ? new EditorContext(ae, contexts[0]) : new EditorContext(ae);

    // Injecting / resetting perspective in context !
    MainFrame mainFrame = GuiContext.instance().getMainFrame();
    // Stays null when no main frame exists yet. Every test below treats null like any
    // non-administrative perspective, so the architecture and system editors are used.
    PebPerspective currentPerspective = null;
    if (mainFrame != null) {
      currentPerspective = mainFrame.getCurrentPerspective();
    }
    // The admin flag has two effects: the editor receives it through its context, and it excludes
    // this editor from the cache step at the end.
    if (currentPerspective == PebPerspective.Administrative) {
      // Only ever set to true here. Outside the administrative perspective, the flag is left as
      // the EditorContext constructor set it.
      context.setAdminDefinition(true);
    }

    // Guarded so that ae.getClass() and the message formatting only run with debug enabled.
    if (log.isDebugEnabled()) {
      log.debug("Context for editor of {}({}) : {}", ae, ae.getClass().getSimpleName(), context);
    }

    ////////////////////////////////////////// creation
    // Perspective:
    AttributeEditor ed = null;
    // Archi - Admin
    if (currentPerspective == PebPerspective.Administrative) {
      // In the administrative perspective, only Project, Building, FunctionalZone,
      // OutsidePEBEntityRW, AdminParoiInfo and AdminSystemInfo get dedicated admin editors, and
      // the first matching test wins. Every other object gets a placeholder editor, so ed is never
      // null after this branch and the generic fallback below is not used in this perspective.
      if (ae instanceof Project) {
        ed = new AdminProjectAttributeEditor((Project) ae, context);
      } else if (ae instanceof Building) {
        ed = new AdminBuildingAttributeEditor((Building) ae, context);
      } else if (ae instanceof FunctionalZone) {
        ed = new AdminFunctionalZoneAttributeEditor((FunctionalZone) ae, context);
      } else if (ae instanceof OutsidePEBEntityRW) {
        ed = new OutsidePEBEntityRwAttributeEditor((OutsidePEBEntityRW) ae, context);
      } else if (ae instanceof AdminParoiInfo) {
        ed = new AdminParoiInfoAttributeEditor((AdminParoiInfo) ae, context);
      } else if (ae instanceof AdminSystemInfo) {
        ed = new AdminSystemInfoAttributeEditor((AdminSystemInfo) ae, context);
      } else {
        // The placeholder is a fresh NullAbstractElement built from a message key, not the object
        // that was passed in. The resulting panel therefore shows none of ae's data.
        ed = new NullAbstractElementAttributeEditor(new NullAbstractElement("NullAbstractElement.noAdminData"), context); // to be a instance of AbstractElement
      }
    } else
      if (ae instanceof AbstractSystem) {
        // Outside the administrative perspective, every AbstractSystem is handled inside this
        // block. If none of its tests match, ed stays null and the generic editor is used, and the
        // architecture tests further down are never tried for a system. Heating comes first. A
        // heating installation held by a ColdProductionSystem (getOneContextHolder non-null) gets
        // an absorption editor; any other heating installation gets the plain heating editor.
        if (ae instanceof InstallationHeating) { // order true !
          if (((InstallationHeating) ae).getOneContextHolder(ColdProductionSystem.class) != null) {
            // Within each heating case, isSystems2017 picks between the older class and the V2
            // class.
            if (!VersionDependantValues.getInstance().isSystems2017()) {
              ed = new InstallationHeatingForAbsorptionEditor((InstallationHeating) ae, context);
            } else {
              ed = new InstallationHeatingForAbsorptionEditorV2((InstallationHeating) ae, context);
            }
          } else {
            // Example: with systems2017 on, a heating installation held by a ColdProductionSystem
            // gets InstallationHeatingForAbsorptionEditorV2. The same installation with no such
            // holder gets InstallationHeatingAttributeEditorV2.
            if (!VersionDependantValues.getInstance().isSystems2017()) {
              ed = new InstallationHeatingAttributeEditorV1((InstallationHeating) ae, context);
            } else {
              ed = new InstallationHeatingAttributeEditorV2((InstallationHeating) ae, context);
            }
          }
        } else if (ae instanceof InstallationECS) { // Order is important because of inheritance
          // ECS follows the same systems2017 switch as heating: V1 when the flag is off, V2 when
          // it is on.
          if (!VersionDependantValues.getInstance().isSystems2017()) {
            ed = new InstallationECSAttributeEditorV1((InstallationECS) ae, context);
          } else {
            ed = new InstallationECSAttributeEditorV2((InstallationECS) ae, context);
          }
        } else if (ae instanceof PhotovoltaicSystemInfo) {
          // These two info types each have a single editor with no version switch.
          ed = new PhotovoltaicSystemInfoEditor((PhotovoltaicSystemInfo) ae, context);
        } else if (ae instanceof SolarEnergySystemInfo) {
          ed = new SolarEnergySystemInfoEditor((SolarEnergySystemInfo) ae, context);
        } else if (ae instanceof InstallationCooling) {
          // The same version switch, written the other way round: systems2017 on gives
          // InstallationCoolingAttributeEditorV2, and off gives the unsuffixed editor.
          if (VersionDependantValues.getInstance().isSystems2017()) {
            ed = new InstallationCoolingAttributeEditorV2((InstallationCooling) ae, context);
          } else {
            ed = new InstallationCoolingAttributeEditor((InstallationCooling) ae, context);
          }
        } else if (ae instanceof RadiatorStandard) {
          // From here down to ET_Meter, most system types map to exactly one editor. The
          // exceptions are humidification, ET heat production, hygienic ventilation, cold
          // production, heat production and flow location. For these, the choice also depends on a
          // version flag, the context, or the element's own state.
          ed = new RadiatorStandardAttributeEditor((RadiatorStandard) ae, context);
        } else if (ae instanceof RadiatorInFloor) {
          ed = new RadiatorInFloorAttributeEditor((RadiatorInFloor) ae, context);
        } else if (ae instanceof RadiatorInWall) {
          ed = new RadiatorInWallAttributeEditor((RadiatorInWall) ae, context);
        } else if (ae instanceof SolarPanel) {
          ed = new SolarPanelEditor((SolarPanel) ae, context);
        } else if (ae instanceof ConceptInnovation) {
          ed = new ConceptInnovationEditor((ConceptInnovation) ae, context);
        } else if (ae instanceof VentilationSystem) {
          ed = new VentilationSystemAttributeEditor((VentilationSystem) ae, context);
        } else if (ae instanceof CirculatorPump) {
          ed = new CirculatorPumpEditor( (CirculatorPump) ae, context);
        } else if (ae instanceof HeatExchanger) {
          ed = new HeatExchangerEditor((HeatExchanger) ae, context);
        } else if (ae instanceof Ventilator) {
          ed = new VentilatorEditor((Ventilator) ae, context);
        } else if (ae instanceof SolarEnergySystem) {
          ed = new SolarEnergySystemAttributeEditor((SolarEnergySystem) ae, context);
        } else if (ae instanceof HumidificationSystem) {
          // Humidification uses V1 before systems2017 and V4 after it. The plural
          // HumidificationsSystem tested next is a separate class with its own editor.
          if (!VersionDependantValues.getInstance().isSystems2017()) {
            ed = new HumidificationSystemAttributeEditorV1((HumidificationSystem) ae, context);
          } else {
            ed = new HumidificationSystemAttributeEditorV4((HumidificationSystem) ae, context);
          }
        } else if (ae instanceof HumidificationsSystem) {
          ed = new HumidificationsSystemAttributeEditor((HumidificationsSystem) ae, context);
        } else if (ae instanceof PhotovoltaicSystem) {
          ed = new PhotovoltaicSystemAttributeEditor((PhotovoltaicSystem) ae, context);
        } else if (ae instanceof MixedProductionSystem) {
          ed = new MixedProductionSystemAttributeEditor((MixedProductionSystem) ae, context);
        } else if (ae instanceof InstallationsECS) {
          ed = new InstallationsECSAttributeEditor((InstallationsECS) ae, context);
        } else if (ae instanceof ET_HeatProductionSystem) {
          // Outside a library definition, the same ET heat production element is shown through
          // ET_HeatingInstallationEditor instead of the library editor.
          if (context.isLibraryDefinition()) {        //On rend l'éditeur de librairie
            ed = new ET_HeatProductionSystemLibraryEditor((ET_HeatProductionSystem) ae, context);
          } else {
            ed = new ET_HeatingInstallationEditor( (ET_HeatProductionSystem) ae, context);
          }
        } else if (ae instanceof ET_InstallationCooling) {
          ed = new ET_InstallationCoolingAttributeEditor((ET_InstallationCooling) ae, context);
        } else if (ae instanceof ET_InstallationECS) {
          ed = new ET_InstallationECSAttributeEditor((ET_InstallationECS) ae, context);
        } else if (ae instanceof ET_InstallationVentilation) {
          ed = new ET_InstallationVentilationAttributeEditor((ET_InstallationVentilation) ae, context);
        } else if (ae instanceof ET_Space) {
          ed = new ET_SpaceEditor((ET_Space) ae, context);
        } else if (ae instanceof InstallationsHygienicVentilation) {
          // The element's own residential flag picks the editor, so the same installation gets a
          // different editor class on the next call if that flag changes. The cast to
          // AbstractElement requires the installation to be one; otherwise a ClassCastException is
          // thrown.
          if (((AbstractElement) ae).isResidential()) {
            ed = new InstallationsHygienicVentilationAttributeEditor((InstallationsHygienicVentilation) ae, context);
          } else {
            ed = new InstallationsHygienicVentilationSOAttributeEditor((InstallationsHygienicVentilation) ae, context);
          }
        } else if (ae instanceof InstallationsLighting) {
          ed = new InstallationsLightingAttributeEditor((InstallationsLighting) ae, context);
        } else if (ae instanceof ColdProductionSystem) {
          // The choice for cold production is left to ColdProductionSystemEditorProvider.get,
          // which receives the same context.
          ed = ColdProductionSystemEditorProvider.get((ColdProductionSystem) ae, context);
        } else if (ae instanceof HeatProductionSystem) {
          // Heat production has the most cases. Before systems2017, it always gets
          // HeatProductionSystemEditor_Before2019. With systems2017 on, a MixedProductionSystem
          // found among the editing context's parents decides, by the role it gives this producer.
          // The order of checks is: library definition first, then ECS, heating or humidification,
          // then a link to a cold production system. With no such parent, the producer's own
          // MixedProductionSystem holder decides whether it is a local producer. Any case left
          // over throws a RuntimeException, so the caller gets no editor.
          HeatProductionSystem heatProductionSystem = (HeatProductionSystem) ae;
          if (VersionDependantValues.getInstance().isSystems2017()) {
            // This parent is asked of the editing context. The else branch instead asks the
            // element itself, through getOneContextHolder. So the same producer can take either
            // path depending on where its editor is opened from.
            MixedProductionSystem mixedProductionSystem = context.getContextParent(MixedProductionSystem.class);
            if (mixedProductionSystem != null) {
              // Checked before the role tests, so inside a library definition the generic 2019
              // editor is used even when the mixed system gives this producer an ECS or heating
              // role.
              if (context.isLibraryDefinition()) {        //On rend l'éditeur de librairie
                ed = new HeatProductionSystemEditor2019(heatProductionSystem, context);
              } else if (mixedProductionSystem.isECS((AbstractSystem) heatProductionSystem)) {
                ed = new EcsHeatProductionSystemEditor2019(heatProductionSystem, context);
              } else if (mixedProductionSystem.isHeating((AbstractSystem) heatProductionSystem)) {
                ed = new HeatingHeatProductionSystemEditor2019(heatProductionSystem, context);
              } else if (mixedProductionSystem.isHumidification((AbstractSystem) heatProductionSystem)) {
                // Humidification producers share the heating editor class.
                ed = new HeatingHeatProductionSystemEditor2019(heatProductionSystem, context);
              } else {
                // Reached when the mixed system gives this producer no ECS, heating or
                // humidification role. A producer also held by a ColdProductionSystem still gets
                // the generic 2019 editor; any other producer throws.
                if (heatProductionSystem.getOneContextHolder(ColdProductionSystem.class) != null) {
                  ed = new HeatProductionSystemEditor2019(heatProductionSystem, context);
                } else {
                  // The exception leaves getEditor before the fallback and cache steps, so nothing
                  // is cached and callers must be ready for it.
                  throw new RuntimeException("No suitable editor found for HeatProductionSystem");
                }
              }
            } else {
              // Here the producer's own holders are asked. The local-producer test runs before the
              // library test, so a local producer gets LocalHeatingHeatProductionSystemEditor2019
              // even in a library definition. A library definition without a local producer uses
              // the pre-2019 editor.
              MixedProductionSystem mixedProductionSystemFromOperationContext = heatProductionSystem.getOneContextHolder(MixedProductionSystem.class);
              if (mixedProductionSystemFromOperationContext != null
                  && mixedProductionSystemFromOperationContext.getProducerService().isLocalProducer()) {
                ed = new LocalHeatingHeatProductionSystemEditor2019(heatProductionSystem, context);
              } else if (context.isLibraryDefinition()) {
                ed = new HeatProductionSystemEditor_Before2019(heatProductionSystem, context);
              } else {
                // No mixed parent, not a local producer and not a library definition: no editor is
                // provided for this combination.
                throw new RuntimeException("No suitable editor found for HeatProductionSystem");
              }
            }
          } else {
            // With systems2017 off, the pre-2019 editor covers every heat production context,
            // library or not.
            ed = new HeatProductionSystemEditor_Before2019(heatProductionSystem, context);
          }
        } else if (ae instanceof ConceptInnovationSystem) {
          ed = new ConceptInnovationSystemAttributeEditor((ConceptInnovationSystem) ae, context);
        } else if (ae instanceof Light) {
          ed = new LightAttributeEditor((Light) ae, context);
        } else if (ae instanceof CombilusInstallation) {
          ed = new CombilusInstallationAttributeEditor((CombilusInstallation) ae, context);
        } else if (ae instanceof InstallationPreCooling) {
          ed = new InstallationPreCoolingAttributeEditor((InstallationPreCooling) ae, context);
        } else if (ae instanceof OnDemandVentilation) {
          ed = new OnDemandVentilationAttributeEditor((OnDemandVentilation) ae, context);
        } else if (ae instanceof ProjectSystem) {
          ed = new ProjectSystemAttributeEditor((ProjectSystem) ae, context);
        } else if (ae instanceof VentilationSystemProducer) {
          ed = new VentilationSystemProducerAttributeEditor((VentilationSystemProducer) ae, context);
        } else if (ae instanceof FlowLocation) {
          // FlowLocation is switched by isEqualOrAfterMC2019, a different version test from the
          // isSystems2017 flag used elsewhere in this block.
          if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
            ed = new FlowLocationAttributeEditorMC2019((FlowLocation) ae, context);
          } else {
            ed = new FlowLocationAttributeEditor((FlowLocation) ae, context);
          }
        } else if (ae instanceof ColdSupplier) {
          ed = new ColdSupplierAttributeEditor((ColdSupplier) ae, context);
        } else if (ae instanceof ET_Meter) {
          // Last system test. An AbstractSystem that matches none of the tests above leaves ed
          // null and reaches the generic editor.
          ed = new ET_MeterEditor((ET_Meter) ae, context);
        }
      }
      // Archi
      else if (ae instanceof com.quasara.peb.model.core.Controller) {
        // Architecture and library objects, reached only outside the administrative perspective
        // and only for objects that are not an AbstractSystem. The first matching instanceof wins,
        // so if one listed class extends another, the subtype's test must stay above its
        // supertype's test.
        ed = new ControllerAttributeEditor((com.quasara.peb.model.core.Controller) ae, context);
      } else if (ae instanceof WaterElement) {
        WaterElement waterElement = (WaterElement) ae;
        // The element's isOutSideWaterElement flag picks between the outside and the standard
        // water editor, and this choice is made again on every call.
        if (waterElement.isOutSideWaterElement()) {
          ed = new OutsideWaterElementAttributeEditor(waterElement, context);
        } else {
          ed = new WaterElementAttributeEditor(waterElement, context);
        }
      } else if (ae instanceof Segment) {
        ed = new SegmentAttributeEditor((Segment) ae, context);
      } else if (ae instanceof Tap) {
        ed = new TapAttributeEditor((Tap) ae, context);
      } else if (ae instanceof PipeNetwork) {
        ed = new PipeNetworkAttributeEditor((PipeNetwork) ae, context);
      } else if (ae instanceof CombilusHeatExchanger) {
        ed = new CombilusHeatExchangerAttributeEditor((CombilusHeatExchanger) ae, context);
      } else if (ae instanceof Wall) {
        // The specific wall, window, door and element types are tested before the generic Paroi
        // test that closes this group.
        ed = new WallAttributeEditor((Wall) ae, context);
      } else if (ae instanceof TrombeWall) {
        ed = new TrombeWallAttributeEditor((TrombeWall) ae, context);
      } else if (ae instanceof DoubleFacade) {
        ed = new DoubleFacadeAttributeEditor((DoubleFacade) ae, context);
      } else if (ae instanceof Lanterneau) {
        ed = new LanterneauAttributeEditor((Lanterneau) ae, context);
      } else if (ae instanceof Door) {
        ed = new DoorAttributeEditor((Door) ae, context);
      } else if (ae instanceof Window) {
        ed = new WindowAttributeEditor((Window) ae, context);
      } else if (ae instanceof Railing) {
        ed = new RailingAttributeEditor((Railing) ae, context);
      } else if (ae instanceof Glass) {
        ed = new GlassAttributeEditor((Glass) ae, context);
      } else if (ae instanceof OpaquePanel) {
        ed = new OpaquePanelAttributeEditor((OpaquePanel) ae, context);
      } else if (ae instanceof CurtainWall) {
        ed = new CurtainWallAttributeEditor((CurtainWall) ae, context);
      } else if (ae instanceof Link) {
        ed = new LinkAttributeEditor((Link) ae, context);
      } else if (ae instanceof Beam) {
        ed = new BeamAttributeEditor((Beam) ae, context);
      } else if (ae instanceof Roof) {
        ed = new RoofAttributeEditor((Roof) ae, context);
      } else if (ae instanceof Protection) {
        ed = new ProtectionAttributeEditor((Protection) ae, context);
      } else if (ae instanceof ProtectionComponent) {
        ed = new ProtectionComponentAttributeEditor((ProtectionComponent) ae, context);
      } else if (ae instanceof Shutter) {
        ed = new ShutterAttributeEditor((Shutter) ae, context);
      } else if (ae instanceof Frame) {
        ed = new FrameAttributeEditor((Frame) ae, context);
      } else if (ae instanceof WindowLayer) {
        ed = new WindowLayerAttributeEditor((WindowLayer) ae, context);
      } else if (ae instanceof DoorLayer) {
        ed = new DoorLayerAttributeEditor((DoorLayer) ae, context);
      } else if (ae instanceof HorizontalParoi) {
        ed = new HorizontalParoiAttributeEditor((HorizontalParoi) ae, context);
      } else if (ae instanceof GlassBrick) {
        ed = new GlassBrickAttributeEditor((GlassBrick) ae, context);
      } else if (ae instanceof Paroi) {
        // Any Paroi not caught by a specific test above gets the generic ParoiEditor. A new Paroi
        // subtype needs its own test inserted above this one to get a dedicated editor.
        ed = new ParoiEditor((Paroi) ae, context);

      } else if (ae instanceof Project) {
        // Outside the administrative perspective, Project and Building get the full editors rather
        // than the admin ones chosen at the top.
        ed = new ProjectAttributeEditor((Project) ae, context);
      } else if (ae instanceof Building) {
        ed = new BuildingAttributeEditor((Building) ae, context);
      } else if (ae instanceof ProtectedVolume) {
        ed = new ProtectedVolumeAttributeEditor((ProtectedVolume) ae, context);
      } else if (ae instanceof UnProtectedVolume) {
        ed = new UnProtectedVolumeAttributeEditor((UnProtectedVolume) ae, context);
      } else if (ae instanceof EnergeticSector) {
        ed = new EnergeticSectorAttributeEditor((EnergeticSector) ae, context);
      } else if (ae instanceof FunctionalZone) {
        ed = new FunctionalZoneAttributeEditor((FunctionalZone) ae, context);
      } else if (ae instanceof VentilationZone) {
        ed = new VentilationZoneAttributeEditor((VentilationZone) ae, context);
      } else if (ae instanceof FunctionalPart) {
        ed = new FunctionalPartAttributeEditor((FunctionalPart) ae, context);
      } else if (ae instanceof Volume) {
        // Volume and VolumeK are tested separately, Volume first, and each has its own editor.
        ed = new VolumeAttributeEditor((Volume) ae, context);
      } else if (ae instanceof VolumeK) {
        ed = new VolumeKAttributeEditor((VolumeK) ae, context);
      } else if (ae instanceof SpaceLighting) {
        ed = new SpaceLightingAttributeEditor((SpaceLighting) ae, context);
      } else if (ae instanceof SpaceVentilation) {
        ed = new SpaceVentilationAttributeEditor((SpaceVentilation) ae, context);
      } else if (ae instanceof SpaceThermalCapacity) {
        ed = new SpaceThermalCapacityAttributeEditor((SpaceThermalCapacity) ae, context);
      } else if (ae instanceof Space) {
        // Space is tested after SpaceLighting, SpaceVentilation and SpaceThermalCapacity, so any
        // of those that is also a Space keeps its own editor.
        ed = new SpaceAttributeEditor((Space) ae, context);
      } else if (ae instanceof SpacesHandler) {
        ed = new SpacesHandlerAttributeEditor((SpacesHandler) ae, context);
      } else if (ae instanceof ParoisHandler) {
        ed = new ParoisHandlerAttributeEditor((ParoisHandler) ae, context);
      } else if (ae instanceof ParoiHandlerForVolume) {
        ed = new ParoiHandlerForVolumeAttributeEditor((ParoiHandlerForVolume) ae, context);
      } else if (ae instanceof InclinedElement) {
        ed = new InclinedElementAttributeEditor((InclinedElement) ae, context);
      } else if (ae instanceof MaterialUser) {
        // MaterialUser is tested before Material. A Material gets MaterialAttributeViewer, the
        // only viewer class in this chain.
        ed = new MaterialUserAttributeEditor((MaterialUser) ae, context);
      } else if (ae instanceof Material) {
        ed = new MaterialAttributeViewer((Material) ae, context);
      } else if (ae instanceof Fixation) {
        ed = new FixationAttributeEditor((Fixation) ae, context);
      } else if (ae instanceof ParticipantContact) {
        // ParticipantContact is tested before Participant, so a contact that is also a Participant
        // gets the contact editor.
        ed = new PersonneContactEditor((ParticipantContact) ae, context);
      } else if (ae instanceof Participant) {
        ed = new ParticipantEditor((Participant) ae, null, null, false, false, context);
      } else if (ae instanceof AlimentationDuct) {
        ed = new AlimentationDuctAttributeEditor((AlimentationDuct) ae, context);
      } else if (ae instanceof EvacuationDuct) {
        ed = new EvacuationDuctAttributeEditor((EvacuationDuct) ae, context);
      } else if (ae instanceof AlimentationReglableOpening) {
        // The adjustable, mechanical and transfer variants of supply and exhaust openings are
        // tested first. The plain TransferOpening, AlimentationOpening and EvacuationOpening tests
        // below act as the wider cases.
        ed = new AlimentationReglableOpeningAttributeEditor((AlimentationReglableOpening) ae, context);
      } else if (ae instanceof EvacuationReglableOpening) {
        ed = new EvacuationReglableOpeningAttributeEditor((EvacuationReglableOpening) ae, context);
      } else if (ae instanceof AlimentationMecaniqueOpening) {
        ed = new AlimentationMecaniqueOpeningAttributeEditor((AlimentationMecaniqueOpening) ae, context);
      } else if (ae instanceof EvacuationMecaniqueOpening) {
        ed = new EvacuationMecaniqueOpeningAttributeEditor((EvacuationMecaniqueOpening) ae, context);
      } else if (ae instanceof AlimentationTransferOpening) {
        ed = new AlimentationTransferOpeningAttributeEditor((AlimentationTransferOpening) ae, context);
      } else if (ae instanceof EvacuationTransferOpening) {
        ed = new EvacuationTransferOpeningAttributeEditor((EvacuationTransferOpening) ae, context);
      } else if (ae instanceof TransferOpening) {
        ed = new TransferOpeningAttributeEditor((TransferOpening) ae, context);
      } else if (ae instanceof AlimentationOpening) {
        ed = new AlimentationOpeningAttributeEditor((Opening) ae, context);
      } else if (ae instanceof EvacuationOpening) {
        ed = new EvacuationOpeningAttributeEditor((Opening) ae, context);
      } else if (ae instanceof SharedSystemsNode) {
        ed = new SharedSystemsNodeAttributeEditor((SharedSystemsNode) ae, context);
      } else if (ae instanceof ProjectTechnicalEquipmentsNode) {
        ed = new ProjectTechnicalEquipmentsNodeEditor((ProjectTechnicalEquipmentsNode) ae, context);
      } else if (ae instanceof ProjectProducers) {
        ed = new ProjectProducersAttributeEditor((ProjectProducers) ae, context);
      } else if (ae instanceof ProjectSystems) {
        ed = new ProjectSystemsAttributeEditor((ProjectSystems) ae, context);
      } else if (ae instanceof ProjectConnections) {
        ed = new ProjectConnectionsEditor((ProjectConnections) ae, context);
      } else if (ae instanceof CombilusExchangerDistributorContainer) {
        ed = new CombilusExchangerDistributorContainerAttributeEditor((CombilusExchangerDistributorContainer) ae, context);
      } else if (ae instanceof Distributor) {
        ed = new DistributorAttributeEditor((Distributor) ae, context);
      } else if (ae instanceof ProjectSystemStorage) {
        ed = new ProjectSystemStorageEditor((ProjectSystemStorage) ae, context);
      } else if (ae instanceof AbstractSharedInstallationNode) {
        // The AbstractSharedInstallationNode test comes before the SharedSolarEnergySystemsNode
        // test; as everywhere in this chain, the first match decides.
        ed = new SharedInstallationNodeAttributeEditor((AbstractSharedInstallationNode) ae, context);
      } else if (ae instanceof SharedSolarEnergySystemsNode) {
        ed = new SharedSolarEnergySystemsNodeAttributeEditor((SharedSolarEnergySystemsNode) ae, context);
      } else if (ae instanceof OutsidePEBNode) {
        ed = new OutsidePEBNodeEditor((OutsidePEBNode) ae, context);
      } else if (ae instanceof InstallationsTechnic) {
        // InstallationsTechnic and InstallationTechnicLighting are tested before
        // AbstractInstallationTechnic, which catches any other technic node.
        ed = new InstallationsTechNodeAttributeEditor((InstallationsTechnic) ae, context);
      } else if (ae instanceof InstallationTechnicLighting) {
        ed = new InstallationTechnicLightingAttributeEditor((InstallationTechnicLighting) ae, context);
      } else if (ae instanceof AbstractInstallationTechnic) {
        ed = new AbstractInstallationTechnicAttributeEditor((AbstractInstallationTechnic) ae, context);
      } else if (ae instanceof Derogation) {
        ed = new DerogationAttributeEditor((Derogation) ae, context);
      } else if (ae instanceof PunctualConstructiveNode) {
        ed = new PunctualConstructiveNodeAttributeEditor((PunctualConstructiveNode) ae, context);
      } else if (ae instanceof LinearConstructiveNode) {
        ed = new LinearConstructiveNodeAttributeEditor((LinearConstructiveNode) ae, context);
      } else if (ae instanceof LinearConstructiveNodeSegment) {
        ed = new LinearConstructiveNodeSegmentAttributeEditor((LinearConstructiveNodeSegment) ae, context);
      } else if (ae instanceof ThermalCapacity) {
        ed = new ThermalCapacityAttributeEditor((ThermalCapacity) ae, context);
      } else if (ae instanceof FunctionalZoneThermalCapacity) {
        ed = new FunctionalZoneThermalCapacityAttributeEditor((FunctionalZoneThermalCapacity) ae, context);
      } else if (ae instanceof ExigenceElement) {
        ed = new ExigenceElementAttributeEditor((ExigenceElement) ae, context);
      } else if (ae instanceof ProjectWorkAct) {
        ed = new ProjectWorkActAttributeEditor((ProjectWorkAct) ae, context);
      } else if (ae instanceof NullAbstractElement) {
        // Here a NullAbstractElement gets the same placeholder editor class as in the
        // administrative branch, but bound to the element passed in.
        ed = new NullAbstractElementAttributeEditor((NullAbstractElement) ae, context);
      } else if (ae instanceof StudiedTechnic) {
        ed = new StudiedTechnicAttributeEditor((StudiedTechnic) ae, context);
      } else if (ae instanceof OutsidePEBEntity) {// Entités externes au projet - non administratives
        ed = new OutsidePEBEntityAttributeEditor((OutsidePEBEntity) ae, context);
      } else if (ae instanceof Zone) {
        ed = new ZoneAttributeEditor((Zone) ae, context);
      } else if (ae instanceof ConstructiveNodesV2) {
        ed = new ConstructiveNodeV2AttributeEditor((ConstructiveNodesV2) ae, context);
      } else if (ae instanceof ReceptionHeatingSystem) {
        ed = new ReceptionHeatingSystemAttributeEditor((ReceptionHeatingSystem) ae, context);
      } else if (ae instanceof AirtightnessMeasureComponent) {
        // Last type test. If nothing matched, ed is still null at this point.
        ed = new AirtightnessMeasureEditor( (AirtightnessMeasureComponent) ae, context);
      }

    // Fallback for any unmatched object: a generic AttributeEditorSimple built from the object and
    // its runtime class. It is logged as a warning so that missing mappings show up. Because
    // instanceof is false for null, a null ae that gets this far fails here with a
    // NullPointerException from ae.getClass().
    if (ed == null) {
      log.warn("Simple attribute editor used for {} with context {}", ae.getClass().getSimpleName(), context);
      ed = new AttributeEditorSimple(ae, ae.getClass(), context);
    }

    // if availbale in cache add to cache (with context)
    // l'utilisation du cache est activable uniquement pour des uses cases maitrisés
    // Use cache if class is a part of cachable class list, and if it's not a library definition or admin definition
    if (GlobalValues.isEditorCacheEnabled &&                  // if editor cache use is enabled
        !context.isLibraryDefinition() && !context.isAdminDefinition() &&  // if not for library or admin definition
        ArrayTools.contains(listCachedClass, ae.getClass())) {     // and object class is in cachable class list

      // Add to cache depending of class
      // récupération de la première (et normalement unique) map correspondant à la classe courante de l'objet pour lequel un éditeur doit etre créé
      LRUCache<String, AttributeEditor> map = lstEditors.get(ae.getClass());
      // Reached only when the global flag is on, the context is neither a library nor an admin
      // definition, and ae.getClass() is found in listCachedClass. The per-class map is created
      // lazily on the first cached editor of that class, with capacity MAX_EDITOR_CACHE_CAPACITY.
      if (map == null) { // on ne trouuve pas dans le cache
        // On la crée et on la rattache au cache
        map = new LRUCache<String, AttributeEditor>(MAX_EDITOR_CACHE_CAPACITY);
        // The map is stored under the exact runtime class. A subclass of a cached class therefore
        // gets a map of its own, and the deletion and rename scans walk every class map.
        lstEditors.put(ae.getClass(), map);
      }
      // The put below replaces any editor already stored under the same context string. Two calls
      // whose contexts print alike keep only the later editor.
      if (log.isDebugEnabled()) {
        log.debug("Editor '{}' stored in EditorCache with key '{}'", ed.getClass().getSimpleName(), context);
      }
      // On met à jour le cache avec le nouvel editeur
      map.put(context.toString(), ed);
    }

    // The caller always gets the editor built in this call; the cache is written by getEditor but
    // never read by it.
    if (log.isDebugEnabled()) {
      log.debug("Returning Editor '{}' with context '{}", ed.getClass().getSimpleName(), context);
    }

    return ed;
  }

  /** Vide totalement le cache! */
  public static void clearEditorCache() {
    // Each per-class map is emptied before the outer map is cleared. The next cached editor
    // recreates its class map from scratch.
    for (Class aClass : lstEditors.keySet()) {
      Map<String, AttributeEditor> map = lstEditors.get(aClass);
      if (map != null) {
        map.clear();
      }
    }
    lstEditors.clear();
  }

  /** Supprime du cache tous les Editor qui dépendent de l'objet o */
  public static void clearFromCache(AbstractElement o) {
    // Stocker la liste des clés à supprimer
    Map<String, Map<String, ?>> toRemove = new HashMap<String, Map<String, ?>>();
    // Parcourir les classes stoquées
    for (Class aClass : lstEditors.keySet()) {
      // récupération de la map correspondant à la classe courante
      Map<String, AttributeEditor> map = lstEditors.get(aClass);
      // Matching keys are collected first and removed only after the loops, because removing from
      // a map while iterating its keySet in a for-each loop would throw
      // ConcurrentModificationException. Empty maps are skipped.
      if (map != null && !map.isEmpty())

        for (String s : map.keySet()) { // parcourir les clés du cache ... et déclarer celles à supprimer
          // The name test is only a cheap pre-filter on the key string; the identifier comparison
          // below decides. For example, deleting an element named "Zone 1" also lets keys
          // mentioning "Zone 12" through the filter, but those are marked only if their context's
          // identifiers match. A key that does not contain the current name is never examined.
          if (s.contains(o.getName())) { // filtre rapide
            AttributeEditor ed = map.get(s);
            if (ed != null) {
              EditorContext ctxt = ed.getContext();
              // An editor depends on o when o is its current context element, or any element in
              // its previous contexts. Either match marks the key for removal.
              if (ctxt.getCurrentContext().getPebIdentifer().equals(o.getPebIdentifer())) {
                toRemove.put(s, map);
              } else {
                // A match in several previous contexts puts the same key and map again, which
                // changes nothing.
                for (IContextHolder iContextHolder : ctxt.getPreviousContext()) {
                  if (iContextHolder.getPebIdentifer().equals(o.getPebIdentifer())) {
                    toRemove.put(s, map);
                  }
                }
              }
            }
          }
        }
    }
    // Suppression
    log.info("{} AttributeEditors removed from EditorCache (depends of {})", toRemove.size(), o);
    // toRemove maps each key to the class map it was found in, so the removal is applied to that
    // map.
    for (String e : toRemove.keySet()) {
      toRemove.get(e).remove(e);
      if (log.isDebugEnabled()) {
        log.debug("Removing from EditorCache with context {}", e);
      }
    }
    toRemove.clear();
  }

  /**
   * Recompose l'index lorsque l'objet est renommé !
   *
   * @param o objet renommé
   * @param oldName ancien nom de l'objet
   */
  public static void rebuildIndexFromCache(AbstractElement o, String oldName) {
    // Stocker la liste des clés à reconstruire
    Map<String, Map<String, AttributeEditor>> toRebuild = new HashMap<String, Map<String, AttributeEditor>>(2);
    // Parcourir les classes stoquées
    for (Class aClass : lstEditors.keySet()) {
      // récupération de la map correspondant à la classe courante
      Map<String, AttributeEditor> map = lstEditors.get(aClass);
      // Same scan as clearFromCache, but the pre-filter uses the old name, because the stored keys
      // were built before the rename.
      if (map != null && !map.isEmpty())
        for (String s : map.keySet()) { // parcourir les clés du cache ... et déclarer celles à reconstruire
          if (s.contains(oldName)) { // filtre rapide
            AttributeEditor ed = map.get(s);
            if (ed != null) {
              EditorContext ctxt = ed.getContext();
              // As for deletion, a match on the identifier of the current context or of any
              // previous context marks the key.
              if (ctxt.getCurrentContext().getPebIdentifer().equals(o.getPebIdentifer())) {
                toRebuild.put(s, map);
              } else {
                for (IContextHolder iContextHolder : ctxt.getPreviousContext()) {
                  if (iContextHolder.getPebIdentifer().equals(o.getPebIdentifer())) {
                    toRebuild.put(s, map);
                  }
                }
              }
            }
          }
        }
    }
    // Recomposition
    for (String key : toRebuild.keySet()) {
      // Each marked editor is taken out under its stale key and put back under the string its
      // context gives now. If the context prints element names, a key built while the zone was
      // called "Zone A" is replaced by one containing "Zone B".
      Map<String, AttributeEditor> map = toRebuild.get(key);
      // remove returns the stored editor. The scan only marked keys whose editor was non-null, so
      // ed can be used directly.
      AttributeEditor ed = map.remove(key);
      String nkey = ed.getContext().toString();
      // If the new key equals one already in the same map, put replaces the other editor stored
      // there.
      map.put(nkey, ed);
      if (log.isDebugEnabled()) {
        log.debug("Rebuilt index with context {}\n to\n{}", key, nkey);
      }
    }
    // Logged at info level even when nothing was rebuilt, in which case the count is 0.
    log.info("{} indexes of EditorCache rebuilt", toRebuild.size());
    toRebuild.clear();
  }

  /**
   * Retourne le nbre d'objets dans le cache
   *
   * @return nombre d'objets dans le cache
   */
  public static int getItemsCount() {
    // Total number of editors across all per-class maps.
    int count = 0;
    for (Class aClass : lstEditors.keySet()) {
      // get never returns null here, because getEditor only stores non-null maps in lstEditors.
      count += lstEditors.get(aClass).size();
    }

    return count;
  }

  /**
   * @return the listCachedClass
   */
  public static Class[] getCachedClass() {
    // Returns the array itself, so a caller that changes its entries changes which classes
    // getEditor caches and isCachedClass reports.
    return listCachedClass;
  }

  /**
   * @param aClass class to check
   * @return true if the editor cache is enabled and aClass is in the cached class list
   */
  public static boolean isCachedClass(Class aClass) {
    // The global flag is tested first, so when caching is off the class list is not searched.
    return GlobalValues.isEditorCacheEnabled && ArrayTools.contains(getCachedClass(), aClass);
  }
  /**
   * Capacity given to each per-class LRUCache when getEditor creates it. Since there is one map
   * per runtime class, the bound applies per class, and the cache as a whole can hold this many
   * editors times the number of cached classes.
   */
  private static final int MAX_EDITOR_CACHE_CAPACITY = 100;
}
