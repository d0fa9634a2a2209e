/*
 * Groups the functional parts and parois of one segment of a V1 linear constructive node; removing
 * a part also removes that part's parois from the segment.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.composite.Operation;

import java.util.ArrayList;
import java.util.List;

public class LinearConstructiveNodeSegment extends AbstractElement {

    private List<FunctionalPart> functionalParts = new ArrayList<>();

    private List<Paroi> parois =  new ArrayList<>();

    public List<Paroi> getParois() {
        return this.parois;
    }
    public void addFunctionalPart(FunctionalPart functionalPart) {
        getFunctionalParts().add(functionalPart);
    }

    public List<FunctionalPart> getFunctionalParts() {
        // Replaces a null list with an empty one, so adding never hits null.
        if (functionalParts == null) {
            functionalParts = new ArrayList<>();
        }
        return functionalParts;
    }

    public void setFunctionalParts(List<FunctionalPart> functionalParts) {
        this.functionalParts = functionalParts;
    }

    public boolean remove(FunctionalPart functionalPart) {
        // remove the related paroi
        for (final Paroi p : functionalPart.getParois()) {
            parois.remove(p);
        }

        return functionalParts.remove(functionalPart);
    }

    public void addParoi(Paroi paroi) {
        parois.add(paroi);
    }

    public boolean remove(Paroi paroi) {
        return parois.remove(paroi);
    }

    @Override
    public Object doOperation(final Operation operation, Object... params) {
        return operation.execute(this, params);
    }
}
