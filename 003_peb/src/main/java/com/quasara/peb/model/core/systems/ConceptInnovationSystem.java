/*
 * Gathers the concept innovations of one envelope so their attachments are handled in one place.
 * addConceptInnovation refuses duplicates. doOperation first runs the inherited handling and then
 * applies the operation to the list. clean empties the list and drops the envelope.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ConceptInnovation;

import java.util.ArrayList;
import java.util.List;

/**
 * Système permettant de mutualiser la gestion des attachments.
 */
public class ConceptInnovationSystem extends AbstractSystem implements AttachmentHolder {

	AbstractEnvelope envelope;
	List<ConceptInnovation> conceptInnovations = new ArrayList<ConceptInnovation>();

	public ConceptInnovationSystem() {
		super();
	}

	/**
	 * Returns the live list, so a caller adding to it directly bypasses the duplicate check in
	 * addConceptInnovation.
	 */
	public List<ConceptInnovation> getConceptInnovations() {
		return conceptInnovations;
	}

	@Override
	public void initMapping() {
	}

	public void addConceptInnovation(ConceptInnovation conceptInnovation) {
		// contains compares with equals, so an innovation equal to one already held is skipped.
		if (!conceptInnovations.contains(conceptInnovation)) {
			conceptInnovations.add(conceptInnovation);
		}
	}

	public void remove(ConceptInnovation conceptInnovation) {
		conceptInnovations.remove(conceptInnovation);
	}

	@Override
	public void clean() {
		conceptInnovations.clear();
		this.envelope = null;
	}

	@Override
	public AbstractEnvelope getEnvelope() {
		return this.envelope;
	}

	@Override
	public void setEnvelope(AbstractEnvelope envelope) {
		this.envelope = envelope;
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {
		// The inherited result is what this method returns; the collection step receives it but
		// does not replace it.
		Object ret = super.doOperation(operation, params);
		this.doOperationOnCollection(operation, ret, conceptInnovations);
		return ret;
	}

	@Override
	public List<IElementAttributes> getAttachmentAttributes() {
		return new ArrayList<>();
	}

}
