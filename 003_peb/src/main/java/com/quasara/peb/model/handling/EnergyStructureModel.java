/*
 * Keeps one in-memory Project and its building tree in step as elements are added, moved or
 * removed. Callers reach it through getInstance, and setProject must run first because most
 * methods dereference the project field. Additions fill the chain Building, ProtectedVolume,
 * FunctionalZone, VentilationZone, EnergeticSector, FunctionalPart, creating any missing
 * intermediate levels. Most removals first detach the affected sectors and functional parts from
 * every Ventilator in the project. Volumes are unlinked from groups, containers and envelopes
 * through freeVolume before they are moved or dropped. Adding volumes or elements rebuilds the K
 * volumes through VolumeKServices.
 */
package com.quasara.peb.model.handling;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IParoiContainer;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.VolumesContainer;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.project.PebProject;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.services.VolumeKServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.IdentifierTools;
import com.quasara.peb.model.util.ParoiGroupUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * class in charge of syncing any update in the arborescence and the Project
 *
 */
public class EnergyStructureModel implements EnergyStructureModelReadWrite {
    /**
     * Used only to report element types that a dispatch method cannot handle.
     */
    private static final Logger log = LogManager.getLogger(EnergyStructureModel.class);

    // singleton as project is unique

    private static EnergyStructureModel instance = new EnergyStructureModel();

    /**
     * Null until setProject is called, so calling getBuildings, addBuilding or getPlot before then
     * throws a NullPointerException.
     */
    private Project project;
    /**
     * Written by setProject and setCurrentBuilding.
     */
    private Building currentBuilding; // current selected building

    /**
     * Returns the single instance created eagerly at class load; the private constructor stops
     * callers from making others.
     */
    public static EnergyStructureModel getInstance() {
        return instance;
    }

    private EnergyStructureModel() {
    }

    @Override
    public Project getProject() {
        return this.project;
    }

    public Plot getPlot() {
        return this.project.getPlot();
    }

    @Override
    public void setProject(Project project) {
        this.project = project;
        List<Building> set = this.project.getBuildings();
        if ((set != null) && (set.size() > 0)) {
            // Picks the first building, so for buildings [A, B] the current building becomes A.
            currentBuilding = set.toArray(new Building[0])[0];
        } else {
            currentBuilding = null;
        }
        // Hands the same project to the PebProject singleton, so both hold the same model.
        PebProject.getInstance().setEnergeticData(project);
    }

    @Override
    public void addBuilding(Building b) {
        project.addBuilding(b);
    }

    @Override
    public void removeBuilding(Building b) {
        project.remove(b);
    }

    /**
     * Ventilator references to anything under the protected volume are cleared before the volume
     * is detached from the building.
     */
    private void removeProtectedVolume(Building b, ProtectedVolume pv) {
        freeVentilator(pv);
        b.remove(pv);
    }

    private void removeFunctionalZone(ProtectedVolume pv, FunctionalZone fz) {
        freeVentilator(fz);
        pv.remove(fz);
    }

    private void removeVentilationZone(FunctionalZone fz, VentilationZone vz) {
        freeVentilator(vz);
        fz.remove(vz);
    }

    /**
     * In LONG_RESIDENTIAL mode the sector's spaces are not lost: they are saved, the functional
     * parts' space lists are cleared, the sector is removed, and the saved spaces move to the
     * zone's reference sector.
     */
    private void removeEnergeticSector(VentilationZone vz, EnergeticSector es) {
        // A separate list, so the spaces survive both the clearing loop and the removal of the
        // sector.
        List<Space> spaces = new ArrayList<>();
        if (vz.getStructureViewMode() == StructureViewMode.LONG_RESIDENTIAL) {
            spaces.addAll(es.getSpaces());
            for (FunctionalPart functionalPart : es.getFunctionalParts()) {
                //deleting all spaces before deleting functional part so there is no user selected technical space warning
                functionalPart.getSpacesHandler().clearSpaces();
            }
        }
        freeVentilator(es);
        vz.remove(es);
        // The mode is read again from the zone after removal to decide whether the saved spaces
        // are re-homed.
        if (vz.getStructureViewMode() == StructureViewMode.LONG_RESIDENTIAL) {
            EnergeticSector energeticSectorReference = vz.getEnergeticSectorReference();
            for (Space space : spaces) {
                // Example: a removed sector holding spaces S1 and S2 leaves both in the
                // ventilation zone's reference sector.
                energeticSectorReference.addSpace(space);
            }
        }
    }

    /**
     * After the functional part is detached, a heating installation is dropped only when the
     * sector's service is left with nothing but technical spaces; its incoming connections are
     * cleared first.
     */
    private void removeFunctionalPart(EnergeticSector energeticSector, FunctionalPart functionalPart) {
        freeVentilator(functionalPart);
        energeticSector.remove(functionalPart);
        if (energeticSector.getInstallationHeating() != null) {
            if (energeticSector.getService().containsOnlyTechnicalSpaces()) {
                energeticSector.getInstallationHeating().getProjectConnectionsService().clearAllConnectionsIn();
                energeticSector.remove(functionalPart.getEnergeticSector().getInstallationHeating());
            }
        }
    }

    @Override
    public List<Building> getBuildings() {
        return project.getBuildings();
    }

    @Override
    public void setCurrentBuilding(Building currentBuilding) {
        // Only a building equal to one already in the project is accepted; any other argument
        // throws NoSuchElementException and leaves the current building unchanged.
        for (Building pb : project.getBuildings()) {
            if (pb.equals(currentBuilding)) {
                this.currentBuilding = currentBuilding;
                return;
            }
        }
        throw new NoSuchElementException();
    }

    @Override
    public Building getCurrentBuilding() {
        // Returns the project's first building and throws IndexOutOfBoundsException when the list
        // is empty.
        return project.getBuildings().get(0);
    }

    /**
     * Collects the energetic sectors and functional parts that AbstractElementUtil finds for the
     * element, then removes them from every Ventilator in the project.
     */
    private void freeVentilator(AbstractElement element) {
        List<EnergeticSector> energeticSectors = AbstractElementUtil.getAllElement(element, EnergeticSector.class);
        List<FunctionalPart> functionalParts = AbstractElementUtil.getAllElement(element, FunctionalPart.class);
        AbstractElementUtil.<Ventilator>getAllElement(project, Ventilator.class).forEach(ventilator -> {
            // The debit map may be null, so it is guarded; the Vhyg and Vadd collections are used
            // without a check.
            if (ventilator.getEnergeticSectorsDebits() != null) {
                energeticSectors.forEach(es -> ventilator.getEnergeticSectorsDebits().remove(es));
            }
            functionalParts.forEach(functionalPart -> {
                ventilator.getFp_Vhyg().remove(functionalPart);
                ventilator.getFp_Vadd().remove(functionalPart);
                // Clear all spaces relative to a ventilator if the functional part will be
                // deleted
                ventilator.getLinkedSpaces(functionalPart).forEach(ventilator::removeLinkedSpace);
            }
            );
        });
    }

    @Override
    public void addVolume(FunctionalPart functionalPart, Volume v) {

        // Null arguments make this a no-op.
        if (functionalPart != null && v != null) {
            // Freeing first turns an add into a move: the volume leaves its previous functional
            // part, paroi groups and unprotected container before it joins the new part.
            freeVolume(v);
            functionalPart.addVolume(v);
            // Gives each paroi a back-reference to the volume; the contains check stops a
            // duplicate entry when the link already exists.
            for (Paroi paroi : v.getParois()) {
                if (!paroi.getVolumes().contains(v)) {
                    paroi.addVolume(v);
                }
            }
            // K volumes depend on the structure, so they are rebuilt after each attachment.
            VolumeKServices.constructKvolume();
        }
    }

    /**
     * Undoes every link the volume holds: functional part, paroi groups, linear node segments,
     * unprotected container and envelopes. The last three steps also run when the volume has no
     * functional part.
     */
    public void freeVolume(Volume v) {
        FunctionalPart functionalPart = v.getFunctionalPart();
        if (functionalPart != null) {
            // The node services are scoped to the volume's protected volume and clean the linear
            // constructive node segments of the part that is losing the volume.
            final ConstructiveNodeServices cnServices = new ConstructiveNodeServices(v.getProtectedVolume());

            cnServices.cleanLinearConstructiveNodeSegmentParois(functionalPart);

            // detach the paroi group containers holding a paroi of the volume
            Set<IParoiContainer> toDelete = new HashSet<>();
            // Groups are gathered into a set first, so a group holding several of the volume's
            // parois is ungrouped once, and ungrouping happens after the scan of the container
            // list.
            for (IParoiContainer group : functionalPart.getParoisHandler().getParoiContainers()) {
                for (Paroi paroi : v.getParois()) {
                    if (group.getParois().contains(paroi)) {
                        toDelete.add(group);
                    }
                }
            }
            for (IParoiContainer group : toDelete) {
                ParoiGroupUtil.ungroup(group);
            }
            functionalPart.remove(v);
        }
        // A volume may also sit in a building's unprotected container, so it is removed from there
        // too, and the link is cleared either way.
        if (v.getUnProtectedVolume() != null) {
            v.getUnProtectedVolume().remove(v);
        }
        v.setUnProtectedVolume(null);
        v.removeAllEnveloppe();

    }

    @Override
    public void removeVolume(Volume v) {
        // Only frees the volume; unlike addVolume it does not rebuild the K volumes.
        if (v != null) {
            freeVolume(v);
        }

    }

    /**
     * Creates a new FunctionalPart under the given element, creating every missing level in
     * between, and returns the highest new element. A Building gets a new ProtectedVolume
     * returned, a sector gets only the part. Any other type, such as a FunctionalPart, returns
     * null.
     */
    @Override
    public AbstractElement addFunctionalPart(AbstractElement enveloppe) {
        // creating functional part ( with cascade)
        FunctionalPart fp = new FunctionalPart();
        if (enveloppe instanceof Building) {
            Building b = (Building) enveloppe;
            ProtectedVolume pv = new ProtectedVolume();
            // Each add call returns the child it added, so the chain nests each new level inside
            // the previous one.
            b.addProtectedVolume(pv).addFunctionalZones(new FunctionalZone()).addVentilationZones(new VentilationZone())
                    .addEnergeticSector(new EnergeticSector()).addFunctionalPart(fp);
            return pv;
        } else if (enveloppe instanceof ProtectedVolume) {
            FunctionalZone fz = new FunctionalZone();
            ProtectedVolume pv = (ProtectedVolume) enveloppe;
            // When constructive nodes V2 are active, the new zone copies node settings from the
            // first existing zone that has nodes enabled.
            boolean atLeastOneIsApplicableForConstructiveNodes = false;
            for (FunctionalZone functionalZone : pv.getFunctionalZones()) {
                if (ConstructiveNodeV2Services.isConstructiveNodeV2() && functionalZone.areConstructiveNodesEnabled()) {
                    atLeastOneIsApplicableForConstructiveNodes = true;

                    fz.setAttributeValue(ElementAttributesExtend.CN_CALCULATION_APPLICATION,
                            functionalZone.getAttributeValue(ElementAttributesExtend.CN_CALCULATION_APPLICATION));

                    // PER_UPEB gives the new zone the conform-nodes type; ALL_UPEB copies the
                    // source zone's type; any other value is replaced by ALL_UPEB with the
                    // conform-nodes type.
                    if (functionalZone.getAttributeValue(ElementAttributesExtend.CN_CALCULATION_APPLICATION) == ElementAttributesExtend.CN_CALCULATION_APPLICATION_PER_UPEB) {
                        fz.setAttributeValue(ElementAttributes.CN_CALCULATION_TYPE, ElementAttributes.CN_CALCULATION_CONFORM_NODES);
                    } else if (functionalZone.getAttributeValue(ElementAttributesExtend.CN_CALCULATION_APPLICATION) == ElementAttributesExtend.CN_CALCULATION_APPLICATION_ALL_UPEB) {
                        fz.setAttributeValue(ElementAttributes.CN_CALCULATION_TYPE, functionalZone.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE));
                    } else {
                        fz.setAttributeValue(ElementAttributesExtend.CN_CALCULATION_APPLICATION, ElementAttributesExtend.CN_CALCULATION_APPLICATION_ALL_UPEB);
                        fz.setAttributeValue(ElementAttributes.CN_CALCULATION_TYPE, ElementAttributes.CN_CALCULATION_CONFORM_NODES);
                    }
                    // Stops at the first matching zone, so later zones never override its
                    // settings.
                    break;
                }
            }
            // Fallback when no zone matched: the protected volume's own calculation type is copied
            // unless it is null or PER_UPEB.
            if (!atLeastOneIsApplicableForConstructiveNodes && (enveloppe.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE) != null)
                    && (enveloppe.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE) != ElementAttributes.CN_CALCULATION_PER_UPEB)) {

                fz.setAttributeValue(ElementAttributes.CN_CALCULATION_TYPE, enveloppe.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE));

            }

            pv.addFunctionalZones(fz).addVentilationZones(new VentilationZone()).addEnergeticSector(new EnergeticSector())
                    .addFunctionalPart(fp);
            return fz;
        } else if (enveloppe instanceof VolumeK) {
            FunctionalZone fz = new FunctionalZone();
            VolumeK k = (VolumeK) enveloppe;
            // The new zone goes into the protected volume that owns the K volume; no constructive
            // node settings are copied here.
            ProtectedVolume pv = k.getProtectedVolume();
            pv.addFunctionalZones(fz).addVentilationZones(new VentilationZone()).addEnergeticSector(new EnergeticSector())
                    .addFunctionalPart(fp);

            return fz;
        } else if (enveloppe instanceof FunctionalZone) {
            VentilationZone vz = new VentilationZone();
            FunctionalZone fz = (FunctionalZone) enveloppe;
            fz.addVentilationZones(vz).addEnergeticSector(new EnergeticSector()).addFunctionalPart(fp);

            return vz;
        } else if (enveloppe instanceof VentilationZone) {
            EnergeticSector es = new EnergeticSector();
            VentilationZone vz = (VentilationZone) enveloppe;
            vz.addEnergeticSector(es).addFunctionalPart(fp);

            return es;
        } else if (enveloppe instanceof EnergeticSector) {
            EnergeticSector es = (EnergeticSector) enveloppe;
            es.addFunctionalPart(fp);
            return fp;
        }
        return null;
    }

    /**
     * add to whatever is given , will do a "add" on the upper level, assert is
     * only on declared class
     *
     * @param source element receiving the new child
     * @param toAdd element to add
     */
    public void addElement(AbstractElement source, AbstractElement toAdd) {
        // A toAdd of the wrong type for the source's level throws ClassCastException.
        if (source instanceof Building) {
            ((Building) source).addProtectedVolume((ProtectedVolume) toAdd);
        } else if (source instanceof ProtectedVolume) {
            ((ProtectedVolume) source).addFunctionalZones((FunctionalZone) toAdd);
        } else if (source instanceof FunctionalZone) {
            ((FunctionalZone) source).addVentilationZones((VentilationZone) toAdd);
        } else if (source instanceof VentilationZone) {
            ((VentilationZone) source).addEnergeticSector((EnergeticSector) toAdd);
        } else if (source instanceof EnergeticSector) {
            ((EnergeticSector) source).addFunctionalPart((FunctionalPart) toAdd);
        } else {
            // An unknown source is only logged; the K volume rebuild below still runs.
            log.error("error cannot get source");
        }
        VolumeKServices.constructKvolume();
    }

    /**
     * Returns the parent one level up: the project for a Building, the energetic sector for a
     * FunctionalPart; any other type is logged and gives null.
     */
    public AbstractElement getSource(AbstractElement element) {
        if (element instanceof Building) {
            return element.getProject();
        } else if (element instanceof ProtectedVolume) {
            return element.getBuilding();
        } else if (element instanceof FunctionalZone) {
            return ((FunctionalZone) element).getProtectedVolume();
        } else if (element instanceof VentilationZone) {
            return element.getFunctionalZone();
        } else if (element instanceof EnergeticSector) {
            return ((EnergeticSector) element).getVentilationZone();
        } else if (element instanceof FunctionalPart) {
            return ((FunctionalPart) element).getEnergeticSector();
        }
        log.error("error cannot get source");
        return null;
    }

//--------deleting objects----------------//
    @Override
    public void removeFunctionalPart(AbstractElement envelope) {
        // Only volume containers are handled; each of their volumes is freed before the element
        // itself is detached.
        if (envelope instanceof VolumesContainer) {
            // Copied because freeVolume takes each volume out of its functional part, which can
            // change the collection being iterated.
            Collection<Volume> volumes = new ArrayList<>(((VolumesContainer) envelope).getVolumes());
            for (Volume volume : volumes) {
                this.freeVolume(volume);
            }
            if (envelope instanceof Building) {
                Building b = (Building) envelope;
                // Removes all of the building's protected volumes from a copy of the list but
                // keeps the building itself; unlike the other branches, this path does not free
                // ventilators.
                for (ProtectedVolume pv : new ArrayList<>(b.getProtectedVolumes())) {
                    b.remove(pv);
                }
            } else if (envelope instanceof ProtectedVolume) {
                ProtectedVolume pv = (ProtectedVolume) envelope;
                Building b = pv.getBuilding();
                removeProtectedVolume(b, pv);
            } else if (envelope instanceof FunctionalZone) {
                FunctionalZone fz = (FunctionalZone) envelope;
                ProtectedVolume pv = fz.getProtectedVolume();
                removeFunctionalZone(pv, fz);
            } else if (envelope instanceof VentilationZone) {
                VentilationZone vz = (VentilationZone) envelope;
                FunctionalZone fz = vz.getFunctionalZone();
                removeVentilationZone(fz, vz);
            } else if (envelope instanceof EnergeticSector) {
                EnergeticSector es = (EnergeticSector) envelope;
                VentilationZone vz = es.getVentilationZone();
                removeEnergeticSector(vz, es);
            } else if (envelope instanceof FunctionalPart) {
                FunctionalPart functionalPart = (FunctionalPart) envelope;
                EnergeticSector energeticSector = functionalPart.getEnergeticSector();
                removeFunctionalPart(energeticSector, functionalPart);
            }
        } else {
            log.error("should not have called with this object: {}", envelope);
        }
    }

    @Override
    public void addUnprotectedVolume(Building b, Volume v) {
        // Null arguments make this a no-op.
        if (b != null && v != null) {
            // Freeing first moves the volume out of any functional part or other unprotected
            // container before it is linked here.
            freeVolume(v);
            v.setUnProtectedVolume(b.getUnProtectedVolume());
            // if VL the volume gets a functional zone identifier
            if (b.isVL()) {

                // In a VL building, the volume receives the next identifier issued for the
                // FunctionalZone class.
                v.setPebIdentifer(IdentifierTools.getInstance().getNextIdentifier(FunctionalZone.class));
            }
            b.getUnProtectedVolume().addVolume(v);
        }

    }

    @Override
    public void removeUnprotectedVolume(Building b, Volume v) {
        // The building is only null-checked; freeVolume finds the volume's containers by itself.
        if (b != null && v != null) {
            this.freeVolume(v);
        }

    }

    /**
     * return the map of "all volume-functional part" to the volume.
     *
     * @param enveloppe element whose functional parts are mapped
     * @return the volumes of each functional part
     */
    public Map<FunctionalPart, List<Volume>> getVolumeMap(AbstractElement enveloppe) {
        // volume = 1 fp if normal, = n fp if vl
        Map<FunctionalPart, List<Volume>> map = new HashMap<>();
        // Each list is a fresh copy, so callers can change the map's lists without touching the
        // functional parts. In a VL building one volume can appear under several parts.
        List<FunctionalPart> functionalParts = AbstractElementUtil.getAllElement(enveloppe,
                FunctionalPart.class);
        for (FunctionalPart es : functionalParts) {
            // make new list to make the list modifactable, otherwise the collection unmodifiablecollection to the list
            map.put(es, new ArrayList<>(es.getVolumes()));
        }
        return map;
    }

    public void cleanConnectableList(AbstractElement currentElement) {
        // The element's own connections are cleared when it is a consumer, then those of each
        // consumer that AbstractElementUtil finds for it.
        if (currentElement instanceof IConsumer) {
            ProjectConnectionsService projectConnectionsService = ((IConsumer) currentElement).getProjectConnectionsService();
            projectConnectionsService.clearAllConnections();
        }
        for (IConnectable connectable : AbstractElementUtil.getAllElement(currentElement, IConsumer.class)) {
            ProjectConnectionsService projectConnectionsService = connectable.getProjectConnectionsService();
            projectConnectionsService.clearAllConnections();
        }

    }

}
