/*
 * Holds the functional parts gathered in a zone, a separate list of parts lying outside the
 * project, and one functional part that serves as the zone's location. The in-project list is
 * exposed read-only and changes only through addFunctionalPart and remove, while the outside list
 * is handed out as the live list itself.
 */
package com.quasara.peb.model.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Une zone regroupe un ensemble de parties fonctionnelles.
 *
 */
public class Zone extends AbstractElement {

    private FunctionalPart zoneLocation;
    private List<FunctionalPart> functionalParts = new ArrayList<>();

    /**
     * FunctionalParts of the zone that lie outside the project
     */
    private List<FunctionalPart> outsideProjectfunctionalParts = new ArrayList<>();

    public FunctionalPart getZoneLocation() {
        return zoneLocation;
    }

    public void setZoneLocation(final FunctionalPart zoneLocation) {
        this.zoneLocation = zoneLocation;
    }

    public List<FunctionalPart> getFunctionalParts() {
        return Collections.unmodifiableList(functionalParts);
    }

    public void addFunctionalPart(FunctionalPart functionalPart) {
        this.functionalParts.add(functionalPart);
    }

    public boolean remove(FunctionalPart functionalPart) {
        return this.functionalParts.remove(functionalPart);
    }

    /**
     * Unlike getFunctionalParts, this returns the list itself, so any change a caller makes to it
     * changes the zone; a null field is replaced by a fresh empty list before returning.
     */
    public List<FunctionalPart> getOutsideProjectfunctionalParts() {
        if (this.outsideProjectfunctionalParts == null) {
            outsideProjectfunctionalParts = new ArrayList<>();
        }
        return this.outsideProjectfunctionalParts;
    }

    public void addOutsideProjectfunctionalParts(FunctionalPart functionalPart) {
        outsideProjectfunctionalParts.add(functionalPart);
    }

    public void removeOutsideProjectfunctionalParts(FunctionalPart functionalPart) {
        outsideProjectfunctionalParts.remove(functionalPart);
    }
}
