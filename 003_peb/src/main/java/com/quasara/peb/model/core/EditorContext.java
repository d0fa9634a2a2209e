/*
 * Tracks where the editor is in the model tree: one current holder plus a list of its ancestors,
 * with the nearest parent first and the root last. Callers go down a level with addCurrentContext,
 * go back up with reduceContext, or jump to an ancestor with setContextTo. The copy constructor
 * extends an existing chain, so a child editor inherits the path and the mode flags. The static
 * invisibleClassMap marks element classes that are never shown themselves; isInvisibleObject,
 * getSimplifiedView, getSelectedDisplayElement and getMinimalDisplayString use it to skip such
 * elements or to show the nearest ancestor of a listed class instead.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.ConceptInnovationSystem;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.OnDemandVentilationEPBD;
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
import com.quasara.peb.model.core.systems.tech.InstallationTechnicLighting;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;
import com.quasara.peb.model.libraries.elements.Beam;
import com.quasara.peb.model.libraries.elements.CirculatorPumpExternalColdProduction;
import com.quasara.peb.model.libraries.elements.ColdDemander;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.InclinedElement;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.MechanicalFixation;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.ProtectionComponent;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ConceptInnovation;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.GenericEmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.RadiatorInFloor;
import com.quasara.peb.model.libraries.systems.RadiatorInWall;
import com.quasara.peb.model.libraries.systems.RadiatorStandard;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.util.StringTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.extern.log4j.Log4j2;

/**
 * The EditorContext which is passing along all elements
 */
@Log4j2
@EqualsAndHashCode
public class EditorContext implements Cloneable{

    /**
     * The element being edited. Every constructor casts its argument to IContextHolder, so a
     * non-holder fails with ClassCastException, while null is stored unchanged.
     */
    private IContextHolder currentContext;
    /**
     * Editing-mode flags. The copy constructor carries all of them over, but clone and the
     * holder-and-parents constructor leave them false.
     */
    private boolean isLibraryDefinition = false;
    private boolean isAdminDefinition = false;
    private boolean isResidentialDefinition = false;
    private boolean isNonResidentialDefinition = false;
    /**
     * Ancestors of currentContext, with the nearest parent at index 0 and the root last.
     * pushContext, topContext and popContext work at the front, getRootParent reads the back, and
     * getMinimalDisplayString reverses a copy to print from the root down. Lombok's generated
     * equals and hashCode compare this list along with the other instance fields.
     */
    private LinkedList<IContextHolder> previousContext = new LinkedList<>();
    /**
     * Copied only by the copy constructor; otherwise it stays null until setCalculationsVersion is
     * called.
     */
    private CalculationsVersion calculationsVersion;
    /**
     * Lombok generates isConversionWizard(). Only the three-argument boolean constructor and the
     * copy constructor set it.
     */
    @Getter
    private boolean conversionWizard = false;

    /**
     * Classes that are not displayed themselves, mapped to the parent classes displayed in their place
     */
    public static HashMap<Class<? extends AbstractElement>, Class[]> invisibleClassMap = new HashMap<>();

    static {
        // Lookups use the element's exact runtime class, so a subclass of a key is not covered.
        // Each array lists candidate display classes in priority order: getSelectedDisplayElement
        // returns the nearest ancestor of the first listed class that has one. Project-level
        // administrative parts are shown through their Project.
        invisibleClassMap.put(Plot.class, new Class[]{Project.class});
        invisibleClassMap.put(ProjectInformation.class, new Class[]{Project.class});
        invisibleClassMap.put(ProjectWorkAct.class, new Class[]{Project.class});
        invisibleClassMap.put(ProjectInformation.ProjectInformationDerogationHolder.class, new Class[]{Project.class});
        // These entries prefer the nearest FunctionalZone, then a Building, then the Project. For
        // example, an Address under a Building with no FunctionalZone above it displays that
        // Building.
        invisibleClassMap.put(Address.class, new Class[]{FunctionalZone.class, Building.class, Project.class});
        invisibleClassMap.put(DocumentElements.class, new Class[]{FunctionalZone.class, Building.class, Project.class});
        invisibleClassMap.put(OutsidePEBEntityRW.class, new Class[]{FunctionalZone.class, Building.class, Project.class});
        invisibleClassMap.put(StudiedTechnic.class, new Class[]{FunctionalZone.class, Building.class, Project.class});
        invisibleClassMap.put(Participant.class, new Class[]{FunctionalZone.class, Building.class, Project.class});
        invisibleClassMap.put(Derogation.class, new Class[]{Project.class});
        invisibleClassMap.put(Roles.class, new Class[]{FunctionalZone.class, Building.class, Project.class});
        invisibleClassMap.put(FunctionalZone.ParticipationHolder.class, new Class[]{FunctionalZone.class});
        invisibleClassMap.put(AdminSystemInfo.class, new Class[]{FunctionalZone.class});
        invisibleClassMap.put(AdminParoiInfo.class, new Class[]{FunctionalZone.class});
        invisibleClassMap.put(AirtightnessMeasureComponent.class, new Class[] {FunctionalZone.class});

        // Envelope library elements are shown through the nearest ParoiTypeGroup, or through a
        // Paroi when no group is among the ancestors.
        invisibleClassMap.put(GlassBrick.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(CurtainWall.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(Window.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(Lanterneau.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(HorizontalParoi.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(Roof.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(Door.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(Wall.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(TrombeWall.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(WindowLayer.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(DoorLayer.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(Beam.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(Fixation.class, new Class[]{ParoiTypeGroup.class, Paroi.class});

        // These three add a third fallback, Layer or ParoiType, which is tried only when neither a
        // ParoiTypeGroup nor a Paroi is found. Layer is itself a key below, so isInvisibleObject
        // reports it as invisible.
        invisibleClassMap.put(MechanicalFixation.class, new Class[]{ParoiTypeGroup.class, Paroi.class, Layer.class});
        invisibleClassMap.put(Frame.class, new Class[]{ParoiTypeGroup.class, Paroi.class, ParoiType.class});
        invisibleClassMap.put(Glass.class, new Class[]{ParoiTypeGroup.class, Paroi.class, ParoiType.class});

        invisibleClassMap.put(Layer.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(Link.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(Material.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(MaterialUser.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(MaterialFraction.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(OpaquePanel.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(Protection.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(ProtectionComponent.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(ProtectionComponentEPBD.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(Railing.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(Shutter.class, new Class[]{ParoiTypeGroup.class, Paroi.class});
        invisibleClassMap.put(InclinedElement.class, new Class[]{ParoiTypeGroup.class, Paroi.class});


        // System components are shown through the installation or producer that contains them, in
        // the listed order of preference.
        invisibleClassMap.put(CirculatorPump.class, new Class[]{InstallationECS.class, InstallationHeating.class, InstallationCooling.class, SolarEnergySystem.class, CombilusInstallation.class});
        invisibleClassMap.put(ColdProductionSystem.class, new Class[]{InstallationCooling.class, MixedProductionSystem.class});
        invisibleClassMap.put(Controller.class, new Class[]{Space.class});
        invisibleClassMap.put(EmissionSystem.class, new Class[]{InstallationHeating.class});
        invisibleClassMap.put(FlowLocation.class, new Class[]{VentilationSystemProducer.class, VentilationSystem.class});
        invisibleClassMap.put(HeatExchanger.class, new Class[]{VentilationSystemProducer.class, VentilationSystem.class});
        invisibleClassMap.put(HeatExchangerEPBD.class, new Class[]{VentilationSystemProducer.class, VentilationSystem.class});
        invisibleClassMap.put(HeatProductionSystem.class, new Class[]{InstallationCooling.class, InstallationHeating.class, InstallationECS.class, HumidificationSystem.class, CombilusInstallation.class, MixedProductionSystem.class});
        invisibleClassMap.put(CombilusHeatExchanger.class, new Class[]{InstallationECS.class});
        invisibleClassMap.put(Light.class, new Class[]{Space.class});
        // PipeNetwork, Segment and Tap share one candidate list, so with the same ancestors they
        // resolve to the same installation.
        invisibleClassMap.put(PipeNetwork.class, new Class[]{ET_InstallationVentilation.class, ET_HeatProductionSystem.class, ET_InstallationCooling.class, ET_InstallationECS.class, InstallationECS.class, InstallationHeating.class, CombilusInstallation.class});
        invisibleClassMap.put(Segment.class, new Class[]{ET_InstallationVentilation.class, ET_HeatProductionSystem.class, ET_InstallationCooling.class, ET_InstallationECS.class, InstallationECS.class, InstallationHeating.class, CombilusInstallation.class});
        invisibleClassMap.put(Tap.class, new Class[]{ET_InstallationVentilation.class, ET_HeatProductionSystem.class, ET_InstallationCooling.class, ET_InstallationECS.class, InstallationECS.class, InstallationHeating.class, CombilusInstallation.class});
        invisibleClassMap.put(SolarPanel.class, new Class[]{SolarEnergySystem.class, PhotovoltaicSystem.class});
        invisibleClassMap.put(Ventilator.class, new Class[]{VentilationSystemProducer.class, InstallationHeating.class, VentilationSystem.class});
        invisibleClassMap.put(VentilatorEPBD.class, new Class[]{VentilationSystemProducer.class, InstallationHeating.class, VentilationSystem.class});
        invisibleClassMap.put(OnDemandVentilation.class, new Class[]{VentilationSystem.class});
        invisibleClassMap.put(OnDemandVentilationEPBD.class, new Class[]{VentilationSystem.class});
        invisibleClassMap.put(WaterElement.class, new Class[]{InstallationECS.class});
        invisibleClassMap.put(GenericEmissionSystem.class, new Class[]{InstallationCooling.class, InstallationHeating.class});
        invisibleClassMap.put(RadiatorStandard.class, new Class[]{InstallationHeating.class});
        invisibleClassMap.put(RadiatorInWall.class, new Class[]{InstallationHeating.class});
        invisibleClassMap.put(RadiatorInFloor.class, new Class[]{InstallationHeating.class});
        invisibleClassMap.put(AlimentationMecaniqueOpening.class, new Class[]{Space.class});
        invisibleClassMap.put(AlimentationReglableOpening.class, new Class[]{Space.class});
        invisibleClassMap.put(AlimentationReglableOpeningEPBD.class, new Class[]{Space.class});
        invisibleClassMap.put(AlimentationRecyclingOpening.class, new Class[]{Space.class});
        invisibleClassMap.put(EvacuationMecaniqueOpening.class, new Class[]{Space.class});
        invisibleClassMap.put(EvacuationReglableOpening.class, new Class[]{Space.class});
        invisibleClassMap.put(EvacuationRecyclingOpening.class, new Class[]{Space.class});
        invisibleClassMap.put(AlimentationTransferOpening.class, new Class[]{Space.class});
        invisibleClassMap.put(EvacuationTransferOpening.class, new Class[]{Space.class});
        invisibleClassMap.put(SpaceVentilation.class, new Class[]{Space.class});
        invisibleClassMap.put(SpaceLighting.class, new Class[]{Space.class});
        invisibleClassMap.put(SpaceThermalCapacity.class, new Class[]{Space.class});
        invisibleClassMap.put(AlimentationDuct.class, new Class[]{VentilationSystem.class});
        invisibleClassMap.put(EvacuationDuct.class, new Class[]{VentilationSystem.class});
        invisibleClassMap.put(ConceptInnovation.class, new Class[]{ConceptInnovationSystem.class});
        // Constructive-node parts are shown through ConstructiveNodesV2 when present, otherwise
        // through the ProtectedVolume.
        invisibleClassMap.put(ConformLinearConstructiveNode.class, new Class[]{ConstructiveNodesV2.class, ProtectedVolume.class});
        invisibleClassMap.put(LinearConstructiveNode.class, new Class[]{ConstructiveNodesV2.class, ProtectedVolume.class});
        invisibleClassMap.put(PunctualConstructiveNode.class, new Class[]{ConstructiveNodesV2.class, ProtectedVolume.class});
        invisibleClassMap.put(LinearConstructiveNodeSegment.class, new Class[]{ConstructiveNodesV2.class, ProtectedVolume.class});

        invisibleClassMap.put(InstallationPreCooling.class, new Class[]{VentilationSystemProducer.class, VentilationSystem.class});
        invisibleClassMap.put(ET_InstallationLighting.class, new Class[]{InstallationTechnicLighting.class});
        invisibleClassMap.put(ET_Meter.class, new Class[]{ET_InstallationCooling.class, ET_HeatProductionSystem.class});
        invisibleClassMap.put(Zone.class, new Class[]{InstallationECS.class});
        // LinearConstructiveNode is itself a key above, so the element chosen here for a
        // CombinedConstructiveNodeComponent is one that isInvisibleObject reports as invisible.
        invisibleClassMap.put(CombinedConstructiveNodeComponent.class, new Class[]{LinearConstructiveNode.class});
        invisibleClassMap.put(ColdDemander.class, new Class[]{MixedProductionSystem.class});
        invisibleClassMap.put(CirculatorPumpExternalColdProduction.class, new Class[]{MixedProductionSystem.class});
    }

    /**
     * Constructor that takes the current context holder as object
     *
     * @param simpleContext
     */
    public EditorContext(Object simpleContext) {
        // Creates a bare context: no ancestors, all flags false and no calculations version.
        this.currentContext = (IContextHolder) simpleContext;
    }

    /**
     * Builds the context for a child of the given context. The flags, the conversion-wizard switch
     * and the calculations version are copied. The old current holder becomes the nearest parent,
     * and the old ancestor chain follows behind it. For example, an old current B with parents [A]
     * and a new current C gives parents [B, A]. A null context yields a bare context, as with the
     * single-argument constructor.
     */
    public EditorContext(Object currentContext, EditorContext context) {
        this.currentContext = (IContextHolder) currentContext;
        if (context != null) {
            this.isLibraryDefinition = context.isLibraryDefinition();
            this.conversionWizard = context.conversionWizard;
            this.isAdminDefinition = context.isAdminDefinition();
            this.isResidentialDefinition = context.isResidentialDefinition;
            this.isNonResidentialDefinition = context.isNonResidentialDefinition();
            // This is an identity test, so passing the same holder again does not make it its own
            // parent: B with parents [A] and new current B gives [A].
            if (context.getCurrentContext() != currentContext) {
                previousContext.add(context.getCurrentContext());
            }
            previousContext.addAll(context.getPreviousContext());
            calculationsVersion = context.getCalculationsVersion();
        }
    }

    /**
     * Sets only the library flag; the ancestor list starts empty.
     */
    public EditorContext(Object simpleContext, boolean libraryDefinition) {
        this.currentContext = (IContextHolder) simpleContext;
        this.isLibraryDefinition = libraryDefinition;
    }

    public EditorContext(Object simpleContext, boolean libraryDefinition, boolean conversionWizard) {
        this.currentContext = (IContextHolder) simpleContext;
        this.isLibraryDefinition = libraryDefinition;
        this.conversionWizard = conversionWizard;
    }

    /**
     * Constructor with a context holder and its parents
     *
     * @param holder  Context-Holder to hold
     * @param parents Parental list
     */
    public EditorContext(Object holder, List<? extends IContextHolder> parents) {
        // The parents must already be ordered nearest first. Their elements are copied into this
        // context's own list, so later changes to the caller's list do not affect it. A null list
        // means no ancestors.
        this.currentContext = (IContextHolder) holder;
        if (parents != null) {
            previousContext.addAll(parents);
        }
    }

    /**
     * Returns the live list, so callers that change it change this context; getSimplifiedView
     * relies on this to prune its clone.
     */
    public List<IContextHolder> getPreviousContext() {
        return previousContext;
    }

    public IContextHolder getCurrentContext() {
        return currentContext;
    }

    public boolean isLibraryDefinition() {
        return isLibraryDefinition;
    }

    public void setLibraryDefinition(boolean libraryDefinition) {
        isLibraryDefinition = libraryDefinition;
    }

    public boolean isAdminDefinition() {
        return isAdminDefinition;
    }

    public void setAdminDefinition(boolean isAdminDefinition) {
        this.isAdminDefinition = isAdminDefinition;
    }

    public boolean isResidentialDefinition() {
        return isResidentialDefinition;
    }

    public void setResidentialDefinition(boolean isResidentialDefinition) {
        this.isResidentialDefinition = isResidentialDefinition;
    }

    public boolean isNonResidentialDefinition() {
        return isNonResidentialDefinition;
    }

    public void setNonResidentialDefinition(boolean isNonResidentialDefinition) {
        this.isNonResidentialDefinition = isNonResidentialDefinition;
    }

    @Override
    public String toString() {
        // Produces "Type current, [Type parent, ...], isLibraryDefinition=flag", with the parents
        // listed nearest first.
        StringBuilder sb = new StringBuilder(100);
        sb.append(currentContext.getClass().getSimpleName()).append(" ").append(currentContext);
        sb.append(", [");
        boolean isFirst = true;
        for (IContextHolder o : previousContext) {
            if (!isFirst) {
                sb.append(", ");
            }
            sb.append(o.getClass().getSimpleName()).append(" ").append(o);
            isFirst = false;
        }
        sb.append("]");
        sb.append(", isLibraryDefinition=").append(isLibraryDefinition);
        return sb.toString();
    }

    public <T extends IContextHolder> String getMinimalDisplayString(Class<T> from) {
        // Runs the full version with nothing excluded.
        return getMinimalDisplayString(from, new ArrayList<>());
    }

    /**
     * @param from       position to start counting
     * @param ignoreList list to ignore in building
     * @param <T>        filter class
     * @return the display names of the visible parents from the given class on, and of the current element
     */
    public <T extends IContextHolder> String getMinimalDisplayString(Class<T> from, List<Class> ignoreList) {
        // Walks a reversed copy, so names run from the root toward the current element. For
        // example, parents [c, b, a], with a as root, and from matching b give "b - c - current",
        // provided b and c are visible.
        ArrayList<IContextHolder> copyContext = new ArrayList<>(previousContext);
        Collections.reverse(copyContext);
        StringBuilder sb = new StringBuilder(100);
        boolean isFirst = true;
        boolean found = false;
        for (IContextHolder e : copyContext) {
            // Once the first ancestor of the from type is seen, found stays true. That ancestor
            // and every nearer one are then candidates for printing.
            if (from.isAssignableFrom(e.getClass())) {
                found = true;
            }
            // Ancestors before the match are skipped before any cast, but from the match on, each
            // one must be an AbstractElement. Excluded classes are compared by exact class.
            if (!found || ignoreList.contains(e.getClass()) || EditorContext.isInvisibleObject((AbstractElement) e)) {
                continue;
            }
            if (isFirst) {
                sb.append(StringTools.getMinimalDisplayString(((AbstractElement) e).getDisplayName()));
                isFirst = false;
            } else {
                sb.append(" - ").append(StringTools.getMinimalDisplayString(((AbstractElement) e).getDisplayName()));
            }
        }
        // The separator before the current name is added only when at least one ancestor was
        // printed.
        if (!isFirst) {
            sb.append(" - ");
        }
        // The current name is left out when the ignore list holds the from class itself, whatever
        // the current element's own class is.
        if (!ignoreList.contains(from)) {
            sb.append(getContextPrintedName());
        }
        return sb.toString();
    }

    /**
     * get the displayed name of the current element
     *
     * @return String
     */
    private String getContextPrintedName() {
        // These types are printed through toString. Every other current holder must be a
        // NamedObject or the cast fails.
        if (currentContext instanceof Material || currentContext instanceof Roles || currentContext instanceof ParoiRole || currentContext instanceof FlowLocation.SpaceLink || currentContext instanceof Address || currentContext instanceof Participant) {
            return currentContext.toString();
        }
        return ((NamedObject) currentContext).getDisplayName();
    }

    /**
     * Returns the outermost parent of the context
     *
     * @return the last parent, or null if there is no parent
     */
    public IContextHolder getRootParent() {
        // Reads the back of the list, where the root is kept.
        return (!previousContext.isEmpty() ? previousContext.getLast() : null);
    }

    /**
     * Jumps up to ancestor e. The list is walked from the root toward the nearest parent, keeping
     * each entry until e is reached, so only e's own ancestors remain, in their original order.
     * For example, parents [p1, p2, p3] and e = p2 give current p2 with parents [p3]. If e is not
     * in the chain, every parent is kept and the old current is simply replaced, not pushed.
     */
    public void setContextTo(IContextHolder e) {
        List<IContextHolder> nPreviousContext = new LinkedList<>();
        for (int i = previousContext.size() - 1; i >= 0; i--) {
            IContextHolder o = previousContext.get(i);
            if (o == e) {
                break;
            }
            nPreviousContext.addFirst(o);
        }
        currentContext = e;
        // A new list object replaces the old one after clearing it, so a list obtained earlier
        // from getPreviousContext is left empty and no longer tracks this context.
        previousContext.clear();
        previousContext = new LinkedList<>(nPreviousContext);
    }

    /**
     * Searches nearest first and accepts subclasses, returning null if no ancestor matches. The
     * current holder itself is not examined.
     */
    public <T extends IContextHolder> T getContextParent(Class<T> tClass) {
        for (IContextHolder o : previousContext) {
            if (tClass.isAssignableFrom(o.getClass())) {
                return (T) o;
            }
        }
        return null;
    }

    public <T extends IContextHolder> T getContextCurrent(Class<T> tClass) {
        // Uses the same assignability test as getContextParent, but applies it to the current
        // holder only.
        if (tClass.isAssignableFrom(this.getCurrentContext().getClass())) {
            return (T) this.getCurrentContext();
        }
        return null;
    }

    public void pushContext(IContextHolder o) {
        // The holder becomes the nearest parent; the current holder is left unchanged.
        previousContext.addFirst(o);
    }

    public IContextHolder topContext() {
        // Looks at the nearest parent without removing it; this gives the same result as
        // getParentContext.
        if (!previousContext.isEmpty()) {
            return previousContext.peekFirst();
        } else {
            return null;
        }
    }

    public IContextHolder popContext() {
        // Removes and returns the nearest parent, or returns null when there is none. The current
        // holder is not changed.
        if (!previousContext.isEmpty()) {
            return previousContext.pop();
        } else {
            return null;
        }
    }

    public <T extends IContextHolder> void addCurrentContext(T ae) {
        // Pushing before replacing makes the old current the nearest parent of ae; reduceContext
        // reverses this step.
        pushContext(currentContext);
        currentContext = ae;
    }

    /**
     * Return a clone of the EditorContext
     *
     * @return Clone Object
     * @throws CloneNotSupportedException
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone gets its own list holding the same holder objects. The flags, conversionWizard
        // and calculationsVersion are not carried over.
        return new EditorContext(getCurrentContext(), previousContext);
    }

    /**
     * returns the parent ContextHolder of the current context
     * @return IsContextHolder
     */
    public IContextHolder getParentContext() {
        // Returns the nearest parent, or null when there are no ancestors.
        if (previousContext!=null && !previousContext.isEmpty()){
            return previousContext.peekFirst();
        }else return null;
    }

    /**
     *  Sets the current context to the parent context
     * */
    public void reduceContext() {
        // The nearest parent must be read before it is popped. With no parents, current becomes
        // null and nothing is removed.
        currentContext = (!previousContext.isEmpty()) ? previousContext.peekFirst() : null;
        popContext();
    }

    /**
     * get the simplified context
     */
    public EditorContext getSimplifiedView() {
        try {
            // All pruning is done on the clone, so this context is left untouched.
            EditorContext simplifiedContext = (EditorContext) this.clone();
            // The loop walks this context's list while removing from the clone's separate list,
            // which avoids modifying the list being iterated. Each remove drops the first entry
            // equal to o.
            for (IContextHolder o : previousContext) {
                if (EditorContext.isInvisibleObject((AbstractElement) o)) {
                    simplifiedContext.getPreviousContext().remove(o);
                }
            }
            // This is a single step up: the nearest remaining parent, which after the loop is
            // visible, becomes current, or current becomes null if no parents remain.
            if (EditorContext.isInvisibleObject((AbstractElement) simplifiedContext.getCurrentContext())) {
                simplifiedContext.reduceContext();
            }
            return simplifiedContext;
        } catch (CloneNotSupportedException e) {
            // In this case, this context is returned without simplification.
            log.error("Exception caught!", e);
        }
        return this;
    }

    /**
     * Returns the element to display for the current context: for an invisible class,
     * the first parent of one of its mapped display classes
     *
     * @return the element to display
     */
    public IContextHolder getSelectedDisplayElement() {
        // Light takes the display element it reports itself, and this check runs before the map,
        // so Light's own map entry is never used here.
        if (currentContext instanceof Light) {
            return currentContext.getDisplayElement();
        }
        // The map is looked up by exact class, and each candidate class is tried in order against
        // the ancestors, nearest first. For example, a Ventilator under a VentilationSystem with
        // no VentilationSystemProducer above it displays the VentilationSystem. When the class is
        // unmapped or no candidate ancestor exists, the current holder itself is returned.
        Class[] classToDisplay = invisibleClassMap.get(currentContext.getClass());
        if (classToDisplay != null && classToDisplay.length > 0) {
            for (Class cl : classToDisplay) {
                IContextHolder toDisplay = this.getContextParent(cl);
                if (toDisplay != null) {
                    return toDisplay;
                }
            }
        }
        return currentContext;
    }

    /**
     *  determine if should be invisible
     *
     * @param element that should be checked
     * @return true if the element is invisible
     */
    public static boolean isInvisibleObject(IElement element) {
        // Any one of three tests marks an element invisible: its exact class is a map key, it
        // flags itself invisible, or it names a different object as its display element.
        if (invisibleClassMap.containsKey(element.getClass())) {
            return true;
        }
        if (element.isInvisible()) {
            return true;
        }
        if (element.getDisplayElement() != element) {
            return true;
        }
        return false;
    }

    /**
     * Check if current or parent element
     *
     * @param element to check for
     * @return true if the element is the current context or one of its parents
     */
    public boolean contains(IContextHolder element) {
        // The current holder is compared by identity, while the parent list is searched with
        // equals.
        if (currentContext == element) {
            return true;
        }
        return previousContext.contains(element);
    }

    /**
     * The copy constructor reads this value, so set it before deriving child contexts that need
     * it.
     */
    public void setCalculationsVersion(CalculationsVersion calculationsVersion) {
        this.calculationsVersion = calculationsVersion;
    }

    public CalculationsVersion getCalculationsVersion() {
        return calculationsVersion;
    }

    /**
     * Replaces only the current holder. Unlike setContextTo, it leaves the ancestor list exactly
     * as it is.
     */
    public void setCurrentContext(IContextHolder currentContext) { this.currentContext = currentContext; }


}
