/*
 * Keeps two mutable sets of concept innovations for each thread. getInstance returns the calling
 * thread's own context, so each thread sees only its own sets, and the getters hand out the sets
 * themselves for callers to change.
 */
package com.quasara.peb.logic.conceptinnovation;

import com.quasara.peb.model.libraries.systems.ConceptInnovation;

import java.util.HashSet;
import java.util.Set;

public class ConceptInnovationContext {

	private Set<ConceptInnovation> conceptInnovationList = new HashSet<ConceptInnovation>();
	
	
	private Set<ConceptInnovation> tmpConceptInnovationList = new HashSet<ConceptInnovation>();
	
	/**
	 * initialValue builds a fresh context the first time a thread calls getInstance, so a thread
	 * never gets a null instance.
	 */
	private static final ThreadLocal<ConceptInnovationContext> instance = new ThreadLocal<ConceptInnovationContext>() {
		@Override
		protected ConceptInnovationContext initialValue() {
			return new ConceptInnovationContext();
		}
	};

	public static ConceptInnovationContext getInstance() {
		return instance.get();
	}
	public Set<ConceptInnovation> getConceptInnovationList() {
		return conceptInnovationList;
	}
	public Set<ConceptInnovation> getTmpConceptInnovationList() {
		return tmpConceptInnovationList;
	}
	
	

}
