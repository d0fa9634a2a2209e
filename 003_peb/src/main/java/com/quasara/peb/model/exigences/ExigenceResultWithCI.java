/*
 * Plain mutable holder that groups a value of any type with its functional zone, its exigence type
 * and a set of innovation concepts. It has no logic of its own, and each field stays null until
 * its setter is called.
 */
package com.quasara.peb.model.exigences;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.systems.ConceptInnovation;

import java.util.Set;

public class ExigenceResultWithCI {

	private Object object;
	private FunctionalZone functionalZone;
	private Set<ConceptInnovation> conceptInnovationList;
	private Exigence exigence;

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Set<ConceptInnovation> getConceptInnovationList() {
		return conceptInnovationList;
	}

	/**
	 * Stores the caller's set itself, so later changes the caller makes to that set show through
	 * here.
	 */
	public void setConceptInnovationList(Set<ConceptInnovation> conceptInnovationList) {
		this.conceptInnovationList = conceptInnovationList;
	}

	public FunctionalZone getFunctionalZone() {
		return functionalZone;
	}

	public void setFunctionalZone(FunctionalZone functionalZone) {
		this.functionalZone = functionalZone;
	}

	public void setExigence(Exigence exigence) {
		this.exigence = exigence;
	}

	public Exigence getExigence() {
		return exigence;
	}
}
