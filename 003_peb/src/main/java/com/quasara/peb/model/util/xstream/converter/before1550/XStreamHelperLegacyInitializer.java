/*
 * Configures how project files stored under the model version key BEFORE_15_5_0 are read, by
 * registering converters, aliases and omitted fields with XStreamHelper under that single key.
 * registerConvertersBefore1550 first builds a graph of converters. A few base objects (an element
 * converter, a 3D modeler converter, a helper and a shared state object) are created once and
 * handed to every converter that needs them, and then only the top-level converters are
 * registered. initAliasesBefore1550 registers aliases, then field omissions, and last passes the
 * same key to XStreamDeltaInitializer. Neither method stores anything in fields, and neither calls
 * the other, so a caller that wants both must invoke each.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.DocumentElementAttributes;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Attributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.CombinedConstructiveNodeComponent;
import com.quasara.peb.model.core.ConformLinearConstructiveNode;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.Controller;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.model.core.MonthlyAttributeValue;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiGroup;
import com.quasara.peb.model.core.ParoiHandlerForVolume;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiType;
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
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ref.common.U_R_VALUE;
import com.quasara.peb.model.history.ProjectHistoryEvent;
import com.quasara.peb.model.libraries.DatabaseRecord;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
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
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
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
import com.quasara.peb.model.project.ProjectInformation;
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
 * Has no fields and no instance methods. Every call it makes passes
 * PEBXStreamModelVersion.BEFORE_15_5_0 as the version key, so everything set up here is filed
 * under that one key in XStreamHelper.
 */
public class XStreamHelperLegacyInitializer {

	/**
	 * Creates 21 objects and registers 14 of them. The other 7 are the abstract element converter,
	 * the 3D modeler converter, the helper, the shared state, the abstract constructive node
	 * converter, the feasibility study converter and the optimization converter. These 7 take part
	 * only as constructor arguments of the registered ones. Every call builds fresh instances, so
	 * converters from one call never share state or dependencies with converters from another
	 * call.
	 */
	public static void registerConvertersBefore1550() {
		// Built first because it is the most widely shared dependency. The same instance goes to
		// nine converters: the constructive node base, energetic sector, volume, paroi, plot,
		// parois handler, building, segment and project converters. Replacing it here changes the
		// element handling of all nine at once.
		AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter = new AbstractElementUnmarshallingConverter();
		// One instance is shared by the shared project, volume, paroi, plot and building
		// converters. It is never registered itself, so it is reached only through those five.
		Modeler3dLegacyUnmarshallingConverter modeler3dLegacyUnmarshallingConverter = new Modeler3dLegacyUnmarshallingConverter();
		// Shared by eleven converters: the constructive node base, linear node, punctual node,
		// energetic sector, volume, paroi, plot, building, segment, optimization and project
		// converters. It is created with no arguments and must exist before any of them is
		// constructed.
		XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper = new XStreamUnmarshallingConverterHelper();
		// The same instance is passed to exactly two converters: the shared project converter and
		// the plot converter. Whatever one of them keeps in it during a read is visible to the
		// other. Because a new instance is made on each call of this method, converters from
		// separate calls keep separate state.
		SharedProjectLegacyConverterState sharedProjectLegacyConverterState = new SharedProjectLegacyConverterState();
		// Base of the constructive node group. It wraps the helper and the element converter, and
		// this one instance is then handed to the linear, combined component, combined type
		// quantity component, conform linear and punctual converters. It is not registered on its
		// own, so it must be built before those five and is used only through them.
		AbstractConstructiveNodeUnmarshallingConverter abstractConstructiveNodeUnmarshallingConverter = new AbstractConstructiveNodeUnmarshallingConverter(xStreamUnmarshallingConverterHelper, abstractElementUnmarshallingConverter);
		// Takes the helper in addition to the base node converter. The combined and conform linear
		// converters below receive only the base.
		LinearConstructiveNodeUnmarshallingConverter linearConstructiveNodeUnmarshallingConverter = new LinearConstructiveNodeUnmarshallingConverter(xStreamUnmarshallingConverterHelper, abstractConstructiveNodeUnmarshallingConverter);
		// Built from the base node converter alone, with no helper or element converter of its
		// own. Any element handling it has comes through that base.
		CombinedConstructiveNodeComponentUnmarshallingConverter combinedConstructiveNodeComponentUnmarshallingConverter = new CombinedConstructiveNodeComponentUnmarshallingConverter(abstractConstructiveNodeUnmarshallingConverter);
		// Constructed the same way as the combined component converter just above, from the base
		// converter only. The two are registered next to each other below.
		CombinedConstructiveNodeTypeQuantityComponentUnmarshallingConverter combinedConstructiveNodeTypeQuantityComponentUnmarshallingConverter = new CombinedConstructiveNodeTypeQuantityComponentUnmarshallingConverter(abstractConstructiveNodeUnmarshallingConverter);
		// A third converter that gets only the base node converter. Among the five node
		// converters, only the linear and punctual ones also receive the helper.
		ConformLinearConstructiveNodeUnmarshallingConverter conformLinearConstructiveNodeUnmarshallingConverter = new ConformLinearConstructiveNodeUnmarshallingConverter(abstractConstructiveNodeUnmarshallingConverter);
		// Takes the same two arguments in the same order as the linear node converter: the helper
		// first, then the base node converter.
		PunctualConstructiveNodeUnmarshallingConverter punctualConstructiveNodeUnmarshallingConverter = new PunctualConstructiveNodeUnmarshallingConverter(xStreamUnmarshallingConverterHelper, abstractConstructiveNodeUnmarshallingConverter);
		// The argument order here is the element converter first, then the helper. The node and
		// segment converters take the helper first, so a maintainer editing these calls should
		// check each constructor's order separately.
		EnergeticSectorUnmarshallingConverter energeticSectorUnmarshallingConverter = new EnergeticSectorUnmarshallingConverter(abstractElementUnmarshallingConverter, xStreamUnmarshallingConverterHelper);
		// Receives the shared state and the 3D modeler converter, but neither the element
		// converter nor the helper. It is the first converter in the registration list below.
		SharedProjectLegacyUnmarshallingConverter sharedProjectLegacyUnmarshallingConverter = new SharedProjectLegacyUnmarshallingConverter(sharedProjectLegacyConverterState, modeler3dLegacyUnmarshallingConverter);
		// Takes three arguments in a fixed order: 3D modeler converter, element converter, helper.
		// The paroi and building converters below use the same order.
		VolumeLegacyUnmarshallingConverter volumeLegacyUnmarshallingConverter = new VolumeLegacyUnmarshallingConverter(modeler3dLegacyUnmarshallingConverter, abstractElementUnmarshallingConverter, xStreamUnmarshallingConverterHelper);
		// Same three dependencies and order as the volume converter: the 3D modeler converter, the
		// element converter, then the helper.
		ParoiLegacyUnmarshallingConverter paroiLegacyUnmarshallingConverter = new ParoiLegacyUnmarshallingConverter(modeler3dLegacyUnmarshallingConverter, abstractElementUnmarshallingConverter, xStreamUnmarshallingConverterHelper);
		// One of two constructors here with four arguments, and the second holder of the shared
		// state object, which comes first in its list. The rest of its arguments match the volume
		// converter's order.
		PlotLegacyUnmarshallingConverter plotLegacyUnmarshallingConverter = new PlotLegacyUnmarshallingConverter(sharedProjectLegacyConverterState, modeler3dLegacyUnmarshallingConverter, abstractElementUnmarshallingConverter, xStreamUnmarshallingConverterHelper);
		// Needs only the element converter. It is the only registered converter whose sole
		// dependency is that shared instance.
		ParoisHandlerUnmarshallingConverter paroisHandlerUnmarshallingConverter = new ParoisHandlerUnmarshallingConverter(abstractElementUnmarshallingConverter);
		BuildingLegacyUnmarshallingConverter buildingLegacyUnmarshallingConverter = new BuildingLegacyUnmarshallingConverter(modeler3dLegacyUnmarshallingConverter, abstractElementUnmarshallingConverter, xStreamUnmarshallingConverterHelper);
		// Takes the helper first and the element converter second, the same order the base node
		// converter uses.
		LinearConstructiveNodeSegmentUnmarshallingConverter linearConstructiveNodeSegmentUnmarshallingConverter = new LinearConstructiveNodeSegmentUnmarshallingConverter(xStreamUnmarshallingConverterHelper, abstractElementUnmarshallingConverter);
		// Has no dependencies. It exists here only to be passed into the project converter, and it
		// is never registered directly.
		FeasibilityStudyUnmarshallingConverter feasibilityStudyUnmarshallingConverter = new FeasibilityStudyUnmarshallingConverter();
		// Takes only the helper. Like the feasibility study converter, it is reached only through
		// the project converter.
		OptimizationUnmarshallingConverter optimizationUnmarshallingConverter = new OptimizationUnmarshallingConverter(xStreamUnmarshallingConverterHelper);
		// Built last because it needs the feasibility study and optimization converters created
		// just above. It also takes the helper and the element converter, giving four arguments in
		// all.
		ProjectUnmarshallingConverter projectUnmarshallingConverter = new ProjectUnmarshallingConverter(xStreamUnmarshallingConverterHelper, abstractElementUnmarshallingConverter, feasibilityStudyUnmarshallingConverter, optimizationUnmarshallingConverter);

		// Registration begins only after the whole graph is constructed, so every converter handed
		// over here already holds its final dependencies. Each call below uses the same version
		// key; only the converter differs.
		XStreamHelper.registerConverter(PEBXStreamModelVersion.BEFORE_15_5_0, sharedProjectLegacyUnmarshallingConverter);
		XStreamHelper.registerConverter(PEBXStreamModelVersion.BEFORE_15_5_0, volumeLegacyUnmarshallingConverter);
		XStreamHelper.registerConverter(PEBXStreamModelVersion.BEFORE_15_5_0, paroiLegacyUnmarshallingConverter);
		XStreamHelper.registerConverter(PEBXStreamModelVersion.BEFORE_15_5_0, plotLegacyUnmarshallingConverter);
		XStreamHelper.registerConverter(PEBXStreamModelVersion.BEFORE_15_5_0, paroisHandlerUnmarshallingConverter);
		XStreamHelper.registerConverter(PEBXStreamModelVersion.BEFORE_15_5_0, buildingLegacyUnmarshallingConverter);
		// The energetic sector converter is registered between the building-side converters and
		// the constructive node group that follows.
		XStreamHelper.registerConverter(PEBXStreamModelVersion.BEFORE_15_5_0, energeticSectorUnmarshallingConverter);
		// The constructive node group starts here: the segment converter, then the five converters
		// built on the shared base node converter. The base node converter itself does not appear
		// in this list.
		XStreamHelper.registerConverter(PEBXStreamModelVersion.BEFORE_15_5_0, linearConstructiveNodeSegmentUnmarshallingConverter);
		XStreamHelper.registerConverter(PEBXStreamModelVersion.BEFORE_15_5_0, combinedConstructiveNodeComponentUnmarshallingConverter);
		XStreamHelper.registerConverter(PEBXStreamModelVersion.BEFORE_15_5_0, combinedConstructiveNodeTypeQuantityComponentUnmarshallingConverter);
		XStreamHelper.registerConverter(PEBXStreamModelVersion.BEFORE_15_5_0, conformLinearConstructiveNodeUnmarshallingConverter);
		XStreamHelper.registerConverter(PEBXStreamModelVersion.BEFORE_15_5_0, linearConstructiveNodeUnmarshallingConverter);
		XStreamHelper.registerConverter(PEBXStreamModelVersion.BEFORE_15_5_0, punctualConstructiveNodeUnmarshallingConverter);
		// Registered last. It carries the feasibility study and optimization converters, which are
		// not registered on their own and are used only from inside it.
		XStreamHelper.registerConverter(PEBXStreamModelVersion.BEFORE_15_5_0, projectUnmarshallingConverter);
	}

	/**
	 * Runs three phases in order: alias registrations, field omissions, and finally the delta for
	 * the same version key. Some classes are passed to registerAlias more than once.
	 * ElementAttributes, ElementAttributesExtend and ValueHandler are each registered once by
	 * class alone and once with an explicit name. PebProject is registered twice, each time with a
	 * different explicit name.
	 */
	public static void initAliasesBefore1550() {
		// Entries are kept roughly in alphabetical order of class name up to WindowLayer, and
		// later additions are appended after it. Check both regions before adding a class, to see
		// whether it is already present.
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, AlimentationReglableOpening.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Annexes.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Attachment.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Attributes.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Building.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, CirculatorPump.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ColdProductionSystem.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, CombilusInstallation.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ConformLinearConstructiveNode.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Converter.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, CurtainWall.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, DatabaseRecord.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, DocumentElementAttributes.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, DocumentElements.class);
		// This and the next registration use the one-argument form. Both classes are registered
		// again further down with explicit names, so each is passed to registerAlias twice.
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ElementAttributes.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ElementAttributesExtend.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, EnergeticSector.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, EvacuationMecaniqueOpening.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, EvacuationReglableOpening.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Fixation.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, FlowLocation.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Frame.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, FunctionalZone.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, FunctionalZoneThermalCapacity.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, GenericEmissionSystem.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Glass.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, HeatProductionSystem.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, HorizontalParoi.class);
		// HumidificationsSystem and HumidificationSystem are two distinct imported classes whose
		// names differ by one letter. Both are registered.
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, HumidificationsSystem.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, HumidificationSystem.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, InstallationCooling.class);
		// InstallationECS and InstallationsECS are likewise separate classes, one singular and one
		// plural, and each gets its own registration.
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, InstallationECS.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, InstallationsECS.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, InstallationHeating.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, InstallationsHygienicVentilation.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, InstallationsLighting.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Layer.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, LayerOptionHandler.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Light.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, LinearConstructiveNode.class, "LinearConstructiveNode", "AbstractLinearConstructiveNode"); //NOSONAR
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, LinearConstructiveNodeSegment.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Link.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Material.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, MaterialDRT.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, MaterialEPBD.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, MaterialFraction.class);
		// NullHook is registered like any model class, so it is among the types named under this
		// version key.
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, NullHook.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, OpaquePanel.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Opening.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Paroi.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ParoiGroup.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ParoiHandlerForVolume.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ParoiRole.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ParoisHandler.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ParoiTypeGroup.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Participant.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, PhotovoltaicSystem.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, PipeNetwork.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Plot.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Project.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ProjectHistoryEvent.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ProjectIdHistoryManager.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ProtectedVolume.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Protection.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, PunctualConstructiveNode.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Replicator.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Roles.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Roof.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Segment.class);
		// The shared node classes from the shared package are registered as a block. The
		// ventilator node comes first, out of the alphabetical order used elsewhere.
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, SharedVentilatorResidentialNode.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, SharedCombinedResidentialNode.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, SharedHeatingNonResidentialNode.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, SharedHeatingResidentialNode.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, SharedHumidificationNonResidentialNode.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, SharedInstallationCoolingNonResidentialNode.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, SharedInstallationECSResidentialNode.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, SharedSolarEnergySystemsNode.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, SharedPhotoVoltaicSystemNode.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, SolarPanel.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, SolarEnergySystem.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Space.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, SpaceLighting.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, SpacesHandler.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, SpaceThermalCapacity.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, SpaceVentilation.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ThermalCapacity.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, TrombeWall.class);
		// U_R_VALUE comes from the exigences reference package; it is registered by class alone
		// like its neighbours.
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, U_R_VALUE.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, UnProtectedVolume.class);
		// ValueHandler is registered here by class alone and again further down with an explicit
		// name.
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ValueHandler.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, VentilationSystem.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, VentilationZone.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Ventilator.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Volume.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, VolumeK.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Wall.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, WaterElement.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Window.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, WindowLayer.class);
		// From this entry on, registrations follow no alphabetical order. New classes were
		// appended, so a class may appear here even though its name belongs earlier.
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, DoubleFacade.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Lanterneau.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Zone.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Tap.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, DoorLayer.class);
		// LayerOption is nested in LayerOptionHandler, which is registered above by class alone.
		// The nested class gets its own registration with an explicit name passed exactly as
		// written.
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, LayerOptionHandler.LayerOption.class, "LOH_LO"); //NOSONAR
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, FunctionalPart.class);
		// Second registration for ElementAttributes, ElementAttributesExtend and ValueHandler,
		// this time each with a short explicit name. The first registrations, by class alone, are
		// in the alphabetical block above.
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ElementAttributes.class, "EA"); //NOSONAR
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ElementAttributesExtend.class, "EAE"); //NOSONAR
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ValueHandler.class, "VH"); //NOSONAR
		// The mixed production system classes and the 2017 system classes (project systems,
		// distributors and the connection) are registered here as a group.
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, MixedProductionSystem.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, MixedProductionSystemNode.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, HeatingProjectSystem.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, HeatingDistributor.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, CoolingProjectSystem.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, CoolingDistributor.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, EcsDistributor.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, EcsProjectSystem.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, CombilusProjectSystem.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, CombilusDistributor.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Connection.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, CombinedConstructiveNodeComponent.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, VentilationSystemProducer.class);
		// Each Grouped class from here to the shutter entry is nested inside its duplicator in the
		// copy services package, and each is registered by class alone.
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, WaterElementDuplicator.GroupedWaterElement.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, GroupedParoiDuplicator.GroupedParoi.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, WindowDuplicator.GroupedWindow.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, WindowLayerDuplicator.GroupedWindowLayer.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, LayerDuplicator.GroupedLayer.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, FixationDuplicator.GroupedFixation.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, FrameDuplicator.GroupedFrame.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, GlassDuplicator.GroupedGlass.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, InclinedElementDuplicator.GroupedInclinedElement.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, JointMaterialDuplicator.GroupedJointMaterial.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, MaterialDuplicator.GroupedMaterial.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, MaterialFractionDuplicator.GroupedMaterialFraction.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, OpaquePanelDuplicator.GroupedOpaquePanel.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ProtectionDuplicator.GroupedProtection.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ProtectionComponentDuplicator.GroupedProtectionComponent.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, RailingDuplicator.GroupedRailing.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ShutterDuplicator.GroupedShutter.class);
		// After the grouped duplicator classes, the list returns to single model classes such as
		// inclined elements, user materials, transfer openings and doors.
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, InclinedElement.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, MaterialUser.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, AlimentationTransferOpening.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, EvacuationTransferOpening.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, Door.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ColdSupplier.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ConstructiveNodesV2.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, MonthlyAttributeValue.class);
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, ReceptionHeatingSystem.class);
		// PebProject is registered twice with different explicit names, one being its own simple
		// class name and the other SharedProject. Both calls tie a name to this same class.
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, PebProject.class, "SharedProject");
		XStreamHelper.registerAlias(PEBXStreamModelVersion.BEFORE_15_5_0, PebProject.class, "PebProject");

		// Field omissions start here. Each one names a class and a field as a string literal, so
		// renaming a field in its class leaves the string here stale without any compile error.
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, Frame.class, "thermalBridges");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, OpaquePanel.class, "thermalBridges");
		// Both fields are named on AbstractElement itself rather than on each concrete element
		// class.
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, AbstractElement.class, "pureProxy");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, AbstractElement.class, "labels");
		// Project has a field omitted here even though a dedicated feasibility study converter is
		// built in the converter method. The two are configured independently in this code.
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, Project.class, "feasibilityStudyData");
		// Several classes in this block, such as ExigenceElement, OutsidePEBEntity,
		// AbstractElement, Controller and ParoiType, appear only as omission targets and are not
		// given aliases in this method.
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, ExigenceElement.class, "neededTimer");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, OutsidePEBEntity.class, "outsidePEBEcs");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, SolarEnergySystem.class, "waterElements");
		// referenceName is omitted on four base classes, the two user element bases, the opening
		// ventilation base and the system base, while description is omitted only on the two user
		// element bases.
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, AbstractUserElement.class, "referenceName");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, AbstractUserElement.class, "description");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, AbstractUserParoi.class, "referenceName");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, AbstractUserParoi.class, "description");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, AbstractOpeningVentilation.class, "referenceName");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, AbstractSystem.class, "referenceName");
		// Annexes loses two fields and Attachment two more. DocumentElements follows with its
		// roles field, even though Roles itself is registered above.
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, Annexes.class, "attachment");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, Annexes.class, "selected");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, Attachment.class, "attachmentPortee");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, Attachment.class, "attachmentObject");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, DocumentElements.class, "roles");
		// oldHeatProductionSystems is omitted on three classes: HumidificationSystem,
		// InstallationECS and InstallationHeating. solarEnergySystem is omitted on InstallationECS
		// and InstallationHeating.
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, HumidificationSystem.class, "oldHeatProductionSystems");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, InstallationECS.class, "heatStorage");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, InstallationECS.class, "solarEnergySystem");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, InstallationECS.class, "oldHeatProductionSystems");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, InstallationHeating.class, "oldHeatProductionSystems");
		// InstallationHeating has three omitted fields, more than any other class in this block
		// except FunctionalZone and ProjectInformation.
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, InstallationHeating.class, "energeticSectors");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, InstallationHeating.class, "solarEnergySystem");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, VentilationSystem.class, "hygienicVentilation");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, Controller.class, "volumes");
		// FunctionalZone has three omitted fields. The field named waterElements is also omitted
		// on SolarEnergySystem above.
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, FunctionalZone.class, "rolesListIsSameAsBuilding");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, FunctionalZone.class, "docElement");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, FunctionalZone.class, "waterElements");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, ParoiType.class, "associatedFloor");
		// protections is omitted on both CurtainWall and Window, while Fixation loses its layers
		// field.
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, CurtainWall.class, "protections");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, Fixation.class, "layers");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, Window.class, "protections");
		// ProjectInformation has the largest group of omissions, seven fields, all listed
		// together.
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, ProjectInformation.class, "pebFileNumber");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, ProjectInformation.class, "urbanismPermissionRef");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, ProjectInformation.class, "environmentPermissionRef");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, ProjectInformation.class, "workMonthsDuration");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, ProjectInformation.class, "preliminaryDeclarationRef");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, ProjectInformation.class, "ruValueInfo");
		XStreamHelper.omitField(PEBXStreamModelVersion.BEFORE_15_5_0, ProjectInformation.class, "ventilationInfo");

		// The last step, so it runs only after every alias and omission above has been registered
		// for the same version key.
		XStreamDeltaInitializer.applyDelta(XStreamHelper.PEBXStreamModelVersion.BEFORE_15_5_0);
	}
}
