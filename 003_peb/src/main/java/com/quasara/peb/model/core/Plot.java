/*
 * Holds a plot's buildings in insertion order, a set of registered systems, and lazily created
 * shared-systems and outside nodes. The constructor stores the region attribute from application
 * properties, and isRW, isRB and isVL read it back. doOperation pushes an operation down the tree
 * in a fixed order: the plot's own attributes first, then each building, then the shared systems
 * node when the mode allows it, and last the outside node. The functional-zone and volume getters
 * build a new collection from the buildings on every call.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationMandatory;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.PebProperty;
import com.quasara.peb.util.PropertiesHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * This class contain buildings and OutsideSystems.
 *
 * LISTE comporte :
 * <ul>Buildings</ul>
 * <ul>SharedSystems</ul>
 * <ul>OutsideSystems</ul>
 */
public class Plot extends AbstractElement implements IMoveChildPossible<Building> {
    /**
     * A linked list keeps the order that index insertion and the move-up/move-down calls work on;
     * the add methods use contains (equals) to keep out duplicates.
     */
    private LinkedList<Building> buildings = new LinkedList<>();
    private OutsidePEBNode outsidePEBNode;
    private Project project;
    /**
     * As a HashSet, a system added twice is stored only once.
     */
    private Set<AbstractSystem> systems = new HashSet<>();
    private SharedSystemsNode sharedSystemsNode;

    public Plot(Project project) {
        this.project = project;
        // Setting the region here gives isRW, isRB and isVL a value from construction on.
        setDefaultRegion();
    }

    /**
     * Région par défaut : celle du properties "default_region" si la langue de l'utilisateur le permet,
     * à défaut la Wallonie.
     */
    public void setDefaultRegion() {
        String userLang = PropertiesHandler.getApplicationProperties().getProperty(PebProperty.user_lang);
        String defReg = PropertiesHandler.getApplicationProperties().getProperty(PebProperty.default_region);
        // Wallonia is the fallback. For example, default_region BRUXELLES with user_lang "fr"
        // gives Brussels, with "de" or a null language it gives Wallonia, and VLAANDEREN needs
        // user_lang exactly "nl".
        ElementAttributes defRegion = ElementAttributes.WALLONIE;
        if ((defReg != null) && defReg.equals(ElementAttributes.BRUXELLES.name())) {
            if ((userLang != null) && userLang.compareTo("de") != 0) {
                defRegion = ElementAttributes.BRUXELLES;
            }
        }
        if ((defReg != null) && defReg.equals(ElementAttributes.VLAANDEREN.name())) {
            if ((userLang != null) && (userLang.compareTo("nl") == 0)) {
                defRegion = ElementAttributes.VLAANDEREN;
            }
        }
        setAttributeValue(ElementAttributes.REGION, defRegion);
    }

    /**
     * A building already in the list is neither re-parented nor moved; index must lie between 0
     * and the current size.
     */
    public void addBuilding(int index, Building building) {
        if (!buildings.contains(building)) {
            building.setPlot(this);
            buildings.add(index, building);
        }
    }

    public void addBuilding(Building building) {
        if (!buildings.contains(building)) {
            building.setPlot(this);
            buildings.add(building);
        }
    }

    /**
     * Removes the first equal entry; nothing happens if the building is absent.
     */
    public void remove(Building building) {
        buildings.remove(building);
    }

    /**
     *
     * @return a list of all buildings of the plot. Not null but can be empty.
     */
    public List<Building> getBuildings() {
        // Returns the internal list itself, so changes made by callers change the plot.
        return buildings;
    }

    /**
     *
     * @return the container for all externSystem belonging to this plot node calculation.
     */
    public OutsidePEBNode getOutsidePEBNode() {
        // Created on first access, so this never returns null, even after setOutsidePEBNode(null).
        if (outsidePEBNode == null) {
            outsidePEBNode = new OutsidePEBNode();
        }
        return outsidePEBNode;
    }

    public void setOutsidePEBNode(OutsidePEBNode outsidePEBNode) {
        this.outsidePEBNode = outsidePEBNode;
    }

    /**
     *
     * @return a list of all functionalZones of the plot. Not null but can be empty.
     */
    public List<FunctionalZone> getFunctionalZones() {
        // Zones are concatenated in building order into a new list each call.
        List<FunctionalZone> toReturn = new ArrayList<>();
        for (Building building : buildings) {
            toReturn.addAll(building.getFunctionalZones());
        }
        return toReturn;
    }

    /**
     * @return the project
     */
    @Override
    public Project getProject() {
        return project;
    }

    /**
     * return the node containing all the shared system.
     * 
     * @return the shared systems node, created if missing.
     */
    public SharedSystemsNode getSharedSystemsNode() {
        if (sharedSystemsNode == null) {
            sharedSystemsNode = new SharedSystemsNode<>();
        }
        return sharedSystemsNode;
    }

    /**
     * Keeps building order and any duplicates, unlike getVolumes, which removes them through a
     * HashSet.
     */
    public List<Volume> getAllVolumes() {
        List<Volume> allVolumes = new ArrayList<>();
        for (Building building : buildings) {
            allVolumes.addAll(building.getVolumes());
        }
        return allVolumes;
    }

    public void addSystem(AbstractSystem system) {
        systems.add(system);
    }

    public boolean remove(AbstractSystem system) {
        return systems.remove(system);
    }

    /**
     * Only the registered systems that are instances of the given type are returned.
     */
    public <T> Set<T> getSystems(Class<T> type) {
        // isInstance also matches subclasses of type; the result is a new set, empty if nothing
        // matches.
        Set<T> result = new HashSet<>();

        for (AbstractSystem s : systems) {
            if (type.isInstance(s)) {
                result.add(type.cast(s));
            }
        }

        return result;
    }

    public Set<Volume> getVolumes() {
        Set<Volume> volumes = new HashSet<>();
        for (Building building : buildings) {
            volumes.addAll(building.getVolumes());
        }
        return volumes;
    }

    // Just for serialization
    private Plot() {
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        Object ret = super.doOperation(operation, params);
        // Buildings are visited before the shared systems and outside nodes, each receiving the
        // same ret.
        doOperationOnCollection(operation, ret, buildings);
        // Mandatory operations always reach the shared systems node; any other operation reaches
        // it only when isSystems2017 is false.
        if (operation instanceof OperationMandatory) {
            doOperationOnElement(operation, ret, this.getSharedSystemsNode());
        } else if (!VersionDependantValues.getInstance().isSystems2017()) {
            doOperationOnElement(operation, ret, this.getSharedSystemsNode());
        }
        // The getter creates the outside node if needed, so the operation always has a target.
        doOperationOnElement(operation, ret, this.getOutsidePEBNode());
        return ret;
    }

    @Override
    public boolean isRW() {
        IElementAttributes region = getRegion();
        // Identity comparison works because the region values are enum constants; a null region
        // makes all three checks false.
        return region == ElementAttributes.WALLONIE;
    }

    @Override
    public boolean isRB() {
        IElementAttributes region = getRegion();
        return region == ElementAttributes.BRUXELLES;
    }

    @Override
    public boolean isVL() {
        IElementAttributes region = getRegion();
        return region == ElementAttributes.VLAANDEREN;
    }

    @Override
    public ElementAttributes getRegion() {
        return getAttributeValue(ElementAttributes.REGION, ElementAttributes.class);
    }

    @Override
    public boolean moveUpChildElement(Building b) {
        // true moves the building one place toward the start of the list.
        return genericTreeMove(buildings, b, true);
    }

    @Override
    public boolean moveDownChildElement(Building b) {
        return genericTreeMove(buildings, b, false);
    }

}
