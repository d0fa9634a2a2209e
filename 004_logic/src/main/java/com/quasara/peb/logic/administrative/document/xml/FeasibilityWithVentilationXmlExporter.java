/*
 * Writes a project as an XML document rooted at a namespaced "project" element, extending the
 * feasibility export with residential ventilation detail. Buildings, protected volumes, PEB units
 * and ventilators are each written only when BCCAExportService selects them. For residential
 * ventilation zones where the ventilation requirement applies, it adds the zone's first
 * ventilation system, every space with its openings and, for new buildings, ducts, ventilators,
 * preheating flow locations and precooling. constructPreHeating records each flow location's
 * system in contextHelper before writing it, and getModelValue reads that entry back for the
 * shared heat-exchanger flag. Lighting, heating and cooling installation hooks and
 * addSpecificValue are overridden to write nothing.
 */
package com.quasara.peb.logic.administrative.document.xml;

import com.quasara.peb.logic.administrative.document.validation.BCCAExportModel;
import com.quasara.peb.logic.administrative.document.validation.BCCAExportService;
import com.quasara.peb.logic.administrative.document.xml.common.CalculationsPerElementForBCCAVentilationExport;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AlimentationDuct;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Duct;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.EvacuationDuct;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.FlowLocationAttributeDependency;
import com.quasara.peb.model.core.dependencies.IVentilationSystemAttributeDependency;
import com.quasara.peb.model.core.dependencies.SpaceAttributeDependency;
import com.quasara.peb.model.core.dependencies.SpaceVentilationAttributeDependency;
import com.quasara.peb.model.core.shared.AbstractSharedInstallationNode;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.shared.SharedVentilatorResidentialNode;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public abstract class FeasibilityWithVentilationXmlExporter extends FeasibilityXmlExporter {

    /**
     * Namespace of the document root; getProjectElement is the only place it is used.
     */
    private static final Namespace BCCA_NS   = new Namespace("ns2", "urn:peb:bcca");

    /**
     * Maps each flow location to the ventilation system whose preheating section is being written.
     * Filled in constructPreHeating and read in getModelValue. It is never cleared, so entries
     * stay for the life of the exporter and a later put for the same flow location overwrites the
     * earlier system.
     */
    private Map<AbstractElement, AbstractElement> contextHelper           = new HashMap<>();

    /**
     * Replaces two inherited settings: valueTag names the attribute that addResultAttribute
     * writes, and undefinedValue is what getModelValueAsString writes for a value it cannot
     * resolve.
     */
    public FeasibilityWithVentilationXmlExporter() {
        super();
        valueTag = "valueAttribute";
        undefinedValue = "UNDEFINED";
    }

    @Override
    protected void addProjectInformations(Element projectElement, Project project) {
        super.addProjectInformations(projectElement, project);
        // Stamps the export with the current time, so two exports of the same project differ in
        // this attribute.
        projectElement.addAttribute("xmlCreationDate", XmlDateUtils.toXmlDateTime(new Date()).toString());
    }

    @Override
    protected Element constructVentilationZone(Element root, VentilationZone elem) {
        Element element = super.constructVentilationZone(root, elem);

        // Zones that are not residential, or where the ventilation requirement does not apply,
        // keep only what the superclass wrote.
        if (elem.isResidential() && elem.isExigenceApplicable(Exigence.VENTILATION)) {
            Element system = element.addElement("ventilationSystem");
            // Only the first ventilation system is exported. The zone must hold at least one,
            // since get(0) throws on an empty list.
            VentilationSystem ventilationSystem = elem.getVentilationSystems().get(0);
            add(system, ventilationSystem);

            // Spaces go under the zone element, not under ventilationSystem. They come from the
            // spaces handler of the functional part of the zone's energetic sector.
            constructSpaces(element, elem.getEnergeticSectorReference().getFunctionalPartReference().getSpacesHandler());

            // Ducts, ventilators, preheating and precooling are written only for new buildings. An
            // existing building gets just the system and its spaces.
            if (elem.isNewBuilding()) {
                if (AbstractElementUtil.shouldShowAlimentationDucts(ventilationSystem)) {
                    Element alimentationDucts = system.addElement("alimentationDucts");
                    for (AlimentationDuct alimentationDuct : ventilationSystem.getAlimentationDucts()) {
                        constructDuct(alimentationDucts, alimentationDuct);
                    }
                }
                if (AbstractElementUtil.shouldShowEvacuationDucts(ventilationSystem)) {
                    Element evacuationDucts = system.addElement("evacuationDucts");
                    for (EvacuationDuct evacuationDuct : ventilationSystem.getEvacuationDucts()) {
                        constructDuct(evacuationDucts, evacuationDuct);
                    }
                }
                // The ventilators element is created only when a ventilator list is visible.
                // constructVentilator may still skip ventilators that are not selected for export,
                // leaving the element empty.
                if (hasVentilatorsListVisible(ventilationSystem)) {
                    Element ventilators = system.addElement("ventilators");
                    for (Ventilator ventilator : ventilationSystem.getVisibleResidentialVentilators()) {
                        constructVentilator(ventilators, ventilator);
                    }
                }
                // preHeating is attached to the zone element. constructPreHeating checks
                // visibility again, so the element can still end up empty.
                if (ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
                    constructPreHeating(element, ventilationSystem);
                }

                if (ventilationSystem.getService().isDetailedPreCoolingEncodingApplicable()) {
                    List<InstallationPreCooling> visibleInstallationPreCoolings = ventilationSystem.getVisibleInstallationPreCoolings();
                    if (!visibleInstallationPreCoolings.isEmpty()) {
                        // Only the first visible precooling installation is written, even when
                        // several are visible.
                        InstallationPreCooling installationPreCooling = visibleInstallationPreCoolings.get(0);
                        Element preCooling = element.addElement("preCooling");
                        add(preCooling, installationPreCooling);
                    }
                }
            }
        }
        return element;
    }

    /**
     * Under Systems2017 the list counts as visible when any producer's service shows it. In older
     * versions the system's own service decides.
     */
    private boolean hasVentilatorsListVisible(VentilationSystem ventilationSystem) {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            return ventilationSystem.getProducers().stream().anyMatch(producer -> producer.getService().isVentilatorListVisible());
        }
        return ventilationSystem.getService().isVentilatorListVisible();
    }

    @Override
    public void constructSharedVentilators(Element projectElement, Project project) {
        // Shared ventilators are written only for PER2016 versions that are not yet Systems2017.
        // In any other version this method adds nothing.
        if (VersionDependantValues.getInstance().isPER2016() && !VersionDependantValues.getInstance().isSystems2017()) {
            // The shared systems node is taken from the project held by the EnergyStructureModel
            // singleton, not from the project argument.
            SharedSystemsNode sharedSystemsNode = EnergyStructureModel.getInstance().getProject().getPlot().getSharedSystemsNode();
            XmlTool.addValue(projectElement, sharedSystemsNode, "hasSharedVentilatorNode", "hasSharedVentilators");

            // Inside this branch sharedVentilators is always written, and it stays empty when
            // there is no residential shared ventilator node.
            Element sharedVentilator = projectElement.addElement("sharedVentilators");
            AbstractSharedInstallationNode abstractSharedInstallationNode = sharedSystemsNode.getSharedInstallationNode(SharedVentilatorResidentialNode.class);
            if (abstractSharedInstallationNode != null) {
                List<Replicator> replicators = abstractSharedInstallationNode.getReplicators();
                for (Replicator replicator : replicators) {
                    // Each replicator of this node must reference a Ventilator, or the cast fails.
                    // Selection for export is checked inside constructVentilator.
                    Ventilator ventilator = (Ventilator) replicator.getReference();
                    constructVentilator(sharedVentilator, ventilator);
                }
            }
        }
    }

    /**
     * Writes one duct element. When the duct declares a flow location, it also writes a reference
     * to that flow location.
     */
    private void constructDuct(Element ducts, Duct d) {
        Element duct = ducts.addElement("duct");
        add(duct, d);

        // The attribute is unboxed here, so it must hold a non-null Boolean.
        if (d.getAttributeValue(ElementAttributes.DUCT_HAS_FLOW_LOCATION, Boolean.class)) {
            Element connectedFlowLocation = duct.addElement("connectedFlowLocation");
            FlowLocation flowLocation = d.getFlowLocation();
            // connectedFlowLocation is still written when the duct has no flow location; it simply
            // carries no identifying attributes.
            if (flowLocation != null) {
                addDefaultAttributes(connectedFlowLocation, flowLocation);
            }
        }
    }

    /**
     * For each space the sections are written in a fixed order: alimentation openings, then
     * transfer openings for residential-like spaces, then evacuation openings.
     */
    private void constructSpaces(Element ventilationSystem, SpacesHandler spacesHandler) {
        Element spaces = ventilationSystem.addElement("spaces");
        for (Space space : spacesHandler.getSpaces()) {
            Element s = spaces.addElement("space");
            add(s, space);

            constructAlimentationOpenings(s, space);

            // Spaces treated as non-residential get no transferOpenings section. Their transfer
            // openings appear instead as "transfers" inside the alimentation and evacuation
            // sections.
            if (!space.shouldBeTreatedAsNonResidentialSpace()) {
                constructTransferOpenings(s, space);
            }

            constructEvacuationOpenings(s, space);
        }
    }

    /**
     * The reglables and mecaniques elements are always written, even when empty. Each list keeps
     * only openings that AbstractElementUtil reports as visible.
     */
    private void constructEvacuationOpenings(Element s, Space space) {
        Element openings = s.addElement("evacuationOpenings");

        Element reglables = openings.addElement("reglables");
        for (EvacuationReglableOpening evacuationReglableOpening : space.getSpaceVentilation().<EvacuationReglableOpening> getOpeningVentilation(EvacuationReglableOpening.class)) {
            if (AbstractElementUtil.isOpeningVisible(evacuationReglableOpening)) {
                constructOpening(reglables, evacuationReglableOpening);
            }
        }
        Element mecaniques = openings.addElement("mecaniques");
        for (EvacuationMecaniqueOpening evacuationMecaniqueOpening : space.getSpaceVentilation().<EvacuationMecaniqueOpening> getOpeningVentilation(
                EvacuationMecaniqueOpening.class)) {
            if (AbstractElementUtil.isOpeningVisible(evacuationMecaniqueOpening)) {
                constructOpening(mecaniques, evacuationMecaniqueOpening);
            }
        }

        // The transfers group exists only for spaces treated as non-residential, which is the
        // counterpart of the check in constructSpaces.
        if (space.shouldBeTreatedAsNonResidentialSpace()) {
            Element transfers = openings.addElement("transfers");
            for (EvacuationTransferOpening evacuationTransferOpening : space.getSpaceVentilation().<EvacuationTransferOpening> getOpeningVentilation(
                    EvacuationTransferOpening.class)) {
                if (AbstractElementUtil.isOpeningVisible(evacuationTransferOpening)) {
                    constructOpening(transfers, evacuationTransferOpening);
                }
            }
        }

        // recyclages is written for non-residential spaces and for bedroom or passage usage types.
        // For example, a residential space with any other usage type gets no recyclages element at
        // all. Usage types are compared by reference.
        IElementAttributes usageType = (IElementAttributes) space.getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);
        if (space.shouldBeTreatedAsNonResidentialSpace() || usageType == ElementAttributes.VOLUME__USAGE_TYPE__CHAMBRE
                || usageType == ElementAttributes.VOLUME__USAGE_TYPE__ESPACE_PASSAGE) {
            Element recyclages = openings.addElement("recyclages");
            for (EvacuationRecyclingOpening evacuationRecyclingOpening : space.getSpaceVentilation().<EvacuationRecyclingOpening> getOpeningVentilation(
                    EvacuationRecyclingOpening.class)) {
                if (AbstractElementUtil.isOpeningVisible(evacuationRecyclingOpening)) {
                    constructOpening(recyclages, evacuationRecyclingOpening);
                }
            }
        }
    }

    /**
     * Lists the visible TransferOpening entries of a space; constructOpening adds each one's
     * destination space.
     */
    private void constructTransferOpenings(Element s, Space space) {
        Element openings = s.addElement("transferOpenings");
        for (TransferOpening transferOpening : space.getSpaceVentilation().<TransferOpening> getOpeningVentilation(TransferOpening.class)) {
            if (AbstractElementUtil.isOpeningVisible(transferOpening)) {
                constructOpening(openings, transferOpening);
            }
        }
    }

    /**
     * Unlike the evacuation side, the alimentation side writes recyclages for every space,
     * whatever its usage type.
     */
    private void constructAlimentationOpenings(Element s, Space space) {
        Element openings = s.addElement("alimentationOpenings");

        Element reglables = openings.addElement("reglables");
        for (AlimentationReglableOpening alimentationReglableOpening : space.getSpaceVentilation()
                .<AlimentationReglableOpening> getOpeningVentilation(AlimentationReglableOpening.class)) {
            if (AbstractElementUtil.isOpeningVisible(alimentationReglableOpening)) {
                constructOpening(reglables, alimentationReglableOpening);
            }
        }
        Element mecaniques = openings.addElement("mecaniques");
        for (AlimentationMecaniqueOpening alimentationMecaniqueOpening : space.getSpaceVentilation().<AlimentationMecaniqueOpening> getOpeningVentilation(
                AlimentationMecaniqueOpening.class)) {
            if (AbstractElementUtil.isOpeningVisible(alimentationMecaniqueOpening)) {
                constructOpening(mecaniques, alimentationMecaniqueOpening);
            }
        }
        if (space.shouldBeTreatedAsNonResidentialSpace()) {
            Element transfers = openings.addElement("transfers");
            for (AlimentationTransferOpening alimentationTransferOpening : space.getSpaceVentilation()
                    .<AlimentationTransferOpening> getOpeningVentilation(AlimentationTransferOpening.class)) {
                if (AbstractElementUtil.isOpeningVisible(alimentationTransferOpening)) {
                    constructOpening(transfers, alimentationTransferOpening);
                }
            }
        }
        Element recyclages = openings.addElement("recyclages");
        for (AlimentationRecyclingOpening alimentationRecyclingOpening : space.getSpaceVentilation().<AlimentationRecyclingOpening> getOpeningVentilation(
                AlimentationRecyclingOpening.class)) {
            if (AbstractElementUtil.isOpeningVisible(alimentationRecyclingOpening)) {
                constructOpening(recyclages, alimentationRecyclingOpening);
            }
        }
    }

    private void constructOpening(Element element, AbstractOpeningVentilation opening) {
        Element o = element.addElement("opening");
        add(o, opening);

        // Only openings that are TransferOpening instances get a remoteSpace child.
        if (opening instanceof TransferOpening) {
            addRemoteSpace(o, (TransferOpening) opening);
        }
    }

    /**
     * The remoteSpace element is added even without a destination; it is then left without
     * attributes.
     */
    private void addRemoteSpace(Element element, TransferOpening opening) {
        Element o = element.addElement("remoteSpace");
        Space remoteSpace = opening.getDestination();
        if (remoteSpace != null) {
            addDefaultAttributes(o, remoteSpace);
        }
    }

    /**
     * Writes one flowLocation entry per visible residential flow location of the system. Each
     * entry holds linked dry and wet spaces and, when preheating through recuperation, the heat
     * exchanger.
     */
    private void constructPreHeating(Element root, VentilationSystem ventilationSystem) {
        Element preHeating = root.addElement("preHeating");

        AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilationSystem);
        // The flag must be both visible through the system's attribute dependency and set. The
        // caller checked only the value, so preHeating can be written with no children.
        if (ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)
                && ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
            for (FlowLocation flowLocation : ventilationSystem.getVisibleResidentialFlowLocations()) {
                // The entry is recorded before the flow location's values are written.
                // getModelValue uses it to resolve HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ against this
                // system instead of the flow location's own system reference.
                contextHelper.put(flowLocation, ventilationSystem);
                Element flow = preHeating.addElement("flowLocation");
                add(flow, flowLocation);

                if (flowLocation.getService().shouldShowLinkedPERDrySpaces()) {
                    Element linkedDrySpaces = flow.addElement("linkedDrySpaces");
                    // Dry spaces are filtered by the system's ventilation zone. Wet spaces, below,
                    // are taken from the flow location without a zone argument.
                    for (Space space : flowLocation.getRegisteredDrySpaces(ventilationSystem.getVentilationZone())) {
                        Element s = linkedDrySpaces.addElement("space");
                        addDefaultAttributes(s, space);
                    }
                }
                if (flowLocation.getService().shouldShowLinkedPERWetSpaces()) {
                    Element linkedWetSpaces = flow.addElement("linkedWetSpaces");
                    for (Space space : flowLocation.getRegisteredWetSpaces()) {
                        Element s = linkedWetSpaces.addElement("space");
                        addDefaultAttributes(s, space);
                    }
                }

                // The heat exchanger is written only when the system has recuperation and the flow
                // location has mechanical supply, mechanical extraction and preheated air. All
                // three attributes are unboxed, so each must be a non-null Boolean.
                if (ventilationSystem.isVentilationRecuperation()
                        && flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class)
                        && flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class)
                        && flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, Boolean.class)) {
                    Element heatExchanger = flow.addElement("heatExchanger");
                    add(heatExchanger, flowLocation.getHeatExchanger());
                }

            }
        }
    }

    /**
     * When the project itself is not selected, no buildings element is written at all. When it is
     * selected, unselected buildings are skipped.
     */
    @Override
    protected void constructBuildingsNode(Element projectElement, Project project) {
        List<Building> buildings = project.getBuildings();

        if (BCCAExportService.getInstance().isSelectedForExport(project)) {
            Element elements = projectElement.addElement("buildings");
            for (Building building : buildings) {
                if (BCCAExportService.getInstance().isSelectedForExport(building)) {
                    constructBuilding(elements, building);
                }
            }
        }
    }

    /**
     * Writes the pebUnits of a protected volume. Each selected functional zone gets its default
     * attributes, encoded values and calculations, and then its ventilation zones. The protected
     * volume's selection is checked again here, though constructProtectedVolume already checked
     * it.
     */
    private void constructFunctionalZone(Element root, ProtectedVolume protectedVolume) {
        if (BCCAExportService.getInstance().isSelectedForExport(protectedVolume)) {
            Element elements = root.addElement("pebUnits");
            for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
                if (BCCAExportService.getInstance().isSelectedForExport(functionalZone)) {
                    Element element = elements.addElement("pebUnit");
                    addDefaultAttributes(element, functionalZone);
                    addEncodedValuesAndCalculation(element, functionalZone);
                    this.constructVentilationZones(element, functionalZone);
                }
            }
        }
    }
    
	/**
	 * Ventilators that are not selected for export are dropped silently, with no element written.
	 */
	private void constructVentilator(Element ventilators, Ventilator ventilator) {
		if (BCCAExportService.getInstance().isSelectedForExport(ventilator)) {
			Element v = ventilators.addElement("ventilator");
			add(v, ventilator);

			// Before Systems2017, a shared ventilator lists the PEB units of its associated
			// installations. Otherwise, and for non-shared ventilators, it lists linked energetic
			// sectors and, when typed as shared, a reference to the shared ventilator.
			if (!VersionDependantValues.getInstance().isSystems2017() && ventilator.isShared()) {
				Element fzShare = v.addElement("linkedPebUnits");
				for (AbstractReplicableElement replicableElement : ventilator.getAllAssociatedInstallations()) {
					Element fz = fzShare.addElement("pebUnit");
					FunctionalZone functionalZone = replicableElement.getFunctionalZone();
					// super.addDefaultAttributes bypasses the override, so these pebUnit
					// references get none of addExtraAttributes' values. fullUnsetAttributesCount
					// is added explicitly on the next line.
					super.addDefaultAttributes(fz, functionalZone);
					XmlTool.addValue(fz, functionalZone, "fullUnsetAttributesCount");
				}
			} else {
				// Linked sectors are the key set of the ventilator's energetic-sector debit map.
				// When that map is empty, no linkedEnergeticSector element is written.
				Set<EnergeticSector> linkedEnergeticSectors = ventilator.getEnergeticSectorsDebits().keySet();
				if (!linkedEnergeticSectors.isEmpty()) {
					Element linkedEnergeticSector = v.addElement("linkedEnergeticSector");
					for (EnergeticSector energeticSector : linkedEnergeticSectors) {
						Element e = linkedEnergeticSector.addElement("energeticSector");
						addDefaultAttributes(e, energeticSector);
					}
				}

				// The ventilator type is compared by reference with VENTILATOR_SHARED.
				if (ventilator
						.getAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES,
								IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_SHARED) {
					Element sv = v.addElement("sharedVentilator");
					// A ventilator typed as shared must have a replicator, since its reference is
					// dereferenced without a null check.
					addDefaultAttributes(sv, ventilator.getReplicator().getReference());
				}
			}
		}
	}

    /**
     * Writes a single encoding element per exported element, filled through an attribute
     * dependency chosen by type. A space also contributes its space-ventilation attributes, and a
     * ventilation system also contributes its on-demand ventilation attributes, all in the same
     * encoding element.
     */
    @Override
    protected void addEncodingValues(Element root, AbstractElement element) {
        Element encoding = root.addElement("encoding");

        if (element instanceof Space) {
            AttributeDependency spaceAttributeDependency = new SpaceAttributeDependency((Space) element);
            addEncodingValues(encoding, element, spaceAttributeDependency);

            AttributeDependency spaceVentilationAttributeDependency = new SpaceVentilationAttributeDependency(((Space) element).getSpaceVentilation());
            addEncodingValues(encoding, ((Space) element).getSpaceVentilation(), spaceVentilationAttributeDependency);
        } else if (element instanceof VentilationSystem) {
            AttributeDependency attributeDependency = AttributeDependency.attributeDependencyFactory(element);
            addEncodingValues(encoding, element, attributeDependency);

            OnDemandVentilation onDemandVentilation = ((VentilationSystem) element).getOnDemandVentilation();
            AttributeDependency<OnDemandVentilation> onDemandVentilationAttributeDependency =
                    AttributeDependency.attributeDependencyFactory(onDemandVentilation);
            addEncodingValues(encoding, onDemandVentilation, onDemandVentilationAttributeDependency);

        } else if (element instanceof FlowLocation) {
            // The flow location dependency is subclassed so that its visibility rules run with the
            // XML_EXPORT service options instead of whatever the base class would initialise.
            AttributeDependency attributeDependency = new FlowLocationAttributeDependency((FlowLocation) element) {
                @Override
                protected void initializeServiceOptions() {
                    // use the XML export service options
                    serviceOptions = new ServiceOptions[] { ServiceOptions.XML_EXPORT };
                }
            };
            addEncodingValues(encoding, element, attributeDependency);
        } else {
            AttributeDependency attributeDependency = AttributeDependency.attributeDependencyFactory(element);
            addEncodingValues(encoding, element, attributeDependency);
        }

    }

    @Override
    protected String getAttribLabel(IElementAttributes key) {
        // HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ gets a label from a BCCA-specific message key; every
        // other attribute keeps the superclass label.
        switch (key.getElementAttributesExtend()) {
        case HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ:
            return Messages.getAttribLabelNoDepandantKey("HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ.BCCA");
        default:
            return super.getAttribLabel(key);

        }
    }

    @Override
    protected void addDefaultAttributes(Element element, AbstractElement elem) {
        // Every element written through this method also gets addExtraAttributes, except where
        // super.addDefaultAttributes is called directly, as in constructVentilator.
        super.addDefaultAttributes(element, elem);
        addExtraAttributes(element, elem);
    }

    @Override
    protected Element getProjectElement(Document document) {
        return document.addElement(new QName("project", BCCA_NS));
    }

    @Override
    protected Element addParameterTag(Element encoding, IElementAttributes key) {

        // A discrete attribute becomes a child element named after the key's name. Other
        // attributes use the superclass tag.
        if (key.isDiscrete()) {
            return encoding.addElement(key.getName());
        }
        return super.addParameterTag(encoding, key);
    }

    @Override
    protected Element constructParticipant(Element root, Participant elem, Roles roles) {
        // Writes the participant's name and a fixed set of identity, address and telephone values.
        // The first string of each pair is the model property and the second the XML name, as the
        // single-argument "name" call suggests.
        Element participant = root.addElement("participant");
        XmlTool.addValue(participant, elem, "name");
        XmlTool.addValue(participant, elem, "participantFamilyName", "familyName");
        XmlTool.addValue(participant, elem, "participantGivenName", "givenName");
        XmlTool.addValue(participant, elem, "participantAddress", "addressStreet");
        XmlTool.addValue(participant, elem, "participantAddressNumber", "addressStreetNumber");
        XmlTool.addValue(participant, elem, "participantAddressMailBox", "addressMailBox");
        XmlTool.addValue(participant, elem, "participantAddressPostCode", "addressPostCode");
        XmlTool.addValue(participant, elem, "participantCity", "city");
        XmlTool.addValue(participant, elem, "participantTelephone", "telephone");
        return participant;
    }

    /**
     * Functional zones get code, ownership information, number, mailbox and a VOSReady flag from
     * BCCAExportModel. Any other non-null element marked EPBD gets epbd="true". Every element,
     * functional zone or not, gets fullUnsetAttributesCount.
     */
    protected void addExtraAttributes(Element element, AbstractElement elem) {
        if (elem instanceof FunctionalZone) {
            XmlTool.addValue(element, elem, "code");
            XmlTool.addValue(element, elem, "informationRegardingOwnership");
            XmlTool.addValue(element, elem, "number");
            XmlTool.addValue(element, elem, "numberMailbox");
            element.addAttribute("VOSReady", XmlTool.getValueAsString(BCCAExportModel.getInstance().isVOSReady(elem)));
        } else if (elem != null && elem.isEPBD()) {
            element.addAttribute("epbd", XmlTool.getValueAsString(true));
        }

        XmlTool.addValue(element, elem, "fullUnsetAttributesCount");
    }

    @Override
    public String getModelValueAsString(AbstractElement element, IElementAttributes key) {
        // Missing values are written as undefinedValue, which the constructor sets to "UNDEFINED".
        // Percentage keys are flagged to the formatter.
        return XmlTool.getValueAsString(getModelValue(element, key), undefinedValue, key.isPercentage());
    }

    /**
     * Systems2017 adds special sources for two cases. A ventilation system connectable to a shared
     * system reads its shared attributes through the XML_EXPORT service. A flow location reads
     * measured flows from the calculation results and its multiple-zone flag from contextHelper.
     * Every other case, and every earlier version, reads the property named by the key through
     * XmlTool.
     */
    @Override
    public Object getModelValue(AbstractElement element, IElementAttributes key) {
        if (VersionDependantValues.getInstance().isSystems2017()) {

            if (element instanceof VentilationSystem) {
                if (((VentilationSystem) element).isConnectableToSharedSystem()) {
                    // The override applies to the shared ventilation system attributes and to
                    // three flags: ventilators, precooling and recuperation. Other keys fall
                    // through to XmlTool.
                    if (Arrays.asList(IVentilationSystemAttributeDependency.getAttributesForIVentilationSystem()).contains(key)
                            || key == ElementAttributesExtend.HAS_VENTILATORS
                            || key == ElementAttributes.HAS_PRECOOLING
                            || key == ElementAttributesExtend.HAS_VENTILATION_RECUPERATION) {
                        return ((VentilationSystem) element).getService(ServiceOptions.XML_EXPORT).getAttribute(key, key.getJavaType());
                    }
                }
            } else if (element instanceof FlowLocation) {
                CalculationResultStructure calculationResultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
                // Measured supply and extract flows come from the calculation results, not from
                // encoded values. The two "known" keys both map to the single V_MES_CONNU
                // attribute. Without a result structure this switch is skipped, and the keys fall
                // through to the second switch and then to XmlTool.
                if (calculationResultStructure != null) {
                    switch (key.getElementAttributes()) {
                    case V_MES_INSUFFL:
                        return calculationResultStructure.getResultDouble(Calculation.HYGIENIC_VENTILATION_SUPPLY_FLOWLOCATION, element);
                    case V_MES_EXTRACT:
                        return calculationResultStructure.getResultDouble(Calculation.HYGIENIC_VENTILATION_EXTRACT_FLOWLOCATION, element);
                    case V_MES_INSUFFL_CONNU:
                    case V_MES_EXTR_CONNU:
                        return element.getAttributeValue(ElementAttributesExtend.V_MES_CONNU);
                    default:
                        break;
                    }
                }

                switch (key.getElementAttributesExtend()) {
                case HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ:
                    // When constructPreHeating has recorded a system for this flow location, that
                    // system answers. Otherwise the flow location's own ventilation system
                    // reference is used and must be non-null.
                    AbstractElement abstractElement = contextHelper.get(element);
                    if (abstractElement instanceof VentilationSystem) {
                        return ((VentilationSystem) abstractElement).isConnectedToMultipleVZ();
                    } else {
                        return ((FlowLocation) element).getVentilationSystemReference().isConnectedToMultipleVZ();
                    }
                default:
                    break;
                }
            }
        }
        return XmlTool.getModelValue(element, key.getName());
    }

    @Override
    protected void addResultAttribute(Element resultElement, Object value) {
        // Result values are written under valueTag, rounded by RoundingService to 2 decimals, with
        // "?" passed as the formatter's placeholder argument.
        resultElement.addAttribute(valueTag, RoundingService.formatDouble(value, 2, "?", false, false));
    }

    /**
     * Protected volumes not selected for export are skipped. The protectedVolumes element itself
     * is always written for the building.
     */
    @Override
    protected void constructProtectedVolume(Element root, Building building) {
        Element elements = root.addElement("protectedVolumes");
        for (ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
            if (BCCAExportService.getInstance().isSelectedForExport(protectedVolume)) {
                Element element = elements.addElement("protectedVolume");
                addDefaultAttributes(element, protectedVolume);
                this.constructFunctionalZone(element, protectedVolume);
            }
        }
    }

    @Override
    protected List<Calculation> getCalculationsForElement(AbstractElement element) {
        // Calculations per element come from the BCCA ventilation table instead of the superclass
        // lookup.
        return CalculationsPerElementForBCCAVentilationExport.getInstance().getCalculationsForElement(element);
    }

    /**
     * Left empty, so this exporter writes no lighting installation section for an energetic
     * sector.
     */
    @Override
    protected void constructInstallationsLightingZone(Element root, EnergeticSector es) {
    }

    /**
     * Left empty, so no heating installation section is written.
     */
    @Override
    protected void constructInstallationHeatingZone(Element root, EnergeticSector es) {
    }

    /**
     * Left empty, so no cooling installation section is written.
     */
    @Override
    protected void constructInstallationCoolingZone(Element root, EnergeticSector es) {
    }

    /**
     * Left empty, so no element-specific values are appended.
     */
    @Override
    public void addSpecificValue(Element root, AbstractElement element) {
    }

    @Override
    public void addPebIdentifier(Element element, AbstractElement elem) {
        // The identifier is read from the "pebUniqueIdentifier" property and written under the
        // name "pebIdentifer", spelled as written.
        XmlTool.addValue(element, elem, "pebUniqueIdentifier", "pebIdentifer");
    }

    
    @Override
    public boolean isVisibleForExport(AttributeDependency<?> attributeDependency, IElementAttributes key) {
         // Overrides visibility only for ventilation systems and on-demand ventilation. Every
         // other entity, and a null dependency, goes to the superclass rule.
         if (attributeDependency != null) {
             IElement entity = attributeDependency.getEntity();
             if (entity instanceof VentilationSystem) {
                 if (VersionDependantValues.getInstance().isSystems2017()) {
                     // Under Systems2017, automatic regulation follows the visibility of the
                     // heating regulation type, and the current ventilator type is never exported
                     // for a ventilation system.
                     switch (key.getElementAttributes()) {
                     case VENTILATOR_REGULATION_AUTOMATIC:
                         return attributeDependency.isVisible(ElementAttributesExtend.VENTILATION_CHAUFFAGE_REGULATION_TYPE);
                     case VENTILATOR_CURRENT_TYPE:
                         return false;
                     default:
                         break;
                     }
                 }
                 // An attribute stays visible when the dependency shows it, or when it is not one
                 // of the shared ventilation system attributes and its visibility says it is to be
                 // shown. For example, a shared attribute hidden by isVisible stays hidden even
                 // when its visibility would otherwise allow showing it.
                 boolean isVisibleForLocalVentilationSystem =
                         !Arrays.asList(IVentilationSystemAttributeDependency.getAttributesForIVentilationSystem()).contains(key)
                                 && attributeDependency.getVisibility(key).isToBeShown();
                 return attributeDependency.isVisible(key) || isVisibleForLocalVentilationSystem;
             } else if (entity instanceof OnDemandVentilation) {
                 switch (key.getElementAttributesExtend()) {
                 case PRODUCT_MARK_VENTILATION_ON_DEMAND:
                 case PRODUCT_ID_VENTILATION_ON_DEMAND:
                     // The product mark and ID of on-demand ventilation are exported only when its
                     // ventilation system has on-demand ventilation switched on.
                     return ((OnDemandVentilation) entity).getVentilationSystem().getAttributeBooleanValue(ElementAttributes.HAS_ON_DEMAND_VENTILATION);
                 default:
                     break;
                 }
             }
         }

        // Also reached when a ventilation-system or on-demand case hits a default branch that
        // falls out of its switch.
        return super.isVisibleForExport(attributeDependency, key);
    }
}
