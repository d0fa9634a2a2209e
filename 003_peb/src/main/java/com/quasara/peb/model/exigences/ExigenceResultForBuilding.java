/*
 * Building-level result holder pairing a RESULT with a set of concept innovations; both stay null
 * until their setters are called, and the set is stored as given.
 */
package com.quasara.peb.model.exigences;

import com.quasara.peb.model.libraries.systems.ConceptInnovation;

import java.util.Set;

public class ExigenceResultForBuilding {
    private ExigenceResult.RESULT result;
    private Set<ConceptInnovation> conceptInnovationList;


    public ExigenceResult.RESULT getResult() {
        return result;
    }

    public void setResult(ExigenceResult.RESULT result) {
        this.result = result;
    }

    public Set<ConceptInnovation> getConceptInnovationList() {
        return conceptInnovationList;
    }

    public void setConceptInnovationList(Set<ConceptInnovation> conceptInnovationList) {
        this.conceptInnovationList = conceptInnovationList;
    }
}
