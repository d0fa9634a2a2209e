/*
 * Chooses, for an element class and the container it will be copied into, the duplicator that
 * performs the copy, and answers whether such a duplicator exists. getDuplicator first swaps
 * constructive node services for the constructive nodes they expose. It then tests the class and
 * container pair against a fixed list of rules; most rules need the exact class, and each match
 * builds a new duplicator bound to the container. The isDuplicatorAvailable overloads add a few
 * refusals before asking getDuplicator, so a true answer there means getDuplicator will not return
 * null. Nothing is cached: every call creates a fresh duplicator.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.core.CombinedConstructiveNodeTypeQuantityComponent;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IParoiContainer;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.MaterialContainer;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.Tap;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.CirculationPipeContainer;
import com.quasara.peb.model.core.systems.CirculatorPumpContainer;
import com.quasara.peb.model.core.systems.CombilusHeatExchangerContainer;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.core.systems.IWaterElementContainer;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.ProjectSystemStorageContainer;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.CoolingProjectSystem;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.EcsProjectSystem;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystemStorage;
import com.quasara.peb.model.core.systems2017.ProjectSystems;
import com.quasara.peb.model.libraries.elements.AbstractLayer;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.InclinedElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.ProtectionComponent;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Set;

/**
 * Factory to instantiate the proper duplicator for the objects available in an IElement container.
 *
 */
public class DuplicatorFactory {

    /**
     * Return the duplicator available to duplicate the children of a given element container, or null if there is none.
     */
    public static <T extends AbstractElement> Duplicator<T> getDuplicator(Class<T> duplicateElementClass,
                                                                          Object container) {
        // Stays null when no rule matches, and null is then what the caller receives. The rules
        // below are plain ifs with no else between them, so when several match, the last
        // assignment is the one returned.
        Duplicator<? extends AbstractElement> toReturn = null;

        // The container is resolved before any test, so a ConstructiveNodeV2Services argument is
        // matched as its ConstructiveNodesV2, which is what the constructive node rules near the
        // end test for.
        container = getLinkedContainer(container);

        // Inside ProjectProducers each producer class gets its own duplicator; a container that is
        // not ProjectProducers skips this whole block.
        if (container instanceof ProjectProducers) {
            // A mixed production system returns at once, so no later rule can replace it; the cast
            // through the raw Duplicator type lets the concrete duplicator be returned as
            // Duplicator<T>.
            if (MixedProductionSystem.class.equals(duplicateElementClass)) {
                MixedProductionSystemDuplicator duplicator = new MixedProductionSystemDuplicator((AbstractElement) container);
                return (Duplicator<T>) (Duplicator) duplicator;
            }

            // Unlike the mixed system, these three matches fall through to the remaining rules,
            // which can still replace them if the container also passes a later instanceof test.
            if (SolarEnergySystem.class.equals(duplicateElementClass)) {
                toReturn = new SolarEnergySystemDuplicator((ProjectProducers) container);
            }
            if (PhotovoltaicSystem.class.equals(duplicateElementClass)) {
                toReturn = new PhotovoltaicSystemDuplicator((ProjectProducers) container);
            }
            if (VentilationSystemProducer.class.equals(duplicateElementClass)) {
                toReturn = new VentilationSystemProducerDuplicator((ProjectProducers) container);
            }
        }

        // Comparisons use equals on the class object, so only the exact class matches: a subclass
        // of PipeNetwork, for example, gets no duplicator from this rule.
        if (PipeNetwork.class.equals(duplicateElementClass) && container instanceof CirculationPipeContainer) {
            toReturn = new PipeNetworkDuplicator((CirculationPipeContainer) container);
        }

        // A PipeNetwork container takes both segments and taps, each with its own duplicator.
        if (Segment.class.equals(duplicateElementClass) && container instanceof PipeNetwork) {
            toReturn = new SegmentInPipeNetworkDuplicator((PipeNetwork) container);
        }
        if (Tap.class.equals(duplicateElementClass) && container instanceof PipeNetwork) {
            toReturn = new TapDuplicator((PipeNetwork) container);

        }
        if (CirculatorPump.class.equals(duplicateElementClass) && container instanceof CirculatorPumpContainer) {
            toReturn = new CirculatorPumpDuplicator((CirculatorPumpContainer) container);
        }
        // Heating and ECS distributors go into any ProjectSystem, while cooling distributors need
        // a CoolingProjectSystem container.
        if (HeatingDistributor.class.equals(duplicateElementClass) && container instanceof ProjectSystem) {
            toReturn = new HeatingSecondaryDistributorDuplicator((ProjectSystem) container);
        }
        if (EcsDistributor.class.equals(duplicateElementClass) && container instanceof ProjectSystem) {
            toReturn = new EcsSecondaryDistributorDuplicator((ProjectSystem) container);
        }
        if (CoolingDistributor.class.equals(duplicateElementClass) && container instanceof CoolingProjectSystem) {
            toReturn = new CoolSecondaryDistributorDuplicator((CoolingProjectSystem) container);
        }

        // Each project system type is copied into ProjectSystems; a project system asked for under
        // any other container gets none of these four duplicators.
        if (HeatingProjectSystem.class.equals(duplicateElementClass) && container instanceof ProjectSystems) {
            toReturn = new HeatingProjectSystemDuplicator((ProjectSystems) container);
        }
        if (CoolingProjectSystem.class.equals(duplicateElementClass) && container instanceof ProjectSystems) {
            toReturn = new CoolingProjectSystemDuplicator((ProjectSystems) container);
        }

        if (EcsProjectSystem.class.equals(duplicateElementClass) && container instanceof ProjectSystems) {
            toReturn = new EcsProjectSystemDuplicator((ProjectSystems) container);
        }

        if (CombilusProjectSystem.class.equals(duplicateElementClass) && container instanceof ProjectSystems) {
            toReturn = new CombilusProjectSystemDuplicator((ProjectSystems) container);
        }
        // Combilus exchanger distributor containers nest inside a CombilusProjectSystem, and
        // combilus heat exchangers are matched under those containers.
        if (CombilusExchangerDistributorContainer.class.equals(duplicateElementClass) && container instanceof CombilusProjectSystem) {
            toReturn = new CombilusExchangerDistributorContainerDuplicator((CombilusProjectSystem) container);
        }

        if (ProjectSystemStorage.class.equals(duplicateElementClass) && container instanceof ProjectSystemStorageContainer) {
            toReturn = new ProjectSystemStorageDuplicator((ProjectSystemStorageContainer) container);
        }

        if (CombilusHeatExchanger.class.equals(duplicateElementClass)
                && container instanceof CombilusExchangerDistributorContainer) {

            toReturn = new CombilusHeatExchangerDuplicator((CombilusHeatExchangerContainer) container);
        }

        if (Light.class.equals(duplicateElementClass) && container instanceof SpaceLighting) {
            toReturn = new LightDuplicator((SpaceLighting) container);
        }

        if (Building.class.equals(duplicateElementClass) && container instanceof Project) {
            toReturn = new BuildingDuplicator((Project) container);
        }

        if (FunctionalZone.class.equals(duplicateElementClass) && container instanceof ProtectedVolume) {
            toReturn = new FunctionalZoneDuplicator((ProtectedVolume) container);
        }
        if (FunctionalPart.class.equals(duplicateElementClass) && container instanceof EnergeticSector) {
            toReturn = new FunctionalPartDuplicator((EnergeticSector) container);
        }
        // For a Paroi the else-if makes ParoisHandler win over IParoiContainer: a container of
        // both kinds gets a ParoiDuplicator, and only a container that is an IParoiContainer but
        // not a ParoisHandler gets the grouped variant.
        if (Paroi.class.equals(duplicateElementClass)) {
            if (container instanceof ParoisHandler) {
                toReturn = new ParoiDuplicator((ParoisHandler) container);
            } else if (container instanceof IParoiContainer) {
                toReturn = new GroupedParoiDuplicator((IParoiContainer) container);
            }
        }
        // Walls take windows and protections; the two class tests exclude each other, so at most
        // one duplicator is built here.
        if (container instanceof Paroi) {
            if (Window.class.equals(duplicateElementClass)) {
                toReturn = new WindowDuplicator((Paroi) container);
            }
            if (Protection.class.equals(duplicateElementClass)) {
                toReturn = new ProtectionDuplicator((Paroi) container);
            }
        }
        // Protection children come in two component kinds, plain and EPBD, tested one after the
        // other so at most one matches.
        if (container instanceof Protection) {
            if (ProtectionComponent.class.equals(duplicateElementClass)) {
                toReturn = new ProtectionComponentDuplicator((Protection) container);
            } else {
                if (ProtectionComponentEPBD.class.equals(duplicateElementClass)) {
                    toReturn = new ProtectionComponentEPBDDuplicator((Protection) container);
                }
            }
        }
        if (container instanceof Window) {
            if (WindowLayer.class.equals(duplicateElementClass)) {
                toReturn = new WindowLayerDuplicator((Window) container);
            }
            if (Shutter.class.equals(duplicateElementClass)) {
                toReturn = new ShutterDuplicator((Window) container);
            }
        }
        if (container instanceof OpaquePanel && Layer.class.equals(duplicateElementClass)) {
            toReturn = new LayerDuplicator((OpaquePanel) container);
        }
        // For a Layer the nested else chain tests material fractions, inclined elements, fixations
        // and, last, Material, which here is given the joint material duplicator.
        if (container instanceof Layer) {
            if (MaterialFraction.class.equals(duplicateElementClass)) {
                toReturn = new MaterialFractionDuplicator((Layer) container);
            } else {
                if (InclinedElement.class.equals(duplicateElementClass)) {
                    toReturn = new InclinedElementDuplicator((Layer) container);
                } else {
                    if (Fixation.class.equals(duplicateElementClass)) {
                        toReturn = new FixationDuplicator((Layer) container);
                    } else {
                        if (Material.class.equals(duplicateElementClass)) {
                            toReturn = new JointMaterialDuplicator((Layer) container);
                        }
                    }
                }
            }
        }
        // This rule does not look at the requested class: any class asked for under a
        // MaterialContainer yields a MaterialDuplicator, replacing an earlier choice. A later rule
        // can still replace it, so asking for Frame under a container that is both a
        // MaterialContainer and an AbstractLayer ends with FrameDuplicator.
        if (container instanceof MaterialContainer) {
            toReturn = new MaterialDuplicator((MaterialContainer) container);
        }
        // Frames, railings, opaque panels and glass all go into an AbstractLayer; only one of the
        // four equality tests can hold.
        if (container instanceof AbstractLayer) {
            if (Frame.class.equals(duplicateElementClass)) {
                toReturn = new FrameDuplicator((AbstractLayer) container);
            }
            if (Railing.class.equals(duplicateElementClass)) {
                toReturn = new RailingDuplicator((AbstractLayer) container);
            }
            if (OpaquePanel.class.equals(duplicateElementClass)) {
                toReturn = new OpaquePanelDuplicator((AbstractLayer) container);
            }
            if (Glass.class.equals(duplicateElementClass)) {
                toReturn = new GlassDuplicator((AbstractLayer) container);
            }

        }
        if (Space.class.equals(duplicateElementClass) && container instanceof SpacesHandler) {
            toReturn = new SpaceDuplicator((SpacesHandler) container);
        }
        // The plain and the EPBD ventilator classes share one duplicator, and either ventilation
        // system kind is accepted as its container.
        if ((Ventilator.class.equals(duplicateElementClass) || VentilatorEPBD.class.equals(duplicateElementClass)) &&
                ((container instanceof VentilationSystem) || (container instanceof VentilationSystemProducer))) {
            toReturn = new VentilatorDuplicator((IVentilationSystem) container);
        }

        // Flow locations go under a ventilation system producer, and heat exchangers of either
        // kind under a flow location.
        if (FlowLocation.class.equals(duplicateElementClass) && container instanceof VentilationSystemProducer) {
            toReturn = new FlowLocationDuplicator((VentilationSystemProducer) container);
        }

        if ((HeatExchanger.class.equals(duplicateElementClass) || HeatExchangerEPBD.class.equals(duplicateElementClass))
                && container instanceof FlowLocation) {
            toReturn = new HeatExchangerDuplicator((FlowLocation) container);
        }

        // Outside ProjectProducers a mixed production system is also copied into a
        // MixedProductionSystemNode; this rule is reached only when the early return above did not
        // fire.
        if (MixedProductionSystem.class.equals(duplicateElementClass) && container instanceof MixedProductionSystemNode) {
            toReturn = new MixedProductionSystemDuplicator((AbstractElement) container);
        }

        // Solar panels go into either a photovoltaic or a solar energy system, both handed to the
        // duplicator as a Producer.
        if (SolarPanel.class.equals(duplicateElementClass)) {
            if (container instanceof PhotovoltaicSystem || container instanceof SolarEnergySystem) {
                toReturn = new SolarPanelDuplicator((Producer) container);
            }
        }

        // isAssignableFrom lets any subclass of WaterElement match, unlike the exact-class tests
        // elsewhere; it also throws NullPointerException for a null class, so a class has to be
        // passed.
        if (WaterElement.class.isAssignableFrom(duplicateElementClass) && container instanceof IWaterElementContainer) {
            toReturn = new WaterElementDuplicator((IWaterElementContainer) container);
        }

        // Linear and punctual constructive nodes go into ConstructiveNodesV2, which a services
        // object reaches through getLinkedContainer; combined type-quantity components go into a
        // linear node.
        if (LinearConstructiveNode.class.equals(duplicateElementClass) &&
                container instanceof ConstructiveNodesV2) {
            toReturn = new LinearConstructiveNodeDuplicator((ConstructiveNodesV2) container);
        }
        if (PunctualConstructiveNode.class.equals(duplicateElementClass) &&
                container instanceof ConstructiveNodesV2) {
            toReturn = new PunctualConstructiveNodeDuplicator((ConstructiveNodesV2) container);
        }
        if (CombinedConstructiveNodeTypeQuantityComponent.class.equals(duplicateElementClass) &&
                container instanceof LinearConstructiveNode) {
            toReturn = new CombinedConstructiveNodeTypeQuantityComponentDuplicator((LinearConstructiveNode) container);
        }

        // The cast is unchecked: that the duplicator fits T rests only on the class tests above.
        return (Duplicator<T>) toReturn;
    }

    /**
     * Returns false early for grouped containers and for one case of linked ventilators, then
     * falls back on getDuplicator. The check builds and discards a duplicator, and the grouped
     * test sees the container before getLinkedContainer replaces it inside getDuplicator.
     */
    public static boolean isDuplicatorAvailable(Object container, Class duplicateElementClass) {

        // Grouped elements stand in for an original, so nothing is offered as copyable into them.
        if (container instanceof IGroupedElement) {
            return false;
        }

        // A request for the general replicable class under a mixed production node is narrowed to
        // MixedProductionSystem, the class that getDuplicator's mixed production rules test for.
        if (duplicateElementClass == AbstractReplicableElement.class && container instanceof MixedProductionSystemNode) {
            duplicateElementClass = MixedProductionSystem.class;
        }

        // isAssignableFrom(Ventilator.class) holds for Ventilator itself and for any of its
        // supertypes. When the version allows linking a heat exchanger to a ventilator, one EPBD
        // ventilator that already has a heat exchanger is enough to refuse the copy.
        if (container instanceof VentilationSystemProducer
                && duplicateElementClass.isAssignableFrom(Ventilator.class)
                && VersionDependantValues.getInstance().isHeatExchangerVentilatorLinkable()) {
            for (Ventilator ventilator : ((VentilationSystemProducer) container).getVentilators()) {
                if (ventilator instanceof VentilatorEPBD && ((VentilatorEPBD) ventilator).getHeatExchangerEPBD() != null) {
                    return false;
                }
            }
        }

        // No refusal applied, so availability comes down to whether some rule in getDuplicator
        // matches.
        return getDuplicator(duplicateElementClass, container) != null;

    }

    /**
     * Constructive node services are replaced by the constructive nodes they give access to.
     */
    private static Object getLinkedContainer(Object object) {
        if (object instanceof ConstructiveNodeV2Services) {
            ConstructiveNodeV2Services constructiveNodeV2Services = (ConstructiveNodeV2Services) object;
            return constructiveNodeV2Services.getConstructiveNodesV2();
        }
        // Any other object, including null, is returned as given.
        return object;
    }

    /**
     * True as soon as one class in the set is available, checked in the set's iteration order; an
     * empty set gives false.
     */
    public static boolean isDuplicatorAvailable(Object container, Set<Class> duplicateElementClasses) {
        for (Class duplicateElementClass : duplicateElementClasses) {
            if (isDuplicatorAvailable(container, duplicateElementClass)) {
                return true;
            }
        }
        return false;
    }
}
