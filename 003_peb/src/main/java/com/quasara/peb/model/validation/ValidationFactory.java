/*
 * Maps model classes to the validators that check them and hands those validators out, along with
 * fresh error containers and one shared system validator. A static block fills a single
 * class-keyed map once, when the class is initialised. getCommonValidator looks up the exact
 * runtime class in that map. If the class is not there, it falls back to one validator for every
 * AbstractElement subtype or to a NullValidator. Every validator is created once and reused for
 * all calls, so callers across the program receive the same instances. The two setters change
 * flags on the system validator that getSystemValidator returns, and the new values stay in force
 * for every later caller until they are set again.
 */
package com.quasara.peb.model.validation;

import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.ConformLinearConstructiveNode;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.core.OutsidePEBEntityRW;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProjectWorkAct;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems.tech.ET_InstallationLighting;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.core.systems.tech.ET_Meter;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicCooling;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicECS;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicHeating;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicLighting;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicVentilation;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.document.core.CadastralData;
import com.quasara.peb.model.document.core.EnergyPerformanceDossier;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.InclinedElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.MechanicalFixation;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.ProtectionComponent;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.participant.MoralPersonParty;
import com.quasara.peb.model.libraries.participant.PartyAddress;
import com.quasara.peb.model.libraries.participant.PersonParty;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.GenericEmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.validation.administrative.AnnexesValidator;
import com.quasara.peb.model.validation.administrative.AttachmentValidator;
import com.quasara.peb.model.validation.administrative.DerogationValidator;
import com.quasara.peb.model.validation.administrative.DocumentValidator.DocumentElementsValidator;
import com.quasara.peb.model.validation.administrative.OutsidePEBEntityRWValidator;
import com.quasara.peb.model.validation.administrative.ParticipantValidator;
import com.quasara.peb.model.validation.administrative.ProjectWorkActValidator;
import com.quasara.peb.model.validation.administrative.RolesValidator;
import com.quasara.peb.model.validation.administrative.StudiedTechnicValidator;
import com.quasara.peb.model.validation.energeticmodel.AbstractConstructiveNodeValidator;
import com.quasara.peb.model.validation.energeticmodel.AbstractElementValidator;
import com.quasara.peb.model.validation.energeticmodel.AbstractInstallationTechnicValidator;
import com.quasara.peb.model.validation.energeticmodel.AbstractSystemValidator;
import com.quasara.peb.model.validation.energeticmodel.AdminParoiInfoValidator;
import com.quasara.peb.model.validation.energeticmodel.AdminSystemInfoValidator;
import com.quasara.peb.model.validation.energeticmodel.BuildingValidator;
import com.quasara.peb.model.validation.energeticmodel.CirculatorPumpValidator;
import com.quasara.peb.model.validation.energeticmodel.ColdProductionSystemValidator;
import com.quasara.peb.model.validation.energeticmodel.CombilusExchangerDistributorContainerValidator;
import com.quasara.peb.model.validation.energeticmodel.CombilusInstallationValidator;
import com.quasara.peb.model.validation.energeticmodel.DistributorValidator;
import com.quasara.peb.model.validation.energeticmodel.ET_HeatProductionSystemValidator;
import com.quasara.peb.model.validation.energeticmodel.ET_InstallationCoolingValidator;
import com.quasara.peb.model.validation.energeticmodel.ET_InstallationECSValidator;
import com.quasara.peb.model.validation.energeticmodel.ET_InstallationLightingValidator;
import com.quasara.peb.model.validation.energeticmodel.ET_InstallationVentilationValidator;
import com.quasara.peb.model.validation.energeticmodel.ET_MeterValidator;
import com.quasara.peb.model.validation.energeticmodel.ET_SpaceValidator;
import com.quasara.peb.model.validation.energeticmodel.EmissionSystemValidator;
import com.quasara.peb.model.validation.energeticmodel.EnergeticSectorValidator;
import com.quasara.peb.model.validation.energeticmodel.FlowLocationValidator;
import com.quasara.peb.model.validation.energeticmodel.FrameValidator;
import com.quasara.peb.model.validation.energeticmodel.FunctionalPartValidator;
import com.quasara.peb.model.validation.energeticmodel.FunctionalZoneThermalCapacityValidator;
import com.quasara.peb.model.validation.energeticmodel.FunctionalZoneValidator;
import com.quasara.peb.model.validation.energeticmodel.GlassValidator;
import com.quasara.peb.model.validation.energeticmodel.HeatExchangerValidator;
import com.quasara.peb.model.validation.energeticmodel.HeatProductionSystemValidator;
import com.quasara.peb.model.validation.energeticmodel.HumidificationSystemValidator;
import com.quasara.peb.model.validation.energeticmodel.InclinedElementValidator;
import com.quasara.peb.model.validation.energeticmodel.InstTechValidator;
import com.quasara.peb.model.validation.energeticmodel.InstallationCoolingValidator;
import com.quasara.peb.model.validation.energeticmodel.InstallationECSValidator;
import com.quasara.peb.model.validation.energeticmodel.InstallationHeatingValidator;
import com.quasara.peb.model.validation.energeticmodel.InstallationsECSValidator;
import com.quasara.peb.model.validation.energeticmodel.InstallationsHygienicVentilationValidator;
import com.quasara.peb.model.validation.energeticmodel.LayerMechanicalFixationValidator;
import com.quasara.peb.model.validation.energeticmodel.LayerValidator;
import com.quasara.peb.model.validation.energeticmodel.LightValidator;
import com.quasara.peb.model.validation.energeticmodel.MaterialValidator;
import com.quasara.peb.model.validation.energeticmodel.MixedProductionSystemValidator;
import com.quasara.peb.model.validation.energeticmodel.OpeningValidator;
import com.quasara.peb.model.validation.energeticmodel.OutsidePEBEntityValidator;
import com.quasara.peb.model.validation.energeticmodel.ParoiValidator;
import com.quasara.peb.model.validation.energeticmodel.PhotovoltaicSystemValidator;
import com.quasara.peb.model.validation.energeticmodel.PipeNetworkValidator;
import com.quasara.peb.model.validation.energeticmodel.ProtectionComponentValidator;
import com.quasara.peb.model.validation.energeticmodel.ProtectionValidator;
import com.quasara.peb.model.validation.energeticmodel.RoofValidator;
import com.quasara.peb.model.validation.energeticmodel.SegmentValidator;
import com.quasara.peb.model.validation.energeticmodel.SolarEnergySystemValidator;
import com.quasara.peb.model.validation.energeticmodel.SolarPanelValidator;
import com.quasara.peb.model.validation.energeticmodel.SpaceLightingValidator;
import com.quasara.peb.model.validation.energeticmodel.SpacesHandlerValidator;
import com.quasara.peb.model.validation.energeticmodel.UnProtectedVolumeValidator;
import com.quasara.peb.model.validation.energeticmodel.VentilationSystemProducerValidator;
import com.quasara.peb.model.validation.energeticmodel.VentilationSystemValidator;
import com.quasara.peb.model.validation.energeticmodel.VentilatorValidator;
import com.quasara.peb.model.validation.energeticmodel.VolumeValidator;
import com.quasara.peb.model.validation.energeticmodel.WallValidator;
import com.quasara.peb.model.validation.energeticmodel.WaterElementValidator;
import com.quasara.peb.model.validation.energeticmodel.WindowValidator;
import com.quasara.peb.model.validation.energeticmodel.ZoneValidator;
import com.quasara.peb.model.validation.framework.ExtendedBeanPropertyBindingResult;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.model.validation.framework.NullValidator;
import com.quasara.peb.model.validation.participant.MoralPersonPartyValidator;
import com.quasara.peb.model.validation.participant.PartyAddressValidator;
import com.quasara.peb.model.validation.participant.PersonPartyValidator;
import com.quasara.peb.model.validation.project.AddressValidator;
import com.quasara.peb.model.validation.project.CadastralValidator;
import com.quasara.peb.model.validation.project.EnergyPerformanceDossierValidator;
import com.quasara.peb.model.validation.project.ProjectInformationValidator;
import com.quasara.peb.model.validation.project.ProjectValidator;
import com.quasara.peb.model.validation.systems2017.CoolingDistributorValidator;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ValidationFactory {

    /**
     * Keyed by the exact Class object and read with HashMap.get, so only an exact type match hits.
     * A subclass of a registered type is not found here unless it has its own entry. Raw types let
     * one map hold validators of unrelated generic types, and getCommonValidator casts on the way
     * out. The map is written only in the static block below. A second put for the same class
     * would silently replace the earlier validator, so each key appears once.
     */
    private static Map<Class, IValidator> commonValidators = new HashMap<>();

    /**
     * Last-resort validator that getCommonValidator returns when a class is neither registered nor
     * an AbstractElement subtype. This single instance is shared by every such lookup.
     */
    private static IValidator nullValidator = new NullValidator();
    protected static Logger log = LogManager.getLogger(ValidationFactory.class);

    /**
     * Fallback for AbstractElement subtypes that have no entry of their own. One instance serves
     * all of those types, so its state, if any, is shared between them.
     */
    private static IValidator abstractElementValidator = new AbstractElementValidator();
    /**
     * The one system validator that getSystemValidator returns and both setters reconfigure.
     * Because it is static, its flags are shared by every caller of the factory.
     */
    private static IValidator abstractSystemValidator = new AbstractSystemValidator();

    static {
        // commun
        commonValidators.put(Paroi.class, new ParoiValidator());
        // Java completes this static initialisation before another thread can use the factory's
        // static methods, so lookups always see the fully filled map. The fields declared above
        // are already set when this block runs, because static initialisers run in textual order.
        commonValidators.put(Layer.class, new LayerValidator());
        commonValidators.put(Window.class, new WindowValidator());
        commonValidators.put(Glass.class, new GlassValidator());
        commonValidators.put(Wall.class, new WallValidator());
        commonValidators.put(Roof.class, new RoofValidator());

        // Volume and UnProtectedVolume each need their own entry, because the lookup never walks
        // the type hierarchy. A type that is not listed would reach only the AbstractElement or
        // NullValidator fallback.
        commonValidators.put(Volume.class, new VolumeValidator());
        commonValidators.put(UnProtectedVolume.class, new UnProtectedVolumeValidator());

        commonValidators.put(Material.class, new MaterialValidator());
        // Material and MaterialUser share the MaterialValidator class but not the object: each key
        // holds its own instance. Changing MaterialValidator therefore changes the rules for both
        // types.
        commonValidators.put(MaterialUser.class, new MaterialValidator());

        commonValidators.put(FlowLocation.class, new FlowLocationValidator());
        // Several validators registered here are not imported and are referenced by simple name,
        // so they resolve within this package: OnDemandVentilationValidator,
        // SpaceVentilationValidator, SpaceValidator and VentilationZoneValidator.
        commonValidators.put(VentilationSystem.class, new VentilationSystemValidator());
        commonValidators.put(OnDemandVentilation.class, new OnDemandVentilationValidator());
        commonValidators.put(SolarEnergySystem.class, new SolarEnergySystemValidator());
        commonValidators.put(PhotovoltaicSystem.class, new PhotovoltaicSystemValidator());
        commonValidators.put(SolarPanel.class, new SolarPanelValidator());
        commonValidators.put(ColdProductionSystem.class, new ColdProductionSystemValidator());
        commonValidators.put(HeatProductionSystem.class, new HeatProductionSystemValidator());
        commonValidators.put(EmissionSystem.class, new EmissionSystemValidator());
        commonValidators.put(Ventilator.class, new VentilatorValidator());
        // VentilatorEPBD reuses the VentilatorValidator class with a separate instance. It needs
        // its own key because an exact-class lookup would not match it through Ventilator.
        commonValidators.put(VentilatorEPBD.class, new VentilatorValidator());
        commonValidators.put(Light.class, new LightValidator());
        commonValidators.put(HeatExchanger.class, new HeatExchangerValidator());
        // HeatExchangerEPBD is paired with HeatExchangerValidator for the same reason. Each key
        // gets its own instance, as it does for the ventilator pair above.
        commonValidators.put(HeatExchangerEPBD.class, new HeatExchangerValidator());
        // InstallationsECS and InstallationECS are distinct keys with distinct validators. When
        // adding a mapping, the plural and singular forms must not be swapped, or one type would
        // be checked by the other's rules.
        commonValidators.put(InstallationsECS.class, new InstallationsECSValidator());
        commonValidators.put(InstallationECS.class, new InstallationECSValidator());

        commonValidators.put(WaterElement.class, new WaterElementValidator());
        commonValidators.put(Segment.class, new SegmentValidator());
        commonValidators.put(CombilusInstallation.class, new CombilusInstallationValidator());

        commonValidators.put(InstallationHeating.class, new InstallationHeatingValidator());
        commonValidators.put(InstallationCooling.class, new InstallationCoolingValidator());
        commonValidators.put(SpaceLighting.class, new SpaceLightingValidator());
        commonValidators.put(HumidificationSystem.class, new HumidificationSystemValidator());

        commonValidators.put(PipeNetwork.class, new PipeNetworkValidator());
        // GenericEmissionSystem is routed to EmissionSystemValidator by its own key. Without this
        // line it would not inherit the EmissionSystem entry and would get only a fallback
        // validator.
        commonValidators.put(GenericEmissionSystem.class, new EmissionSystemValidator());
        commonValidators.put(InstallationsHygienicVentilation.class, new InstallationsHygienicVentilationValidator());

        commonValidators.put(CirculatorPump.class, new CirculatorPumpValidator());

        // Four distributor classes each map to a separate DistributorValidator instance. A
        // distributor type not listed here gets the AbstractElement fallback if it is assignable
        // to AbstractElement, and otherwise the NullValidator.
        commonValidators.put(CombilusDistributor.class, new DistributorValidator());
        commonValidators.put(HeatingDistributor.class, new DistributorValidator());
        commonValidators.put(EcsDistributor.class, new DistributorValidator());
        commonValidators.put(Distributor.class, new DistributorValidator());
        commonValidators.put(MixedProductionSystem.class, new MixedProductionSystemValidator());

        // mapping vers des validators Spring toujours à null pour le moment
        commonValidators.put(MaterialFraction.class, new NullValidator());
        // Frame maps to FrameValidator. MaterialFraction, just above, maps to a freshly built
        // NullValidator, which is a separate object from the shared nullValidator field.
        commonValidators.put(Frame.class, new FrameValidator());

        // new types EPDB
        commonValidators.put(EnergeticSector.class, new EnergeticSectorValidator());
        // EnergeticSector, FunctionalZone and SpacesHandler each have a dedicated validator. Their
        // subclasses still need their own keys to reach it.
        commonValidators.put(FunctionalZone.class, new FunctionalZoneValidator());
        commonValidators.put(SpacesHandler.class, new SpacesHandlerValidator());

        commonValidators.put(SpaceVentilation.class, new SpaceVentilationValidator());
        commonValidators.put(Space.class, new SpaceValidator());
        commonValidators.put(FunctionalPart.class, new FunctionalPartValidator());
        commonValidators.put(Building.class, new BuildingValidator());

        // Nine opening classes map to OpeningValidator, and each key gets its own instance. They
        // are listed one by one because each concrete class must match exactly. A new opening type
        // would need a line of its own.
        commonValidators.put(AlimentationReglableOpening.class, new OpeningValidator());
        commonValidators.put(AlimentationRecyclingOpening.class, new OpeningValidator());
        commonValidators.put(AlimentationMecaniqueOpening.class, new OpeningValidator());
        commonValidators.put(AlimentationTransferOpening.class, new OpeningValidator());
        commonValidators.put(EvacuationReglableOpening.class, new OpeningValidator());
        commonValidators.put(EvacuationRecyclingOpening.class, new OpeningValidator());
        commonValidators.put(EvacuationMecaniqueOpening.class, new OpeningValidator());
        commonValidators.put(EvacuationTransferOpening.class, new OpeningValidator());
        commonValidators.put(AlimentationReglableOpeningEPBD.class, new OpeningValidator());

        // ExigenceElement is checked by InstTechValidator rather than by a validator named after
        // it. Edits to InstTechValidator therefore also change how ExigenceElement objects are
        // validated.
        commonValidators.put(ExigenceElement.class, new InstTechValidator());
        commonValidators.put(PartyAddress.class, new PartyAddressValidator());
        commonValidators.put(PersonParty.class, new PersonPartyValidator());
        // Participant is mapped here, next to the party types from the participant package, to
        // ParticipantValidator from the administrative validation package.
        commonValidators.put(Participant.class, new ParticipantValidator());
        commonValidators.put(Roles.class, new RolesValidator());
        commonValidators.put(MoralPersonParty.class, new MoralPersonPartyValidator());

        // Project-level types come next. DocumentElementsValidator is a nested class of
        // DocumentValidator, as the import shows.
        commonValidators.put(Project.class, new ProjectValidator());
        commonValidators.put(ProjectInformation.class, new ProjectInformationValidator());
        commonValidators.put(EnergyPerformanceDossier.class, new EnergyPerformanceDossierValidator());
        commonValidators.put(Address.class, new AddressValidator());
        commonValidators.put(CadastralData.class, new CadastralValidator());
        commonValidators.put(DocumentElements.class, new DocumentElementsValidator());
        commonValidators.put(OutsidePEBEntityRW.class, new OutsidePEBEntityRWValidator());
        commonValidators.put(StudiedTechnic.class, new StudiedTechnicValidator());
        commonValidators.put(ProjectWorkAct.class, new ProjectWorkActValidator());

        commonValidators.put(Attachment.class, new AttachmentValidator());
        commonValidators.put(Annexes.class, new AnnexesValidator());
        commonValidators.put(InclinedElement.class, new InclinedElementValidator());

        //Adminparoi
        commonValidators.put(AdminParoiInfo.class, new AdminParoiInfoValidator());

        //AdminSystem
        commonValidators.put(AdminSystemInfo.class, new AdminSystemInfoValidator());

        //ConstructiveNode
        commonValidators.put(AbstractConstructiveNode.class, AbstractConstructiveNodeValidator.getInstance());
        // The four constructive node types map to whatever
        // AbstractConstructiveNodeValidator.getInstance() returns, and it is called once per key.
        // AbstractConstructiveNode itself is registered so that the base class also matches
        // directly.
        commonValidators.put(LinearConstructiveNode.class, AbstractConstructiveNodeValidator.getInstance());
        commonValidators.put(ConformLinearConstructiveNode.class, AbstractConstructiveNodeValidator.getInstance());
        commonValidators.put(PunctualConstructiveNode.class, AbstractConstructiveNodeValidator.getInstance());

        //Protectision
        commonValidators.put(Protection.class, new ProtectionValidator());

        // ProtectionComponent and ProtectionComponentEPBD each get a separate
        // ProtectionComponentValidator instance.
        commonValidators.put(ProtectionComponent.class, new ProtectionComponentValidator());
        commonValidators.put(ProtectionComponentEPBD.class, new ProtectionComponentValidator());

        // EPBD
        commonValidators.put(ET_HeatProductionSystem.class, new ET_HeatProductionSystemValidator());
        // The ET_ types each have a validator class of their own, one per key, and none of those
        // validators is shared with another entry.
        commonValidators.put(ET_InstallationCooling.class, new ET_InstallationCoolingValidator());
        commonValidators.put(ET_InstallationVentilation.class, new ET_InstallationVentilationValidator());
        commonValidators.put(ET_Meter.class, new ET_MeterValidator());
        commonValidators.put(ET_InstallationECS.class, new ET_InstallationECSValidator());
        commonValidators.put(ET_InstallationLighting.class, new ET_InstallationLightingValidator());
        commonValidators.put(ET_Space.class, new ET_SpaceValidator());

        // Five InstallationTechnic classes each get a separate
        // AbstractInstallationTechnicValidator. That validator is built with new here, so it is a
        // concrete class despite its name.
        commonValidators.put(InstallationTechnicHeating.class,new AbstractInstallationTechnicValidator());
        commonValidators.put(InstallationTechnicECS.class,new AbstractInstallationTechnicValidator());
        commonValidators.put(InstallationTechnicLighting.class,new AbstractInstallationTechnicValidator());
        commonValidators.put(InstallationTechnicCooling.class,new AbstractInstallationTechnicValidator());
        commonValidators.put(InstallationTechnicVentilation.class,new AbstractInstallationTechnicValidator());

        commonValidators.put(FunctionalZoneThermalCapacity.class,new FunctionalZoneThermalCapacityValidator());
        commonValidators.put(OutsidePEBEntity.class,new OutsidePEBEntityValidator());
        commonValidators.put(Derogation.class,new DerogationValidator());
        // Zone, and VentilationZone below, map to their own validators. A subclass relationship
        // between them would not matter to the lookup.
        commonValidators.put(Zone.class, new ZoneValidator());

        // 2017 systems classed
        commonValidators.put(CoolingDistributor.class, new CoolingDistributorValidator());
        commonValidators.put(VentilationZone.class, new VentilationZoneValidator());
        commonValidators.put(VentilationSystemProducer.class, new VentilationSystemProducerValidator());
        // CombilusExchangerDistributorContainer has its own validator. It does not reach
        // DistributorValidator, which is bound only to the four distributor classes listed above.
        commonValidators.put(CombilusExchangerDistributorContainer.class, new CombilusExchangerDistributorContainerValidator());


        // MechanicalFixation is checked by LayerMechanicalFixationValidator. Its place at the end
        // of the block matters only if the same key is put twice, in which case the later put
        // wins.
        commonValidators.put(MechanicalFixation.class, new LayerMechanicalFixationValidator());

    }

    /**
     * @return le validator ou l'un des validators génériques si aucun trouvé
     */
    public static <T> IValidator<T> getCommonValidator(Class<? extends T> clazz) {
        // An exact-class hit returns the registered validator, cast unchecked from the raw map
        // value to IValidator<T>. The caller gets the shared instance, not a copy.
        IValidator toReturn = commonValidators.get(clazz);
        if (toReturn != null) {
            return toReturn;
        }
        else if (AbstractElement.class.isAssignableFrom(clazz)) {
            return abstractElementValidator;
        }

        // Every other class, including interfaces and types outside the AbstractElement hierarchy,
        // gets the shared NullValidator. An unknown type raises no error; it is handed this
        // fallback instead.
        return nullValidator;
    }

    /**
     * FIXME mettre une map keyed by emissionsystem en fonction de la surcharge sur le domain
     */
    public static IValidator<ISystem> getSystemValidator() {
        // Always returns the same shared instance. Flags set through setValidateManufacturerValue
        // or setSystemValidatorEpbValidationValue therefore apply to the validator a caller
        // receives, whenever that caller obtained it.
        return abstractSystemValidator;
    }

    /**
     * @return ExtendedBeanPropertyBindingResult
     */

    public static IErrors getErrorsHandler(Object target, String objectName) {
        // Builds a new ExtendedBeanPropertyBindingResult on every call, bound to the given target
        // and object name. Unlike validators, error containers are never shared, so each
        // validation run collects its own errors.
        return new ExtendedBeanPropertyBindingResult(target, objectName);
    }

    /**
     * No longer supported: always throws a RuntimeException.
     */
    public static IValidator getExigencesValidator(Object validationType, Volume volume, Project project) {
        throw new RuntimeException("not to be used anymore");
    }

    /**
     * Use in AbstractSystemValidator to validate manufacturer information or not.
     * Use for specific scenario like during validationTxt file parsing for which manufacturer data validation will be done
     * independently from the system.
     * Session & Use case dependent.
     */
    public static void setValidateManufacturerValue(boolean value) {
        // The pattern match guards the cast: the field is declared as IValidator, and the flag is
        // set only when the instance is an AbstractSystemValidator. That holds for the value the
        // field is given above; for any other instance the call does nothing. The flag persists on
        // the static instance until the next call.
        if (abstractSystemValidator instanceof AbstractSystemValidator systemValidator) {
            systemValidator.setValidateManufacturer(value);
        }
    }

    /**
     * Use in AbstractSystemValidator to validate data based on EPB or EPBD context
     * Session & Use case dependent.
     */
    public static void setSystemValidatorEpbValidationValue(boolean isEpbValidation) {
        // Uses the same guarded cast as setValidateManufacturerValue. The EPB flag stays on the
        // shared instance, so a caller that depends on a particular mode has to set it before
        // validating rather than assume a default.
        if (abstractSystemValidator instanceof AbstractSystemValidator systemValidator) {
            systemValidator.setEpbValidation(isEpbValidation);
        }
    }
}
