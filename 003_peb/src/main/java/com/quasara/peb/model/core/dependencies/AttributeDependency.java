/*
 * Builds, for one model element, two visibility maps that tell an editor whether each value is
 * shown, mandatory, read-only or hidden: one keyed by attribute constants, one keyed by field
 * names. The static factory picks the concrete subclass from the element's runtime type and may
 * return a cached instance instead. The constructor resolves the editor context, derives the
 * service options, calls the subclass hooks to build both maps, then applies four passes in a
 * fixed order (paroi in a group, library definition, EPBD, grouped elements), each rewriting
 * entries left by the previous one. Callers then query the finished maps through the getVisibility
 * and isVisible methods.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.NullObject;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.SpaceThermalCapacity;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.dependencies.Systems2107.CombilusDistributorAttributeDependency;
import com.quasara.peb.model.core.dependencies.Systems2107.CombilusExchangerDistributorContainerAttributeDependency;
import com.quasara.peb.model.core.dependencies.Systems2107.CombilusProjectSystemAttributeDependency;
import com.quasara.peb.model.core.dependencies.Systems2107.CoolingProjectSystemAttributeDependency;
import com.quasara.peb.model.core.dependencies.Systems2107.EcsDistributorAttributeDependency;
import com.quasara.peb.model.core.dependencies.Systems2107.EcsProjectSystemAttributeDependency;
import com.quasara.peb.model.core.dependencies.Systems2107.HeatingDistributorAttributeDependency;
import com.quasara.peb.model.core.dependencies.Systems2107.HeatingProjectSystemAttributeDependency;
import com.quasara.peb.model.core.dependencies.Systems2107.MixedProductionSystemAttributeDependency;
import com.quasara.peb.model.core.dependencies.Systems2107.ProjectSystemStorageAttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.core.systems.tech.ET_Meter;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.CoolingProjectSystem;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.EcsProjectSystem;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystemStorage;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.libraries.IConvertable;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.IParoiElement;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MechanicalFixation;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.ProtectionComponent;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.ParoiGroupUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Classe permettant de géer les définitions des règles de visibilité et de calculs
 *
 * @param <T>
 *            le type d'élément qui est géré par cette classe
 */
public abstract class AttributeDependency<T extends IElement> {

    /**
     * Chosen once in the constructor and never reassigned. It is null when no context is passed
     * and the element carries none, and then isLibraryDefinition and isConversionWizard both
     * return false.
     */
    private final EditorContext context;
    /**
     * Set before any hook runs, so the passes that follow constructVisibilityMapKeys and
     * constructVisibilityMapFields can inspect it.
     */
    protected final T entity;

    /**
     * Visibility per attribute constant, built by the subclass and then rewritten in place by the
     * constructor passes. A key missing from the map reads as NOT_SET through getVisibility, and
     * the library pass may add keys the subclass never listed.
     */
    protected Map<IElementAttributes, Visibility> visibilityMapKeys;
    /**
     * Visibility per field name, for values addressed by string rather than by attribute constant.
     * Lookups default to NOT_SET in the same way as the key map.
     */
    protected Map<String, Visibility> visibilityMapFields;

    /**
     * Singleton handle fetched through getInstance when each instance is created, and exposed to
     * subclasses as protected state.
     */
    protected AbstractElementInfoCheckService checkService = AbstractElementInfoCheckService.getInstance();

    /**
     * Singleton handle fetched through getInstance when each instance is created, and exposed to
     * subclasses as protected state.
     */
    protected VersionDependantValues versionDependantValues = VersionDependantValues.getInstance();

    /**
     * Created with getClass(), so log lines carry the name of the concrete subclass rather than
     * this base class.
     */
    protected Logger log = LogManager.getLogger(getClass());

    /**
     * Filled by initializeServiceOptions from the resolved context. It holds zero or one entry and
     * is queried through hasServiceOption.
     */
    protected ServiceOptions[] serviceOptions;

    /**
     * Constructeur du AttributeDependency general Il initialise la map de visibilite
     *
     * @param element
     *            represente l'entite des AttributeDependency
     * @param contexts
     *            contexte d'utilisation d'editeur de cas , peu etre null
     */
    protected AttributeDependency(T element, EditorContext... contexts) {
        // The entity is assigned first because the hooks and passes below read it.
        this.entity = element;
        // An explicitly passed context wins, even when that first argument is null. Otherwise the
        // element's first stored context is used, and with neither the context stays null.
        // Contexts after the first are ignored.
        if (contexts.length > 0) {
            this.context = contexts[0];
        } else if (!element.getContexts().isEmpty()) {
            this.context = element.getContexts().get(0);
        } else {
            this.context = null;
        }
        // Must follow the context assignment, because isLibraryDefinition reads getContext() to
        // choose the source option.
        initializeServiceOptions();
        // Runs before the map builders. This is still the base constructor, so subclass field
        // initializers have not run yet when this hook and the two builders execute.
        initialize(element);
        // The two abstract builders produce the initial maps, and the passes below edit them in
        // this order, so each pass sees the earlier results. For example, a key hidden by the
        // library pass stays NOT_VISIBLE as read from the map, since the EPBD and grouped passes
        // never rewrite NOT_VISIBLE entries.
        visibilityMapKeys = constructVisibilityMapKeys(element);
        visibilityMapFields = constructVisibilityMapFields(element);
        // Needs both maps to exist, because it iterates over their entries and edits them.
        updateForParoiEnabledContent();
        updateMapForLibrary();
        // Runs before the grouped pass, so an entry it sets to DISABLED stays DISABLED there: the
        // grouped pass only rewrites VISIBLE, VISIBLE_AND_MANDATORY and NOT_SET.
        updateMapForEPBDElements();
        updateMapForGroupOrDuplicateElements();
    }

    /**
     * Derives the options from the context alone. In library definition mode exactly one source
     * option is added: the project library when DatabaseServices reports a project library
     * context, the global library otherwise. Outside library mode the array stays empty.
     */
    protected void initializeServiceOptions() {
        List<ServiceOptions> currentServiceOptions = new ArrayList<>();
        if (isLibraryDefinition()) {
            if (DatabaseServices.getInstance().isProjectLibraryContext()) {
                currentServiceOptions.add(ServiceOptions.SOURCE_PROJECT_LIBRARY);
            } else {
                currentServiceOptions.add(ServiceOptions.SOURCE_GLOBAL_LIBRARY);
            }
        }
        // toArray with a zero-length array allocates a correctly sized ServiceOptions array, of
        // length 0 or 1 here.
        serviceOptions = currentServiceOptions.toArray(new ServiceOptions[0]);
    }

    /**
     * Methode permettant d'initialiser des variables avant l'appel de la methode constructVisibilityMaps specifique des sous sous classes.
     * Ne pas utiliser entity dans ces methodes veut pour effet de bord d'avoir des comportement non desires des le contructeur de la super classe
     */
    protected void initialize(@SuppressWarnings("unused") T element) {
        // optional initializing method for subclasses
    }

    /**
     * Limits editing for elements whose paroi belongs to a paroi type group. Nothing changes when
     * the paroi is itself a ParoiTypeGroup or when the element is a Protection. Attributes can
     * stay editable through isEnabledWhenParoiInGroup, while fields have no such flag.
     */
    private void updateForParoiEnabledContent() {
        if (entity instanceof IParoiElement) {
            Paroi paroi = ((IParoiElement) entity).getParoi();
            // All three conditions must hold: a paroi exists, it is not the group object itself,
            // and ParoiGroupUtil finds it inside a group.
            if (paroi != null && !(paroi instanceof ParoiTypeGroup) && ParoiGroupUtil.isParoiInParoiTypeGroup(paroi)) {
                if (!(entity instanceof Protection)) {
                    // Values are changed with Map.Entry.setValue, which edits them during
                    // iteration without a structural change to the map.
                    for (Map.Entry<IElementAttributes, Visibility> attributeVisibilityEntry : visibilityMapKeys.entrySet()) {
                        Visibility value = attributeVisibilityEntry.getValue();
                        switch (value) {
                            case VISIBLE:
                            case VISIBLE_AND_MANDATORY:
                                // A VISIBLE or VISIBLE_AND_MANDATORY key becomes DISABLED when its
                                // constant reports false for isEnabledWhenParoiInGroup(). When it
                                // reports true, the key keeps its visible state.
                                if (!attributeVisibilityEntry.getKey().isEnabledWhenParoiInGroup()) {
                                    attributeVisibilityEntry.setValue(Visibility.DISABLED);
                                }
                                break;
                            case DISABLED:
                                if (attributeVisibilityEntry.getKey().isEnabledWhenParoiInGroup()) {
                                    attributeVisibilityEntry.setValue(Visibility.DISABLED);
                                }
                                break;
                            // NOT_VISIBLE, NOT_SET and the remaining values are left as they are.
                            default:
                                break;
                        }
                    }
                    // Every visible field, mandatory or not, becomes DISABLED. Fields that are
                    // already hidden or disabled are not touched.
                    for (Map.Entry<String, Visibility> fieldVisibilityEntry : visibilityMapFields.entrySet()) {
                        Visibility value = fieldVisibilityEntry.getValue();
                        if (value == Visibility.VISIBLE || value == Visibility.VISIBLE_AND_MANDATORY) {
                            fieldVisibilityEntry.setValue(Visibility.DISABLED);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for a NullObject, a cached instance when the cache is on and holds one, and
     * otherwise a new subclass instance chosen by runtime type. The checks below are independent
     * ifs, not else-ifs, so when an element matches several types the last matching assignment
     * wins. An element that matches no branch yields null.
     */
    public static <U extends IElement> AttributeDependency<U> attributeDependencyFactory(U element, EditorContext... contexts) {
        AttributeDependency toReturn = null;

        if (element instanceof NullObject) {
            return null;
        }
        // A null from the cache counts as a miss, so the dependency is built again instead of
        // being returned.
        if (AttributeDependencyCache.isEnabled()) {
            String key = AttributeDependencyCache.getHashKey(element, contexts);
            AttributeDependency cachedDependency = AttributeDependencyCache.getFromCache(key);
            if (cachedDependency != null) {
                return cachedDependency;
            }
        }

        if (element instanceof ProjectInformation) {
            toReturn = new ProjectInformationAttributeDependency<>((ProjectInformation) element, contexts);
        }

        if (element instanceof Project) {
            toReturn = new ProjectAttributeDependency<>((Project) element, contexts);
        }

        if (element instanceof Participant) {
            toReturn = new ParticipantAttributeDependency((Participant) element, contexts);
        }

        // A Building that is none of RW, RB or VL leaves toReturn unchanged here.
        if (element instanceof Building) {
            if (element.isRW()) {
                toReturn = new RWBuildingAttributeDependency<>((Building) element, contexts);
            } else if (element.isRB()) {
                toReturn = new RBBuildingAttributeDependency<>((Building) element, contexts);
            } else if (element.isVL()) {
                toReturn = new VLBuildingAttributeDependency<>((Building) element, contexts);
            }
        }

        if (element instanceof InstallationsLighting) {
            toReturn = new InstallationsLightingAttributeDependency<>((InstallationsLighting) element, contexts);
        }

        if (element instanceof DocumentElements) {
            toReturn = new DocumentElementsAttributeDependency<>((DocumentElements) element, contexts);
        }

        if (element instanceof FunctionalZone) {
            toReturn = new FunctionalZoneAttributeDependency<>((FunctionalZone) element, contexts);
        }

        if (element instanceof VentilationZone) {
            toReturn = new VentilationZoneAttributeDependency<>((VentilationZone) element, contexts);
        }

        if (element instanceof EnergeticSector) {
            toReturn = new EnergeticSectorAttributeDependency<>((EnergeticSector) element, contexts);
        }

        if (element instanceof Paroi) {
            toReturn = new ParoiAttributeDependency<>((Paroi) element, contexts);
        }

        if (element instanceof Frame) {
            toReturn = new FrameAttributeDependency<>((Frame) element, contexts);
        }

        if (element instanceof Glass) {
            toReturn = new GlassAttributeDependency<>((Glass) element, contexts);
        }

        if (element instanceof Lanterneau) {
            toReturn = new LanterneauAttributeDependency((Lanterneau) element, contexts);
        }

        if (element instanceof CurtainWall) {
            toReturn = new CurtainWallAttributeDependency((CurtainWall) element, contexts);
        }

        if (element instanceof Door) {
            toReturn = new DoorAttributeDependency((Door) element, contexts);
        }

        if (element instanceof OpaquePanel) {
            toReturn = new OpaquePanelAttributeDependency<>((OpaquePanel) element, contexts);
        }

        if (element instanceof AdminParoiInfo) {
            toReturn = new AdminParoiInfoAttributeDependency<>((AdminParoiInfo) element, contexts);
        }

        if (element instanceof AdminSystemInfo) {
            toReturn = new AdminSystemInfoAttributeDependency<>((AdminSystemInfo) element, contexts);
        }

        if (element instanceof MaterialFraction) {
            toReturn = new MaterialFractionAttributeDependency<>((MaterialFraction) element, contexts);
        }

        if (element instanceof Material) {
            toReturn = new MaterialAttributeDependency((Material) element, contexts);
        }

        if (element instanceof FlowLocation) {
            toReturn = new FlowLocationAttributeDependency<>((FlowLocation) element, contexts);
        }

        if (element instanceof HeatExchanger) {
            toReturn = new HeatExchangerAttributeDependency<>((HeatExchanger) element, contexts);
        }

        if (element instanceof Address) {
            toReturn = new AddressAttributeDependency<>((Address) element, contexts);
        }

        if (element instanceof VentilationSystem) {
            // The structure view mode picks the class. Long mode gets the ventilation-system
            // dependency; any other mode gets the hygienic-ventilation dependency built on the
            // same system.
            if (((VentilationSystem) element).getStructureViewMode().isLong()) {
                toReturn = new VentilationSystemAttributeDependency<>((VentilationSystem) element, contexts);
            } else {
                toReturn = new InstallationsHygienicVentilationAttributeDependency<>((VentilationSystem) element, contexts);
            }
        }

        if (element instanceof InstallationsHygienicVentilation) {
            // The dependency is built on the first ventilation system reached through the
            // functional part, the energetic sector and the ventilation zone, not on this element.
            // Each link in that chain must be non-null and the list must hold at least one system.
            toReturn = new InstallationsHygienicVentilationAttributeDependency<>(((InstallationsHygienicVentilation) element).getFunctionalPart().getEnergeticSector().getVentilationZone().getVentilationSystems()
                    .get(0), contexts);
        }

        if (element instanceof VentilationSystemProducer) {
            toReturn = new VentilationSystemProducerAttributeDependency<>((VentilationSystemProducer) element, contexts);
        }

        if (element instanceof TransferOpening) {
            toReturn = new TransferOpeningAttributeDependency<>((TransferOpening) element, contexts);
        }

        if (element instanceof AlimentationReglableOpening) {
            toReturn = new AlimentationReglableOpeningAttributeDependency<>((AlimentationReglableOpening) element, contexts);
        }

        if (element instanceof EvacuationReglableOpening) {
            toReturn = new EvacuationReglableOpeningAttributeDependency<>((EvacuationReglableOpening) element, contexts);
        }

        if (element instanceof AlimentationMecaniqueOpening) {
            toReturn = new AlimentationMecaniqueOpeningAttributeDependency<>((AlimentationMecaniqueOpening) element, contexts);
        }

        if (element instanceof EvacuationMecaniqueOpening) {
            toReturn = new EvacuationMecaniqueOpeningAttributeDependency<>((EvacuationMecaniqueOpening) element, contexts);
        }

        if (element instanceof EvacuationRecyclingOpening) {
            toReturn = new EvacuationRecyclingOpeningAttributeDependency<>((EvacuationRecyclingOpening) element, contexts);
        }

        if (element instanceof AlimentationRecyclingOpening) {
            toReturn = new AlimentationRecyclingOpeningAttributeDependency<>((AlimentationRecyclingOpening) element, contexts);
        }

        if (element instanceof HeatProductionSystem) {
            toReturn = new HeatProductionSystemAttributeDependency<>((HeatProductionSystem) element, contexts);
        }

        if (element instanceof EmissionSystem) {
            toReturn = new EmissionSystemAttributeDependency((EmissionSystem) element, contexts);
        }

        if (element instanceof HumidificationSystem) {
            toReturn = new HumidificationSystemAttributeDependency<>((HumidificationSystem) element, contexts);
        }

        if (element instanceof Window) {
            toReturn = new WindowAttributeDependency((Window) element, contexts);
        }

        // The toReturn == null guard makes ParoiType a fallback: an element already matched by an
        // earlier branch keeps that dependency.
        if ((element instanceof ParoiType) && (toReturn == null)) {
            toReturn = new ParoiTypeAttributeDependency<>((ParoiType) element, contexts);
        }

        if (element instanceof Ventilator) {
            toReturn = new VentilatorAttributeDependency<>((Ventilator) element, contexts);
        }
        if (element instanceof FunctionalPart) {
            // Built without the contexts argument, so this dependency takes its context from the
            // element's own stored contexts, or null when there are none.
            toReturn = new FunctionalPartAttributeDependency<>((FunctionalPart) element);
        }
        if (element instanceof InstallationECS) {
            toReturn = new InstallationECSAttributeDependency<>((InstallationECS) element, contexts);
        }
        if (element instanceof PhotovoltaicSystem) {
            toReturn = new PhotovoltaicSystemAttributeDependency<>((PhotovoltaicSystem) element, contexts);
        }
        if (element instanceof PipeNetwork) {
            toReturn = new PipeNetworkAttributeDependency<>((PipeNetwork) element, contexts);
        }
        if (element instanceof SolarPanel) {
            toReturn = new SolarPanelAttributeDependency<>((SolarPanel) element, contexts);
        }
        if (element instanceof SolarEnergySystem) {
            toReturn = new SolarEnergySystemAttributeDependency<>((SolarEnergySystem) element, contexts);
        }

        // Systems 2107

        if (element instanceof HeatingProjectSystem) {
            toReturn = new HeatingProjectSystemAttributeDependency<>((HeatingProjectSystem) element, contexts);
        }

        if (element instanceof CoolingProjectSystem) {
            toReturn = new CoolingProjectSystemAttributeDependency<>((CoolingProjectSystem) element, contexts);
        }

        if (element instanceof EcsProjectSystem) {
            toReturn = new EcsProjectSystemAttributeDependency<>((EcsProjectSystem) element, contexts);
        }

        if (element instanceof ProjectSystemStorage) {
            toReturn = new ProjectSystemStorageAttributeDependency<>((ProjectSystemStorage) element, contexts);
        }

        if (element instanceof CombilusDistributor) {
            toReturn = new CombilusDistributorAttributeDependency<>((CombilusDistributor) element, contexts);
        }

        if (element instanceof CombilusProjectSystem) {
            toReturn = new CombilusProjectSystemAttributeDependency<>((CombilusProjectSystem) element, contexts);
        }

        if (element instanceof CombilusExchangerDistributorContainer) {
            toReturn = new CombilusExchangerDistributorContainerAttributeDependency<CombilusExchangerDistributorContainer>(
                    (CombilusExchangerDistributorContainer) element, contexts);
        }

        if (element instanceof EcsDistributor) {
            toReturn = new EcsDistributorAttributeDependency<>((EcsDistributor) element, contexts);
        }

        if (element instanceof HeatingDistributor) {
            toReturn = new HeatingDistributorAttributeDependency<HeatingDistributor>((HeatingDistributor) element, contexts);
        }

        if (element instanceof MixedProductionSystem) {
            toReturn = new MixedProductionSystemAttributeDependency<MixedProductionSystem>((MixedProductionSystem) element, contexts);
        }

        if (element instanceof ET_HeatProductionSystem) {
            toReturn = new ET_HeatProductionSystemAttributeDependency<>((ET_HeatProductionSystem) element, contexts);
        }

        if (element instanceof WaterElement) {
            // Outside water elements get their own dependency class, and every other water element
            // gets the generic one.
            if (((WaterElement) element).isOutSideWaterElement()) {
                toReturn = new OutsideWaterElementAttributeDependency<>((WaterElement) element, contexts);
            } else {
                toReturn = new WaterElementAttributeDependency((WaterElement) element, contexts);
            }
        }

        if (element instanceof Space) {
            // SpaceLighting and SpaceVentilation get dedicated classes, and any other Space gets
            // the generic one. A SpaceThermalCapacity gets nothing from this branch, so it stays
            // at whatever earlier branches chose.
            if (element instanceof SpaceLighting) {
                toReturn = new SpaceLightingAttributeDependency<>((SpaceLighting) element, contexts);
            } else if (element instanceof SpaceVentilation) {
                toReturn = new SpaceVentilationAttributeDependency<>((SpaceVentilation) element, contexts);
            } else if (!(element instanceof SpaceThermalCapacity)) {
                toReturn = new SpaceAttributeDependency<>((Space) element, contexts);
            }
        }
        if (element instanceof Segment) {
            toReturn = new SegmentAttributeDependency<>((Segment) element, contexts);
        }

        if (element instanceof InstallationPreCooling) {
            toReturn = new InstallationPreCoolingAttributeDependency<>((InstallationPreCooling) element, contexts);
        }

        if (element instanceof OnDemandVentilation) {
            toReturn = new OnDemandVentilationAttributeDependency((OnDemandVentilation) element, contexts);
        }

        if (element instanceof Fixation) {
            toReturn = new FixationAttributeDependency<>((Fixation) element, contexts);
        }
        if (element instanceof MechanicalFixation) {
            toReturn = new MechanicalFixationAttributeDependency<>((MechanicalFixation) element, contexts);
        }

        if (element instanceof LinearConstructiveNode) {
            toReturn = new LinearConstructiveNodeAttributeDependency<>((LinearConstructiveNode) element, contexts);
        }
        if (element instanceof ColdProductionSystem) {
            toReturn = new ColdProductionSystemAttributeDependency<>((ColdProductionSystem) element, contexts);
        }

        if (element instanceof Protection) {
            toReturn = new ProtectionAttributeDependency<>((Protection) element, contexts);
        }

        if (element instanceof Layer) {
            toReturn = new LayerAttributeDependency((Layer) element, contexts);
        }

        if (element instanceof ET_InstallationCooling) {
            toReturn = new ET_InstallationCoolingAttributeDependency<>((ET_InstallationCooling) element, contexts);
        }

        if (element instanceof ET_InstallationVentilation) {
            toReturn = new ET_InstallationVentilationAttributeDependency<>((ET_InstallationVentilation) element, contexts);
        }

        if (element instanceof ET_Meter) {
            toReturn = new ET_MeterAttributeDependency((ET_Meter) element, contexts);
        }

        if (element instanceof ColdSupplier) {
            toReturn = new ColdSupplierAttributeDependency((ColdSupplier) element, contexts);
        }

        if (element instanceof FunctionalZoneThermalCapacity) {
            toReturn = new FunctionalZoneThermalCapacityAttributeDependency((FunctionalZoneThermalCapacity) element, contexts);
        }

        if (element instanceof Shutter) {
            toReturn = new ShutterAttributeDependency((Shutter) element, contexts);
        }

        if (element instanceof ProtectionComponent) {
            toReturn = new ProtectionComponentAttributeDependency((ProtectionComponent) element, contexts);
        }

        if (element instanceof AirtightnessMeasureComponent) {
            toReturn = new AirtightnessMeasureAttributeDependency((AirtightnessMeasureComponent) element, contexts);
        }

        if (AttributeDependencyCache.isEnabled()) {
            // The result is stored under the same key used for the lookup, including null when no
            // branch matched. Lookups treat null as absent, so a stored null never short-circuits
            // later calls.
            AttributeDependencyCache.saveInCache(AttributeDependencyCache.getHashKey(element, contexts), toReturn);
        }
        return toReturn;
    }

    public static boolean isConversionWizardDefinition(EditorContext[] contexts) {
        // True only when at least one context is given, the first is non-null and it reports
        // conversion wizard mode. An empty array gives false without indexing into it.
        return ((contexts.length > 0) && (contexts[0] != null)) && contexts[0].isConversionWizard();
    }

    /**
     * En mode definition de librairie, seuls les attributs de conversion sont affiches
     */
    private void updateMapForLibrary() {
        // Starts from every attribute of the entity and removes the converted ones. Whatever
        // remains is forced to NOT_VISIBLE, which can add keys absent from the subclass map.
        // Converted attributes keep the visibility the subclass gave them.
        if (isLibraryDefinition()) {
            Set<IElementAttributes> notLibraryAttributes = new HashSet<>(entity.getAttributes());
            if (entity instanceof IConvertable) {
                notLibraryAttributes.removeAll(((IConvertable) entity).getConvertedAttributes());
            } else if (entity instanceof AbstractElement) {
                notLibraryAttributes.removeAll(((AbstractElement) entity).getConvertedAttributes());
            } else {
                // When the entity is neither IConvertable nor AbstractElement, nothing is removed
                // from the set, so every attribute of the entity ends up NOT_VISIBLE.
                log.debug("entity [{}] is not assumed to have converted attributes, so not keeping any attributes for being rendered invisible", entity);
            }
            for (IElementAttributes attribute : notLibraryAttributes) {
                visibilityMapKeys.put(attribute, Visibility.NOT_VISIBLE);
            }
        }
    }

    /**
     * Makes grouped elements read-only. Every key or field that reads as VISIBLE,
     * VISIBLE_AND_MANDATORY or NOT_SET becomes VISIBLE_NOT_EDITABLE, and NOT_VISIBLE and DISABLED
     * entries stay as they are.
     */
    private void updateMapForGroupOrDuplicateElements() {
        if (entity.isGroupedElement()) {
            for (IElementAttributes attribute : visibilityMapKeys.keySet()) {
                // Reads through the overridable getVisibility, so a subclass override decides
                // which case applies. Writing back to an existing key only replaces its value; for
                // a HashMap that is not a structural change, so the keySet iteration is not
                // disturbed.
                Visibility visibility = getVisibility(attribute);
                switch (visibility) {
                    case VISIBLE:
                    case VISIBLE_AND_MANDATORY:
                    case NOT_SET:
                        visibilityMapKeys.put(attribute, Visibility.VISIBLE_NOT_EDITABLE);
                        break;
                    default:
                        break;
                }
            }
            // Systems also get their name forced to read-only, plus their manufacturer fields when
            // SystemServices reports them as shown. These entries are added before the field loop
            // starts, so the loop never meets keys inserted during iteration.
            if (entity instanceof ISystem) {
                if (SystemServices.isManufacturerInfosVisible((ISystem) entity)) {
                    visibilityMapFields.put("manufacturerIdentifier", Visibility.VISIBLE_NOT_EDITABLE);
                    visibilityMapFields.put("manufacturer", Visibility.VISIBLE_NOT_EDITABLE);
                }
                visibilityMapFields.put("name", Visibility.VISIBLE_NOT_EDITABLE);
            }

            // Same rewrite as for keys. For a key that is in the map, NOT_SET can only come from a
            // stored null value or from a subclass override of getVisibility(String).
            for (String field : visibilityMapFields.keySet()) {
                Visibility visibility = getVisibility(field);
                switch (visibility) {
                    case VISIBLE:
                    case VISIBLE_AND_MANDATORY:
                    case NOT_SET:
                        visibilityMapFields.put(field, Visibility.VISIBLE_NOT_EDITABLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void updateMapForEPBDElements() {
        // Locks EPBD entities. Converted attributes that are already in the key map and currently
        // visible and editable become DISABLED. Every visible and editable field becomes DISABLED
        // as well, unless isEditableForEpbd exempts it. The method is public and can be called
        // outside the constructor too.
        if (entity.isEPBD()) {
            Set<IElementAttributes> libraryAttributes = new HashSet<>();
            if (entity instanceof IConvertable) {
                libraryAttributes.addAll(((IConvertable) entity).getConvertedAttributes());
            } else if (entity instanceof AbstractElement) {
                libraryAttributes.addAll(((AbstractElement) entity).getConvertedAttributes());
            } else {
                log.debug("entity [{}] is not assumed to have library attributes", entity);
            }
            // retainAll keeps only attributes the key map already holds, so this pass never adds
            // keys.
            libraryAttributes.retainAll(visibilityMapKeys.keySet());

            for (IElementAttributes attribute : libraryAttributes) {
                // Update attribute's visibility for key field based entities
                if (isVisibleAndEditable(attribute)) {
                    visibilityMapKeys.put(attribute, Visibility.DISABLED);
                }
            }
            for (String field : visibilityMapFields.keySet()) {
                // For example, a VISIBLE field becomes DISABLED when isEditableForEpbd returns
                // false, as it does in this base class. Fields at NOT_VISIBLE or DISABLED are
                // skipped.
                if (isVisibleAndEditable(field) && !isEditableForEpbd(field)) {
                    visibilityMapFields.put(field, Visibility.DISABLED);
                }
            }
        }
    }

    /*
     * To be overriden to make exceptions
     */
    protected boolean isEditableForEpbd(@SuppressWarnings("unused") String field) {
        // With the base answer false, no field escapes the EPBD pass.
        return false;
    }

    /**
     * Permet de récuperer la visibilité d'une clé
     *
     * @param key
     *            Une Constante d'enum
     * @return Visibility de la clé, NOT_SET si elle n'est pas definie
     */
    public Visibility getVisibility(IElementAttributes key) {
        // Subclasses may override this entry point and still reach the raw map value through the
        // final getVisibility_NO_OVERRIDE.
        return getVisibility_NO_OVERRIDE(key);
    }

    /**
     * Final raw lookup: a missing key and a stored null both give NOT_SET.
     */
    final public Visibility getVisibility_NO_OVERRIDE(IElementAttributes key) {
        Visibility visibility = visibilityMapKeys.get(key);
        return visibility == null ? Visibility.NOT_SET : visibility;
    }

    /**
     * Field lookup with the same NOT_SET default. Unlike the key lookup it has no final twin, so
     * an override replaces it completely.
     */
    public Visibility getVisibility(String field) {
        Visibility visibility = visibilityMapFields.get(field);

        return visibility == null ? Visibility.NOT_SET : visibility;
    }

    /**
     * Permet de dire si une clé est visible ou pas
     *
     * @param key
     *            Une Constante d'enum
     * @return true si l'attribut est visible <br>
     *         false si non
     */
    public boolean isVisible(IElementAttributes key) {
        Visibility visibility = getVisibility(key);
        // Four values count as visible: VISIBLE, VISIBLE_AND_MANDATORY, DISABLED and
        // VISIBLE_NOT_EDITABLE. NOT_VISIBLE and NOT_SET do not. The lookup goes through
        // getVisibility, so subclass overrides apply.
        return visibility == Visibility.VISIBLE_AND_MANDATORY || visibility == Visibility.VISIBLE || visibility == Visibility.DISABLED || visibility == Visibility.VISIBLE_NOT_EDITABLE;
    }

    /**
     * Permet de dire si une clé est visible dans la modale de cas
     *
     * @param key
     *            Une Constante d'enum
     * @return true si l'attribut est visible dans la modale de cas <br>
     *         false si non
     */
    public boolean isVisibleInTheWizard(@SuppressWarnings("unused") IElementAttributes key) {
        // In this base class no key is shown in the case modal.
        return false;
    }

    /**
     * Static check over any map, with the same four visible values. A missing key reads as null
     * and gives false, and no subclass override is consulted.
     */
    public static boolean isVisible(Map<IElementAttributes, Visibility> visibilityMapKeys, IElementAttributes key) {
        Visibility visibility = visibilityMapKeys.get(key);
        return visibility == Visibility.VISIBLE_AND_MANDATORY || visibility == Visibility.VISIBLE || visibility == Visibility.DISABLED || visibility == Visibility.VISIBLE_NOT_EDITABLE;
    }

    /**
     * Permet de dire si une clé est visible ou pas
     *
     * @param field
     *            Une Constante d'attribut
     * @return true si l'attribut est visible <br>
     *         false si non
     */
    public boolean isVisible(String field) {
        // Field counterpart of the key check, with the same four visible values.
        Visibility visibility = getVisibility(field);
        return visibility == Visibility.VISIBLE_AND_MANDATORY || visibility == Visibility.VISIBLE || visibility == Visibility.DISABLED || visibility == Visibility.VISIBLE_NOT_EDITABLE;
    }

    /**
     * Editable means VISIBLE or VISIBLE_AND_MANDATORY, so DISABLED and VISIBLE_NOT_EDITABLE count
     * as visible but not editable. An entity reporting isInvisible() is never editable through
     * this key check.
     */
    public boolean isVisibleAndEditable(IElementAttributes key) {
        Visibility visibility = getVisibility(key);
        return (visibility == Visibility.VISIBLE || visibility == Visibility.VISIBLE_AND_MANDATORY) && !entity.isInvisible();
    }

    /**
     * Unlike the key variant, this check does not consult entity.isInvisible().
     */
    public boolean isVisibleAndEditable(String field) {
        Visibility visibility = getVisibility(field);
        return visibility == Visibility.VISIBLE || visibility == Visibility.VISIBLE_AND_MANDATORY;
    }

    /**
     * Called from the base constructor. It receives the element as a parameter, and at that point
     * the subclass constructor body has not run.
     */
    protected abstract Map<IElementAttributes, Visibility> constructVisibilityMapKeys(T element);

    protected boolean isLibraryDefinition() {
        // False whenever no context was resolved.
        return getContext() != null && getContext().isLibraryDefinition();
    }

    protected boolean isConversionWizard() {
        return getContext() != null && getContext().isConversionWizard();
    }

    public boolean hasServiceOption(ServiceOptions serviceOption) {
        // Linear check over the zero-or-one element array. For example, in library mode with a
        // project library context, SOURCE_PROJECT_LIBRARY answers true and SOURCE_GLOBAL_LIBRARY
        // answers false.
        return Arrays.asList(serviceOptions).contains(serviceOption);
    }

    protected Map<IElementAttributes, Visibility> initializeVisibilityMap(IElementAttributes... allAttributes) {
        // Seeds a new HashMap with every given attribute set to NOT_VISIBLE. A null varargs array
        // yields an empty map, and a repeated attribute just writes the same value again.
        Map<IElementAttributes, Visibility> visibilityMap = new HashMap<>();
        if (allAttributes != null) {
            for (IElementAttributes attr : allAttributes) {
                visibilityMap.put(attr, Visibility.NOT_VISIBLE);
            }
        }
        return visibilityMap;
    }

    /**
     * Field-name counterpart of constructVisibilityMapKeys, called from the base constructor right
     * after it.
     */
    protected abstract Map<String, Visibility> constructVisibilityMapFields(T element);

    /**
     * Sets each given key to NOT_VISIBLE in the passed map, changing it in place, and returns that
     * same map.
     */
    protected Map<IElementAttributes, Visibility> hideAllKeys(Map<IElementAttributes, Visibility> visibilityMap, IElementAttributes... keys) {
        for (IElementAttributes key : keys) {
            visibilityMap.put(key, Visibility.NOT_VISIBLE);
        }
        return visibilityMap;
    }

    /**
     * List overload limited to HashMap, with the same in-place effect.
     */
    protected HashMap<IElementAttributes, Visibility> hideAllKeys(HashMap<IElementAttributes, Visibility> visibilityMap, List<IElementAttributes> keys) {
        for (IElementAttributes key : keys) {
            visibilityMap.put(key, Visibility.NOT_VISIBLE);
        }
        return visibilityMap;
    }

    /**
     * Same in-place hiding, applied to field names.
     */
    protected Map<String, Visibility> hideAllFields(Map<String, Visibility> visibilityMap, String... fields) {
        for (String field : fields) {
            visibilityMap.put(field, Visibility.NOT_VISIBLE);
        }
        return visibilityMap;
    }

    protected Visibility convertBooleanToVisible(boolean value) {
        // true gives VISIBLE and false gives NOT_VISIBLE.
        return value ? Visibility.VISIBLE : Visibility.NOT_VISIBLE;
    }

    protected Visibility convertBooleanToVisibleAndMandatory(boolean value) {
        // true gives VISIBLE_AND_MANDATORY and false gives NOT_VISIBLE.
        return value ? Visibility.VISIBLE_AND_MANDATORY : Visibility.NOT_VISIBLE;
    }

    protected Visibility convertBooleanToVisible_Editable(boolean visible, boolean editable) {
        // A hidden value ignores editability: visible=false gives NOT_VISIBLE whatever editable
        // is. With visible=true the result is VISIBLE when editable and DISABLED otherwise.
        if (visible) {
            if (editable) {
                return Visibility.VISIBLE;
            } else {
                return Visibility.DISABLED;
            }
        } else {
            return Visibility.NOT_VISIBLE;
        }
    }

    protected Visibility convertBooleanToVisibleAndMandatory_Editable(boolean visible, boolean editable) {
        // Same decision table with VISIBLE_AND_MANDATORY as the editable result. For example,
        // (true, false) gives DISABLED, so a read-only value is never reported as mandatory.
        if (visible) {
            if (editable) {
                return Visibility.VISIBLE_AND_MANDATORY;
            } else {
                return Visibility.DISABLED;
            }
        } else {
            return Visibility.NOT_VISIBLE;
        }
    }

    public boolean isVisibleAndUnset(IElementAttributes key) {
        // True when the key counts as visible and getAttributeValue, asked for the type
        // IElementAttributes, returns null.
        return isVisible(key) && entity.getAttributeValue(key, IElementAttributes.class) == null;
    }

    /**
     * Revoie la valeur d'un attribut de type booléen (si la valeur de l'attribut est à null, on renvoie false)
     */
    protected boolean getBooleanValue(T element, IElementAttributes key) {
        // Same result as getBooleanValueNullAsFalse.
        return getBooleanValueNullAsFalse(element, key);
    }

    /**
     * Revoie la valeur d'un attribut de type booléen (si la valeur de l'attribut est à null, on renvoie false)
     */
    protected boolean getBooleanValueNullAsFalse(T element, IElementAttributes key) {
        Boolean value = element.getAttributeValue(key, Boolean.class);
        // Both null and FALSE give false; only a stored TRUE gives true.
        return (value != null) && value;
    }

    /**
     * Revoie la valeur d'un attribut de type booléen (si la valeur de l'attribut est à null, on renvoie true)
     */
    public boolean getBooleanValueNullAsTrue(T element, IElementAttributes key) {
        Boolean value = element.getAttributeValue(key, Boolean.class);
        // Null defaults to true; only a stored FALSE gives false.
        return (value == null) || value;
    }

    public EditorContext getContext() {
        return context;
    }

    public T getEntity() {
        return entity;
    }

    public static boolean isAttributeVisible(IElement iElement, IElementAttributes key) {
        // Builds the dependency without an explicit context, so the element's first stored context
        // applies, and with the cache enabled the result may be a shared cached instance. A null
        // dependency, from a NullObject or an unmatched type, makes the answer false.
        AttributeDependency<?> attributeDependency = attributeDependencyFactory(iElement);
        return attributeDependency != null && attributeDependency.isVisible(key);
    }

    public static boolean isAttributeVisibleAndEmpty(IElement iElement, IElementAttributes key) {
        Object attributeValue = iElement.getAttributeValue(key);
        // Empty means null or an empty String. Any other value, such as a number, does not count
        // as empty.
        return isAttributeVisible(iElement, key) && (attributeValue == null || "".equals(attributeValue));
    }

    public Map<IElementAttributes, Visibility> getVisibilityMapKeys() {
        // Returns the field itself, not a copy. A caller that changes it alters later answers of
        // this instance, including an instance held in the cache.
        return visibilityMapKeys;
    }

}
