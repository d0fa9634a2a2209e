/*
 * Base of all result types: it records the object that produced the result and a set of
 * ConceptInnovation impacts that addImpact merges into. Cloning is refused here, so each subclass
 * that supports copying overrides clone.
 */
package com.quasara.peb.model.result;

import com.quasara.peb.model.libraries.systems.ConceptInnovation;

import java.util.HashSet;
import java.util.Set;

public abstract class Result implements Cloneable {
    private Object object;// entite elementaire qui a produit le resultat
    private Set<ConceptInnovation> impactConceptInnovations = new HashSet<ConceptInnovation>();

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Set<ConceptInnovation> getImpactConceptInnovations() {
        return impactConceptInnovations;
    }

    public void setImpactConceptInnovations(
            Set<ConceptInnovation> impactConceptInnovations) {
        this.impactConceptInnovations = impactConceptInnovations;
    }

    public void addImpact(Set<ConceptInnovation> conceptList) {
        this.impactConceptInnovations.addAll(conceptList);
    }

    @Override
    public Result clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    @Override
    public String toString() {
        // The %.4f format needs a numeric object such as a Double; other types make String.format
        // throw.
        return String.format("%.4f", this.object);
    }


}
