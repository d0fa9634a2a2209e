/*
 * Models a ventilation system that holds its own ventilators, heat-recovery flow locations, supply
 * and extract ducts, and lazily created admin info, precooling, on-demand ventilation and
 * reduction-factor children. When isConnectableToSharedSystem holds, the list getters and the
 * producer-level attributes come from the VentilationSystemProducer elements connected through the
 * project connections service, not from the local lists. Adding a child sets its back-reference to
 * this system, and removing it clears that reference. Removing a flow location also cleans each
 * duct that points at it. doOperation passes an operation to every child when it is mandatory, and
 * otherwise only to the children that the system's attributes and version make visible.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.AlimentationDuct;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.Duct;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.EvacuationDuct;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.VentilationSystemProducerAttributeDependency;
import com.quasara.peb.model.core.systems.tech.IAdminSystemInfoContainer;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.services.VentilationSystemService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Acts as a ventilator container, an admin-info container and a consumer; as a consumer it accepts
 * only VentilationSystemProducer inputs, as getConnectableClassesIn declares, and its single
 * ventilation zone drives the functional zone, spaces and view mode used below.
 */
public class VentilationSystem extends AbstractSystem implements IReplicableElementContainer<Ventilator>, IAdminSystemInfoContainer, IConsumer, IVentilationSystem {

    /** ***********************************
     * ELEMENTS
     ************************************* */

    /**
     * The ventilation zone linked to this System (a Systems can only Ventilate one VentilationZone)
     */
    private VentilationZone ventilationZone;

    /**
     * The list of FlowLocation belonging to this VentilationSystem
     */
    protected List<FlowLocation> flowLocations = new ArrayList<>();

    /**
     * The list of Ventilator belonging to this VentilationSystem
     */
    protected List<Ventilator> ventilators = new ArrayList<>();

    /**
     * The list of evacuation ducts
     */
    private List<EvacuationDuct> evacuationDucts = new ArrayList<>();

    /**
     * The list of alimentation ducts
     */
    private List<AlimentationDuct> alimentationDucts = new ArrayList<>();

    /**
     * The envelope linked to this VentilationSystem
     */
    private AbstractEnvelope envelope;

    /**
     * The AdminSystemInfo for this element
     */
    public AdminSystemInfo adminSystemInfo;

    /**
     * This element multiplication factor
     */
    private Double multiplicationFactor;

    /**
     * Optional object if ventilator precooling was selected as yes
     */
    protected InstallationPreCooling installationPreCooling ;

    /**
     * Optional object for systems with a flag set to have an on-demand ventilation with EPBD
     */
    private OnDemandVentilation onDemandVentilation;

    /**
     * Optional object to hold the zones energetic sector's FRs on-demand reduction factors
     */
    private ReductionFactorHolder reductionFactorHolder;



    /** ***********************************
     * ABSTRACT METHODS INITIATION
     ************************************* */

    /**
     * Map some attribute depenencies known at Systems side
     * -> To Override
     */
    @Override
    public void initMapping() { }


    /**
     * Lazy initialization of AdminsistrationSystem Object
     */
    @Override
    public AdminSystemInfo getAdminSystemInfo() {
        // Created on first access so callers never get null; a value given through
        // setAdminSystemInfo, even null, is replaced only when the next getter call finds the
        // field empty.
        if (adminSystemInfo == null) {
            adminSystemInfo = new AdminSystemInfo(this);
        }
        return adminSystemInfo;
    }


    /* ***********************************
     *  Setters and getters
     ************************************* */

    @Override
    public void setAdminSystemInfo(AdminSystemInfo adminSystemInfo) {
        // Plain assignment with no back-reference update; passing null makes the next
        // getAdminSystemInfo call build a fresh object.
        this.adminSystemInfo = adminSystemInfo;
    }

    @Override
    public List<Ventilator> getVentilators() {
        // In shared-system mode the local list is ignored and the ventilators of every connected
        // producer are joined in producer order; this result is a new list, while the other path
        // returns a read-only view of the local list.
        if (isConnectableToSharedSystem()) {
            return getProducers()
                    .stream()
                    .map(VentilationSystemProducer::getVentilators)
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());
        }
        return Collections.unmodifiableList(ventilators);
    }

    /**
     * Récupère les ventilateurs des producteurs dont l'attribut « Ventilation Système Destination » est renseigné et ≠ Tertiaire
     * et dont le mode de calcul des ventilateurs est détaillé (installé ou mesuré)
     * @return les ventilateurs visibles pour le résidentiel
     */
    public List<Ventilator> getVisibleResidentialVentilators(){
        // A producer qualifies when its destination is set and is not ONLY_PEN, and its ventilator
        // calculation type is one of the two detailed kinds; outside shared-system mode the
        // predicate is never run and the local list is returned whole.
        return getVisibleVentilators(element ->
                element.getAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION, ElementAttributesExtend.class) != null &&
                        element.getAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION, ElementAttributesExtend.class) != ElementAttributesExtend.ONLY_PEN &&
                        (element.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_DETAILED_INSTALLED ||
                                element.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_DETAILED_MEASURED));
    }

    /**
     * Récupère les ventilateurs des producteurs dont l'attribut « Ventilation Système Destination » est renseigné et ≠ Résidentiel
     * et dont le mode de calcul est détaillé
     * @return les ventilateurs visibles pour le tertiaire
     */
    public List<Ventilator> getVisibleNonResidentialVentilators(){
        // Here a producer needs a destination other than ONLY_PER and the general CALCULATION_TYPE
        // set to DETAILED_CALCUL, not the ventilator-specific calculation type used by the
        // residential variant.
        return getVisibleVentilators(element ->
                element.getAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION, ElementAttributesExtend.class) != null &&
                        element.getAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION, ElementAttributesExtend.class) != ElementAttributesExtend.ONLY_PER &&
                        element.getAttributeValue(ElementAttributes.CALCULATION_TYPE, IElementAttributes.class) == ElementAttributes.DETAILED_CALCUL);
    }


    /**
     * Renvoie la liste des ventilateurs visibles, i.e. connecté à un producteur qui reçoit les ventilations détaillées,
     * et vérifie une condition optionnelle pour un cas d'utilisation particulier
     * @param ventilatorFilter predicate of the Producer
     * @return la liste des ventilateurs visibles et vérifiant la condition additionnelle
     */
    public List<Ventilator> getVisibleVentilators(Predicate<VentilationSystemProducer> ventilatorFilter) {
        // Two filters run in order: the producer must first report HAS_VENTILATORS as true, then
        // pass the caller's predicate; with element -> true, as doOperation passes, every producer
        // that has ventilators is kept.
        if (isConnectableToSharedSystem()) {
            return getProducers()
                    .stream()
                    .filter(producer -> producer.getAttributeValue(ElementAttributesExtend.HAS_VENTILATORS, Boolean.class))
                    .filter(ventilatorFilter)
                    .map(VentilationSystemProducer::getVentilators)
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());
        }
        return Collections.unmodifiableList(ventilators);
    }

    /**
     * Récupère tous les producteurs de la vue de mise en œuvre connecté au système de ventilation
     * @return tous les producteurs connectés
     */
    public List<VentilationSystemProducer> getProducers() {
        ProjectConnectionsService projectConnectionsService = getProjectConnectionsService();
        // Only elements connected directly as inputs and of the producer class are returned, so
        // producers reached through other elements are not included.
        return projectConnectionsService.getDirectConnectedElementsIn(VentilationSystemProducer.class);
    }
    @Override
    public void addVentilator(Ventilator ventilator) {
        // Duplicates are ignored, so adding the same ventilator twice changes neither the list nor
        // the ventilator's attributes.
        if (!ventilators.contains(ventilator)) {
            ventilator.setVentilationSystem(this);

            // The three flags below decide whether the new ventilator is marked as heating air;
            // they read this system's current attributes, so a later change to them does not
            // update ventilators already added.
            ElementAttributes ventilationType = getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
            boolean typeNoneOrA = SystemServices.isNone(ventilationType) ||
                    SystemServices.isNatural(ventilationType);
            boolean ventVolont = getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION) &&
                    getAttributeValue(ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_) == ElementAttributes.VV_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER;
            boolean heating = getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING);


            // The flag is set when heating is detailed, unless the type is mechanical and the
            // voluntary ventilation detailed method applies. Example: natural type, heating true,
            // detailed heat method gives typeNoneOrA true, so VENTILATOR_HEATS_AIR becomes true. A
            // mechanical type with ventVolont true skips the flag even when heating is detailed.
            if ((typeNoneOrA || !ventVolont)) {
                boolean heatDetailled = getAttributeValue(ElementAttributes.VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_) == ElementAttributes.VC_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER;
                if (heating && heatDetailled) {
                    ventilator.setAttributeValue(ElementAttributes.VENTILATOR_HEATS_AIR, true);
                }
            }
            ventilators.add(ventilator);
        }
    }

    @Override
    public boolean remove(Ventilator ventilator) {
        // The back-reference is cleared even when the ventilator is not in the list; the return
        // value tells whether it was there.
        ventilator.setVentilationSystem(null);
        return ventilators.remove(ventilator);
    }

    @Override
    public boolean remove(VentilatorEPBD ventilator) {
        // The VentilatorEPBD overloads route to the Ventilator versions, so the duplicate guard
        // and the heating-flag rule of addVentilator apply to them as well.
        return remove((Ventilator)ventilator);
    }

    @Override
    public void addVentilator(VentilatorEPBD ventilator) {
        addVentilator((Ventilator)ventilator);
    }


    @Override
    public List<EvacuationDuct> getEvacuationDucts() {
        // A null list is replaced by an empty one before wrapping, so callers get an empty
        // read-only view rather than null.
        if (evacuationDucts == null) evacuationDucts = new ArrayList<>();
        return Collections.unmodifiableList(evacuationDucts);
    }

    @Override
    public List<AlimentationDuct> getAlimentationDucts() {
        if (alimentationDucts == null) alimentationDucts = new ArrayList<>();
        return Collections.unmodifiableList(alimentationDucts);
    }

    /**
     * Same duplicate guard and back-reference rule as for ventilators; the duct's system is set
     * before it joins the list.
     */
    public void addEvacuationDuct(EvacuationDuct duct) {
        if (!evacuationDucts.contains(duct)) {
            duct.setVentilationSystem(this);
            evacuationDucts.add(duct);
        }
    }

    public void addAlimentationDuct(AlimentationDuct duct) {
        if (!alimentationDucts.contains(duct)) {
            duct.setVentilationSystem(this);
            alimentationDucts.add(duct);
        }
    }

    /**
     * The duct's back-reference is cleared whether or not it was in the list; the result tells
     * whether anything was removed.
     */
    public boolean remove(AlimentationDuct duct) {
        duct.setVentilationSystem(null);
        return alimentationDucts.remove(duct);
    }

    public boolean remove(EvacuationDuct duct) {
        duct.setVentilationSystem(null);
        return evacuationDucts.remove(duct);
    }

    /**
     * Only this side's field is assigned; the zone itself is not updated here.
     */
    public void setVentilationZone(VentilationZone ventilationZone) {
        this.ventilationZone = ventilationZone;
    }

    public VentilationZone getVentilationZone() {
        return ventilationZone;
    }

    /**
     * Retourne tous les récupérateurs de chaleur utilisés par le système de ventilation
     *
     * @return tous les récupérateurs
     */
    @Override
    public List<FlowLocation> getFlowLocations() {
        // As with ventilators, shared-system mode joins the flow locations of every connected
        // producer into a new list, and otherwise returns a read-only view of the local list.
        if (isConnectableToSharedSystem()) {
            return getProducers()
                    .stream()
                    .map(VentilationSystemProducer::getFlowLocations)
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());
        }
        return Collections.unmodifiableList(flowLocations);
    }

    /**
     * Récupère les récupérateurs de chaleur visibles des producteurs dont la destination est ≠ Tertiaire
     *
     * @return les récupérateurs de chaleur du résidentiel
     */
    public List<FlowLocation> getVisibleResidentialFlowLocations() {
        // A producer with no destination set passes this test, because null differs from ONLY_PEN;
        // the ventilator variants instead require a destination to be set.
        return getVisibleFlowLocations(ventilationSystemProducer ->
                ventilationSystemProducer.getAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION, ElementAttributesExtend.class) != ElementAttributesExtend.ONLY_PEN);
    }

    /**
     * Récupère les récupérateurs de chaleur visibles des producteurs dont la destination est ≠ Résidentiel
     *
     * @return les récupérateurs de chaleur du tertiaire
     */
    public List<FlowLocation> getVisibleNonResidentialFlowLocations() {
        return getVisibleFlowLocations(ventilationSystemProducer ->
                ventilationSystemProducer.getAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION, ElementAttributesExtend.class) != ElementAttributesExtend.ONLY_PER);
    }


    /**
     * Récupère les récupérateurs de chaleurs visibles, i.e. connecté à un producteur qui reçoit les récupérateurs de chaleurs,
     * et vérifie une condition optionnelle pour un cas d'utilisation particulier
     * @param flowLocationFilter le filtre qui doit être vérifié par le producteur auquel est relié le récupérateur
     * @return les récupérateurs de chaleur visibles
     */
    public List<FlowLocation> getVisibleFlowLocations(Predicate<VentilationSystemProducer> flowLocationFilter) {
        // The producer must first report HAS_VENTILATION_RECUPERATION as true, then pass the
        // caller's filter; outside shared-system mode the local flow locations are returned
        // unfiltered.
        if (isConnectableToSharedSystem()) {
            return getProducers()
                    .stream()
                    .filter(ventilationSystemProducer -> ventilationSystemProducer.getAttributeValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION, Boolean.class))
                    .filter(flowLocationFilter)
                    .map(VentilationSystemProducer::getFlowLocations)
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());
        }
        return Collections.unmodifiableList(flowLocations);
    }

    @Override
    public void addFlowLocation(FlowLocation flowLocation) {
        // Duplicate guard as for the other child lists; the back-reference is set before the flow
        // location is stored.
        if (!flowLocations.contains(flowLocation)) {
            flowLocation.setVentilationSystem(this);
            flowLocations.add(flowLocation);
        }
    }

    @Override
    public boolean remove(FlowLocation flowLocation) {
        // Before the flow location leaves the list, every supply and extract duct that refers to
        // this exact object, matched by identity, is cleaned.
        flowLocation.setVentilationSystem(null);
        // Both duct lists are copied into one new list because the getters return read-only views,
        // and this also turns a null list into an empty one.
        List<Duct> allDucts = new ArrayList<>();
        allDucts.addAll(getAlimentationDucts());
        allDucts.addAll(getEvacuationDucts());
        for (Duct duct : allDucts) {
            if (duct.getFlowLocation() == flowLocation) duct.clean();
        }
        return flowLocations.remove(flowLocation);
    }

    public Collection<Space> getSpaces() {
        // Requires a ventilation zone to be set, since the spaces are read from it.
        return getVentilationZone().getSpaces();
    }

    public List<InstallationPreCooling> getVisibleInstallationPreCoolings() {
        List<InstallationPreCooling> toReturn = new ArrayList<>();
        // With the 2017 systems, precooling objects come only from connected producers that answer
        // HAS_PRECOOLING as true, and the list stays empty outside shared-system mode. Before
        // those systems, the system's own precooling is returned when its own HAS_PRECOOLING is
        // true.
        if(VersionDependantValues.getInstance().isSystems2017()) {
            if (isConnectableToSharedSystem()) {
                toReturn.addAll(getProducers()
                .stream()
                .filter(ventilationSystemProducer -> ventilationSystemProducer.getAttributeValue(ElementAttributes.HAS_PRECOOLING, Boolean.class))
                .map(VentilationSystemProducer::getInstallationPreCooling)
                .collect(Collectors.toList()));
            }
        } else if (getAttributeValue(ElementAttributes.HAS_PRECOOLING, Boolean.class)) {
            toReturn.add(getInstallationPreCooling());
        }
        return toReturn;
    }

    @Override
    public InstallationPreCooling getInstallationPreCooling() {
        // Created on first use; EditorContextHandler.refreshContext runs only at that moment,
        // after the new object is stored in the field.
        if (installationPreCooling == null) {
            installationPreCooling = new InstallationPreCooling();
            EditorContextHandler.refreshContext();
        }
        return installationPreCooling;
    }

    @Override
    public Set<VentilationZone> getVentilationZones() {
        // Always a one-element set holding this system's single zone, which is null when no zone
        // has been set.
        Set<VentilationZone> ventilationZones = new HashSet<>();
        ventilationZones.add(getVentilationZone());
        return ventilationZones;
    }


    @Override
    public AbstractEnvelope getEnvelope() {
        return envelope;
    }

    @Override
    public void setEnvelope(AbstractEnvelope envelope) {
        this.envelope = envelope;
    }

    @Override
    public void clean() {
        // Only ventilators, flow locations and the envelope link are reset; the ducts, the zone,
        // admin info, precooling and on-demand objects stay in place.
        ventilators.clear();
        flowLocations.clear();
        envelope = null;
    }


    /* ***********************************
     *  Operations
     ************************************* */

    /**
     * Handles do operation to perform operation on all created elems (ventilators, ducts...)
     */
    @Override
    public Object doOperation(Operation operation, Object ...o) {
        // The parent handles the operation on the system itself first; its result is handed to
        // every child call below and is also what this method returns.
        Object ret = super.doOperation(operation, o);

        // Mandatory operations reach every child regardless of visibility, including all directly
        // connected input elements of any class; precooling is taken from the field, so it is not
        // created here, while on-demand ventilation is created through its getter.
        if (isOperationMandatory(operation)) {
            ProjectConnectionsService projectConnectionsService = getProjectConnectionsService();
            doOperationOnCollection(operation, ret, projectConnectionsService.getDirectConnectedElementsIn());
            doOperationOnCollection(operation, ret, ventilators);
            doOperationOnCollection(operation, ret, evacuationDucts);
            doOperationOnCollection(operation, ret, alimentationDucts);
            doOperationOnCollection(operation, ret, flowLocations);
            doOperationOnCollection(operation, ret, alimentationDucts);
            doOperationOnElement(operation, ret, installationPreCooling);
            doOperationOnElement(operation, ret, getOnDemandVentilation());

        } else {

            // Non-mandatory operations only visit children that the current answers make relevant,
            // starting with the connected elements under the 2017 systems.
            if(VersionDependantValues.getInstance().isSystems2017()) {
                ProjectConnectionsService projectConnectionsService = getProjectConnectionsService();
                doOperationOnCollection(operation, ret, projectConnectionsService.getDirectConnectedElementsIn());
            }

            // Visible ventilators are used here, so in shared-system mode only the ventilators of
            // producers that report HAS_VENTILATORS are visited.
            if (getService().isVentilatorListVisible()) {
                doOperationOnCollection(operation, ret, getVisibleVentilators(element -> true));
            }

            if (getService().isOnDemandVentilationApplicable()) {
                doOperationOnElement(operation, ret, getOnDemandVentilation());
            }

            // Ducts are visited only for the detailed execution-quality method on residential
            // systems: extract ducts need their leak-known flag set to true, and supply ducts also
            // need a supply-only or double-flow type.
            if (getAttributeValue(ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION) == ElementAttributes.QUALITE_EXECUTION_DETAILED && isResidential()) {

                if (evacuationDucts != null && Boolean.TRUE.equals(getAttributeValue(ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K_KNOWN, Boolean.class))) {
                    doOperationOnCollection(operation, ret, evacuationDucts);
                }

                ElementAttributes ventilationType = getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

                if (alimentationDucts != null && Boolean.TRUE.equals(getAttributeValue(ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K_KNOWN, Boolean.class)) && (SystemServices.isSimpleInsuflation(ventilationType) || SystemServices.isDouble(ventilationType))) {
                    doOperationOnCollection(operation, ret, alimentationDucts);
                }
            }

            ElementAttributes ventilationType = getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
            // Before the 2017 systems, flow locations are visited only for double-flow systems
            // with recovery, and precooling only when HAS_PRECOOLING is true, in which case
            // getInstallationPreCooling creates it if needed.
            if(!VersionDependantValues.getInstance().isSystems2017()){
                if (getFlowLocations() != null && SystemServices.isDouble(ventilationType) &&getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
                    doOperationOnCollection(operation, ret, getFlowLocations());
                }

                if(getAttributeValue(ElementAttributes.HAS_PRECOOLING, Boolean.class)) {
                    doOperationOnElement(operation, ret, getInstallationPreCooling());
                }
            }

        }
        // These visits run for every operation, mandatory or not: the reduction-factor holder,
        // each space ventilation of the zone, then admin info, each obtained through a getter that
        // creates it when missing.
        doOperationOnElement(operation, ret, getReductionFactorHolder());


        // Requires a ventilation zone, since its spaces are walked here.
        for (Space space : getVentilationZone().getSpaces()) {
            doOperationOnElement(operation, ret, space.getSpaceVentilation());
        }

        doOperationOnElement(operation, ret, getAdminSystemInfo());
        return ret;
    }




    /* ***********************************
    *  OTHERS
    ************************************* */


    public Double getMultiplicationFactor() {
        return multiplicationFactor;
    }

    public void setMultiplicationFactor(Double multiplicationFactor) {
        this.multiplicationFactor = multiplicationFactor;
    }

    public boolean isVentilationRecuperation() {
        // Recovery needs a double-flow type, at least one visible flow location, and
        // HAS_VENTILATION_RECUPERATION both visible under the attribute dependency and true; if
        // any of these fails the result is false.
        ElementAttributes ventilationType = getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
        if (SystemServices.isDouble(ventilationType) && !getVisibleFlowLocations(ventilationSystemProducer -> true).isEmpty()) {
            AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(this);
            if(ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION) && getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
                for (FlowLocation flowLocation : getVisibleFlowLocations(ventilationSystemProducer -> true)) {
                    // From MC2019 the result depends on the first visible flow location alone:
                    // true only if its destination type is the double-flow group with heat
                    // exchanger. Before that, the loop returns true at the first flow location
                    // with mechanical supply, mechanical extraction and preheated air, and false
                    // if none has all three.
                    if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
                        IElementAttributes typeFlowloacation = flowLocation.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, IElementAttributes.class);
                        return typeFlowloacation == ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER;
                    } else if (flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class) &&
                        flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class) && flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, Boolean.class)) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    @Override
    public FunctionalZone getFunctionalZone() {
        // Delegates to the ventilation zone, so it needs one to be set; isInvisible depends on
        // this.
        return getVentilationZone().getFunctionalZone();
    }

    /**
     * Always returns null
     */
    public Object getPressureCondition() {
        return null;
    }

    /**
     * Always returns null
     */
    public Object getAirCat() {
        return null;
    }

    /**
     * Always returns null
     */
    public Object getDebitCondition() {
        return null;

    }



    /**
     * Lazy initialization of the element's energetic sectors on-demand ventilation reduction factor holder elem
     */
    public ReductionFactorHolder getReductionFactorHolder(){
        // Created on first access and kept, so doOperation and callers share one holder.
        if(reductionFactorHolder == null) reductionFactorHolder = new ReductionFactorHolder();
        return reductionFactorHolder;
    }

    /**
     * True if the ventilation system has 'AUCUNE' or 'NATURELLE' ventilation type
     */
    @Override
    public boolean isNoneOrNatural(){
        IElementAttributes ventilationType =  getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
        // VENTILATION_NONE is matched by identity while natural types go through SystemServices; a
        // null type gives false.
        if(ventilationType != null && (ventilationType == ElementAttributes.VENTILATION_NONE || SystemServices.isNatural(ventilationType))){
            return true;
        }
        return false;
    }

    /**
     *  True if the ventilation system has 'AUCUNE' ventilation type
     */
    public boolean isNone(){
        IElementAttributes ventilationType =  getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
        // Only VENTILATION_NONE matches; a natural type or a null type gives false.
        if(ventilationType != null && ventilationType == ElementAttributes.VENTILATION_NONE){
            return true;
        }
        return false;
    }

    @Override
    public List<Class<? extends IConnectable>> getConnectableClassesIn() {
        // A fresh mutable list is built on each call, so callers may change it without affecting
        // later calls.
        return new ArrayList<>(List.of(VentilationSystemProducer.class));
    }

    public boolean isConnectableToSharedSystem() {
        // Every check must pass: 2017 systems, not in the short or mid-long view, a ventilation
        // type that is set and not none, the preheating/precooling question either hidden or
        // answered true, and a zone that is either not RW or strictly a new building. The zone is
        // read only when the earlier checks pass, and then it must be set.
        return VersionDependantValues.getInstance().isSystems2017()
                && !isInvisible()
                && getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class) != null
                && getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class) != ElementAttributes.VENTILATION_NONE
                &&
                (!this.getService().isVentilatorsPreHeatingPreCooling2019QuestionVisible() || getAttributeBooleanValue(ElementAttributes.VENTILATION_HAS_PREHEATING_OR_PRECOOLING)) &&
                (!ventilationZone.isRW() || ventilationZone.isNewBuildingStrict());
    }

    @Override
    public boolean isConnectedToDistributor() {
        // This consumer never reports a distributor connection.
        return false;
    }

    public OnDemandVentilation getOnDemandVentilation() {
        // The default is the EPBD variant bound to this system; a value given through
        // setOnDemandVentilation is returned until it is set back to null.
        if(onDemandVentilation == null) onDemandVentilation = new OnDemandVentilationEPBD(this);
        return onDemandVentilation;
    }

    public void setOnDemandVentilation(OnDemandVentilation onDemandVentilation) {
        this.onDemandVentilation = onDemandVentilation;
    }

    public Set<VentilationZone> getAllVentilationZonesThroughConnectedProducers() {
        // Zones are merged into a set, so a zone served by several producers is counted once.
        return getProducers()
                .stream()
                .map(VentilationSystemProducer::getVentilationZones)
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
    }

    @Override
    public boolean isConnectedToMultipleFZ() {
        // Functional zones are de-duplicated across all producers before counting. Example: two
        // producers that both serve only zone A give one distinct zone, so the result is false.
        return getProducers()
                .stream()
                .map(VentilationSystemProducer::getFunctionalZones)
                .flatMap(Collection::stream)
                .collect(Collectors.toSet())
                .size() > 1;
    }

    @Override
    public boolean isConnectedToMultipleVZ() {
        // True only when the connected producers together serve two or more distinct ventilation
        // zones; this system's own zone field is not consulted.
        return getAllVentilationZonesThroughConnectedProducers().size() > 1;
    }


    @Override
    public boolean replace(Ventilator ventilatorOld, Ventilator ventilatorNew) {
        // The new ventilator takes the old one's index, so the order is kept. Nothing changes and
        // false is returned when the old one is absent or the new one is already present. The old
        // ventilator's back-reference is left unchanged.
        if (ventilators.contains(ventilatorOld)) {
            int pos = ventilators.indexOf(ventilatorOld);
            if (!ventilators.contains(ventilatorNew)) {
                ventilatorNew.setVentilationSystem(this);
                ventilators.set(pos, ventilatorNew);
                return true;
            }
        }
        return false;
    }

    /**
     * Inner class, so its attachment rules can read the enclosing system's attributes, attribute
     * dependency and on-demand ventilation through VentilationSystem.this.
     */
    public class ReductionFactorHolder extends AbstractElement implements AttachmentHolder {

        @Override
        public List<IElementAttributes> getAttachmentAttributes() {
            List<IElementAttributes> attachmentAttributes = new ArrayList<>();

            // Attributes are listed only when building justification does not apply, on-demand
            // ventilation is visible and enabled, the on-demand object is not EPBD, and
            // isResidential() holds. V1 gets the dedicated factor alone, V2 to V4 also get the
            // cooling and overheating factors, and any other version gets an empty list.
            if(!isBuildingJustificationApplicable()) {
                AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(VentilationSystem.this);
                if (ventilationSystemAttributeDependency.isVisible(ElementAttributes.HAS_ON_DEMAND_VENTILATION) && VentilationSystem.this.getAttributeBooleanValue(ElementAttributes.HAS_ON_DEMAND_VENTILATION)) {
                    if (!VentilationSystem.this.getOnDemandVentilation().isEPBD() && isResidential()) {
                        switch (VersionDependantValues.getInstance().getCurrentVersion()) {
                            case V1:
                                attachmentAttributes.add(ElementAttributes.REDUCTION_FACTOR_V_DEDIC);
                                break;
                            case V2:
                            case V3:
                            case V4:
                                attachmentAttributes.addAll(List.of(ElementAttributes.REDUCTION_FACTOR_V_DEDIC, ElementAttributes.REDUCTION_FACTOR_VENT_COOL, ElementAttributes.REDUCTION_FACTOR_VENT_OVERHEAT));
                                break;
                        }
                    }
                }
            }

            return attachmentAttributes;
        }
    }

    /**
     * True if the functional zone's structure view mode is short or mid-long
     */
    @Override
    public boolean isInvisible() {
        // The view mode is read from the zone's functional zone; a short mode or MID_LONG hides
        // the system, and isConnectableToSharedSystem then returns false.
        StructureViewMode viewMode = getFunctionalZone().getStructureViewMode();

        return viewMode.isShort() || viewMode == StructureViewMode.MID_LONG;
    }

    @Override
    public IContextHolder getDisplayElement() {

        // When the system is hidden, display falls back to the hygienic ventilation installation
        // of the first energetic sector's functional part, if that installation exists; this needs
        // the zone to have at least one energetic sector.
        if(isInvisible()) {
            //RETRIEVING INSTALLATION VENTILATION IF IT EXIST
            InstallationsHygienicVentilation installationsHygienicVentilation = getVentilationZone().getEnergeticSectors().get(0).getFunctionalPartReference().getInstallation(InstallationsHygienicVentilation.class);
            if(installationsHygienicVentilation != null) {
                return installationsHygienicVentilation;
            }
        }
        return super.getDisplayElement();
    }

    @Override
    public <T> T getAttribute(IElementAttributes key, Class<T> type) throws UserChoiceNeededException {
        // A new service bound to this system is built on each call, so options added below do not
        // carry over to later reads.
        VentilationSystemService ventilationSystemService = new VentilationSystemService(this);
        // Every attribute read fails with a ValidationException while the preheating/precooling
        // question is visible but unanswered, so that answer has to be set before any other value
        // can be read.
        if(ventilationSystemService.isVentilatorsPreHeatingPreCooling2019QuestionVisible() && getAttributeValue(ElementAttributes.VENTILATION_HAS_PREHEATING_OR_PRECOOLING) == null) {
            throw new ValidationException(new ValidationError(this, ElementAttributes.VENTILATION_HAS_PREHEATING_OR_PRECOOLING ,"validation.error.null_value" ));
        }
        // Producer-level keys are computed by the service with the SOURCE_CALCULATION option in
        // shared-system mode; all other keys, and every key outside that mode, use the parent
        // lookup.
        if(Arrays.asList(VentilationSystemProducerAttributeDependency.getVentilationSystemProducerAttributes()).contains(key) && isConnectableToSharedSystem()) {
            ventilationSystemService.addServiceOptions(ServiceOptions.SOURCE_CALCULATION);
            return ventilationSystemService.getAttribute(key, type);
        }

        return super.getAttribute(key, type);
    }
}
